package com.talsavia.rc;

import android.app.Activity;

/**
 * Base of the app's own screens; it keeps the screen in front so that code without an activity
 * at hand (toasts, dialogs, starting screens) can reach it.
 */
public class BaseActivity extends Activity {
	private static Activity currentActivity;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if this screen is still current, so a newer screen's entry survives.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
