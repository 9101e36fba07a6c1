package com.talsavia.rc.test;

import com.talsavia.rc.item.ServerCallback;

/**
 * onOpen shows the failed toast and onError shows the finished toast, with the error text
 * included.
 */
class MobileResourceCallback implements ServerCallback {
    final ObtainResourceListener outer;

    MobileResourceCallback(ObtainResourceListener obtainResourceListener) {
        this.outer = obtainResourceListener;
    }

    @Override
    public void onOpen() {
        outer.activity.runOnUiThread(new ResourceFailedToast(this));
    }

    @Override
    public void onError(String message) {
        outer.activity.runOnUiThread(new MobileResourceFinishedToast(this, message));
    }
}
