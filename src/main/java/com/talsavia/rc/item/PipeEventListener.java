package com.talsavia.rc.item;

public interface PipeEventListener {
    int STATUS_CONNECTED = 1;
    int STATUS_CONNECTING = 2;
    int STATUS_FAILED = 3;
    int STATUS_CLOSED = 4;

    void onPipeEvent(int status, Pipe source);
    void onMessage(Packet packet);
}
