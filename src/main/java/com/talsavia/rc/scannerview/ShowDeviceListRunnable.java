/*
 * Switches the view held by the DeviceListCallback to its device grid. It refreshes the adapter,
 * stops the loading animation, shows the grid and hides every other panel.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowDeviceListRunnable implements Runnable {
    final DeviceListCallback outer;

    ShowDeviceListRunnable(DeviceListCallback deviceListCallback) {
        this.outer = deviceListCallback;
    }

    @Override
    public void run() {
        outer.view.gameAdapter.notifyDataSetChanged();
        outer.view.loadingImage.clearAnimation();
        outer.view.gameGrid.setVisibility(View.VISIBLE);
        outer.view.emptyListLayout.setVisibility(View.GONE);
        outer.view.connWifiLayout.setVisibility(View.GONE);
        outer.view.loadingLayout.setVisibility(View.GONE);
        outer.view.deviceStatusLayout.setVisibility(View.GONE);
        // The adapter is attached to the grid again after the visibility changes, so the grid
        // rebinds to its current data even if it held another adapter before.
        outer.view.gameGrid.setAdapter(outer.view.gameAdapter);
    }
}
