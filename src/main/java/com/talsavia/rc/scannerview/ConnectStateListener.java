/*
 * Reacts to hall connection states for a ScanView. On status 2 it signals the owner's handler with
 * 113, requests the hall's supported games, saves the hall IP under last_hall_ipAddress and posts
 * a success task to the UI thread. Status 5 and every other status clear the global connected hall
 * and recent names; 5 also posts a fail task. After the switch, the status is forwarded with the
 * hall IP to the owner's ConnectCallback.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;

/**
 * 连接状态监听(连接成功，连接失败)
 */
class ConnectStateListener implements StateCallback {

    final ScanView owner;

    ConnectStateListener(ScanView scanView) {
        this.owner = scanView;
    }

    @Override
    public void onState(int status) {
        // The hall is read before the switch clears AppGlobals.connectedHall, so the callback
        // below still gets the IP after statuses 5 and default.
        RemoteDevice device = AppGlobals.connectedHall;
        switch (status) {
            case 2:
                // 连接大厅成功
                owner.handler.sendEmptyMessage(113);
                RCMessageProxy.getInstance()
                        .sendRequestSupportedGames(device);

                //连接大厅成功，保存IP地址
                String hallAddress = device.address.toString();
                String hallIp = hallAddress.substring(hallAddress.indexOf("/") + 1,
                        hallAddress.indexOf(":"));
                PtHandlerApplication.putString("last_hall_ipAddress",hallIp);//保存连接成功大厅的ip地址
                AppUtils.runOnUiThread(new ConnectSuccessTask(this,device));
                break;
            case 5:
                AppGlobals.connectedHall = null;
                AppGlobals.recentNames.clear();
                AppUtils.runOnUiThread(new ConnectFailTask(this));
                // Dispatches code 5 to appListHub only when AppGlobals.remoteGames is empty and
                // auto-scan is off.
                if (AppGlobals.remoteGames.size() == 0
                        && !owner.autoScanEnabled) {

                    owner.appListHub.dispatch(5, null, -1);
                }
                break;
            default:
                AppGlobals.connectedHall = null;
                AppGlobals.recentNames.clear();
                break;
        }
        // Runs for every status, including ones the switch ignores, but only when a callback is
        // set and a hall was known when this call began.
        if(owner.callback!=null && device!=null){
            String ipAddress = device.address.toString();
            String ip = ipAddress.substring(ipAddress.indexOf("/") + 1,
                    ipAddress.indexOf(":"));
            owner.callback.onStatusChanged(ip, status);
        }
    }

    @Override
    public void onProgress(String taskName, int success) {

    }
}
