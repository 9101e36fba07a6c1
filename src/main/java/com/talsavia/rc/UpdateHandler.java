package com.talsavia.rc;

import android.os.Handler;
import android.os.Message;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.util.DeviceUtil;
import com.talsavia.rc.util.UpdateInfo;

/**
 * Takes the update chain's messages on the splash's thread: 1 the update info, 2 the download
 * progress, 3 an error code, 4 the path of the downloaded apk.
 */
class UpdateHandler extends Handler {
	final SplashActivity activity;
	UpdateHandler(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.updateInfo = (UpdateInfo) msg.obj;
				// Only a newer version is offered; otherwise the app goes on to the main screen.
				if (activity.updateInfo.versionCode > AppGlobals.appVersionCode) {
					activity.updateDialog.show();
					// The dialog is shown first, and its text is set while it is already showing.
					activity.updateDialog.setInfo(activity.updateInfo.summary);
				} else {
					activity.proceedAfterDelay();
				}
				break;
			case 2:
				// msg.obj must be a Float for this message, or the cast throws ClassCastException.
				activity.downloadDialog.setProgress((Float) msg.obj);
				break;
			case 3:
				// A failed download still lets the app go on to the main screen.
				activity.downloadDialog.dismiss();
				activity.proceedAfterDelay();
				break;
			case 4:
				// Installing does not leave the splash, because proceedAfterDelay is not called
				// for this message.
				DeviceUtil.installApk(activity, (String) msg.obj);
				break;
		}
	}
}
