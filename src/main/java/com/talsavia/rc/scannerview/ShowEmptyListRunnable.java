package com.talsavia.rc.scannerview;

import android.view.View;

class ShowEmptyListRunnable implements Runnable {
    final DeviceListCallback view;

    ShowEmptyListRunnable(DeviceListCallback view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The empty state is shown after both lists have been cleared. Notifying the adapter first
        // keeps the grid in step with that.
        this.view.view.gameAdapter.notifyDataSetChanged();
        this.view.view.loadingImage.clearAnimation();
        this.view.view.emptyListLayout.setVisibility(View.VISIBLE);
        this.view.view.connWifiLayout.setVisibility(View.GONE);
        this.view.view.loadingLayout.setVisibility(View.GONE);
        this.view.view.deviceStatusLayout.setVisibility(View.GONE);
        this.view.view.gameGrid.setVisibility(View.GONE);
    }
}
