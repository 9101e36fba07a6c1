package com.talsavia.rc.test;

import android.view.View;

/**
 * Asks the store device for its supported games; the list arrives through onSupportedGames.
 */
class ObtainGamesListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    ObtainGamesListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.sendRequestSupportedGames(activity.storeDevice);
    }
}
