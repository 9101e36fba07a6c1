/*
 * Integer command codes kept as public constants, each named after its own value, such as CMD_300
 * holding 300. The constants are not in numeric order, and nothing in this class reads or groups
 * them.
 */
package com.talsavia.rc.config;

public class ActionCodes {
	
	public static final int CMD_0 = 0;
	public static final int CMD_1 = 1;
	public static final int CMD_2 = 2;
	public static final int CMD_3 = 3;
	public static final int CMD_4 = 4;
	public static final int CMD_5 = 5;
	public static final int CMD_6 = 6;
	public static final int CMD_300 = 300;
	public static final int CMD_200 = 200;
	public static final int CMD_205 = 205;
	public static final int CMD_201 = 201;
	public static final int CMD_202 = 202;
	public static final int CMD_203 = 203;
	public static final int CMD_210 = 210;
	public static final int CMD_112 = 112;
	public static final int CMD_113 = 113;
	public static final int CMD_101 = 101;
	public static final int CMD_100 = 100;

}
