/*
 * Download progress dialog built on an AlertDialog. show displays it, sets the
 * update_download_dialog layout as content, and only then looks up the views, so setProgress and
 * setStatus need show to have been called first. Cancel clicks reach the CancelCallback through
 * DownloadCancelListener.
 */
package com.talsavia.rc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.talsavia.rc.R;

public class DownloadDialog {
	
	private TextView progressBar;
	private TextView progressText;
	private TextView statusText;
	private int maxBarWidth;
	private Activity activity;
	private Button cancelButton;
	CancelCallback callback;
	private AlertDialog dialog;
	
	public DownloadDialog(final Activity activity, final CancelCallback callback) {
		this.activity = activity;
		this.callback = callback;
		dialog = new AlertDialog.Builder(activity).create();
	}
	
	private void initViews() {
		progressBar = (TextView) dialog.findViewById(R.id.tv_download_processbar);
		progressText = (TextView) dialog.findViewById(R.id.tv_download_progress);
		statusText = (TextView) dialog.findViewById(R.id.tv_download_status);
		maxBarWidth = 400;
		cancelButton = (Button) dialog.findViewById(R.id.btn_cancel_download);
		cancelButton.setOnClickListener(new DownloadCancelListener(this));
		
	}
	
	public void show() {
		dialog.show();
		dialog.getWindow().setContentView(R.layout.update_download_dialog);
		initViews();
	}
	
	public void setProgress(float progress) {
		// Progress is a percentage; for example, 37.5 shows "37.5%" and, with maxBarWidth 400, a
		// bar (int)(400 * 0.375) = 150 px wide.
		progressText.setText(progress + "%");
		// the bar is a TextView whose width grows with the percentage
		progressBar.setWidth((int)(maxBarWidth * (progress / 100.0f)));
	}
	
	public void setStatus(String status) {
		statusText.setText(status);
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	
}
