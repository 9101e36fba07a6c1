/*
 * Switches the view held by the DeviceListCallback to its device-status panel. It stops the
 * loading image's animation and hides the grid, empty-list, Wi-Fi and loading layouts, so only the
 * status layout stays visible.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowConnectingRunnable implements Runnable {
    final DeviceListCallback outer;

    ShowConnectingRunnable(DeviceListCallback deviceListCallback) {
        this.outer = deviceListCallback;
    }

    @Override
    public void run() {
        outer.view.loadingImage.clearAnimation();
        outer.view.deviceStatusLayout.setVisibility(View.VISIBLE);
        outer.view.gameGrid.setVisibility(View.GONE);
        outer.view.emptyListLayout.setVisibility(View.GONE);
        outer.view.connWifiLayout.setVisibility(View.GONE);
        outer.view.loadingLayout.setVisibility(View.GONE);
    }
}
