/*
 * Every two seconds, sends one shared heartbeat frame to each connected server that is not a game
 * server. It then asks the owner for servers whose heartbeat has expired and disconnects each of
 * them. resetHeartbeat(null) runs once before the loop. The loop ends when stopRunning clears the
 * flag or the owner's networkServer becomes null.
 */
package com.talsavia.rc.item;

import com.talsavia.rc.util.Logger;

import java.util.ArrayList;

class HeartbeatThread extends Thread {
    final RCMessageProxy owner;
    private static final String TAG = "HeartbeatThread";
    private boolean running = false;
    private byte[] heartbeatPacket = null;

    public HeartbeatThread(RCMessageProxy owner) {
        super("PTHB");
        this.owner = owner;
        // The heartbeat frame is built once and shared by every send.
        this.heartbeatPacket = MessageCodec.buildHeartbeat();
    }

    private void sendHeartbeats() {
        for (RemoteDevice server : this.owner.servers) {
            if (!server.isGameServer() && server.isConnected()) {
                Logger.d(TAG, "Sending heartbeat packet to " + server.address.toString());
                Packet packet = Packet.create(RCMessageProxy.PACKET_DIRECT, null, server.channel, this.heartbeatPacket);
                this.owner.networkServer.sendPacket(packet);
            }
        }
    }

    public void stopRunning() {
        this.running = false;
    }

    public void run() {
        this.running = true;
        this.owner.resetHeartbeat(null);
        while (this.running && this.owner.networkServer != null) {
            this.sendHeartbeats();
            // The sleep falls between sending and the expiry check, so replies to this round have
            // two seconds to arrive before findExpiredServers runs.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            ArrayList<RemoteDevice> servers = this.owner.findExpiredServers();
            Logger.d(TAG, "LostedServer count:" + servers.size());
            for (RemoteDevice server : servers) {
                Logger.d(TAG, String.format("Server[%s] no response long time, disconnect it",
                        server.channel.socket().getRemoteSocketAddress().toString()));
                this.owner.disconnect(server);
            }
        }
        Logger.d(TAG, "HeartbeatThread die");
        // Clearing the owner's field after exiting lets a new heartbeat thread be started; one
        // already started after a stop is kept.
        if (this.owner.heartbeat == this)
            this.owner.heartbeat = null;
    }

}
