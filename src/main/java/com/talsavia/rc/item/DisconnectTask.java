package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

class DisconnectTask implements Runnable {

    final ConnectionManager server;
    private final SocketChannel channel;

    DisconnectTask(ConnectionManager server, SocketChannel channel) {
        super();
        this.server = server;
        this.channel = channel;
    }

    @Override
    public void run() {
        // The address is read before closing, because a closed socket may no longer report it.
        SocketAddress address = channel.socket().getRemoteSocketAddress();
        this.server.tcpServer.closeChannel(this.channel);
        server.listener.onPipeEvent(PipeEventListener.STATUS_DISCONNECTED, Pipe.create(Pipe.TYPE_TCP, address, null));
    }
}
