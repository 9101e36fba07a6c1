package com.talsavia.rc.util;

class CheckUpdateThread extends Thread {
    private final String itemName;
    final UpgradeHelper manager;

    CheckUpdateThread(UpgradeHelper manager, String name, String itemName) {
        super(name);
        this.manager = manager;
        this.itemName = itemName;
    }

    @Override
    public void run() {
        UpdateInfo manager = this.manager.fetchUpdateInfo(this.itemName);
        if (manager != null) {
            this.manager.listener.onLoaded(manager);
        } else {
            this.manager.listener.onError(3);
        }
    }
}
