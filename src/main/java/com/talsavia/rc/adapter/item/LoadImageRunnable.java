/*
 * Worker-pool task that runs the holder's icon lookup for one package key off the UI thread.
 */
package com.talsavia.rc.adapter.item;

class LoadImageRunnable implements Runnable {
	
	final LocalGameHolder holder;
	private final String key;

	LoadImageRunnable(LocalGameHolder holder, String key) {
		this.holder = holder;
		this.key = key;
	}

	@Override
	public void run() {
		holder.loadImage(holder.iconView, key);
	}
}
