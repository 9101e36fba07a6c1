/*
 * Closes its dialog when the clicked view is pressed, but only if the dialog exists and is still
 * showing.
 */
package com.talsavia.rc.scannerview;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ScanView scanView;
    private final Dialog dialog;

    DialogDismissListener(ScanView view, Dialog dialog) {
        this.scanView = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if(this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }
}
