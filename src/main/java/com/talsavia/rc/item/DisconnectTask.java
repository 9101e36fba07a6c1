/*
 * Closes one TCP channel on the handler thread and reports it to the listener as
 * STATUS_DISCONNECTED.
 */
package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

class DisconnectTask implements Runnable {

    final ConnectionManager manager;
    private final SocketChannel channel;

    DisconnectTask(ConnectionManager manager, SocketChannel channel) {
        super();
        this.manager = manager;
        this.channel = channel;
    }

    @Override
    public void run() {
        SocketAddress address = channel.socket().getRemoteSocketAddress();
        this.manager.tcpTransport.closeChannel(this.channel);
        // The event carries only the peer address taken before the close, with no channel, since
        // the channel is closed by then.
        manager.listener.onPipeEvent(PipeEventListener.STATUS_DISCONNECTED, Pipe.create(Pipe.TYPE_TCP, address, null));
    }
}
