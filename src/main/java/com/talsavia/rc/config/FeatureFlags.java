/*
 * Static on/off switches that can be changed at run time, each starting as true.
 */
package com.talsavia.rc.config;

public class FeatureFlags {

	/**
	 * Feature switch
	 * */
	public static boolean autoConnect = true;

	public static boolean keepScreenOn = true;

	public static boolean vibrationEnabled = true;
}
