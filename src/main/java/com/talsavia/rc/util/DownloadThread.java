/*
 * Hands one URL and its sign value to the helper's download method on a separate named thread, so
 * the starter is not blocked once start() is called.
 */
package com.talsavia.rc.util;

class DownloadThread extends Thread {
    private final String url;
    private final String sign;
    final UpgradeHelper helper;

    DownloadThread(UpgradeHelper helper, String name, String url, String sign) {
        super(name);
        this.helper = helper;
        this.url = url;
        this.sign = sign;
    }

    @Override
    public void run() {
        this.helper.download(this.url, this.sign);
    }
}
