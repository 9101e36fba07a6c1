/*
 * Maps controller connection states to the remote screen. State 2 posts ShowRemoteRunnable, states
 * 3 and 5 clear the global connected hall and post ShowNoDeviceRunnable, and other states are
 * ignored.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;

class RemoteStateListener implements StateCallback {
	final RemoteControlView owner;

	RemoteStateListener(RemoteControlView remoteControlView) {
		owner = remoteControlView;
	}

	@Override
	public void onState(int state) {
		switch (state) {

		case 2:
			AppUtils.runOnUiThread(new ShowRemoteRunnable(this));

			break;
		case 5:
		case 3:

			// The hall is cleared before the UI update is posted, so clicks made in between
			// already see no hall and only show the toast.
			AppGlobals.connectedHall = null;
			AppUtils.runOnUiThread(new ShowNoDeviceRunnable(this));
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgress(String taskName, int success) {
	}
}
