package com.talsavia.rc.scannerview;

/**
 * Shows only the device-status panel and hides the other four, stopping the loading animation
 * first.
 */
class ShowConnectingRunnable implements Runnable {
    final DeviceListCallback outer;

    ShowConnectingRunnable(DeviceListCallback deviceListCallback) {
        this.outer = deviceListCallback;
    }

    @Override
    public void run() {
        outer.view.loadingImage.clearAnimation();
        outer.view.deviceStatusLayout.setVisibility(0);
        outer.view.gameGrid.setVisibility(8);
        outer.view.emptyListLayout.setVisibility(8);
        outer.view.connWifiLayout.setVisibility(8);
        outer.view.loadingLayout.setVisibility(8);
    }
}
