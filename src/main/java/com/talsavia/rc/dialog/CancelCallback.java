/*
 * Notified when the user presses the download dialog's cancel button.
 */
package com.talsavia.rc.dialog;

public interface CancelCallback {
	
	void onCancel();
	
}
