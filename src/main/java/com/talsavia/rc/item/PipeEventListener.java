/*
 * Callback for connection status changes, codes 1 to 4, and for each received Packet.
 */
package com.talsavia.rc.item;

public interface PipeEventListener {
    int STATUS_CONNECTED = 1;
    int STATUS_ACCEPTED = 2;
    int STATUS_DISCONNECTED = 3;
    int STATUS_CONNECT_FAILED = 4;

    void onPipeEvent(int status, Pipe source);
    void onMessage(Packet packet);
}
