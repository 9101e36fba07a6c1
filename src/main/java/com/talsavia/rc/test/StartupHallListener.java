/*
 * Click handler that asks the store device to start its hall screen through the proxy.
 */
package com.talsavia.rc.test;

import android.view.View;

class StartupHallListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    StartupHallListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.sendStartupHall(activity.storeDevice);
    }
}
