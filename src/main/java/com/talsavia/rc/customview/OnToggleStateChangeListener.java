package com.talsavia.rc.customview;

/**
 * Told by a ToggleButtonView when a release changes its state.
 */
public interface OnToggleStateChangeListener {

	/**
	 * Not called when a release leaves the state as it was.
	 */
	void onToggleStateChanged(boolean state);

}
