/*
 * Click handler that requests resources from the game device and passes a MobileResourceCallback,
 * which reports success or failure as a toast.
 */
package com.talsavia.rc.test;

import android.view.View;

class ObtainResourceListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    ObtainResourceListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.requestResources(activity.gameDevice, new MobileResourceCallback(this));
    }
}
