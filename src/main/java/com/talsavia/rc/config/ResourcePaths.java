/*
 * Relative module paths under "m/". Most are named "<key code>.p" and are registered against that
 * code in AppGlobals.resourcePathById. MODULE_M_C_PATH, MODULE_M2_B_PATH and MODULE_M_B_PATH are
 * not registered there. The constants are static, so they are usable without an instance.
 */
package com.talsavia.rc.config;

/**
 * 本地模块路径: 常量设置
 * */
public class ResourcePaths {
	
	/**
	 * Set once by the constructor. Nothing else in this class reads it.
	 */
	final AppGlobals appGlobals;
	public static final String MODULE_M_C_PATH = "m/m.c";
	public static final String MODULE_M2_B_PATH = "m/m2.b";
	public static final String MODULE_103_PATH = "m/103.p";
	public static final String MODULE_243_PATH = "m/243.p";
	public static final String MODULE_244_PATH = "m/244.p";
	public static final String MODULE_96_PATH 	= "m/96.p";
	public static final String MODULE_108_PATH = "m/108.p";
	public static final String MODULE_4_PATH = "m/4.p";
	public static final String MODULE_3_PATH = "m/3.p";
	public static final String MODULE_97_PATH 	= "m/97.p";
	public static final String MODULE_240_PATH = "m/240.p";
	public static final String MODULE_19_PATH 	= "m/19.p";
	public static final String MODULE_20_PATH 	= "m/20.p";
	public static final String MODULE_M_B_PATH = "m/m.b";
	public static final String MODULE_99_PATH 	= "m/99.p";
	public static final String MODULE_21_PATH 	= "m/21.p";
	public static final String MODULE_22_PATH 	= "m/22.p";
	public static final String MODULE_241_PATH = "m/241.p";
	public static final String MODULE_100_PATH	= "m/100.p";
	public static final String MODULE_242_PATH = "m/242.p";

	public static final String MODULE_1000_PATH = "m/1000.p";
	public static final String MODULE_1001_PATH = "m/1001.p";
	public static final String MODULE_102_PATH	= "m/102.p";


	public ResourcePaths(AppGlobals appGlobals) {
		this.appGlobals = appGlobals;
	}
}
