/*
 * Click handler that asks the shared proxy to connect to the activity's storeDevice, which a scan
 * result sets.
 */
package com.talsavia.rc.test;

import android.view.View;

class ConnectStoreListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    ConnectStoreListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.connect(activity.storeDevice);
    }
}
