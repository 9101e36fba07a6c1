package com.talsavia.rc.test;

import android.util.Log;

import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ServerListener;

import java.util.List;

/**
 * Logs and toasts server events; the tag tells the two registered instances apart.
 */
class RemoteStatusCallback implements ServerListener {
    final RemoteTestActivity activity;
    private String tag;

    public RemoteStatusCallback(RemoteTestActivity remoteTestActivity, String str) {
        this.activity = remoteTestActivity;
        this.tag = str;
    }

    @Override
    public void onStatusChanged(RemoteDevice remoteDevice, int i) {
        // Status 1 is skipped; every other status is logged and toasted.
        if (i != 1) {
            String str = this.tag + " -- onStatusChanged: rs=" + remoteDevice.address + ", status=" + i + ", activelyDisconnected=" + remoteDevice.closing;
            Log.e("RemoteTestActivity", str);
            activity.runOnUiThread(new StatusToast(this, str));
        }
    }

    /**
     * Each reply is moved to the UI thread before its toast is shown.
     */
    @Override
    public void onText(RemoteDevice remoteDevice, String str) {
        activity.runOnUiThread(new TokenToast(this, str));
    }

    @Override
    public void onInstallResult(RemoteDevice remoteDevice, String str, int i) {
        activity.runOnUiThread(new ReplyToast(this, str, i));
    }

    @Override
    public void onSupportedGames(RemoteDevice remoteDevice, List<RemoteDevice> list) {
        activity.runOnUiThread(new GamesListToast(this, list));
    }

    @Override
    public void onMenuChanged(RemoteDevice remoteDevice, int i) {
        activity.runOnUiThread(new MenuChangedToast(this, i));
    }
}
