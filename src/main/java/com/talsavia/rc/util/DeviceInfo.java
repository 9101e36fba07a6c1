/*
 * Reads device facts through system services on the application context: Wi-Fi SSID, per-app
 * memory class, free external storage and default display size. The memory, storage and screen
 * methods return -1 or null when no context or storage is available.
 */
package com.talsavia.rc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * @return if WIFI opened, return SSID or return "未找到wifi"
	 */
	public static String getWifiSsid() {

		WifiManager wifiManager = (WifiManager)AppUtils.getAppContext().getSystemService(Context.WIFI_SERVICE);  
		return wifiManager.isWifiEnabled() ? wifiManager.getConnectionInfo().getSSID() : "未找到wifi";
	}
	
	public static long getMaxMemory(){
	  Context context = AppUtils.getAppContext();
	  // getMemoryClass is in megabytes, so it is scaled to bytes. For example, 256 becomes
	  // 268435456.
	  return	  context == null ? -1:((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024;
		
	}
	
	public static long getExternalAvailableSpace(){
		// Returns -1 both when no card is mounted and when StatFs fails, so callers cannot tell
		// the two cases apart.
		if(!FileUtils.isSdCardMounted()){
			return -1;
		}
		try{
	     	String externalPath = Environment.getExternalStorageDirectory().getPath();
	    	StatFs stat = new StatFs(externalPath);
	    	long availableBlocks = stat.getAvailableBlocks();
	    	 // The int block size is multiplied by a long block count, so the product is computed
	    	 // as a long.
	    	 return stat.getBlockSize() * availableBlocks;
		}catch(Exception e){
			Logger.error("getExternalSpace", e.toString());
			return -1;
		}
	}
	
	public static int[] getScreenSize(){
		Context context = AppUtils.getAppContext();
		// Returns a two-element array of the default display's width and then its height.
		return	  context == null ? null : new int[]{((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight()};
	}
}
