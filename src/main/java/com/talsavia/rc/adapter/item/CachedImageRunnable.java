package com.talsavia.rc.adapter.item;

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
		ImageLoader.displayImage(view, path, name);
	}
	
	
}
