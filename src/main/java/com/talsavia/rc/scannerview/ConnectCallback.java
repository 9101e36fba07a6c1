package com.talsavia.rc.scannerview;

import com.talsavia.rc.item.RemoteDevice;

public interface ConnectCallback {

    /**
     * Receives the outcome of a connection attempt along with game details.
     */
    void onConnectResult(RemoteDevice device, String gameNum, int numInventory);

    /**
     *
     * @param address	设备地址
     * @param state	连接状态
     */
    boolean onStatusChanged(Object address, int state);
}
