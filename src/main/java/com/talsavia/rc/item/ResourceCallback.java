/*
 * Callback for a resource fetch: either a path on success, or a failure.
 */
package com.talsavia.rc.item;

public interface ResourceCallback {
    void onFailed();
    void onReceived(String path);
}
