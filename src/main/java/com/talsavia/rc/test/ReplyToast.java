package com.talsavia.rc.test;

import android.widget.Toast;

/**
 * Toasts the reply text followed by its numeric code.
 */
class ReplyToast implements Runnable {
    final RemoteStatusCallback outer;
    private final String message;
    private final int replyCode;

    ReplyToast(RemoteStatusCallback remoteStatusCallback, String str, int i) {
        this.outer = remoteStatusCallback;
        this.message = str;
        this.replyCode = i;
    }

    @Override
    public void run() {
        Toast.makeText(outer.activity, message + " >> " + replyCode, Toast.LENGTH_LONG).show();
    }
}
