package com.talsavia.rc.item;

import java.net.SocketAddress;

class PipeEventDispatcher implements PipeEventListener {
    final RCMessageProxy owner;

    PipeEventDispatcher(RCMessageProxy owner) {
        this.owner = owner;
    }

    @Override
    public void onPipeEvent(int status, Pipe source) {
        final SocketAddress address = source.address;
        // The device can be null for an unknown address: the DISCONNECTED branch then skips it, but the
        // CONNECTED branch dereferences it.
        RemoteDevice device = this.owner.findServer(address);
        switch(status){
            case STATUS_CONNECTED:
                device.channel = source.channel;
                // Connecting resets the idle counter to the full heartbeat timeout.
                device.idleTicks = RCMessageProxy.heartbeatTimeout;
                owner.dispatchStatus(device, RCMessageProxy.STATUS_CONNECTED);
                owner.connecting = false;
                break;
            case STATUS_DISCONNECTED:
                if (null != device && !device.discovered) {
                    // Devices that were not discovered are dropped from the server list once their
                    // connection closes.
                    owner.servers.remove(device);
                }
                owner.dispatchStatus(device, RCMessageProxy.STATUS_DISCONNECTED);
                if (null != device) {
                    device.closing = false;
                }
                break;
            case STATUS_CONNECT_FAILED:
                owner.dispatchStatus(device, RCMessageProxy.STATUS_REFUSED);
                owner.connecting = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Packet packet) {
        owner.handleMessage(packet);
    }
}
