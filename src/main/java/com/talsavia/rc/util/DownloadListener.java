package com.talsavia.rc.util;

public interface DownloadListener {
    void onComplete(String str);

    void onLoaded(UpdateInfo updateInfo);

    void onProgress(float f);

    void onError(int i);
}
