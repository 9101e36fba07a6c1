/*
 * Click handler that starts a device scan and reads the result after a fixed delay instead of
 * waiting for a callback.
 */
package com.talsavia.rc.test;

import android.view.View;
import android.widget.TextView;

class ScanButtonListener implements View.OnClickListener {
    final RemoteTestActivity activity;
    private final TextView targetGameView;
    private final TextView gameListView;
    private final TextView targetStoreView;
    private final TextView storeListView;

    ScanButtonListener(RemoteTestActivity remoteTestActivity, TextView targetGameView, TextView gameListView, TextView targetStoreView, TextView storeListView) {
        this.activity = remoteTestActivity;
        this.targetGameView = targetGameView;
        this.gameListView = gameListView;
        this.targetStoreView = targetStoreView;
        this.storeListView = storeListView;
    }

    @Override
    public void onClick(View view) {
        // The argument 4 is passed unchanged to the proxy's scanDevices.
        activity.manager.scanDevices(4);
        // After 3000 ms, ScanResultsTask reads whatever the proxy has gathered by then on the
        // Handler's thread. Devices found later show up only after another click.
        activity.handler.postDelayed(new ScanResultsTask(this, targetGameView, gameListView, targetStoreView, storeListView), 3000L);
    }
}
