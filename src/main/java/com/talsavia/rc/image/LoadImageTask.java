/*
 * Background job for MemoryImageLoader: it drops its pending entry, reads the icon file or
 * downloads the thumbnail under the same name, and posts any result. If nothing loads, the
 * placeholder set by displayImage stays.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class LoadImageTask implements Runnable {

	private final String fileName;
	/**
	 * Package-visible so submitLoad can tell whether the queued task belongs to the same view.
	 */
	final ImageView imageView;

	LoadImageTask(String fileName, ImageView imageView) {

		this.fileName = fileName;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		MemoryImageLoader.pendingTasks.remove(fileName);
		Drawable drawable = MemoryImageLoader.loadFromLocal(fileName);
		if (drawable == null) {
			drawable = MemoryImageLoader.downloadThumb(fileName);
		}
		if (drawable != null) {
			MemoryImageLoader.showDrawable(imageView, fileName, drawable);
		}
	}
}
