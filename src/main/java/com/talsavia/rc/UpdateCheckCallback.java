package com.talsavia.rc;

import com.talsavia.rc.dialog.UpdateCallback;
import com.talsavia.rc.util.FileUtils;

/**
 * The user's answer to the update offer: confirm downloads the new apk, cancel goes on.
 */
class UpdateCheckCallback implements UpdateCallback {
	private static final String APK_NAME = "update.apk";
	final SplashActivity activity;
	UpdateCheckCallback(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirm() {
		activity.updateDialog.dismiss();
		activity.downloadDialog.show();
		// The apk is saved as update.apk in the download directory, and the md5 is passed with it.
		activity.upgradeHelper.startDownload(activity.updateInfo.downloadUrl,
				FileUtils.getDownloadDir() + APK_NAME, activity.updateInfo.md5);
	}

	@Override
	public void onCancel() {
		activity.updateDialog.dismiss();
		// Cancelling goes on after the same delay as when no newer version exists.
		activity.proceedAfterDelay();
	}
}
