/*
 * Result states of a page load, each carrying the numeric code LoadedPage keeps in its state
 * field.
 */
package com.talsavia.rc.scannerview;

public enum PageState {
	ERROR(3), EMPTY(4), SUCCEED(5), NODEVICE(6);

	int code;

	PageState(int i) {
		this.code = i;
	}

	public int getCode() {
		return code;
	}
}
