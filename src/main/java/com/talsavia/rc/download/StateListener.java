/*
 * Receives Downloader state values such as STATE_SUCCESS or STATE_FAILED.
 */
package com.talsavia.rc.download;

public interface StateListener {
    void onStateChanged(int newState);
}
