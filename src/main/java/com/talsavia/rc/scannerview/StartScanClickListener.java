/*
 * Click handler that starts the ScanView's scan thread and then sets its status text to a scanning
 * message.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

class StartScanClickListener implements View.OnClickListener {
    final ScanView outer;

    StartScanClickListener(ScanView scanView) {
        this.outer = scanView;
    }

    @Override
    public void onClick(View view) {
        outer.startScanThread();
        outer.scanningText.setText("正在扫描..");
    }
}
