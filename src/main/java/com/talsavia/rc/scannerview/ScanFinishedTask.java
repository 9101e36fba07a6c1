/*
 * Runnable that ends the scanning screen. It shows the device list, hides the scanning page, stops
 * the scanning bar animation, and reports either success or that no device was found.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class ScanFinishedTask implements Runnable {
    final ScanResultTask owner;

    ScanFinishedTask(ScanResultTask owner) {
        this.owner = owner;
    }
    public void run() {
        owner.owner.owner.deviceList.setVisibility(View.VISIBLE);
        owner.owner.owner.scanningPage.setVisibility(View.GONE);
        owner.owner.owner.scanningBar.clearAnimation();

        // The device count checked here is the count left in the shared list by the scan result
        // task before it posted this runnable.
        if (owner.owner.owner.devices.isEmpty()) {
            owner.owner.owner.scanningText.setText("未扫描到设备，请重试..");
        } else {
            owner.owner.owner.scanningText.setText("扫描成功");
        }
    }
}
