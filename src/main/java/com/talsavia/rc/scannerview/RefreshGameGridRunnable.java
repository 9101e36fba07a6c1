package com.talsavia.rc.scannerview;

import android.view.View;

class RefreshGameGridRunnable implements Runnable {
    final DeviceListCallback callback;

    RefreshGameGridRunnable(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // This is the same sequence as ShowGameGridRunnable. It is used for code 1, once the lists
        // are filled.
        this.callback.view.loadingImage.clearAnimation();
        this.callback.view.gameAdapter.notifyDataSetChanged();
        this.callback.view.gameGrid.setVisibility(View.VISIBLE);
        this.callback.view.connWifiLayout.setVisibility(View.GONE);
        this.callback.view.loadingLayout.setVisibility(View.GONE);
        this.callback.view.deviceStatusLayout.setVisibility(View.GONE);
        this.callback.view.emptyListLayout.setVisibility(View.GONE);
    }
}
