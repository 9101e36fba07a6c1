/*
 * Receives the result of a screenshot request: the captured bitmap or a failure.
 */
package com.talsavia.rc.item;

import android.graphics.Bitmap;

public interface ScreenshotCallback {
	void onCaptured(Bitmap bitmap);
	void onFailed();
}
