package com.talsavia.rc.item;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/**
 * A pair made of connection info and a raw payload.
 */
public class Packet {

    public Pipe info = new Pipe();
    public byte[] payload;

    /**
     * The type comes from the transports: 1 is TCP or a connect, 2 is UDP, 3 is a disconnect.
     */
    public static Packet create(int type, SocketAddress remoteEndpoint, SocketChannel channel, byte[] data) {

        Packet bufferInfo = new Packet();
        bufferInfo.info = Pipe.create(type, remoteEndpoint, channel);
        bufferInfo.payload = data;

        return bufferInfo;
    }

    public static Packet createWithInfo(Pipe info, byte[] data) {

        Packet bufferInfo = new Packet();
        bufferInfo.info = info;
        bufferInfo.payload = data;

        return bufferInfo;
    }

    public SocketAddress getRemoteAddress() {
        return info.getAddress();
    }

}
