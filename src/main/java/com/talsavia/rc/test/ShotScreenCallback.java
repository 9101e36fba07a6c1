/*
 * Screenshot callback handed to the proxy for one request. Failure and success each post a
 * Runnable through runOnUiThread, which shows a toast and, on success, the captured image in the
 * ImageView.
 */
package com.talsavia.rc.test;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talsavia.rc.item.ScreenshotCallback;

class ShotScreenCallback implements ScreenshotCallback {
    final ShotScreenListener outer;
    private final ImageView screenView;

    ShotScreenCallback(ShotScreenListener shotScreenListener, ImageView imageView) {
        this.outer = shotScreenListener;
        this.screenView = imageView;
    }

    @Override
    public void onFailed() {
        outer.activity.runOnUiThread(new ShotScreenFailedToast(this));
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        // The bitmap is passed on to the UI-thread task rather than set here, since views may be
        // touched only on the UI thread.
        outer.activity.runOnUiThread(new ShotScreenSuccessToast(this, screenView, bitmap));
    }
}
