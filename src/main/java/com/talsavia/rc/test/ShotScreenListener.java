/*
 * Click handler that requests a screenshot of the game device. It passes the ImageView to the
 * callback so the result can be drawn there.
 */
package com.talsavia.rc.test;

import android.view.View;
import android.widget.ImageView;

class ShotScreenListener implements View.OnClickListener {
    final RemoteTestActivity activity;
    private final ImageView screenView;

    ShotScreenListener(RemoteTestActivity remoteTestActivity, ImageView imageView) {
        this.activity = remoteTestActivity;
        this.screenView = imageView;
    }

    @Override
    public void onClick(View view) {
        activity.manager.requestScreenshot(activity.gameDevice, new ShotScreenCallback(this, screenView));
    }
}
