/*
 * Background job that loads one image for a view. It first drops its pending entry, then tries the
 * local icon file, then downloads the thumbnail. It passes any result to showDrawable; if nothing
 * loads, it sets a placeholder background on the UI thread.
 */
package com.talsavia.rc.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.talsavia.rc.R;
import com.talsavia.rc.util.AppUtils;

class ImageLoadTask implements Runnable {

	private final String url;
	private final String fileName;
	private final ImageView imageView;

	ImageLoadTask(String url,String fileName, ImageView imageView) {
		this.url = url;
		this.fileName = fileName;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		// Removed before any slow work, so a later cancelLoad for this url no longer finds this
		// task and the next request queues a fresh one.
		ImageLoader.pendingTasks.remove(url);
		Drawable drawable = ImageLoader.loadFromLocal(fileName);
		if (drawable == null) {
			// fileName is the local name to store under, and url is the remote thumbnail path.
			drawable = ImageLoader.downloadThumb(fileName,url);
		}
		if (drawable != null) {
			ImageLoader.showDrawable(imageView,fileName, drawable);
		} else {
			AppUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// As in SetDrawableTask, a view rebound to another image keeps it.
					if (fileName.equals(imageView.getTag())) {
						imageView.setBackgroundResource(R.drawable.game_img_example);
					}
				}
			});
		}
	}
}
