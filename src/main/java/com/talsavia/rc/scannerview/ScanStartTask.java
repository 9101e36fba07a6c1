package com.talsavia.rc.scannerview;

class ScanStartTask implements Runnable {

    final InstallEventListener owner;
    ScanStartTask(InstallEventListener owner) {
        this.owner = owner;
    }

    public void run() {
        // This has the same body as ScanResetTask. A search and a reset differ only in the keyword
        // set before posting.
        owner.owner.onInit();
    }
}
