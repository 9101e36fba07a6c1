/*
 * Switches the local game view to the game grid after DeviceListCallback filled the lists for code
 * 2. The spinner is stopped, the adapter is notified so the grid redraws, and each state layout is
 * hidden.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowGameGridRunnable implements Runnable {
    final DeviceListCallback callback;

    ShowGameGridRunnable(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.view.loadingImage.clearAnimation();
        this.callback.view.gameAdapter.notifyDataSetChanged();
        this.callback.view.gameGrid.setVisibility(View.VISIBLE);
        this.callback.view.connWifiLayout.setVisibility(View.GONE);
        this.callback.view.loadingLayout.setVisibility(View.GONE);
        this.callback.view.deviceStatusLayout.setVisibility(View.GONE);
        this.callback.view.emptyListLayout.setVisibility(View.GONE);
    }
}
