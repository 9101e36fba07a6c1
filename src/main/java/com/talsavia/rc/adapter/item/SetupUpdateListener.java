package com.talsavia.rc.adapter.item;

import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;

/**
 * Puts its NetGameHolder back into state 205 after any state report, then refreshes the list.
 */
class SetupUpdateListener implements StateCallback {
	final NetGameHolder holder;

	SetupUpdateListener(NetGameHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onState(int state) {
		// any reported state puts the holder back into the clickable state
		holder.state = 205;
		// State changes can arrive off the UI thread, so the list refresh is posted to it.
		AppUtils.runOnUiThread(new NotifyRunnable(this));
	}

	@Override
	public void onProgress(String packageName, int progress) {
	}
}
