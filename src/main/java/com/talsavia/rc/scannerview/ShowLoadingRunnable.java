package com.talsavia.rc.scannerview;

import android.view.View;

class ShowLoadingRunnable implements Runnable {
    final DeviceListCallback view;

    ShowLoadingRunnable(DeviceListCallback view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The grid's visibility is left as it was. Only the loading layout is brought to the
        // front.
        this.view.view.gameAdapter.notifyDataSetChanged();
        this.view.view.emptyListLayout.setVisibility(View.GONE);
        this.view.view.connWifiLayout.setVisibility(View.GONE);
        this.view.view.loadingLayout.setVisibility(View.VISIBLE);
        this.view.view.deviceStatusLayout.setVisibility(View.GONE);
    }
}
