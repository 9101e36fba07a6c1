package com.talsavia.rc.adapter.item;

import android.widget.ImageView;

import com.talsavia.rc.R;

/**
 * Sets the default game picture when no cached thumbnail exists; it runs on the UI thread.
 */
class PlaceholderRunnable implements Runnable {
	
	final LocalGameHolder holder;
	private final ImageView view;

	PlaceholderRunnable(LocalGameHolder holder, ImageView view) {
		this.holder = holder;
		this.view = view;
	}

	@Override
	public void run() {
		view.setBackgroundResource(R.drawable.game_img_example);
	}

}
