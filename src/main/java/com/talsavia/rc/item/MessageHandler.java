/*
 * Runs on the given Looper's thread. For each message with what 1 it passes the Packet in obj to
 * ConnectionManager.dispatch, and it ignores every other message.
 */
package com.talsavia.rc.item;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {

    private final static int MSG_DISPATCH = 1;

    final ConnectionManager owner;

    public MessageHandler(ConnectionManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case MSG_DISPATCH:
                owner.dispatch((Packet)msg.obj);
                break;
            default:
                break;
        }
    }
}
