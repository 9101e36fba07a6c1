/*
 * Holds one connection's transport type, SocketChannel and remote address in public fields. create
 * fills in a missing address from a connected channel, and toString labels the pipe as TCP or UDP
 * using that address.
 */
package com.talsavia.rc.item;

import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

public class Pipe {

    public static final int TYPE_TCP     = 1;
    public static final int TYPE_UDP     = 1 << 1;
    /**
     * 3 is TYPE_TCP | TYPE_UDP. The no-argument constructor sets type 0, which toString also
     * reports as unknown.
     */
    public static final int TYPE_UNKNOWN = 3;


    public int type;
    public SocketChannel channel;
    public SocketAddress address;

    public Pipe(){
        this.type    = 0;
        this.channel = null;
        this.address = null;
    }

    private Pipe(int type, SocketAddress address, SocketChannel channel) {
        this.type       = type;
        this.channel    = channel;
        // A given address takes priority. Without one, a connected channel supplies its remote
        // address, and an unconnected channel leaves the address null.
        if(null == address && null != this.channel && this.channel.isConnected()){
            this.address = this.channel.socket().getRemoteSocketAddress();
        }else{
            this.address = address;
        }

    }

    public static Pipe create(int type, SocketAddress address, SocketChannel channel){
        return new Pipe(type, address, channel);
    }

    public InetAddress getMessage(){
        String text = address.toString();

        return null;
    }

    public SocketAddress getAddress() {
        return address;
    }

    @Override
    public String toString() {
        // address is null with the no-argument constructor or an unconnected channel.
        String addrString = String.valueOf(address);
        if(type == TYPE_TCP){
            return "TCP@" + addrString;
        }else if(type == TYPE_UDP){
            return "UDP@" + addrString;
        }else{
            return "Unknown Pipe Type!!";
        }
    }
}
