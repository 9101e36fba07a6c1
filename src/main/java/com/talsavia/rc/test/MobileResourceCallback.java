package com.talsavia.rc.test;

import com.talsavia.rc.item.ResourceCallback;

/**
 * onFailed shows the failed toast and onReceived shows the finished toast, with the archive path
 * included.
 */
class MobileResourceCallback implements ResourceCallback {
    final ObtainResourceListener outer;

    MobileResourceCallback(ObtainResourceListener obtainResourceListener) {
        this.outer = obtainResourceListener;
    }

    @Override
    public void onFailed() {
        outer.activity.runOnUiThread(new ResourceFailedToast(this));
    }

    @Override
    public void onReceived(String path) {
        outer.activity.runOnUiThread(new MobileResourceFinishedToast(this, path));
    }
}
