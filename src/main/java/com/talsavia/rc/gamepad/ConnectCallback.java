/*
 * Callback that receives the raw connection status integer from ConnectStatusListener.
 */
package com.talsavia.rc.gamepad;

public interface ConnectCallback {
	
	void onResult(int result);

}
