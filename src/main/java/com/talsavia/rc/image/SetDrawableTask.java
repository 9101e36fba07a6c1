/*
 * Runs on the UI thread for ImageLoader. It sets the drawable only if TextHelper.isAllSame finds
 * the view's current tag and the loaded name the same, so a view already rebound to another image
 * keeps it.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talsavia.rc.util.TextHelper;

class SetDrawableTask implements Runnable {
	private final ImageView imageView;
	private final String url;
	private final Drawable drawable;

	SetDrawableTask(ImageView imageView, String url, Drawable drawable) {
		this.imageView = imageView;
		this.url = url;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		// The tag is read when the task runs, not when it was posted, because displayImage may
		// have retagged the view in between.
		final Object current = imageView.getTag();
		if (current != null
				&& TextHelper.isAllSame(new String[]{(String) current, url})) {
			imageView.setImageDrawable(drawable);
		}
	}
}
