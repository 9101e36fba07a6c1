package com.talsavia.rc.scannerview;

import android.view.View;

class ShowGameGridRunnable implements Runnable {
    final DeviceListCallback view;

    ShowGameGridRunnable(DeviceListCallback view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The spinner animation must be cleared, because it repeats forever.
        this.view.view.loadingImage.clearAnimation();
        this.view.view.gameAdapter.notifyDataSetChanged();
        this.view.view.gameGrid.setVisibility(View.VISIBLE);
        this.view.view.connWifiLayout.setVisibility(View.GONE);
        this.view.view.loadingLayout.setVisibility(View.GONE);
        this.view.view.deviceStatusLayout.setVisibility(View.GONE);
        this.view.view.emptyListLayout.setVisibility(View.GONE);
    }
}
