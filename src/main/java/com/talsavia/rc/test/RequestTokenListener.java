package com.talsavia.rc.test;

import android.view.View;

/**
 * Asks the store device for its token; the reply arrives through the listener's onText.
 */
class RequestTokenListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    RequestTokenListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.sendRequestToken(activity.storeDevice);
    }
}
