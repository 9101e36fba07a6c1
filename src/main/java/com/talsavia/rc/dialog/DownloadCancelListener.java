/*
 * Forwards a click on the download dialog's cancel button to its callback, when one was given.
 */
package com.talsavia.rc.dialog;

import android.view.View;

class DownloadCancelListener implements View.OnClickListener{

	final DownloadDialog dialog;
	
	DownloadCancelListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		if(dialog.callback != null)
			dialog.callback.onCancel();
	}
	
}
