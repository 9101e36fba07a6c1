package com.talsavia.rc.test;

import android.widget.Toast;

/**
 * Shown from the resource callback's onFailed, on the UI thread.
 */
class ResourceFailedToast implements Runnable {
    final MobileResourceCallback outer;

    ResourceFailedToast(MobileResourceCallback mobileResourceCallback) {
        this.outer = mobileResourceCallback;
    }

    @Override
    public void run() {
        Toast.makeText(outer.outer.activity, "Mobile Resource  Failed", Toast.LENGTH_LONG).show();
    }
}
