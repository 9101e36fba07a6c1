/*
 * Switches ScanView between two looks by wifi state. State 100 shows the wifi icon, empties the
 * device list and sets the icon's click handler. State 101 shows the scanning frame. Other states
 * and all progress events leave the view unchanged.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

import com.talsavia.rc.observer.StateCallback;

class WifiStateListener implements StateCallback {
    final ScanView outer;

    WifiStateListener(ScanView scanView) {
        this.outer = scanView;
    }

    @Override
    public void onState(int state) {
        if (state == 100) {
            outer.scanningFrame.setVisibility(View.GONE);
            outer.wifiIcon.setVisibility(View.VISIBLE);
            outer.scanningText.setText("点击连接wifi网络");
            // Devices from an earlier scan are dropped and the adapter is told, so none of them
            // stays listed.
            outer.devices.clear();
            outer.deviceAdapter.notifyDataSetChanged();
            outer.wifiIcon.setOnClickListener(new WifiSettingsClickListener(this));
            return;
        }
        if (state != 101) {
            return;
        }
        outer.wifiIcon.setVisibility(View.GONE);
        outer.scanningFrame.setVisibility(View.VISIBLE);
        outer.scanningText.setText("点击扫描设备");
    }

    @Override
    public void onProgress(String text, int code) {
    }
}
