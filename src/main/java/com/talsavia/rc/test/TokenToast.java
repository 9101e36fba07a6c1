/*
 * Runs on the UI thread from onText and toasts the received text with a "Token:" prefix.
 */
package com.talsavia.rc.test;

import android.widget.Toast;

class TokenToast implements Runnable {
    final RemoteStatusCallback outer;
    private final String token;

    TokenToast(RemoteStatusCallback remoteStatusCallback, String token) {
        this.outer = remoteStatusCallback;
        this.token = token;
    }

    @Override
    public void run() {
        Toast.makeText(outer.activity, "Token: " + token, Toast.LENGTH_LONG).show();
    }
}
