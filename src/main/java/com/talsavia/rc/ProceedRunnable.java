package com.talsavia.rc;

import android.content.Intent;

/**
 * Leaves the splash for the main screen once the update check is done.
 */
class ProceedRunnable implements Runnable {
	final SplashActivity activity;
	ProceedRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, AssistantMainActivity.class));
		// Finishing takes the splash off the back stack, so back does not return to it.
		activity.finish();
	}
}
