/*
 * Click handler that asks the shared proxy to disconnect from the activity's gameDevice chosen by
 * the last scan.
 */
package com.talsavia.rc.test;

import android.view.View;

class DisconnectGameListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    DisconnectGameListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.disconnect(activity.gameDevice);
    }
}
