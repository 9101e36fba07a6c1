package com.talsavia.rc;

import android.content.Intent;

/**
 * Leaves the splash for the main screen when there is no network to check for updates.
 */
class DelayedLaunchRunnable implements Runnable {
	final SplashActivity activity;
	DelayedLaunchRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, AssistantMainActivity.class));
		// finish removes the splash, so going back from the main screen does not return to it.
		activity.finish();
	}
}
