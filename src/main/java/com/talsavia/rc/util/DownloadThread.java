package com.talsavia.rc.util;

class DownloadThread extends Thread {
    private final String archivePath;
    private final String targetDir;
    final UpgradeHelper manager;

    DownloadThread(UpgradeHelper manager, String name, String archivePath, String targetDir) {
        super(name);
        this.manager = manager;
        this.archivePath = archivePath;
        this.targetDir = targetDir;
    }

    @Override
    public void run() {
        this.manager.download(this.archivePath, this.targetDir);
    }
}
