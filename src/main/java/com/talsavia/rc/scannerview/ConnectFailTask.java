/*
 * Runnable that writes a connection-failed, please-retry message into the scanning text of the
 * listener's owner.
 */
package com.talsavia.rc.scannerview;

class ConnectFailTask implements Runnable {

    final ConnectStateListener owner;

    ConnectFailTask(ConnectStateListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.owner.scanningText.setText("连接失败，请重试..");
    }

}
