package com.talsavia.rc.cache;

import android.app.Activity;

import com.talsavia.rc.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class GamepadCache {
	
	/**
	 * Static, so panels are shared by id; a new Activity, e.g. after a rotation, gets a new panel.
	 */
	private static Map<String, LoadingDialog> cache = new HashMap<String, LoadingDialog>();

	/**
	 * The type is used only on creation; later calls with the same id and Activity return the same
	 * panel.
	 */
	public static LoadingDialog getOrCreate(Activity activity, int type, String id) {
		LoadingDialog panel = cache.get(id);
		if (panel == null || panel.getActivity() != activity) {
			panel = new LoadingDialog(activity, type);
			cache.put(id, panel);
		}
		return panel;
	}
}
