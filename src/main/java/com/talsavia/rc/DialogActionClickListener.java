package com.talsavia.rc;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the voice download dialog with the stored text, then closes the dialog that held the
 * button.
 */
class DialogActionClickListener implements View.OnClickListener {
    final PlayGameActivity activity;
    private final Dialog dialog;
    private final String text;

    DialogActionClickListener(PlayGameActivity param, String str, Dialog dialog2) {
        this.activity = param;
        this.text = str;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View param) {
        // The new dialog is requested before this one is dismissed.
        this.activity.showDownloadVoiceDialog(this.text);
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }
}
