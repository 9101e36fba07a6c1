/*
 * Passes the upgrade helper's callbacks to SplashActivity's updateHandler as messages: 1 carries
 * the UpdateInfo, 2 the download progress, 3 the error code in arg1, and 4 the completed URL.
 * Sending through the handler runs the handling on the thread of that handler's looper, whatever
 * thread the helper calls from.
 */
package com.talsavia.rc;

import android.os.Message;

import com.talsavia.rc.util.DownloadListener;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.UpdateInfo;

class SplashUpdateCallback implements DownloadListener {
	final SplashActivity activity;
	SplashUpdateCallback(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onProgress(float downloadProgress) {
		Logger.info("SplashActivity", "Downloading: " + downloadProgress);
		// The float progress is boxed and stored as the message's obj.
		Message msg=Message.obtain(activity.updateHandler, 2, downloadProgress);
		activity.updateHandler.sendMessage(msg);
	}
	@Override
	public void onError(int errCode) {
		Logger.error("SplashActivity", "Update Error:" + errCode);
		Message msg=Message.obtain(activity.updateHandler, 3);
		msg.arg1=errCode;
		activity.updateHandler.sendMessage(msg);
	}
	@Override
	public void onLoaded(UpdateInfo updateInfo) {
		Logger.info("SplashActivity", "DownloadUrl:" + updateInfo.downloadUrl);
		Logger.info("SplashActivity", "Md5:" + updateInfo.md5);
		Logger.info("SplashActivity", "Summary:" + updateInfo.summary);
		Logger.info("SplashActivity", "VersionCode:" + updateInfo.versionCode);
		Message msg=Message.obtain(activity.updateHandler, 1,updateInfo);
		activity.updateHandler.sendMessage(msg);
	}
	@Override
	public void onComplete(String url) {
		Message msg=Message.obtain(activity.updateHandler, 4,url);
		activity.updateHandler.sendMessage(msg);
	}
}
