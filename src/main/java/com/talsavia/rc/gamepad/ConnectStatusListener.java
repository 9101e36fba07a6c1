/*
 * Turns connection status events into toasts and passes the status on to a caller-supplied
 * ConnectCallback. A null device gets a hall-exited toast and never reaches the callback. For any
 * other device, game servers get a toast for connected, refused or disconnected, and the status
 * then goes to the callback whatever the device type. The progress dialog and activity are only
 * kept in fields here. Text, game-list, install and menu events are ignored.
 */
package com.talsavia.rc.gamepad;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ServerListener;
import com.talsavia.rc.util.AppUtils;

import java.util.List;

/**
 * Shows toasts for connection changes and forwards every status except 4 to the callback.
 */
public class ConnectStatusListener implements ServerListener {
    RCMessageProxy remoteController = RCMessageProxy.getInstance();

    ConnectCallback callback;
    ProgressDialog progressDialog;
    Activity activity;

    public ConnectStatusListener(ProgressDialog progressDialog, Activity currentActivity, ConnectCallback connectCallback) {
        super();
        this.progressDialog = progressDialog;
        this.activity = currentActivity;
        this.callback = connectCallback;

    }

    @Override
    public void onStatusChanged(RemoteDevice dev, int status) {
        // Status 4 is ignored entirely, with no toast and no callback.
        if (status != RCMessageProxy.STATUS_STOPPED) {
            // A null device means the hall has gone, so only the toast is shown and the callback
            // is skipped.
            if (dev == null) {
                AppUtils.showToast("游戏大厅已退出，请重新扫描大厅！");
            } else {
                // Only game-server devices get toasts; any other status or device type reaches the
                // callback without a message.
                if (dev.isGameServer()) {
                    if (status == RCMessageProxy.STATUS_CONNECTED) {
                        AppUtils.showToast("成功连接上设备！");
                    } else if (status == RCMessageProxy.STATUS_REFUSED) {
                        AppUtils.showToast("无法连接设备！");
                    } else if (status == RCMessageProxy.STATUS_DISCONNECTED) {
                        AppUtils.showToast("设备已断开！");
                    }
                }
                // Called with the raw status value, so callback must be non-null.
                callback.onResult(status);
            }
        }
    }

    /**
     * Text, game-list, install and menu events are no-ops for this listener.
     */
    @Override
    public void onText(RemoteDevice dev, String text) {

    }

    @Override
    public void onSupportedGames(RemoteDevice dev, List<RemoteDevice> games) {

    }

    @Override
    public void onInstallResult(RemoteDevice dev, String packageName, int code) {

    }

    @Override
    public void onMenuChanged(RemoteDevice dev, int menuId) {

    }
}
