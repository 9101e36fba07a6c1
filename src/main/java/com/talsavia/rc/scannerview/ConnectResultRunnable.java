/*
 * Runnable that starts a connection to one remote device for LocalGameView. It shows the owner's
 * connection dialog with the device name if the dialog exists, asks the owner's message proxy to
 * connect, and stores the device's resolution in AppGlobals.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;

class ConnectResultRunnable implements Runnable
{
    private final RemoteDevice device;
    final LocalGameView owner;
    private final int index;

    ConnectResultRunnable(LocalGameView gameView, RemoteDevice remoteDevice, int index){
        owner = gameView;
        device = remoteDevice;
        this.index = index;
    }

    @Override
    public void run() {
        if (device != null) {
            if (owner.connDialog !=null) {
                owner.connDialog.setTexts("连接游戏",
                        "正在连接：" + device.deviceName);
                owner.connDialog.show();
            }
            owner.messageProxy.connect(device);
            // The resolution array is read as width at index 0 and height at index 1, and the
            // globals are set as soon as the connect is requested, before any result is known.
            AppGlobals.remoteScreenWidth=device.resolution[0];
            AppGlobals.remoteScreenHeight=device.resolution[1];
        }
    }
}
