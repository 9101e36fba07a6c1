/*
 * Posted to the UI thread to redraw the holder's adapter after a setup update.
 */
package com.talsavia.rc.adapter.item;

class NotifyRunnable implements Runnable {
	final SetupUpdateListener listener;

	NotifyRunnable(SetupUpdateListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.holder.adapter.notifyDataSetChanged();
	}
}
