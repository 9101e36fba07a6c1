/*
 * CheckUpdateThread invokes onLoaded and onError from its own background thread.
 */
package com.talsavia.rc.util;

public interface DownloadListener {
    void onComplete(String path);

    void onLoaded(UpdateInfo updateInfo);

    void onProgress(float progress);

    void onError(int errorCode);
}
