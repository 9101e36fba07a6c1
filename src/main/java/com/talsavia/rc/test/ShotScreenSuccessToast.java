/*
 * Runs on the UI thread after a screenshot arrives. It toasts success and shows the bitmap.
 */
package com.talsavia.rc.test;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

class ShotScreenSuccessToast implements Runnable {
    final ShotScreenCallback outer;
    private final ImageView screenView;
    private final Bitmap screenshot;

    ShotScreenSuccessToast(ShotScreenCallback shotScreenCallback, ImageView imageView, Bitmap bitmap) {
        this.outer = shotScreenCallback;
        this.screenView = imageView;
        this.screenshot = bitmap;
    }

    @Override
    @SuppressLint("NewApi")
    public void run() {
        Toast.makeText(outer.outer.activity, "ShotScreen Finished", Toast.LENGTH_LONG).show();
        // The bitmap is set as the view's background drawable, so it is stretched to the view's
        // bounds rather than scaled like an image source.
        screenView.setBackgroundDrawable(new BitmapDrawable(screenshot));
    }
}
