package com.talsavia.rc.util;

public interface DownloadListener {
    void onFailed(String str);

    void onLoaded(UpdateInfo updateInfo);

    void onProgress(float f);

    void onStatus(int i);
}
