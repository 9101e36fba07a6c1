/*
 * Puts ScanView into its scanning look on the UI thread: it hides the device list and the local
 * game grid, then starts the scan bar animation.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ShowScanningRunnable implements Runnable {
	final ScanDevicesRunnable owner;

	ShowScanningRunnable(ScanDevicesRunnable scanRunnable) {
		owner = scanRunnable;
	}

	@Override
	public void run() {
		owner.owner.deviceList.setVisibility(View.GONE);
		owner.owner.localGameGrid.setVisibility(View.GONE);
		owner.owner.scanningBar.startAnimation(owner.owner.scanAnimation);
	}
}
