/*
 * Shows a splash image. When the device is online it checks for an update using a URL built from
 * device model, serial, version code and the PT_CHANNEL manifest meta-data. When offline it posts
 * a DelayedLaunchRunnable after 2 seconds. The dialogs, upgrade helper and UpdateHandler are all
 * created in onCreate and hold this activity. Update events return through SplashUpdateCallback as
 * messages to updateHandler, and proceedAfterDelay keeps the splash visible for at least
 * minSplashMillis counted from startTime.
 */
package com.talsavia.rc;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.dialog.DownloadDialog;
import com.talsavia.rc.dialog.UpdateDialog;
import com.talsavia.rc.util.DeviceUtil;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.ResourceUtils;
import com.talsavia.rc.util.UpdateInfo;
import com.talsavia.rc.util.UpgradeHelper;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {
	private static final String logTag = "SplashActivity";
	UpdateDialog updateDialog;
	DownloadDialog downloadDialog;
	UpgradeHelper upgradeHelper;
	UpdateInfo updateInfo;
	UpdateHandler updateHandler;
	private static final String UPGRADE_URL_TEMPLATE = "http://front.upgrade.example/mobile/upgrade/?model=<MODEL>&serial=<SERIAL>&version=<VERSIONCODE>&channel=<CHANNEL>";

	/**
	 * Fills every placeholder in the template. Model, serial and channel are URI-encoded, and a
	 * null value is replaced by a fixed fallback. The version code comes from AppGlobals.
	 */
	private String buildUpdateUrl() {
		String model = DeviceUtil.getModel();
		String serial = DeviceUtil.getSerial();
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

		
		// Stays null when the package lookup fails, so the fallback channel is used.
		String channel=null;
		if(appInfo != null){
			channel = appInfo.metaData.getString("PT_CHANNEL");
		}
		
		String url =UPGRADE_URL_TEMPLATE;
		
		if(model!=null) {
			url=url.replace("<MODEL>", Uri.encode(model));
		}else{
			url=url.replace("<MODEL>","unknown");
		}
		
		if(serial!=null) {
			url=url.replace("<SERIAL>", Uri.encode(serial));
		}else{
			url=url.replace("<SERIAL>","unknown");
		}
		if(channel!=null) {
			url=url.replace("<CHANNEL>", Uri.encode(channel));
		}else{
			url=url.replace("<CHANNEL>","examplestudio");
		}
		url=url.replace("<VERSIONCODE>", String.valueOf(AppGlobals.appVersionCode));
		Logger.info(logTag, url);
		return url;
	}

	private FrameLayout container;
	private Bitmap splashBitmap;
	private long startTime;
	private long minSplashMillis = 2000;

    /**
     * Waits for whatever remains of minSplashMillis since startTime, or 0 once it has passed. For
     * example, 500 ms elapsed gives 2000 - 500 = 1500 ms, and 2500 ms elapsed gives 0.
     */
    final void proceedAfterDelay(){
        long elapsed = SystemClock.uptimeMillis() - startTime;
        elapsed = elapsed > minSplashMillis ? 0 : minSplashMillis - elapsed;
        updateHandler.postDelayed(new ProceedRunnable(this), elapsed);
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		splashBitmap = ResourceUtils.loadRawBitmap(this, R.drawable.com_splash);

		container = (FrameLayout) findViewById(R.id.container);
		Drawable drawable = new BitmapDrawable(splashBitmap);
		container.setBackgroundDrawable(drawable);

		Logger.infoWithValue("resource", "splash_background", null);

		Logger.init();
		AppGlobals.initDeviceInfo(this);

		// Set before the update check starts, so proceedAfterDelay measures the splash time from
		// this point.
		startTime = SystemClock.uptimeMillis();
		// Must exist before upgradeHelper is created and used, because SplashUpdateCallback sends
		// every event to this handler.
		updateHandler = new UpdateHandler(this);
		updateDialog = new UpdateDialog(this,new UpdateCheckCallback(this));
		downloadDialog = new DownloadDialog(this,new DownloadCancelCallback(this));
		upgradeHelper = new UpgradeHelper(this,new SplashUpdateCallback(this));

		if (DeviceUtil.isOnline(this)) {
			upgradeHelper.checkUpdate(buildUpdateUrl());
		} else {
			updateHandler.postDelayed(new DelayedLaunchRunnable(this),2000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles only a loaded, not yet recycled bitmap. This happens in onDestroy because the
		// bitmap backs the container's background until then.
		if ((splashBitmap != null) && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
			System.gc();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume, using logTag as the page name for analytics.
		MobclickAgent.onPageEnd(logTag);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(logTag);
		MobclickAgent.onResume(this);
	}
}
