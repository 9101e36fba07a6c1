/*
 * Static helpers built on the application-wide context from PtHandlerApplication: resource
 * lookups, pixel and dp conversion, starting activities, toasts, and running work on the main
 * thread. The thread helpers compare the caller's thread id with the stored main-thread id and
 * send work off the main thread through the application's main Handler. showToast and
 * startActivityCurrent both look up BaseActivity.getCurrentActivity(), and they need no Activity
 * from the caller.
 */
package com.talsavia.rc.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.talsavia.rc.BaseActivity;
import com.talsavia.rc.PtHandlerApplication;

public class AppUtils {

	public static boolean isValidIp(String ip){
		String[] parts =ip.split("\\.");
		for (String item : parts) {
			int value = Integer.valueOf(item);
			if(value > 255 || value< 0){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 
	 * @return the application global Context, allow for out of scope
	 */
	public static Context getAppContext(){
	      return PtHandlerApplication.getInstance();
	}
	
	/**
	 * 
	 * @param pixel
	 * @return convert pixel to dp 
	 */
	public static int px2dp(int pixel){
		// Adding 0.5 before the int cast rounds positive results to the nearest whole number. For
		// example, 45 px at density 2.0 gives 22.5 + 0.5 = 23.
		return (int) (pixel / getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(int dp){
		// For example, 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which truncates to 15.
		return (int) (dp * getAppContext().getResources().getDisplayMetrics().density + 0.5f);
	}
	/**
	 * 
	 * @return get the global application resources
	 */
	
	public static Resources getResources(){
		return getAppContext().getResources();
	}
	
	/**
	 * 
	 * @return global main thread
	 */
	public static Thread getMainThread(){
		 return PtHandlerApplication.getMainThread();
	}
	public static long getMainThreadId() {
		return PtHandlerApplication.getMainThreadId();
	}
	
	public static boolean isMainThread(){
	    // Compares the caller's Linux thread id from Process.myTid with the id stored by
	    // PtHandlerApplication, so the stored value must be the same kind of id.
	    return  android.os.Process.myTid()  == getMainThreadId();
	}
	
	public static void runOnUiThread(Runnable runnable) {
		// On the main thread the runnable finishes before this returns. From any other thread it
		// is only queued and runs later.
		if (isMainThread()) {
			runnable.run();
		} else {
			post(runnable);
		}
	}
	
	public static boolean post(Runnable r) {
		// Returns Handler.post's result, which is false when the runnable could not be queued.
		return getMainHandler().post(r);
	}
	public static boolean postDelayed2(Runnable r, long delayMillis) {
		return getMainHandler().postDelayed(r, delayMillis);
	}
	public static boolean postDelayed(Runnable r, long delayMillis) {
		return postDelayed2(r, delayMillis);
	}
	/**
	 * The command is split on spaces and the process is not waited on, as in FileUtils.chmod.
	 */
	public static void runCommand(String command) {
		// A failure to start the process is logged and swallowed, so the caller gets no signal.
		try {
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			Logger.error("runCommand", e.toString());
		}
	}
	public static void removeCallbacks(Runnable r) {
		// Removes only the queued posts of this exact Runnable instance. A run already in progress
		// is not affected.
		getMainHandler().removeCallbacks(r);
	}
	/**
	 * 
	 * @return the global handler
	 */
	public static Handler getMainHandler(){
		return PtHandlerApplication.getMainHandler();
	}
	
	public static String[] getStringArray(int resId){
		return getResources().getStringArray(resId);
	}
	
	public static ColorStateList getColorStateList(int resId){
		return getResources().getColorStateList(resId);
	}
	
	public static int getColor(int resId){
		return getResources().getColor(resId);
	}
	
	public static int getDimensionPixelSize(int resId){
		return getResources().getDimensionPixelSize(resId);
	}
	
	public static String getString(int resId){
		return getResources().getString(resId);
	}
	
	public static Drawable getDrawable(int resId){
		return getResources().getDrawable(resId);
	}
	
	public static void startActivitySafe(Activity activity,Intent intent){
		if(activity != null){
			activity.startActivity(intent);
		}else{
			// A non-Activity context has no task of its own, so the application context can only
			// start an activity with FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		}
	}
	
	public static void startActivityCurrent(Intent intent)
	{
		// Whatever getCurrentActivity returns must be a BaseActivity or null, or this cast throws
		// ClassCastException.
		BaseActivity activity = (BaseActivity) BaseActivity.getCurrentActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getAppContext().startActivity(intent);
		}
	}
	
	public static void showToast(final String msg){
		// Toast must be created on the main thread, so calls from other threads are posted there.
		if(isMainThread()){
			showToastOnActivity(msg);
		}else{
			post(new Runnable() {
				@Override
				public void run() {
					showToastOnActivity(msg);
				}
			});
		}
	}
	public static void showToastRes(int resId) {
		showToast(getString(resId));
	}
	
	public static View inflateView(int resId){
		// Inflating with a null root leaves the top element's layout params unapplied until a
		// parent adds the view.
		return LayoutInflater.from(getAppContext()).inflate(resId, null);
	}
	
	private static void showToastOnActivity(String msg) {
		// When there is no current activity the message is dropped and nothing is shown.
		final BaseActivity activity = (BaseActivity) BaseActivity.getCurrentActivity();
		if (activity != null) {
			  Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
