package com.talsavia.rc.item;

import com.talsavia.rc.util.ByteConverter;
import com.talsavia.rc.util.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

/**
 * TCP transport based on a non-blocking selector. It either listens on a port as a server
 * or, in client mode (mode 2), opens connections to remote peers.
 */
public class TcpTransport implements Transport {
    /**
     * This tag is used in every log line, including in client mode.
     */
    private final String name = "TCPServer";
    private final int bufferSize = 2048;
    private int mode = -1;
    private Selector selector = null;
    private ServerSocketChannel serverChannel = null;
    /**
     * Each channel reads into its own 2048-byte buffer (its key's attachment); readBuffer is the one
     * read last. writeBuffer grows to fit a longer message.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(bufferSize);
    private ByteBuffer writeBuffer = ByteBuffer.allocate(bufferSize);
    private byte[] pendingData = null;
    private int pendingOffset = 0;
    private int pendingLength = 0;
    /**
     * One reused packet is handed out for every framed message, so callers must use its payload
     * before the next call.
     */
    private Packet packet = null;

    /**
     * Creates the transport.
     * @param port The port this server listens on; in client mode only the selector is opened.
     * @param mode The transport mode; 2 means client mode.
     */
    public TcpTransport(int port, int mode) {

        // Client mode only opens a selector; every other mode binds a listening socket, and if
        // that fails it leaves serverChannel null.
        if (mode == 2)
            initSelector(port);
        else startServer(port);
        this.mode = mode;
        packet = new Packet();
        // Framed messages from this transport are always tagged as TCP (type 1), matching the
        // dispatch rule in ConnectionManager.
        packet.info.type = Pipe.TYPE_TCP;

    }

    /**
     * Opens the selector used in client mode.
     */
    private boolean initSelector(int port) {
        boolean result;
        try {
            selector = Selector.open();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * The channel is opened in blocking mode, so connect() waits until the connection is made or
     * fails instead of returning early.
     */
    private SocketChannel openClientChannel() {
        SocketChannel channel = null;
        try {
            channel = SocketChannel.open();
            Logger.d(name, "TCP Client initialized on port " + channel.socket().getLocalPort());
            channel.configureBlocking(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Opens the selector and a non-blocking listening socket on the given port.
     * Returns false if the server could not be started.
     */
    private boolean startServer(int port) {
        boolean result = true;
        try {
            selector = Selector.open();
            serverChannel = ServerSocketChannel.open();
            serverChannel.configureBlocking(false);
            ServerSocket serverSocket = serverChannel.socket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(port));
            // Register with the selector to be told about incoming connections.
            serverChannel.register(selector, SelectionKey.OP_ACCEPT);
            Logger.d(name, "TCP Server initialized on port " + serverSocket.getLocalPort());
        } catch (IOException e) {
            e.printStackTrace();
            serverChannel = null;
            result = false;
        }
        return result;
    }

    /**
     * Drains framed messages left over from the last read before touching the selector. The result
     * is null when nothing complete is ready.
     */
    @Override
    public Packet receive() {
        Logger.d(name, "Pendding data length:" + pendingLength);

        if (pendingLength >= 4) {

            // The length read here counts the whole framed message, because the offset moves
            // forward by exactly this amount.
            int nextEventLength = MessageCodec.readFrameLength(pendingData, pendingOffset);
            Logger.d(name, "NextEventLength:" + nextEventLength);
            // A frame longer than the channel's buffer can never be read whole, so all leftover
            // bytes are dropped.
            if (nextEventLength <= 0 || nextEventLength > pendingData.length) {
                Logger.e(name, "Invalid event length:" + nextEventLength);
                pendingOffset = 0;
                pendingLength = 0;
            } else if (pendingLength >= nextEventLength) {
                packet.payload = ByteConverter.copyOfRange(pendingData, pendingOffset, pendingOffset + nextEventLength);
                pendingOffset += nextEventLength;
                pendingLength -= nextEventLength;
                return packet;
            }
        }
        // A partial frame moves to the start of its channel's buffer, so the next read appends to it.
        if (pendingData != null) {
            readBuffer.position(readBuffer.limit() - pendingLength);
            readBuffer.compact();
            pendingData = null;
            pendingLength = 0;
        }
        Packet result = null;

        try {
            // Select a set of keys whose corresponding channels are ready for I/O operations.
            // Keys left selected by a break below are not counted again, so they are checked too.
            if (selector.select() == 0 && selector.selectedKeys().isEmpty()) {
                // A call to wakeup() makes select return 0; the short sleep keeps the loop from
                // spinning.
                Thread.sleep(100);
            } else {
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();

                while (it.hasNext()) {
                    SelectionKey selectionKey = it.next();

                    // Removing the key keeps it from being handled again on the next select.
                    it.remove();

                    if (!selectionKey.isValid()) {
                        // Skip keys that are no longer valid.
                    } else if (selectionKey.isReadable()) {
                        SocketChannel channel = (SocketChannel) selectionKey.channel();

                        if (channel.socket().isClosed()) {
                            Logger.e(name, "Peer closed");
                        }
                        selectionKey.interestOps(SelectionKey.OP_READ);
                        readBuffer = (ByteBuffer) selectionKey.attachment();
                        int read = channel.read(readBuffer);
                        Logger.d(name, "Read Len======" + read);
                        if (read == 0) {
                            // No bytes were read, so scanning stops and null is returned.
                            break;
                        }

                        if (read < 0) {
                            // The remote closed the connection, cancel
                            // the selection key and close the channel.
                            selectionKey.cancel();
                            // Type 3 reports a disconnect, along with the peer's address, taken
                            // before the channel is closed.
                            result = Packet.create(3, channel.socket().getRemoteSocketAddress(), null, null);
                            closeChannel(channel);
                            break;

                        } else {
                            // The channel's bytes start at offset 0 of its buffer's array; the next
                            // calls to receive slice frames out of them before another channel is read.
                            pendingLength = readBuffer.position();
                            packet.info.channel = channel;
                            packet.info.address = channel.socket().getRemoteSocketAddress();
                            readBuffer.flip();
                            pendingData = readBuffer.array();
                            pendingOffset = 0;
                            break;
                        }

                    } else if (selectionKey.isAcceptable()) {
                        // New client connection.
                        // Accept the connection, set non-blocking and register it for reading.
                        ServerSocketChannel serverChannel = (ServerSocketChannel) selectionKey.channel();
                        SocketChannel socketChannel = serverChannel.accept();
                        socketChannel.configureBlocking(false);
                        socketChannel.register(selector, SelectionKey.OP_READ, ByteBuffer.allocate(bufferSize));
                        Logger.d(name, "A new TCP client connected!!");
                        // Type 1 reports a new connection, carrying the accepted channel.
                        result = Packet.create(Pipe.TYPE_TCP, null, socketChannel, null);
                        break;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Connects to the remote address; only allowed in client mode.
     * Returns the connected channel, or null on failure.
     */
    public SocketChannel connect(SocketAddress remoteAddress) {
        // Outgoing connections are only allowed when the mode is 2.
        if (this.mode != 2) {
            Logger.e(name, "Can not create connection in non-client mode");
        } else {
            SocketChannel channel = null;
            try {

                channel = openClientChannel();
                if (channel != null) {
                    boolean connected = channel.connect(remoteAddress);
                    if (connected) {
                        channel.socket().setTcpNoDelay(true);
                        channel.configureBlocking(false);
                        // The selector is woken so that register is not held up by the receiver
                        // thread blocked in select().
                        selector.wakeup();
                        channel.register(selector, SelectionKey.OP_READ, ByteBuffer.allocate(bufferSize));
                        Logger.d(name, "Connect status:" + connected);
                        return channel;
                    }

                }
            } catch (IOException ioe) {
                try {
                    // If openClientChannel returned null this call is never reached, because the
                    // exception can only come after the null check.
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ioe.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void send(Packet packet) {
        SocketChannel channel = packet.info.channel;
        if (channel != null) {
            writeBytes(channel, packet.payload);
        }
    }

    /**
     * Only the channel is closed; its selector key is cancelled by the close itself.
     */
    public void closeChannel(SocketChannel channel) {
        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the given bytes to the channel.
     */
    public void writeBytes(SocketChannel channel, byte[] data) {
        // Every call reuses one buffer, so writers on different threads must not overlap.
        if (writeBuffer.capacity() < data.length)
            writeBuffer = ByteBuffer.allocate(data.length);
        writeBuffer.clear();
        writeBuffer.put(data);

        writeBuffer.flip();
        try {
            // A write on a non-blocking channel may send only part of the bytes, so it repeats
            // until all are sent.
            while (writeBuffer.hasRemaining())
                channel.write(writeBuffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the listening server channel, if any.
     */
    @Override
    public void close() {
        if (serverChannel != null) {
        	Iterator<SelectionKey> it = selector.keys().iterator();
            while (it.hasNext()) {
                SelectionKey selectionKey = it.next();

                if (serverChannel == selectionKey.channel()) {
                    selectionKey.cancel();
                    try {
                        serverChannel.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
        Logger.d(name, "TCP Server Socket Channel is closed");
    }
    
    /**
     * Wakes up a thread blocked in the selector.
     */
    @Override
    public void wakeup() {
        selector.wakeup();
    }

}
