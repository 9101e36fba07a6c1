package com.talsavia.rc;

import android.graphics.Bitmap;

import com.talsavia.rc.item.ScreenshotCallback;

/**
 * Tells the play screen's messageHandler how a screenshot went: 1 when an image came, 0 when
 * none did.
 */
class ScreenshotResultCallback implements ScreenshotCallback {
    final PlayGameActivity activity;

    ScreenshotResultCallback(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        // The bitmap itself is not passed on. messageHandler only learns whether one arrived.
        this.activity.messageHandler.sendEmptyMessage(bitmap != null ? 1 : 0);
    }

    @Override
    public void onFailed() {
        this.activity.messageHandler.sendEmptyMessage(0);
    }
}
