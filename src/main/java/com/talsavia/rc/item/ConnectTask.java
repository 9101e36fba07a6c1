package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

class ConnectTask implements Runnable {

    final ConnectionManager server;
    private final SocketAddress address;

    ConnectTask(ConnectionManager server, SocketAddress address) {
        super();
        this.server = server;
        this.address = address;
    }

    @Override
    public void run() {
        SocketChannel channel = this.server.tcpServer.connect(address);
        if (channel != null) {
            // STATUS_CONNECTED reports a successful connection, carrying the new channel.
            server.listener.onPipeEvent(PipeEventListener.STATUS_CONNECTED, Pipe.create(Pipe.TYPE_TCP, null, channel));
        } else {
            // STATUS_CONNECT_FAILED reports a failed connect, carrying the address that was tried.
            server.listener.onPipeEvent(PipeEventListener.STATUS_CONNECT_FAILED, Pipe.create(Pipe.TYPE_TCP, address, null));
        }
    }
}
