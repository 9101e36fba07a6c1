package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

class ConnectTask implements Runnable {

    final ConnectionManager manager;
    private final SocketAddress address;

    ConnectTask(ConnectionManager manager, SocketAddress address) {
        super();
        this.manager = manager;
        this.address = address;
    }

    @Override
    public void run() {
        SocketChannel channel = this.manager.tcpTransport.connect(address);
        if (channel != null) {
            // STATUS_CONNECTED reports a successful connection, carrying the new channel.
            manager.listener.onPipeEvent(PipeEventListener.STATUS_CONNECTED, Pipe.create(Pipe.TYPE_TCP, null, channel));
        } else {
            // STATUS_CONNECT_FAILED reports a failed connect, carrying the address that was tried.
            manager.listener.onPipeEvent(PipeEventListener.STATUS_CONNECT_FAILED, Pipe.create(Pipe.TYPE_TCP, address, null));
        }
    }
}
