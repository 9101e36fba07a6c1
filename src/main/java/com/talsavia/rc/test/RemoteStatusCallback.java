/*
 * Receives the proxy's device events and turns each one into a toast on the activity's UI thread.
 * The tag given at construction prefixes status messages, so the activity can register two
 * instances that can be told apart. Every handler works through runOnUiThread, so a toast is shown
 * whichever thread delivers the event.
 */
package com.talsavia.rc.test;

import android.util.Log;

import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ServerListener;

import java.util.List;

class RemoteStatusCallback implements ServerListener {
    final RemoteTestActivity activity;
    private String tag;

    public RemoteStatusCallback(RemoteTestActivity remoteTestActivity, String tag) {
        this.activity = remoteTestActivity;
        this.tag = tag;
    }

    @Override
    public void onStatusChanged(RemoteDevice remoteDevice, int status) {
        // Discovery events are skipped, so only changes after discovery are logged and toasted.
        if (status != RCMessageProxy.STATUS_DISCOVERED) {
            // The message carries the tag, the device address, the raw status number and the
            // device's closing flag, for example "From Game -- onStatusChanged: rs=...,
            // status=..., activelyDisconnected=true".
            String message = this.tag + " -- onStatusChanged: rs=" + remoteDevice.address + ", status=" + status + ", activelyDisconnected=" + remoteDevice.closing;
            Log.e("RemoteTestActivity", message);
            activity.runOnUiThread(new StatusToast(this, message));
        }
    }

    @Override
    public void onText(RemoteDevice remoteDevice, String text) {
        activity.runOnUiThread(new TokenToast(this, text));
    }

    @Override
    public void onInstallResult(RemoteDevice remoteDevice, String packageName, int code) {
        activity.runOnUiThread(new ReplyToast(this, packageName, code));
    }

    @Override
    public void onSupportedGames(RemoteDevice remoteDevice, List<RemoteDevice> games) {
        activity.runOnUiThread(new GamesListToast(this, games));
    }

    @Override
    public void onMenuChanged(RemoteDevice remoteDevice, int menuId) {
        activity.runOnUiThread(new MenuChangedToast(this, menuId));
    }
}
