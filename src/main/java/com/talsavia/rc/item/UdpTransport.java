/*
 * Sends and receives datagrams on one non-blocking channel bound to the given port and registered
 * with its own selector for reads. receive blocks in select and returns at most one datagram per
 * call, or null when select wakes with nothing ready; wakeup breaks that wait. Outgoing data goes
 * to the address in the packet's Pipe.
 */
package com.talsavia.rc.item;

import com.talsavia.rc.util.ByteConverter;
import com.talsavia.rc.util.Logger;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Set;

public class UdpTransport implements Transport {

    private final String name = "UDPServer";
    /**
     * A received datagram longer than 256 bytes keeps only its first 256; the channel discards the
     * rest.
     */
    private final int bufferSize = 256;
    private DatagramSocket socket;
    private Selector selector = null;
    private DatagramChannel channel = null;
    private ByteBuffer receiveBuffer = ByteBuffer.allocate(bufferSize);
    private ByteBuffer sendBuffer = ByteBuffer.allocate(bufferSize);
    
    public UdpTransport(int port) {
        // A failed bind ends construction with IllegalStateException, so every constructed
        // instance has a bound channel.
        if (!startServer(port))
            throw new IllegalStateException("UDP bind failed on port " + port);
    }

    private void sendBytes(SocketAddress remoteEndpoint, byte[] data) {
        // Clear, put, then flip leaves exactly data in the buffer, from 0 to data.length.
        sendBuffer.clear();
        sendBuffer.put(data);
        sendBuffer.flip();

        try {
            channel.send(sendBuffer, remoteEndpoint);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean startServer(int port) {
        boolean success = true;
        try {
            selector = Selector.open();

            channel = DatagramChannel.open();
            channel.configureBlocking(false);
            socket = channel.socket();
            // Address reuse is set before bind, since it has no effect once the socket is bound.
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(port));
            channel.register(selector, SelectionKey.OP_READ);
            Logger.d(name, "UDP Server initialized on port " + socket.getLocalPort());

        } catch (IOException e) {
            e.printStackTrace();
            channel = null;
            success = false;
        }
        return success;
    }

    @Override
    public Packet receive() {
        Packet packet = null;
        try {
            // A return of 0 here, for example after wakeup() wakes the selector, gives back null.
            if (selector.select() != 0) {
                Set<SelectionKey> keys = selector.selectedKeys();

                for (Iterator<SelectionKey> it = keys.iterator(); it.hasNext();) {
                    SelectionKey key = it.next();
                    // Removing the key marks it handled; otherwise it stays in the selected set
                    // and the next call sees it again.
                    keys.remove(key);
                    if (!key.isReadable()) {
                        continue;
                    }

                    DatagramChannel channel = (DatagramChannel) key.channel();
                    receiveBuffer.clear();
                    
                    // A 10-byte datagram leaves the position at 10, so the payload is bytes 0 to
                    // 9. With none waiting, receive returns null, which gives a null endpoint and
                    // an empty payload.
                    InetSocketAddress endpoint = (InetSocketAddress) channel.receive(receiveBuffer);
                    key.interestOps(SelectionKey.OP_READ);
                    // Type 2 marks UDP. The payload is a copy of only the bytes received, since
                    // the buffer is reused on the next call.
                    packet = Packet.create(Pipe.TYPE_UDP, endpoint, null, ByteConverter.copyOfRange(receiveBuffer.array(), 0, receiveBuffer.position()));
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return packet;
    }

    @Override
    public void send(Packet packet) {
        // UDP sends use only the Pipe's address; its channel field plays no part.
        sendBytes(packet.info.address, packet.payload);
    }

    @Override
    public void close() {
        if(this.channel != null){
            try {
                this.channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void wakeup() {
        this.selector.wakeup();
    }

}
