/*
 * Process-wide state kept in unguarded static fields. initDeviceInfo fills in the package name,
 * version code and name, and the screen size in pixels from an Activity, then fills
 * resourcePathById. The device lists, scan flags, JSON strings and resource directories only get
 * their starting values here; nothing in this class changes them. resourcePathById stays empty
 * until initDeviceInfo has run, so lookups made before that find nothing.
 */
package com.talsavia.rc.config;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppGlobals {
	
	private static final String LOG_TAG = "GlobalData";
	public static String packageName;
	public static int appVersionCode;
	public static String versionName;
	/**
	 * Reference layout size in pixels. The real display size goes into screenWidth and
	 * screenHeight.
	 */
	public static final int DESIGN_WIDTH = 1920; // 设计宽
	public static final int DESIGN_HEIGHT = 1080; // 设计高
	/**
	 * Stays 0 until initDeviceInfo reads the display metrics.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static RemoteDevice gameDevice = null;
	public static RemoteDevice connectedHall = null;
	public static boolean skipInstallCallback = false; //默认不启用
	public static List<RemoteDevice> scannedDevices = new ArrayList<RemoteDevice>();
	public static List<RemoteDevice> remoteGames = new ArrayList<RemoteDevice>();

	public static boolean matchCodeDialogDisabled = false; //默认不启用

	public static boolean debugEnabled = true; //默认启用

	public static int spareCountA = 0;

	public static int remoteScreenWidth = 0;

	/**
	 * Has no initializer but, as a static int, starts at 0 like remoteScreenWidth.
	 */
	public static int remoteScreenHeight;


	public static boolean voiceSupported = false;
	public static boolean helpOpened = false;

	public static List<String> recentNames = new ArrayList<>();
    public static Map<String, List<String>> namesByGroup = new HashMap<>();

	public static boolean autoLaunchPending = true;
	public static boolean scanRunning = false;
	public static boolean localScanStarted = false;

	public static String resourceDirPrefix = "";
	public static String gameResourceDir = "";

	public static String keymapJson;
	public static String voiceJson;

	/**
	 * Filled only by registerResourcePaths, which means it is filled only through initDeviceInfo.
	 */
	public static HashMap<Integer, String> resourcePathById = new HashMap<Integer, String>(); //资源路径注册(keyCode => module-path)
	public static List<RemoteDevice> localGames = new ArrayList<RemoteDevice>();

	/**
	 * Registers 20 distinct key codes, each against the module file named after that code's value,
	 * for example DPAD_UP (19) maps to "m/19.p". put replaces existing entries, so a second
	 * initDeviceInfo call leaves the same 20 entries rather than adding more.
	 */
	private static void registerResourcePaths() {
		resourcePathById.put(KeyCodes.DPAD_UP, ResourcePaths.MODULE_19_PATH);
		resourcePathById.put(KeyCodes.DPAD_DOWN, ResourcePaths.MODULE_20_PATH);
		resourcePathById.put(KeyCodes.DPAD_LEFT, ResourcePaths.MODULE_21_PATH);
		resourcePathById.put(KeyCodes.DPAD_RIGHT, ResourcePaths.MODULE_22_PATH);
		
		resourcePathById.put(KeyCodes.BUTTON_A, ResourcePaths.MODULE_96_PATH);
		resourcePathById.put(KeyCodes.BUTTON_B, ResourcePaths.MODULE_97_PATH);
		resourcePathById.put(KeyCodes.BUTTON_X, ResourcePaths.MODULE_99_PATH);
		resourcePathById.put(KeyCodes.BUTTON_Y, ResourcePaths.MODULE_100_PATH);
		resourcePathById.put(KeyCodes.BUTTON_L1, ResourcePaths.MODULE_102_PATH);
		resourcePathById.put(KeyCodes.BUTTON_R1, ResourcePaths.MODULE_103_PATH);

		resourcePathById.put(KeyCodes.CODE_243, ResourcePaths.MODULE_243_PATH);
		resourcePathById.put(KeyCodes.CODE_244, ResourcePaths.MODULE_244_PATH);

		resourcePathById.put(KeyCodes.CODE_108, ResourcePaths.MODULE_108_PATH);
		resourcePathById.put(KeyCodes.CODE_4, ResourcePaths.MODULE_4_PATH);
		resourcePathById.put(KeyCodes.CODE_3, ResourcePaths.MODULE_3_PATH);
		
		resourcePathById.put(KeyCodes.CODE_240, ResourcePaths.MODULE_240_PATH);
		resourcePathById.put(KeyCodes.CODE_241, ResourcePaths.MODULE_241_PATH);
		resourcePathById.put(KeyCodes.CODE_242, ResourcePaths.MODULE_242_PATH);

		resourcePathById.put(KeyCodes.CODE_1000, ResourcePaths.MODULE_1000_PATH);
		resourcePathById.put(KeyCodes.CODE_1001, ResourcePaths.MODULE_1001_PATH);
		

	}

	public static void initDeviceInfo(Activity activity) {
		AppGlobals.packageName = activity.getPackageName();
		// The defaults are set before the lookup, so a NameNotFoundException leaves version code 0
		// and version name "1.0".
		appVersionCode = 0;
		versionName = "1.0";
		try {
			PackageInfo versionPackageInfo = activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0);
			appVersionCode = versionPackageInfo.versionCode;
			versionName = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			appVersionCode = 0;
		}
		// The size comes from the default display, so screenWidth and screenHeight describe the
		// whole screen rather than one view.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels; // 屏幕宽(像素，如:480px)
		screenHeight = dm.heightPixels; // 屏幕高(像素，如:800px)
		

		registerResourcePaths();	
		
		Logger.log(LOG_TAG, "Resolution: " 
				+ AppGlobals.screenWidth + "x" + AppGlobals.screenHeight);
	}
}
