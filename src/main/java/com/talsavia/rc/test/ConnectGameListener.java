/*
 * Click handler that asks the shared proxy to connect to the activity's gameDevice, which a scan
 * result sets.
 */
package com.talsavia.rc.test;

import android.view.View;

class ConnectGameListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    ConnectGameListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.connect(activity.gameDevice);
    }
}
