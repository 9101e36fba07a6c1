package com.talsavia.rc.item;

public interface PipeListener{
    /**
     * The states are bit values: 1 and 2.
     */
    int STATE_IDLE = 1;
    int STATE_ACTIVE = 1 << 1;

    Packet getMessage();
    void setMessage(Packet packet);
    void stop();
    void start();
}
