package com.talsavia.rc.adapter.item;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talsavia.rc.image.ImageLoader;

/**
 * Shows an icon found in the thumb cache; it must run on the UI thread because it touches the
 * view.
 */
class CachedImageRunnable implements Runnable {
	
	final LocalGameHolder holder;
	private final ImageView view;
	private final String path;
	private final String name;

	CachedImageRunnable(LocalGameHolder holder, ImageView view, String path,
			String name) {
		this.holder = holder;
		this.view = view;
		this.path = path;
		this.name = name;
	}

	@Override
	public void run() {
		// The cell may have been rebound to another device while the lookup ran.
		if (TextUtils.equals(path, (String) view.getTag())) {
			ImageLoader.displayImage(view, path, name);
		}
	}
	
	
}
