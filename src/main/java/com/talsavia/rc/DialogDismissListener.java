package com.talsavia.rc;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog when the view is clicked. The activity field is not used.
 */
class DialogDismissListener implements View.OnClickListener {
    final PlayGameActivity activity;
    private final Dialog dialog;

    DialogDismissListener(PlayGameActivity param, Dialog aDialog) {
        this.activity = param;
        this.dialog = aDialog;
    }

    @Override
    public void onClick(View param) {
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }
}
