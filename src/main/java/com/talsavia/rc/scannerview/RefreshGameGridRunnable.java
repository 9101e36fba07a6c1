package com.talsavia.rc.scannerview;

import android.view.View;

class RefreshGameGridRunnable implements Runnable {
    final DeviceListCallback view;

    RefreshGameGridRunnable(DeviceListCallback view) {
        this.view = view;
    }

    @Override
    public void run() {
        // This is the same sequence as ShowGameGridRunnable. It is used for code 1, once the lists
        // are filled.
        this.view.view.loadingImage.clearAnimation();
        this.view.view.gameAdapter.notifyDataSetChanged();
        this.view.view.gameGrid.setVisibility(View.VISIBLE);
        this.view.view.connWifiLayout.setVisibility(View.GONE);
        this.view.view.loadingLayout.setVisibility(View.GONE);
        this.view.view.deviceStatusLayout.setVisibility(View.GONE);
        this.view.view.emptyListLayout.setVisibility(View.GONE);
    }
}
