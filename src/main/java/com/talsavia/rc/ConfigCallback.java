package com.talsavia.rc;

import com.talsavia.rc.dialog.CancelCallback;

/**
 * Cancel in the download dialog: stops the download and goes on to the main screen.
 */
class ConfigCallback implements CancelCallback {
	final SplashActivity activity;
	ConfigCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.downloader.cancel();
		activity.configFetcher.dismiss();
		activity.proceedAfterDelay();
	}
}
