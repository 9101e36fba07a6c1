/*
 * Runs on the UI thread from onMenuChanged and toasts the new menu id exactly as received.
 */
package com.talsavia.rc.test;

import android.widget.Toast;

class MenuChangedToast implements Runnable {
    final RemoteStatusCallback outer;
    private final int menuId;

    MenuChangedToast(RemoteStatusCallback remoteStatusCallback, int menuId) {
        this.outer = remoteStatusCallback;
        this.menuId = menuId;
    }

    @Override
    public void run() {
        Toast.makeText(outer.activity, "Menu Changed: " + menuId, Toast.LENGTH_LONG).show();
    }
}
