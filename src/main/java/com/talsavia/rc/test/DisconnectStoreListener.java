/*
 * Click handler that asks the shared proxy to disconnect from the activity's storeDevice chosen by
 * the last scan.
 */
package com.talsavia.rc.test;

import android.view.View;

class DisconnectStoreListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    DisconnectStoreListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.disconnect(activity.storeDevice);
    }
}
