/*
 * Update prompt built on an AlertDialog with info text and confirm and cancel buttons, whose
 * clicks reach the UpdateCallback through UpdateOkListener and UpdateCancelListener.
 */
package com.talsavia.rc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talsavia.rc.R;

public class UpdateDialog {
	
	private Button okButton;
	private Button cancelButton;
	private AlertDialog dialog;
	private TextView infoText;
	UpdateCallback callback;
	
	public UpdateDialog(final Context context, UpdateCallback callback) {
		this.callback = callback;
		dialog = new AlertDialog.Builder(context).create();
	}
	
	private void initViews() {
		okButton = (Button) dialog.findViewById(R.id.btn_update_ok);
		cancelButton = (Button) dialog.findViewById(R.id.btn_update_cancel);
		infoText = (TextView) dialog.findViewById(R.id.tv_update_info);
		
		okButton.setOnClickListener(new UpdateOkListener(this));
		cancelButton.setOnClickListener(new UpdateCancelListener(this));
	}
	
	public void show() {
		Window window = dialog.getWindow();
		dialog.show();
		// The content view is set after show and the views are found only afterwards, so setInfo
		// must come after show.
		window.setContentView(R.layout.update_info_dialog);
		initViews();
	}
	
	public void setInfo(String info) {
		this.infoText.setText(info);
	}
	
	/**
	 * Neither button closes the dialog; the callback or the caller has to call dismiss.
	 */
	public void dismiss() {
		dialog.dismiss();
	}
	
}
