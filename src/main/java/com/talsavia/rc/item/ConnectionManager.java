/*
 * Owns one UDP and one TCP transport on the same port, a receiver thread for each, and a handler
 * thread that runs outgoing sends, connects and disconnects off the caller's thread. resume starts
 * the receiver threads and then the handler thread, and pause stops them in the same order. Only
 * shutdown also closes the transports. Connect results and disconnects reach the listener as pipe
 * events.
 */
package com.talsavia.rc.item;

import android.os.HandlerThread;
import android.os.Message;

import com.talsavia.rc.util.Logger;

import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

public class ConnectionManager {

    private static final String TAG = "RCServer";

    private UdpTransport udpTransport = null;
    TcpTransport tcpTransport = null;

    PipeEventListener listener = null;
    private ReceiverThread udpThread = null;
    private ReceiverThread tcpThread = null;
    private HandlerThread handlerThread = null;
    private MessageHandler handler = null;

    /**
     * Both transports are built here, so the UDP port binds at construction and an
     * IllegalStateException from a failed bind escapes this constructor.
     */
    public ConnectionManager(int port, int mode, PipeEventListener listener) {
        this.udpTransport = new UdpTransport(port);
        this.tcpTransport = new TcpTransport(port, mode);
        this.listener = listener;
    }

    private void startHandler() {
        if (this.handlerThread == null) {
            // getLooper waits for the started thread, so start must come before the handler is
            // built.
            this.handlerThread = new HandlerThread("PTST", android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            this.handlerThread.start();
            this.handler = new MessageHandler(this, this.handlerThread.getLooper());
        }
    }

    private void stopHandler() {
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
    }

    final void dispatch(Packet packet) {
        // Null is logged and dropped; a packet of another type, or with no matching transport, is
        // dropped without a log.
        if (packet == null) {
            Logger.e(TAG, "No available connection");
            return;
        }
        // Type 2 is UDP, type 1 is TCP.
        if ((packet.info.type == Pipe.TYPE_UDP) && (this.udpTransport != null)) {
            this.udpTransport.send(packet);
        } else if ((packet.info.type == Pipe.TYPE_TCP) && (this.tcpTransport != null)) {
            this.tcpTransport.send(packet);
        }
    }

    private void startLoops() {
        if (this.udpThread == null) {
            this.udpThread = new ReceiverThread(this, "PTURT", this.udpTransport);
            this.tcpThread = new ReceiverThread(this, "PTTRT", this.tcpTransport);
            this.udpThread.start();
            this.tcpThread.start();
        }
    }

    private void stopLoops() {
        if (this.udpThread != null) {
            // The flag is cleared before wakeup, so a receive blocked in select returns to a
            // thread already told to stop.
            this.udpThread.running = false;
            this.udpThread = null;
            this.udpTransport.wakeup();
        }
        if (this.tcpThread != null) {
            this.tcpThread.running = false;
            this.tcpThread = null;
            this.tcpTransport.wakeup();
        }
    }

    public void shutdown() {
        this.stopLoops();
        this.stopHandler();
        try {
            // One second passes between waking the receiver threads and closing the channels they
            // read.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Both transports close their channels here; this is the teardown step.
        this.udpTransport.close();
        this.tcpTransport.close();
    }

    public void sendPacket(Packet packet) {
        // handler is created only by resume, so sendPacket, connectTo and disconnect need resume
        // to have run first.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = packet;
        this.handler.sendMessage(message);
    }

    public void connectTo(SocketAddress address) {
        this.handler.post(new ConnectTask(this, address));
    }

    public void disconnect(SocketChannel channel) {
        this.handler.post(new DisconnectTask(this, channel));
    }

    public void pause() {
        this.stopLoops();
        this.stopHandler();
    }

    public void resume() {
        this.startLoops();
        this.startHandler();
    }
}
