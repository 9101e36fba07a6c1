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
            // Event 1 reports a successful connection, carrying the new channel.
            server.listener.onPipeEvent(1, Pipe.create(1, null, channel));
        } else {
            // Event 4 reports a failed connect, carrying the address that was tried.
            server.listener.onPipeEvent(4, Pipe.create(1, address, null));
        }
    }
}
