/*
 * Holds one message: a Pipe with the transport type, remote address and channel, plus the payload
 * bytes.
 */
package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

public class Packet {

    public Pipe info = new Pipe();
    public byte[] payload;

    public static Packet create(int type, SocketAddress remoteEndpoint, SocketChannel channel, byte[] data) {

        Packet packet = new Packet();
        packet.info = Pipe.create(type, remoteEndpoint, channel);
        packet.payload = data;

        return packet;
    }

    /**
     * Unlike create, this keeps the given Pipe object itself, so later changes to it show in this
     * packet too.
     */
    public static Packet createWithInfo(Pipe info, byte[] data) {

        Packet packet = new Packet();
        packet.info = info;
        packet.payload = data;

        return packet;
    }

    public SocketAddress getRemoteAddress() {
        return info.getAddress();
    }

}
