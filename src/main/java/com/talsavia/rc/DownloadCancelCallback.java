package com.talsavia.rc;

import com.talsavia.rc.dialog.CancelCallback;

/**
 * Cancel in the download dialog: stops the download and goes on to the main screen.
 */
class DownloadCancelCallback implements CancelCallback {
	final SplashActivity activity;
	DownloadCancelCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// Stops the download before the dialog closes, then leaves through the splash's delayed
		// exit.
		activity.upgradeHelper.cancel();
		activity.downloadDialog.dismiss();
		activity.proceedAfterDelay();
	}
}
