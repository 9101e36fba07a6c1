/*
 * Click handler that shows a toast and opens the general system Settings screen (ACTION_SETTINGS)
 * through the activity held by the WifiStateListener's outer object.
 */
package com.talsavia.rc.scannerview;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.talsavia.rc.util.AppUtils;

class WifiSettingsClickListener implements View.OnClickListener {
	final WifiStateListener host;

	WifiSettingsClickListener(WifiStateListener listener) {
		host = listener;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showToast("连接wifi网络...");
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		host.outer.activity.startActivity(intent);
	}
}
