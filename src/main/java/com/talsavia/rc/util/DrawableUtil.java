/*
 * Builds and measures drawables in code: a byte size for bitmap drawables, a rounded filled box,
 * and a pressed-state selector combining two drawables.
 */
package com.talsavia.rc.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class DrawableUtil {
    /**
     * Returns the bitmap's byte count, using rowBytes times height below API level 12 where
     * getByteCount is missing; 0 for null. A drawable that is not a BitmapDrawable throws
     * ClassCastException.
     */
    @SuppressLint("NewApi")
    public static int getSize(Drawable drawable) {
        int bytes = 0;
        if (drawable != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                bytes = bitmap.getByteCount();
            } else {
                bytes = bitmap.getRowBytes() * bitmap.getHeight();
            }
        }
        return bytes;
    }

    public static GradientDrawable createRoundedBox(int fillColor, int strokeColor, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * StateListDrawable picks the first state set that matches, so the pressed entry must come
     * first; the empty set matches everything, including disabled views.
     */
    public static StateListDrawable createPressedSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        selector.addState(new int[0], normalDrawable);
        return selector;
    }
}
