/*
 * Runs on the UI thread when a screenshot request fails and shows a fixed failure toast.
 */
package com.talsavia.rc.test;

import android.widget.Toast;

class ShotScreenFailedToast implements Runnable {
    final ShotScreenCallback outer;

    ShotScreenFailedToast(ShotScreenCallback shotScreenCallback) {
        this.outer = shotScreenCallback;
    }

    @Override
    public void run() {
        Toast.makeText(outer.outer.activity, "ShotScreen Failed", Toast.LENGTH_LONG).show();
    }
}
