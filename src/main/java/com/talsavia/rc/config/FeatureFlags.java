package com.talsavia.rc.config;

/**
 * Mutable static switches, all on by default; changes affect the whole process.
 */
public class FeatureFlags {

	/**
	 * Feature switch
	 * */
	public static boolean flagA = true;

	public static boolean flagB = true;

	public static boolean vibrationEnabled = true;
}
