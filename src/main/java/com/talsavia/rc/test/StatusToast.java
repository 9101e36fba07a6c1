/*
 * Runs on the UI thread and toasts a status message already built by
 * RemoteStatusCallback.onStatusChanged.
 */
package com.talsavia.rc.test;

import android.widget.Toast;

class StatusToast implements Runnable {
    final RemoteStatusCallback outer;
    private final String message;

    StatusToast(RemoteStatusCallback remoteStatusCallback, String message) {
        this.outer = remoteStatusCallback;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(outer.activity, message, Toast.LENGTH_LONG).show();
    }
}
