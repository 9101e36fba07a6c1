package com.talsavia.rc;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Blocks the back key for a LoadingDialog. The stored dialog field is never read here.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
    final LoadingDialog dialog;

    DialogKeyListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Swallow the back key so the dialog cannot be dismissed by it
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
