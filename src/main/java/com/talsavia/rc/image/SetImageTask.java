/*
 * Runs on the UI thread for MemoryImageLoader. It sets the loaded drawable only when
 * TextHelper.isAllSame finds the view's tag still equal to the loaded name; otherwise the stale
 * result is dropped.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talsavia.rc.util.TextHelper;

class SetImageTask implements Runnable {
	private final ImageView imageView;
	private final String url;
	private final Drawable drawable;

	SetImageTask(ImageView imageView, String url, Drawable drawable) {
		this.imageView = imageView;
		this.url = url;
		this.drawable = drawable;
	}

	@Override
	public void run() {
		final Object current = imageView.getTag();
		if (current != null && TextHelper.isAllSame(new String[]{(String)current, url})) {
			imageView.setImageDrawable(drawable);
		}
	}
}
