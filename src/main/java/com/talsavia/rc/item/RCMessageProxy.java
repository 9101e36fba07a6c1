/*
 * Finds, connects to and drives remote devices through one shared proxy built on a
 * ConnectionManager. startDiscovery creates the manager and a HeartbeatThread, scanDevices sends
 * scan requests to two ports, and handleMessage turns received frames into entries in the servers
 * list and into listener events. The servers list is the shared state: discovery adds to it,
 * connect merges into it, resetHeartbeat refills each connected entry's idleTicks and
 * findExpiredServers drains them. Most send methods wrap a MessageCodec payload in a direct Packet
 * on the device's channel and need startDiscovery to have run first.
 */
package com.talsavia.rc.item;

import android.content.Context;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.util.ByteConverter;
import com.talsavia.rc.util.DeviceUtil;
import com.talsavia.rc.util.Logger;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Map;

/**
 * 提供对远程服务管理的代理者，SDK用户可以对服务执行各种操作
 *
 */
public class RCMessageProxy {
	/**
	 * Scan requests go to this port, and each game built from a game list is placed on it.
	 * connectTo also uses it when isGame is 1.
	 */
	public static final int PORT_RELAY = 18899;
	/**
	 * Any device on this port counts as a game server in RemoteDevice.isGameServer, whatever its
	 * package. connectTo uses it for the hall.
	 */
	public static final int PORT_SCAN = 48899;
	
	public static final int MSG_SCAN = 1;
	
	/**
	 * Direct packets carry a channel and no address. Broadcast packets carry an address and no
	 * channel, as in scanDevices.
	 */
	public static final int PACKET_DIRECT = 1;
	public static final int PACKET_BROADCAST = 2;
	public static final int CLIENT_MODE = 2;
	
	/**
	 * Status codes passed to dispatchStatus: discovered from handleMessage, connected and refused
	 * from connect, stopped from stop.
	 */
	public static final int STATUS_DISCOVERED = 1;
	public static final int STATUS_CONNECTED = 2;
	public static final int STATUS_DISCONNECTED = 3;
	public static final int STATUS_STOPPED = 4;
	public static final int STATUS_REFUSED = 5;
	public static final int STATUS_ERROR = 6;
	
	private static final String LOG_TAG = "RCMessageProxy";
	
	/**
	 * 触发Proxy的全局事件
	 */
	private ServerListener proxyListener;
	
	/**
	 * 备用监听服务
	 */
	private ServerListener fallbackListener;
	
	/**
	 * Used for the local IP lookup in handleMessage and handed to FloatButtonResThread, so
	 * setContext should be called before either runs.
	 */
	private Context context;
	
	/**
	 * resetHeartbeat sets idleTicks to 20000, and each findExpiredServers call subtracts 2000. A
	 * connected device that sends no heartbeat therefore expires on the 10th call: 20000 - 10*2000
	 * = 0, which meets the <= 0 test.
	 */
	static int heartbeatTimeout = 20000;
	private static int heartbeatStep = 2000;
	
	/**
	 * scanDevices replaces this list with a new one, so a list fetched earlier through getServers
	 * no longer sees later changes.
	 */
	ArrayList<RemoteDevice> servers = new ArrayList<RemoteDevice>();
	
	static RCMessageProxy instance;
	
	ConnectionManager networkServer;
	
	/**
	 * Set when connect starts a connection attempt. While it is true, every further connect call
	 * is refused with STATUS_REFUSED.
	 */
	boolean connecting = false;
	
	HeartbeatThread heartbeat;
	
	/**
	 * Address the discovery request is sent to; the system property rc.scan.address points runs
	 * and tests at another one (127.0.0.1 here).
	 */
	public static String scanAddress = System.getProperty("rc.scan.address", "255.255.255.255");
	
	/**
	 * 根据地址找到对应的远程服务对象
	 * @param addr 远程服务地址
	 */
	RemoteDevice findServer(SocketAddress addr) {
		// Linear search comparing each stored address with addr. It returns the first match, or
		// null when the sender is unknown.
		int siz = servers.size();
		
		for (int i = 0; i < siz; ++i) {
			RemoteDevice rs = servers.get(i);
			if (((InetSocketAddress)rs.address).equals(addr)) {
				return rs;
			}
		}
		
		return null;
	}
	
	/**
	 * Lazily creates the single proxy on first call. Later calls return that same object.
	 */
	public static RCMessageProxy getInstance() {
		if (instance == null) {
			instance = new RCMessageProxy();
		}
		return instance;
	}
	
	/**
	 * 发送状态改变通知
	 * @param rs
	 * @param status
	 */
	void dispatchStatus(RemoteDevice rs, int status) {
		// Routing: a null device goes to both listeners. A game server goes to the server listener
		// if one is set. Anything else, including a game server when no server listener is set,
		// goes to the connection listener.
		Logger.log(LOG_TAG, String.format("DispatchStatus: rs=%s, status=%d", (rs == null ? "null" : rs.toString()), status));
		
		if (rs == null) {
			if (proxyListener != null) {
				proxyListener.onStatusChanged(rs, status);
			}
			if (fallbackListener != null) {
				fallbackListener.onStatusChanged(rs, status);
			}
		} else {
			if (rs.isGameServer() && proxyListener != null) {
				proxyListener.onStatusChanged(rs, status);
			} else if (fallbackListener != null) {
				fallbackListener.onStatusChanged(rs, status);
			}
		}
	}
	
	/**
	 * 处理收到远程服务的报文，把帧翻译成事件
	 * @param p
	 */
	void handleMessage(Packet p) {
		// Frames are first split into system messages (scan, info, heartbeat) and command
		// messages. A frame matching neither is ignored.
		byte[] payload = p.payload;
		
		if (MessageCodec.isSystemMessage(payload)) {
			if (MessageCodec.isScan(payload)) {//系统消息-系统发现
				Logger.log(LOG_TAG, "Is System Scan Message");
			} else if (MessageCodec.isSystemInfo(payload)) {//系统信息消息
				Logger.log(LOG_TAG, "Is System Info Message");
				
				String myip = DeviceUtil.getLocalIp(context);
				//屏蔽自己IP
				InetSocketAddress isa = (InetSocketAddress)p.getRemoteAddress();
				// Drops info sent from this device's own IP, so it never lists itself. If either
				// address is unavailable, the check is skipped.
				if(isa != null && myip != null && myip.equals(isa.getAddress().getHostAddress())) {
					return;
				}
				
				int[] res = MessageCodec.readResolution(payload);
				// The three strings are trimmed, so padding in the frame does not end up in names
				// or package matching.
				String model = MessageCodec.readModel(payload).trim();//机型
				String name = MessageCodec.readHostName(payload).trim();//主机名
				String pkg = MessageCodec.readPackageName(payload).trim();//包名

				Logger.log(LOG_TAG, String.format("Server[%s]-[%s]-[%s] Res: %sx%s", model, name, pkg, res[0], res[1]));
				RemoteDevice found = findServer(p.getRemoteAddress());
				
				// Only an unknown sender creates a new entry and raises STATUS_DISCOVERED. For a
				// known sender, only the discovered flag is set again; its name, model and package
				// are not refreshed.
				if (found == null) {
					RemoteDevice newrs = new RemoteDevice(name, model, p.getRemoteAddress(), null, pkg, res);
					newrs.discovered = true;
					
					servers.add(newrs);
					dispatchStatus(newrs, STATUS_DISCOVERED);
				}
				else {
					found.discovered = true;
				}
			} else if (MessageCodec.isHeartbeat(payload)) {
				Logger.log(LOG_TAG, "Is System Heartbeat Message");
				
				RemoteDevice rs = findServer(p.getRemoteAddress());
				// rs is null for an unknown sender, whose heartbeat refills no counter.
				if (rs != null) {
					resetHeartbeat(rs);
				}
			}
		} else if (MessageCodec.isCommandMessage(payload)) {//第三种消息命令
			if (MessageCodec.isDisconnectRequest(payload)) {//客户端请求退出连接
				Logger.log(LOG_TAG, "Game side wants to disconnect");
				
				//收到游戏服务器请求退出帧
				RemoteDevice rs = findServer(p.getRemoteAddress());
				// rs is null for an unknown sender, which has nothing to disconnect.
				if (rs != null) {
					disconnect(rs);
				}
			} else if (MessageCodec.isInstallResult(payload)) {//客户端安装应用返回结果
				Logger.log(LOG_TAG, "Install App Responsed");
				
				RemoteDevice rs = findServer(p.getRemoteAddress());
				
				if(proxyListener!=null) {
					// rs is null when the sender is not in the list, and it is passed on as null.
					proxyListener.onInstallResult(rs, MessageCodec.readInstallResultPackage(payload), MessageCodec.readIntAt10(payload));
				}
			} else if(MessageCodec.isGameList(payload)){//游戏资源列表
				Logger.log(LOG_TAG, "Supported games response");
				
				RemoteDevice rs = findServer(p.getRemoteAddress());
				// An unknown sender leaves rs null, with no host to put its games on, so it is skipped.
				if(proxyListener!=null && rs != null) {
					// Each map key becomes the device's packageName and each value its deviceName.
					Map<String, String> games = MessageCodec.readGameList(payload);
					ArrayList<RemoteDevice> gameDevices = new ArrayList<RemoteDevice>();
					
					for (String key : games.keySet()) {
						// Each listed game becomes a device on the same host's PORT_RELAY,
						// carrying the host's model and resolution.
						gameDevices.add(new RemoteDevice(games.get(key), rs.deviceModel, new InetSocketAddress(((InetSocketAddress)rs.address).getAddress(), PORT_RELAY), null, key, rs.resolution));
					}
					
					// Only the server listener receives the game list. Without one, the list is
					// not parsed at all.
					proxyListener.onSupportedGames(rs, gameDevices);
				}
			} else if(MessageCodec.isToken(payload)) {//Proxy来的文字消息
				RemoteDevice rs = findServer(p.getRemoteAddress());
				// rs can be null here for an unknown sender.
				if(proxyListener!=null) {
					proxyListener.onText(rs, MessageCodec.readToken(payload));
				}
			} else if(MessageCodec.isType12(payload)) {//Proxy来的消息代码
				RemoteDevice rs = findServer(p.getRemoteAddress());
				// This event goes only to the connection listener.
				if(fallbackListener!=null) {
					fallbackListener.onMenuChanged(rs, MessageCodec.readIntAt10Two(payload));
				}
			}
		}
	}
	
	/**
	 * Send resource request
	 * @param rs
	 * @param targetName
	 */
	final void sendResourceRequest(RemoteDevice rs, String targetName) {
		// rs must already hold a channel, because the packet is addressed by channel, not by
		// address.
		byte[] buf = MessageCodec.buildResourceRequest(targetName);
		Packet pkt = Packet.create(PACKET_DIRECT, null, rs.channel, buf);

		networkServer.sendPacket(pkt);
	}
	
	/**
	 * 重置心跳计数器
	 * @param rs 要重置的服务对象，如果为null则重置所有对象
	 */
	final void resetHeartbeat(RemoteDevice rs) {
		// Devices that are not connected are never touched. Passing null refills every connected
		// device; passing a device refills only that exact object.
		for (RemoteDevice ds : servers) {
			//只处理已经连接的服务器
			if (ds.isConnected()) {
				//当rs为null或者rs是当前ds的时候，执行重置操作
				if (rs == null || rs == ds) {
					ds.idleTicks = heartbeatTimeout;
				}
			}
		}
	}
	
	/**
	 * 找出所有超过心跳时间的非游戏服务器
	 */
	final ArrayList<RemoteDevice> findExpiredServers() {
		// Game servers are skipped, so they never expire through this method. Each call also
		// decrements the counters, so calling it more often shortens the effective timeout.
		ArrayList<RemoteDevice> matched = new ArrayList<RemoteDevice>();
		
		for (RemoteDevice ds : servers) {
			Logger.log(LOG_TAG, "Remote " + ds.deviceName + " connected? " + ds.isConnected());
			//只处理已经连接的非游戏服务器
			if (!ds.isGameServer() && ds.isConnected()) {
				//查找过程中操作计数器更新计数值
				ds.idleTicks -= heartbeatStep;
				Logger.log(LOG_TAG, "Living RemoteServer:" + ds.deviceName + ", " + ds.idleTicks);
				
				if (ds.idleTicks <= 0) {
					matched.add(ds);
				}
			}
		}
		
		return matched;
	}
	
	/**
	 * Send screenshot request
	 * @param rs
	 */
	final void sendScreenshotRequest(RemoteDevice rs) {
		byte[] buf = MessageCodec.buildScreenshotRequest();
		Packet pkt = Packet.create(PACKET_DIRECT, null, rs.channel, buf);
		
		networkServer.sendPacket(pkt);
	}
	
	/**
	 * Unconnected entries are dropped first, so devices found earlier disappear until they reply
	 * again. For example, times = 3 sends six packets and blocks the caller for about 150 ms. A
	 * times value of 0 or less sends nothing.
	 */
	public void scanDevices(int times) {
		Logger.log(LOG_TAG, "Send msg: SCAN");
		//发送前先清除所有未连接的服务器
		ArrayList<RemoteDevice> newList = new ArrayList<RemoteDevice>();
		for (RemoteDevice ds : servers) {
			if (ds.isConnected()) {
				newList.add(ds);
			}
		}
		servers = newList;
		//服务端未启用时不发
		if(networkServer != null) {
			//按频率向两个端口广播
			SocketAddress addr = new InetSocketAddress(scanAddress, PORT_RELAY);
			byte[] encoded = MessageCodec.buildScanRequest();
			// Both packets are built once and reused in every round.
			Packet reply = Packet.create(PACKET_BROADCAST, addr, null, encoded);
			SocketAddress addr2 = new InetSocketAddress(scanAddress, PORT_SCAN);
			byte[] encoded2 = MessageCodec.buildScanRequest();
			Packet reply2 = Packet.create(PACKET_BROADCAST, addr2, null, encoded2);
			
			while(times-- > 0) {
				networkServer.sendPacket(reply);
				networkServer.sendPacket(reply2);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt is only printed, and the loop keeps sending.
					e.printStackTrace();
				}
			}
		}
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 新监听器设置
	 * @param listener
	 */
	public void setServerListener(ServerListener listener) {
		// This listener also receives every install result, game list and text event, not only
		// status events of game servers.
		proxyListener = listener;
	}
	
	/**
	 * 设置所有备用监听器，此监听器接收除游戏服务器外所有监听事件
	 * @param listener
	 */
	public void setConnectionListener(ServerListener listener) {
		// This listener also receives every menu-change event.
		fallbackListener = listener;
	}
	
	public void setDebugEnabled(boolean debug) {
		AppGlobals.debugEnabled = debug;		
	}
	
	/**
	 * Calling it again while running does nothing; a stop and a later start give a new heartbeat
	 * thread. If the UDP port cannot be bound it stays stopped, so isRunning() is false.
	 */
	public void startDiscovery() {
		Logger.log(LOG_TAG, "Start Server...");
		
		// Only the first start does any work. If ConnectionManager throws IllegalStateException,
		// networkServer stays null and no heartbeat thread is started.
		if(networkServer == null) {
			try {
				networkServer = new ConnectionManager(0, CLIENT_MODE, new PipeEventDispatcher(this));
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return;
			}
			// The manager is resumed before the heartbeat thread starts.
			networkServer.resume();
			
			if(heartbeat == null) {
				heartbeat = new HeartbeatThread(this);
				heartbeat.start();
			}
		}
	}
	
	/**
	 * 用户停止服务
	 */
	public void stop() {
		Logger.log(LOG_TAG, "Stop Server...");
		
		// The servers list is kept, so connected entries from before a stop remain listed after a
		// restart.
		if(networkServer != null) {
            // The heartbeat is stopped and cleared, so a later startDiscovery starts a new one.
            if(heartbeat != null) {
            	heartbeat.stopRunning();
            	heartbeat = null;
            }
	        networkServer.shutdown();
	        networkServer = null;
	        // Sent with a null device, so both listeners hear of the stop.
	        dispatchStatus(null, STATUS_STOPPED);
	        
	        Logger.log(LOG_TAG, "Network server is stopped");
	    }
	}
	
	public void sendRequestToken(RemoteDevice rs) {
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildTokenRequest());
		networkServer.sendPacket(p);
	}

	/**
	 * 连接到远程服务
	 * @param rs 远程服务
	 * @return true表示已连接或管道连接中，否则为false
	 */
	public boolean connect(RemoteDevice rs) {
		Logger.log(LOG_TAG, "Connecting to server -> " + rs.toString());
		
		if (connecting) {
			dispatchStatus(rs, STATUS_REFUSED);
			return false;
		} else if (networkServer != null) {
			// A known address reuses the stored entry. It takes the new name, package, discovered
			// flag and thumbnail, but keeps its own model, resolution and channel. Callers should
			// therefore use the entry in servers, not the object they passed in.
			if (findServer(rs.address) == null) {
				servers.add(rs);
			} else {//直接使用合并后结果
				RemoteDevice found = findServer(rs.address);
				found.update(rs.deviceName, rs.packageName, rs.discovered, rs.thumbnail);
				rs = found;
			}
			
			// A device that is already connected gets STATUS_CONNECTED at once, and no new
			// connection is made.
			if (rs.isConnected()) {
				dispatchStatus(rs, STATUS_CONNECTED);
			} else {
				connecting = true;
				networkServer.connectTo(rs.address);
			}
			
			// true means the attempt was handed to the manager, not that the link is up.
			return true;
		}
		
		// False also when startDiscovery has not run, and then no status is sent.
		return false;
	}

	/**
	 * 连接到远程服务
	 * @param ip ip地址
	 * @param isGame 为1时使用给定名称和包名连接，否则连接游戏厅
	 * @param model 机型
	 * @param pkg 包名
	 * @return true表示已连接或管道连接中，否则为false
	 */
	public boolean connectTo(String ip, int isGame, String model, String pkg) {
		String deviceName;
		String packageName;
		int port;
		int[] res;
		// Example: isGame 0 gives PORT_SCAN and GAME_PACKAGE, so the device is a game server.
		// isGame 1 gives PORT_RELAY, and the device is a game server only if pkg is GAME_PACKAGE.
		if(isGame == 1) {
			deviceName = model;
			packageName = pkg;
			port = RCMessageProxy.PORT_RELAY;
		} else {
			deviceName = "葡萄游戏厅";
			packageName = RemoteDevice.GAME_PACKAGE;
			port = RCMessageProxy.PORT_SCAN;
		}
		
		// Every device built here gets a 1920x1080 resolution and the model "unknown", whatever
		// the host reports.
		res = new int[]{1920, 1080};
		
		return connect(new RemoteDevice(deviceName, "unknown", new InetSocketAddress(ip, port), null, packageName, res));
	}
	
	/**
	 * 关闭远程管道
	 * @param rs 管道句柄
	 */
	public void disconnect(RemoteDevice rs) {
		Logger.log(LOG_TAG, "Disconnecting server -> " + rs.toString());
		
		// Does nothing unless discovery is running and rs is connected.
		if (networkServer != null && rs.isConnected()) {
			//正在获取资源时先取消
			if(FloatButtonResThread.isDownloading()) {
				// A running resource download is cancelled before the channel closes.
				FloatButtonResThread.cancel();
			}
			
			if(rs.channel != null) {
				// closing is set before the channel is handed to the manager. Clearing the channel
				// afterwards makes isConnected false at once.
				rs.closing = true;
				networkServer.disconnect(rs.channel);
				//断开指定通道后清除句柄
				rs.channel = null;
			}
		}
	}
	
	/**
	 * Send disconnect self-type message
	 * @param rs
	 */
	public void sendDisconnectSelf(RemoteDevice rs) {
		Logger.log(LOG_TAG, "Send msg: ReuireDisconectSelf -> " + rs.toString());
		
		// Devices that are not connected, or a stopped proxy, are skipped silently.
		if (networkServer != null && rs.isConnected()) {
			byte[] buf = MessageCodec.buildDisconnectSelf();
			Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, buf);
		
			networkServer.sendPacket(p);
		}
	}
	

	/**
	 * Send disconnect self-type message to all servers
	 */
	public void sendDisconnectAll() {
		Logger.log(LOG_TAG, "Send msg: ReuireDisconectSelf");
		
		// Relies on sendDisconnectSelf to skip devices that are not connected.
		for(RemoteDevice rs : servers) {
			sendDisconnectSelf(rs);
		}
	}
	
	/**
	 * Send mouse move
	 * @param rs
	 * @param x
	 * @param y
	 */
	public void sendMouseMove(RemoteDevice rs, int x, int y) {
		Logger.log(LOG_TAG, String.format("Send Mouse Move: xOffset=%d, yOffset=%d -> %s", x, y, rs.toString()));
		
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildMouseMove(x, y));
		networkServer.sendPacket(p);
	}
	
	/**
	 * Send stick move event
	 * @param rs
	 * @param id
	 * @param xOffset
	 * @param yOffset
	 */
	public void sendStickMove(RemoteDevice rs, int id, float xOffset, float yOffset) {
		Logger.log(LOG_TAG, String.format("Send Stick Move: xOffset=%f, yOffset=%f -> %s", xOffset, yOffset, rs.toString()));
		
		// id is narrowed to a short, so values outside the short range wrap. For example, 70000
		// becomes 4464.
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildStickMove((short)id, xOffset, yOffset));
		networkServer.sendPacket(p);
	}
	
	
	/**
	 * Send mouse click
	 * @param rs
	 * @param key
	 * @param action
	 */
	public void sendMouseClick(RemoteDevice rs, int key, int action) {
		Logger.log(LOG_TAG, String.format("Send Mouse Click: Key=%d, Action=%d -> %s", key, action, rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildMouseClick(key, action));
		networkServer.sendPacket(p);
	}
	
	/**
	 * Send gamepad key inputs
	 * @param rs
	 * @param value
	 * @param action
	 */
	public void sendGamepadKey(RemoteDevice rs, int value, int action) {
		Logger.log(LOG_TAG, String.format("Send GamepadKey: gpCode=%d, action=%d -> %s", value, action, rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildGamepadKey(value, action));
		networkServer.sendPacket(p);
	}
	
	/**
	 * Send mouse click & move events
	 * @param rs
	 * @param x
	 * @param y
	 * @param action
	 */
	@Deprecated
	public void sendTapTouch(RemoteDevice rs, int x, int y, int action) {
		Logger.log(LOG_TAG, String.format("Send Tap-Touch: x=%d, y=%d, action=%d", x, y, action));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildTapTouch(x, y, action));
		networkServer.sendPacket(p);
	}

    public void sendMultiTouch(RemoteDevice rs, int action, int[] ptrIds, int[] posX, int[] posY) {
		// ptrIds, posX and posY are parallel arrays: index i describes one pointer.
		Logger.log(LOG_TAG, String.format("Send Multi-Pointers: action=%d, id=%s, x=%s, y=%s -> %s", action, ByteConverter.intArrayToString(ptrIds), ByteConverter.intArrayToString(posX), ByteConverter.intArrayToString(posY), rs.toString()));
        Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildMultiTouch(action, ptrIds, posX, posY));
        networkServer.sendPacket(p);
    }
	
	/**
	 * 请求游戏屏幕截图
	 * @param rs 目标主机
	 * @param onCaptured 回调函数
	 */
	public void requestScreenshot(RemoteDevice rs, ScreenshotCallback onCaptured) {
		Logger.log(LOG_TAG, "Send msg: ShotScreen -> " + rs.toString());
		// Each call starts a new ScreenShotThread, so this method returns before the capture
		// finishes.
		new ScreenShotThread(this, rs, onCaptured).start();
	}
	
	/**
	 * 取得远程资源
	 * @param rs 远程主机
	 * @param listener 获取事件监听
	 */
	public void requestResources(RemoteDevice rs, ResourceCallback listener) {
		Logger.log(LOG_TAG, "Send msg: GetMobileResource -> " + rs.toString());
		
		Logger.log(LOG_TAG, "Require Mobile Resource, ObtainFloatButtonResThread is running?" + (FloatButtonResThread.isDownloading()));
		//判断ObtainFloatButtonResThread是否正在运行
		if(!FloatButtonResThread.isDownloading()) {
			new FloatButtonResThread(context, rs, null, null, listener).start();
		} else {
			if(listener != null) {
				listener.onFailed();
			}
		}
	}
	
	/**
	 * 安装应用
	 * @param rs
	 * @param packageName
	 */
	public void sendInstallApp(RemoteDevice rs, String packageName) {
		Logger.log(LOG_TAG, String.format("Send Install App Cmd: packageName=%s -> %s", packageName, rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildInstallApp(packageName));
		networkServer.sendPacket(p);
	}
	
	/**
	 * 启动游戏厅
	 * @param rs
	 */
	public void sendStartupHall(RemoteDevice rs) {
		Logger.log(LOG_TAG, String.format("Send Startup Hall Cmd -> %s", rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildStartHall());
		networkServer.sendPacket(p);
	}
	
	/**
	 * 请求支持的游戏列表
	 * @param rs
	 */
	public void sendRequestSupportedGames(RemoteDevice rs) {
		Logger.log(LOG_TAG, String.format("Send Require Supported Game List Cmd -> %s", rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildGameListRequest());
		networkServer.sendPacket(p);
	}
	
	/**
	 * 启动游戏
	 * @param rs
	 * @param packageName
	 */
	public void sendStartupGame(RemoteDevice rs, String packageName) {
		Logger.log(LOG_TAG, String.format("Send Startup Game [%s] Cmd -> %s", packageName, rs.toString()));
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, MessageCodec.buildStartGame(packageName));
		networkServer.sendPacket(p);
	}

	public void sendRequireExtGame(RemoteDevice rs) {
		Logger.log(LOG_TAG, "Send msg: RequireExtGame -> " + rs.toString());
		byte[] buf = MessageCodec.buildRequireExtGame();
		Packet p = Packet.create(PACKET_DIRECT, null, rs.channel, buf);
		
		networkServer.sendPacket(p);
	}
	
	public boolean isRunning() {
		// True from a successful startDiscovery until stop.
		return networkServer != null;
	}
	
	/**
	 * 取得发现的远程服务器
	 */
	public ArrayList<RemoteDevice> getServers() {
        // Returns the live list, not a copy.
        return servers;
    }
	
	/**
	 * 取得所有非游戏服务器
	 */
	public ArrayList<RemoteDevice> getOtherServers() {
		// Builds a new list on each call from the current servers.
		ArrayList<RemoteDevice> list = new ArrayList<RemoteDevice>();
		
		for(RemoteDevice rs : servers) {
			if(!rs.isGameServer()) {
				list.add(rs);
			}
		}
		
		return list;
	}
	
	/**
	 * 取得所有游戏服务器
	 */
	public ArrayList<RemoteDevice> getGameServers() {
		ArrayList<RemoteDevice> list = new ArrayList<RemoteDevice>();
		
		for(RemoteDevice rs : servers) {
			if(rs.isGameServer()) {
				list.add(rs);
			}
		}
		
		return list;
	}
}
