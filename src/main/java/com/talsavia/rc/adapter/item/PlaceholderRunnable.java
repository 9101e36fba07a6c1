package com.talsavia.rc.adapter.item;

import android.text.TextUtils;
import android.widget.ImageView;

import com.talsavia.rc.R;

/**
 * Sets the default game picture when no cached thumbnail exists; it runs on the UI thread.
 */
class PlaceholderRunnable implements Runnable {
	
	final LocalGameHolder holder;
	private final ImageView view;
	private final String key;

	PlaceholderRunnable(LocalGameHolder holder, ImageView view, String key) {
		this.holder = holder;
		this.view = view;
		this.key = key;
	}

	@Override
	public void run() {
		// The cell may have been rebound to another device while the lookup ran.
		if (TextUtils.equals(key, (String) view.getTag())) {
			view.setBackgroundResource(R.drawable.game_img_example);
		}
	}

}
