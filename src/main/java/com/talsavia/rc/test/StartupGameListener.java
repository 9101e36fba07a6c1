/*
 * Click handler that asks the store device to start the game with the fixed package name given
 * below.
 */
package com.talsavia.rc.test;

import android.view.View;

class StartupGameListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    StartupGameListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.sendStartupGame(activity.storeDevice, "com.startupgame.xx");
    }
}
