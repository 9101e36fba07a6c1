/*
 * Holds download state for the whole process: download submits a DownloadTask to the medium pool,
 * and that task writes state and calls listener from a pool thread.
 */
package com.talsavia.rc.download;

import com.talsavia.rc.util.FileUtils;

public class Downloader {

    public static final int STATE_IDLE     = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED  = 2;

    public static final String APK_FILE_NAME = FileUtils.getDownloadDir() + "_XFYY" + ".apk";

    private static Downloader instance;

    /**
     * This plain field is written from pool threads, and each download call submits another task
     * that targets the same file path.
     */
    public int             state    = STATE_IDLE;
    public StateListener listener;

    private Downloader() {

    }

    public static synchronized Downloader getInstance() {
        if (instance == null) instance = new Downloader();
        return instance;
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    public void download(String url) {
        PoolRegistry.getMediumPool().execute(new DownloadTask(this, url));
    }
}
