/*
 * Click handler that closes the dialog it was built with and does nothing if that dialog is no
 * longer showing; the activity reference is stored but not read here.
 */
package com.talsavia.rc;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final PlayGameActivity activity;
    private final Dialog dialog;

    DialogDismissListener(PlayGameActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog.isShowing())
            this.dialog.dismiss();
    }
}
