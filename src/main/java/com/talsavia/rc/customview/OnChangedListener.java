package com.talsavia.rc.customview;

/**
 * Told by a WiperSwitch on every release, with the state it was left in.
 */
public interface OnChangedListener {

	/**
	 * checkState is the state after the release, even when the release did not change it.
	 */
	void onChanged(WiperSwitch wiperSwitch, boolean checkState);

}
