/*
 * Switches the local game view to its empty-list state on the UI thread after code 4. The adapter
 * is notified of the cleared lists, the spinner is stopped, and the grid and every other state
 * layout are hidden.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowEmptyListRunnable implements Runnable {
    final DeviceListCallback callback;

    ShowEmptyListRunnable(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.view.gameAdapter.notifyDataSetChanged();
        this.callback.view.loadingImage.clearAnimation();
        this.callback.view.emptyListLayout.setVisibility(View.VISIBLE);
        this.callback.view.connWifiLayout.setVisibility(View.GONE);
        this.callback.view.loadingLayout.setVisibility(View.GONE);
        this.callback.view.deviceStatusLayout.setVisibility(View.GONE);
        this.callback.view.gameGrid.setVisibility(View.GONE);
    }
}
