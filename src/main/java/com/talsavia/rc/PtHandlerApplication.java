/*
 * Captures process-wide globals in static fields during onCreate and exposes them through static
 * getters. Its preference methods each build a fresh PtInitSharedprf around the stored application
 * context. onCreate must run before any static accessor: until initGlobals runs, the preference
 * helpers get a null context and the getters return null or zero. It also keeps an in-memory list
 * of activities that callers add to.
 */
package com.talsavia.rc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.talsavia.rc.base.sharedpreference.PtInitSharedprf;
import com.talsavia.rc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PtHandlerApplication extends Application {
	private static String logTag = PtHandlerApplication.class.getSimpleName();
	private static Context appContext;
	private static String packageName;
	private static PtHandlerApplication instance = null;
	private static Handler mainHandler = null;
	private static Thread mainThread = null;
	private static int mainThreadId = 0;
	/**
	 * Stays 0, as versionName stays null, when the package lookup in logVersionInfo fails.
	 */
	private static int versionCode = 0;
	private static String versionName;
	private static Looper mainLooper = null;

	public static void setNotified(boolean isNotified){
		new PtInitSharedprf(appContext).setNotified(isNotified);
	}


public static void setFirstRun(boolean isFirst){
	new PtInitSharedprf(appContext).setFirstRun(isFirst);
}

	public static boolean isFirstRun(){
		return new PtInitSharedprf(appContext).isFirstRun();
	}
	public static boolean isNotified(){
		return new PtInitSharedprf(appContext).isNotified();
	}


	public static  PtHandlerApplication getInstance() {
		return instance;
	}


	public static boolean isUpdateFlag(){
		return new PtInitSharedprf(appContext).isUpdateFlag();
	}


	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static int getVersionCode() {
		return versionCode;
	}


	public static String getVersionName() {
		return versionName;
	}

	public static Thread getMainThread() {
		return mainThread;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	/**
	 * Runs on the thread that calls onCreate, the main thread for an Application. The no-argument
	 * Handler, mainThread and mainThreadId are therefore bound to that thread and its looper.
	 */
	private void initGlobals() {
		appContext = this.getApplicationContext();
		packageName = this.getPackageName();
		instance = this;
		mainHandler = new Handler();
		mainThread = Thread.currentThread();
		mainThreadId = android.os.Process.myTid();
		mainLooper=this.getMainLooper();
	}

	/**
	 * Reads this package's version code and name. On NameNotFoundException it prints the trace and
	 * logs the defaults, 0 and null.
	 */
	private void logVersionInfo()
	{
		try {
			PackageInfo pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Logger.debug(logTag, packageName + " app_version_code:" + versionCode + " app_version_name:" + versionName);
	}

	public static String getAppPackage()
	{
		return packageName;
	}
	public static Context getAppContext()
	{
		return appContext;
	}
	public static Context getContext()
	{
		return appContext;
	}

	public static String readString(String key,String def){
		return new PtInitSharedprf(appContext).getString(key, def);
	}
	public static void putString(String key,String val){
		new PtInitSharedprf(appContext).putString(key, val);
	}

	public static void setKeepScreenOn(boolean enabled){new PtInitSharedprf(appContext).setKeepScreenOn(enabled);}
	public static boolean isKeepScreenOn(){
		return new PtInitSharedprf(appContext).isKeepScreenOn();
	}
	private List<Activity> activities = new ArrayList<Activity>();

	/**
	 * Returns the live list, so callers see and change the same instance that addActivity appends
	 * to.
	 */
	public List<Activity> getActivities() {
		return activities;
	}
	public void addActivity(Activity activity) {
		activities.add(activity);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Logger.init runs first so the following debug call can log. initGlobals must come before
		// logVersionInfo, which reads appContext and packageName.
		Logger.init();
		Logger.debug(logTag, "onCreate()");
		initGlobals();
		logVersionInfo();
	}
}
