/*
 * Click handler that asks the store device to install the fixed package name passed below. The
 * outcome comes back through the listener's onInstallResult as a ReplyToast.
 */
package com.talsavia.rc.test;

import android.view.View;

class InstallAppListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    InstallAppListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        activity.manager.sendInstallApp(activity.storeDevice, "com.aaabbbccc.cddddee7");
    }
}
