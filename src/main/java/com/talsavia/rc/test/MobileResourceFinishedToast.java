/*
 * Runs on the UI thread from the resource callback's onReceived. The message is the path handed to
 * onReceived.
 */
package com.talsavia.rc.test;

import android.annotation.SuppressLint;
import android.widget.Toast;

/**
 * Toasts the resource result with the text passed to onReceived.
 */
class MobileResourceFinishedToast implements Runnable {
    final MobileResourceCallback outer;
    private final String message;

    MobileResourceFinishedToast(MobileResourceCallback mobileResourceCallback, String message) {
        this.outer = mobileResourceCallback;
        this.message = message;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        // outer.outer.activity climbs from the callback to its ObtainResourceListener and then to
        // the activity that owns the toast.
        Toast.makeText(outer.outer.activity, "Mobile Resource Finished:" + message, Toast.LENGTH_LONG).show();
    }
}
