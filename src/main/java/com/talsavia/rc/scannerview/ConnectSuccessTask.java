/*
 * Runnable run after a successful connection: it shows a success message, puts the connected
 * device at the head of the shared device list, and redraws the rows.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.item.RemoteDevice;

/**
 * 连接成功
 */
class ConnectSuccessTask implements Runnable {

    private final RemoteDevice device;
    final ConnectStateListener owner;

    ConnectSuccessTask(ConnectStateListener owner, RemoteDevice device) {
        this.owner = owner;
        this.device = device;
    }

    public void run() {
        owner.owner.scanningText.setText("连接成功");
        // The device is removed before it is inserted at index 0, so it appears only once; if it
        // was absent, it is simply added.
        owner.owner.devices.remove(device);
        owner.owner.devices.add(0, device);
        owner.owner.deviceAdapter.notifyDataSetChanged();
    }

}
