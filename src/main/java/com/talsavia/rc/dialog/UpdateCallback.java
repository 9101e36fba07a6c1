/*
 * Receives the confirm or cancel choice from the update prompt dialog.
 */
package com.talsavia.rc.dialog;

public interface UpdateCallback{
	
	void onConfirm();
	
	void onCancel();
}
