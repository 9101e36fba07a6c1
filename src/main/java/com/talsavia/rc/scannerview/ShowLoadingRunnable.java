/*
 * Shows the loading layout for code 6 once games has been cleared. The adapter is notified first,
 * and the empty, Wi-Fi and device-status layouts are hidden.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final DeviceListCallback callback;

    ShowLoadingRunnable(DeviceListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.view.gameAdapter.notifyDataSetChanged();
        this.callback.view.emptyListLayout.setVisibility(View.GONE);
        this.callback.view.connWifiLayout.setVisibility(View.GONE);
        this.callback.view.loadingLayout.setVisibility(View.VISIBLE);
        this.callback.view.deviceStatusLayout.setVisibility(View.GONE);
    }
}
