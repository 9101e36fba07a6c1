/*
 * Forwards a click on the update dialog's confirm button to the callback's onConfirm, when one is
 * set.
 */
package com.talsavia.rc.dialog;

import android.view.View;

class UpdateOkListener implements View.OnClickListener {

	final UpdateDialog dialog;
	
	UpdateOkListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		if(dialog.callback != null)
			dialog.callback.onConfirm();
	}


}
