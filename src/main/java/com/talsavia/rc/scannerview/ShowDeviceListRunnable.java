package com.talsavia.rc.scannerview;

/**
 * Shows the game grid and hides every other panel, so only one of the five panels is visible
 * afterwards.
 */
class ShowDeviceListRunnable implements Runnable {
    final DeviceListCallback outer;

    ShowDeviceListRunnable(DeviceListCallback deviceListCallback) {
        this.outer = deviceListCallback;
    }

    @Override
    public void run() {
        outer.view.gameAdapter.notifyDataSetChanged();
        outer.view.loadingImage.clearAnimation();
        outer.view.gameGrid.setVisibility(0);
        outer.view.emptyListLayout.setVisibility(8);
        outer.view.connWifiLayout.setVisibility(8);
        outer.view.loadingLayout.setVisibility(8);
        outer.view.deviceStatusLayout.setVisibility(8);
        // The adapter is re-attached after the visibility changes.
        outer.view.gameGrid.setAdapter(outer.view.gameAdapter);
    }
}
