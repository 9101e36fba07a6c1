/*
 * Click handler that passes its stored text to the activity's voice-download dialog and then
 * closes the dialog it was given.
 */
package com.talsavia.rc;

import android.app.Dialog;
import android.view.View;

class DialogActionClickListener implements View.OnClickListener {
    final PlayGameActivity activity;
    private final Dialog dialog;
    private final String text;

    DialogActionClickListener(PlayGameActivity activity, String text, Dialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.showDownloadVoiceDialog(this.text);
        // The isShowing check skips dismiss when the dialog is already closed.
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }
}
