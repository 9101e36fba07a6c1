package com.talsavia.rc.item;

public interface ServerCallback {
    void onOpen();
    void onError(String message);
}
