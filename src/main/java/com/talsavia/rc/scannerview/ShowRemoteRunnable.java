/*
 * Posted to the UI thread after a connection to hide the remote view's no-device layout and show
 * its button layout.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowRemoteRunnable implements Runnable {
	final RemoteStateListener listener;

	ShowRemoteRunnable(RemoteStateListener remoteStateListener) {
		listener = remoteStateListener;
	}

	@Override
	public void run() {
		listener.owner.noDeviceLayout.setVisibility(View.GONE);
		listener.owner.remoteLayout.setVisibility(View.VISIBLE);
	}
}
