/*
 * Click handler for a ScanView control. It opens the match-code dialog unless
 * AppGlobals.matchCodeDialogDisabled is set, in which case the click does nothing.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

import com.talsavia.rc.config.AppGlobals;

class ConnectClickListener implements View.OnClickListener {
    final ScanView outer;

    ConnectClickListener(ScanView scanView) {
        this.outer = scanView;
    }

    @Override
    public void onClick(View view) {
        if (!AppGlobals.matchCodeDialogDisabled) {
            outer.showMatchCodeDialog();
        }
    }
}
