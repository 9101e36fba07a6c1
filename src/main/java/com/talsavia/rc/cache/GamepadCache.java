package com.talsavia.rc.cache;

import android.app.Activity;

import com.talsavia.rc.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class GamepadCache {
	
	/**
	 * Static, so panels live as long as the process and are shared by id.
	 */
	private static Map<String, LoadingDialog> cache = new HashMap<String, LoadingDialog>();

	/**
	 * The type is used only on first creation; later calls with the same id return the first
	 * panel.
	 */
	public static LoadingDialog getOrCreate(Activity activity, int type, String id) {
		LoadingDialog panel = cache.get(id);
		if (panel == null) {
			panel = new LoadingDialog(activity, type);
			cache.put(id, panel);
		}
		return panel;
	}
}
