/*
 * Contract for a packet transport: receive, send, wakeup and close.
 */
package com.talsavia.rc.item;

public interface Transport{
    int STATE_IDLE = 1;
    int STATE_ACTIVE = 1 << 1;

    Packet receive();
    void send(Packet packet);
    void wakeup();
    void close();
}
