/*
 * Reads the proxy's two server lists after a scan and writes each into its own text view, one
 * "address[connected]" line per device. From each list it picks a target device by address suffix
 * and stores it on the activity, and later test buttons send to those targets.
 */
package com.talsavia.rc.test;

import android.widget.TextView;

import com.talsavia.rc.item.RemoteDevice;

class ScanResultsTask implements Runnable {
    final ScanButtonListener outer;
    private final TextView gameListView;
    private final TextView targetStoreView;
    private final TextView storeListView;
    private final TextView targetGameView;

    ScanResultsTask(ScanButtonListener scanButtonListener, TextView targetGameView, TextView gameListView, TextView targetStoreView, TextView storeListView) {
        this.outer = scanButtonListener;
        this.targetGameView = targetGameView;
        this.gameListView = gameListView;
        this.targetStoreView = targetStoreView;
        this.storeListView = storeListView;
    }

    @Override
    public void run() {
        outer.activity.devices = outer.activity.manager.getOtherServers();
        StringBuffer stringBuffer = new StringBuffer();
        // The loop runs over the whole list, so when several addresses contain the suffix, the
        // last match becomes gameDevice. With no match, gameDevice and its text view keep their
        // old values.
        for (RemoteDevice deviceInfo : outer.activity.devices) {
            stringBuffer.append(deviceInfo.address).append("[").append(deviceInfo.isConnected()).append("]\n");
            if (deviceInfo.address.toString().contains(":18899")) {
                outer.activity.gameDevice = deviceInfo;
                targetGameView.setText(deviceInfo.address.toString());
            }
        }
        gameListView.setText(stringBuffer);
        // devices is reassigned here, so after this task it holds the game-server list, not the
        // list shown above.
        outer.activity.devices = outer.activity.manager.getGameServers();
        StringBuffer stringBuffer2 = new StringBuffer();
        // Same matching as above for storeDevice: the last game server whose address contains
        // ":48899" wins, and with no match the old choice stays.
        for (RemoteDevice deviceInfo2 : outer.activity.devices) {
            stringBuffer2.append(deviceInfo2.address).append("[").append(deviceInfo2.isConnected()).append("]\n");
            if (deviceInfo2.address.toString().contains(":48899")) {
                outer.activity.storeDevice = deviceInfo2;
                targetStoreView.setText(deviceInfo2.address.toString());
            }
        }
        storeListView.setText(stringBuffer2);
    }
}
