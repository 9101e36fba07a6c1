/*
 * Runs on the UI thread from onInstallResult and shows the package name and the raw result code,
 * for example "pkg >> 0".
 */
package com.talsavia.rc.test;

import android.widget.Toast;

class ReplyToast implements Runnable {
    final RemoteStatusCallback outer;
    private final String message;
    private final int replyCode;

    ReplyToast(RemoteStatusCallback remoteStatusCallback, String message, int replyCode) {
        this.outer = remoteStatusCallback;
        this.message = message;
        this.replyCode = replyCode;
    }

    @Override
    public void run() {
        Toast.makeText(outer.activity, message + " >> " + replyCode, Toast.LENGTH_LONG).show();
    }
}
