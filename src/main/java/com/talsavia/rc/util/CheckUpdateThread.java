/*
 * Runs one update-info fetch on its own named thread through the shared helper, then reports the
 * result to the helper's listener from that same background thread.
 */
package com.talsavia.rc.util;

class CheckUpdateThread extends Thread {
    private final String url;
    final UpgradeHelper helper;

    CheckUpdateThread(UpgradeHelper helper, String name, String url) {
        super(name);
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void run() {
        UpdateInfo info = this.helper.fetchUpdateInfo(this.url);
        if (info != null) {
            this.helper.listener.onLoaded(info);
        } else {
            this.helper.listener.onError(UpgradeHelper.ERROR_NO_URL);
        }
    }
}
