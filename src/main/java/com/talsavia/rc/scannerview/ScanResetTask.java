/*
 * Runnable that restarts the install listener owner's view by calling its onInit.
 */
package com.talsavia.rc.scannerview;

class ScanResetTask implements Runnable {

    final InstallEventListener owner;

    ScanResetTask(InstallEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        owner.owner.onInit();
    }
}
