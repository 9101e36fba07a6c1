package com.talsavia.rc.scannerview.listeners;

import android.view.View;

class ShowDeviceStatusRunnable implements Runnable {
    final RemoteStateListener owner;

    ShowDeviceStatusRunnable(RemoteStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This reaches LocalGameView through the listener's owner chain and must run on the UI
        // thread.
        this.owner.owner.deviceStatusLayout.setVisibility(View.VISIBLE);
        this.owner.owner.emptyListLayout.setVisibility(View.GONE);
    }
}
