package com.talsavia.rc.scannerview;

import android.view.View;

/**
 * Hides the remote pad and shows the no-device layout, the reverse of ShowRemoteRunnable.
 */
class ShowNoDeviceRunnable implements Runnable {
    final RemoteStateListener owner;

    ShowNoDeviceRunnable(RemoteStateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // This reaches RemoteControlView through the listener's owner chain and must run on the UI
        // thread.
        this.owner.owner.noDeviceLayout.setVisibility(View.VISIBLE);
        this.owner.owner.remoteLayout.setVisibility(View.GONE);
    }
}
