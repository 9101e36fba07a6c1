package com.talsavia.rc.gamepad;

import com.talsavia.rc.item.RemoteDevice;

class ConnectRunnable implements Runnable {
    final GameConnectionListener owner;
    private final RemoteDevice device;

    ConnectRunnable(GameConnectionListener owner, RemoteDevice device) {
        super();
        this.owner = owner;
        this.device = device;

    }

    @Override
    public void run() {
        // Posted with a delay by the retry path; the connect result comes back through onStatusChanged.
        owner.remoteController.connect(device);
    }
}
