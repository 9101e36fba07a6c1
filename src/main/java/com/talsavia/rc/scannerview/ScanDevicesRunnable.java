/*
 * Runs one ScanView device scan: it switches the UI to scanning, asks RCMessageProxy to scan, and
 * checks the results three seconds later.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.util.AppUtils;

class ScanDevicesRunnable implements Runnable {

	final ScanView owner;

	ScanDevicesRunnable(ScanView scanView) {
		owner = scanView;
	}

	@Override
	public void run() {
		AppUtils.runOnUiThread(new ShowScanningRunnable(this));
		
		RCMessageProxy.getInstance().scanDevices(4);
		AppUtils.postDelayed2(new ScanResultTask(this), 3000L);
		
	}	
}
