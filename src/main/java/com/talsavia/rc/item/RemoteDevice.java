/*
 * Holds one remote host or game endpoint: its address, channel, descriptive fields and the
 * heartbeat counter the proxy refills and drains. Connection state comes only from the channel.
 * isGameServer classifies the device by port or package, which decides which listener gets its
 * status events.
 */
package com.talsavia.rc.item;

import android.graphics.Bitmap;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.channels.SocketChannel;

/**
 * SDK定义的服务（自封装）
 *
 */
public class RemoteDevice {
	
	/**
	 * Marks a game server in isGameServer and is the hall package used by connectTo.
	 */
	public static final String GAME_PACKAGE = "com.talsavia.ptgame";
	public static final String UTILS_PACKAGE = "com.talsavia.ptutils";
	
	/**
	 * 通道句柄
	 */
	public SocketChannel channel;
	
	/**
	 * 是否正在关闭
	 */
	public boolean closing = false;
	
	/**
	 * 远程主机的描述
	 */
	public String deviceName;
	
	/**
	 * 远程主机的描述
	 */
	public String deviceModel;
	
	/**
	 * 远程主机地址
	 */
	public SocketAddress address;
	
	
	/**
	 * 心跳计数器
	 */
	public int idleTicks;
	
	
	/**
	 * 远程主机的缩略图
	 */
	public Bitmap thumbnail;
	
	/**
	 * 远程服务的包名
	 */
	public String packageName;
	
	/**
	 * 远程服务分辨率
	 */
	public int[] resolution;
	
	public boolean discovered;
	
	public RemoteDevice(String deviceName, String deviceModel, SocketAddress address, Bitmap thumbnail, String packageName, int[] resolution) {
		this.deviceName = deviceName;
		this.deviceModel = deviceModel;
		this.address = address;
		this.thumbnail = thumbnail;
		this.packageName = packageName;
		this.resolution = resolution;
		this.discovered = false;
	}
	
	/**
	 * Address, model, resolution and channel stay unchanged.
	 */
	public void update(String deviceName, String packageName, boolean discovered, Bitmap thumbnail) {
		this.deviceName = deviceName;
		this.packageName = packageName;
		this.discovered = discovered;
		this.thumbnail = thumbnail;
	}
	
	public boolean isConnected() {
		// A missing channel counts as disconnected.
		return channel == null ? false : channel.isConnected();
	}
	
	public boolean isDiscovered() {
		return discovered;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		
		if (o instanceof RemoteDevice) {
			RemoteDevice rs = (RemoteDevice)o;
			
			//包名和地址都相同时，视为同一台服务器
			ret = packageName.equals(rs.packageName) && address.toString().equals(rs.address.toString());
		}
		
		return ret;
	}

	/**
	 * 是否是一台游戏服务器
	 */
	public boolean isGameServer() {
        // Example: a device on PORT_SCAN is a game server with any non-null package. On any other
        // port it needs GAME_PACKAGE. A null package is never a game server, even on PORT_SCAN.
        if(packageName == null) return false;
		if(address != null) {
			InetSocketAddress isa = (InetSocketAddress)address;
			if(isa.getPort() == RCMessageProxy.PORT_SCAN) {
				return true;
			} else {
				return packageName.equals(GAME_PACKAGE);
			}
		} else {
			return packageName.equals(GAME_PACKAGE);
		}
	}
	
	@Override
	public String toString() {
		// Returns null when no address is set.
		return address == null ? null : address.toString();
	}
}
