/*
 * Forwards a click on the update dialog's cancel button to the callback's onCancel, when a
 * callback exists.
 */
package com.talsavia.rc.dialog;

import android.view.View;

class UpdateCancelListener implements View.OnClickListener {
	
	final UpdateDialog dialog;
	
	UpdateCancelListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.callback != null)
			dialog.callback.onCancel();
	}
}
