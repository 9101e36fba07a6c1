/*
 * Reads and writes the private preferences file pt_init: three boolean switches, an update flag
 * that reads false until it is stored, and free string entries under keys the caller chooses.
 * Every write opens its own editor and commits one value.
 */
package com.talsavia.rc.base.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. The three settings switches (notified, first run, keep screen on) are on
 * until the user turns them off.
 */
public class PtInitSharedprf {
	private static final String PREFS_NAME = "pt_init";
	private static final String KEY_NOTIFIED = "is_notified";
	private static final String KEY_FIRST_RUN = "is_first_run";
	private static final String KEY_KEEP_SCREEN_ON = "is_debug_enabled";
	private static final String KEY_UPDATE_FLAG = "is_update_flag";

	private SharedPreferences prefs;

	public PtInitSharedprf(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isNotified() {
		return prefs.getBoolean(KEY_NOTIFIED, true);
	}

	public void setNotified(boolean notified) {
		// commit writes synchronously on the calling thread, so the value is stored by the time
		// the setter returns.
		prefs.edit().putBoolean(KEY_NOTIFIED, notified).commit();
	}

	public boolean isFirstRun() {
		return prefs.getBoolean(KEY_FIRST_RUN, true);
	}

	public void setFirstRun(boolean firstRun) {
		prefs.edit().putBoolean(KEY_FIRST_RUN, firstRun).commit();
	}

	public boolean isKeepScreenOn() {
		return prefs.getBoolean(KEY_KEEP_SCREEN_ON, true);
	}

	public void setKeepScreenOn(boolean enabled) {
		prefs.edit().putBoolean(KEY_KEEP_SCREEN_ON, enabled).commit();
	}

	public boolean isUpdateFlag() {
		return prefs.getBoolean(KEY_UPDATE_FLAG, false);
	}

	/**
	 * getString and putString use the same file as the switches; a key that is missing returns
	 * def.
	 */
	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
