/*
 * Checks the device link at three levels. MessageCodec frames are built and read back, the UDP and
 * TCP transports are run over loopback sockets, and RCMessageProxy works with BoxStandIn for
 * discovery, heartbeats and routing events to its two listeners. Both listeners are Recorder
 * instances writing into one synchronized list, hall events prefixed "hall" and game events
 * "game", so tests can assert on the order and side of each callback. setUp rebuilds the proxy
 * singleton, starts a box running org.example.racer and begins discovery; tearDown stops both and
 * restores the heartbeat timeout. The file push tests talk to port 18881 directly.
 */
package com.talsavia.rc.item;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talsavia.rc.Wait;
import com.talsavia.rc.util.FileTransfer;
import com.talsavia.rc.util.FileTransferServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.BoxStandIn;

/** The device link's rules: frames, discovery, heartbeats, event routing and the file push. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private BoxStandIn box;
    private RCMessageProxy proxy;
    /**
     * Synchronized because the link's threads add events while the test thread reads them.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        RCMessageProxy.scanAddress = "127.0.0.1";
        // The field is assigned directly from this package, so getInstance builds a new proxy for
        // each test.
        RCMessageProxy.instance = null;
        proxy = RCMessageProxy.getInstance();
        proxy.setContext(RuntimeEnvironment.getApplication());
        proxy.setServerListener(new Recorder("hall"));
        proxy.setConnectionListener(new Recorder("game"));
        // The box knows one game, org.example.racer named Racer; it is started before discovery so
        // scans can find both the hall and the game.
        box = new BoxStandIn("127.0.0.1", Collections.singletonMap("org.example.racer", "Racer"),
                Collections.singleton("org.example.racer")).start();
        assertTrue(box.startGame("org.example.racer"));
        proxy.startDiscovery();
    }

    @After
    public void tearDown() {
        proxy.setServerListener(null);
        proxy.setConnectionListener(null);
        proxy.stop();
        box.stop();
        // heartbeatDropsTheSilentPeerOnly lowers this static field; resetting it keeps later tests
        // on the 20000 value.
        RCMessageProxy.heartbeatTimeout = 20000;
    }

    /** Records the events of one side: hall or game. */
    private class Recorder implements ServerListener {
        private final String side;

        Recorder(String side) {
            this.side = side;
        }

        /**
         * Only two callbacks record: onStatusChanged as "side command N" and onMenuChanged as
         * "side status N", crossed relative to the callback names, and the assertions below use
         * these exact forms.
         */
        public void onStatusChanged(RemoteDevice device, int status) { events.add(side + " command " + status); }
        public void onText(RemoteDevice device, String text) { }
        public void onInstallResult(RemoteDevice device, String packageName, int code) { }
        public void onSupportedGames(RemoteDevice device, List<RemoteDevice> games) { }
        public void onMenuChanged(RemoteDevice device, int menuId) { events.add(side + " status " + menuId); }
    }

    private RemoteDevice scanForGame() throws Exception {
        // Four scan rounds; the hall and the running game must both be listed within five seconds,
        // and the game is taken as the first of getOtherServers.
        proxy.scanDevices(4);
        assertTrue(Wait.until(() -> proxy.getServers().size() == 2, 5000));
        return proxy.getOtherServers().get(0);
    }

    @Test
    public void framesRoundTrip() {
        byte[] info = MessageCodec.buildSystemInfo(1920, 1080, "Model", "host", RemoteDevice.GAME_PACKAGE);
        // The system-info frame is 210 bytes, and readFrameLength reports that from offset 0; the
        // long-text test below shows the size does not change with field lengths.
        assertEquals(210, MessageCodec.readFrameLength(info, 0));
        assertArrayEquals(new int[]{1920, 1080}, MessageCodec.readResolution(info));
        // Text fields sit in padded slots, so values read back are trimmed before comparing.
        assertEquals("Model", MessageCodec.readModel(info).trim());
        assertEquals("host", MessageCodec.readHostName(info).trim());
        assertEquals(RemoteDevice.GAME_PACKAGE, MessageCodec.readPackageName(info).trim());

        Map<String, String> games = MessageCodec.readGameList(
                MessageCodec.buildGameList(Arrays.asList("a.b", "c.d"), Arrays.asList("AB", "CD")));
        // Each package maps to its name, and here the map keeps the order of the lists.
        assertEquals("{a.b=AB, c.d=CD}", games.toString());
        assertTrue(MessageCodec.readGameList(MessageCodec.buildGameList(
                Collections.<String>emptyList(), Collections.<String>emptyList())).isEmpty());

        byte[] reply = MessageCodec.buildInstallResult("com.x", 1);
        // readIntAt10 gives back the result code of an install reply, and in frames below the code
        // of a request.
        assertEquals(1, MessageCodec.readIntAt10(reply));
        assertEquals("com.x", MessageCodec.readInstallResultPackage(reply));
        assertEquals("tok", MessageCodec.readToken(MessageCodec.buildToken("tok")));
        // The stick frame is built for code 241, and both floats must come back exactly, with a
        // delta of 0.
        assertArrayEquals(new float[]{0.5f, -1f}, MessageCodec.readStickPosition(MessageCodec.buildStickMove(241, 0.5f, -1f)), 0f);
        assertArrayEquals(new int[]{19, 1}, MessageCodec.readGamepadKey(MessageCodec.buildGamepadKey(19, 1)));

        // Row 0 holds the first argument (2 here), and rows 1 to 3 hold the three arrays in the
        // order they were given.
        int[][] touch = MessageCodec.readMultiTouch(MessageCodec.buildMultiTouch(2, new int[]{0, 1}, new int[]{10, 20}, new int[]{30, 40}), 0);
        assertEquals(2, touch[0][0]);
        assertArrayEquals(new int[]{0, 1}, touch[1]);
        assertArrayEquals(new int[]{10, 20}, touch[2]);
        assertArrayEquals(new int[]{30, 40}, touch[3]);
    }

    @Test
    public void touchWithNoEntriesAndTextsLongerThanTheirSlots() {
        // With empty arrays the first value still comes back, and the arrays come back with length
        // 0.
        int[][] none = MessageCodec.readMultiTouch(MessageCodec.buildMultiTouch(1, new int[0], new int[0], new int[0]), 0);
        assertEquals(1, none[0][0]);
        assertEquals(0, none[1].length);

        String longText = "x".repeat(70);
        // Model and package name are 70 characters, longer than their slots; the frame stays 210
        // bytes, and each is cut to 64 characters with no padding left to trim.
        byte[] info = MessageCodec.buildSystemInfo(1920, 1080, longText, "host", longText);
        assertEquals(210, info.length);
        assertEquals("x".repeat(64), MessageCodec.readModel(info));
        assertEquals("host", MessageCodec.readHostName(info).trim());
        assertEquals("x".repeat(64), MessageCodec.readPackageName(info));
    }

    @Test
    public void udpHandsOnOnlyTheBytesOfEachDatagram() throws Exception {
        // Binding to port 0 and closing at once picks a free port for UdpTransport; the second
        // socket sends from its own ephemeral port.
        DatagramSocket box = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        int port = box.getLocalPort();
        box.close();
        UdpTransport udp = new UdpTransport(port);
        box = new DatagramSocket();
        byte[] info = MessageCodec.buildSystemInfo(1920, 1080, "Model", "host", RemoteDevice.GAME_PACKAGE);
        byte[] ping = MessageCodec.buildHeartbeat();
        box.send(new DatagramPacket(info, info.length, InetAddress.getLoopbackAddress(), port));
        // Each datagram is received right after it is sent, and payloads must equal the sent bytes
        // exactly, so the shorter heartbeat must carry none of the 210-byte frame before it.
        Packet first = udp.receive();
        box.send(new DatagramPacket(ping, ping.length, InetAddress.getLoopbackAddress(), port));
        Packet second = udp.receive();
        assertArrayEquals(info, first.payload);
        assertArrayEquals(ping, second.payload);
        box.close();
        udp.close();
    }

    /** Takes up to count frames as "code@peer port"; wakeup() wakes the selector first, so no call blocks. */
    private List<String> frames(TcpTransport tcp, int count) {
        List<String> got = new ArrayList<String>();
        // At most eight rounds, so a frame that never comes ends the loop; a null packet or one
        // without payload is skipped.
        for (int i = 0; i < 8 && got.size() < count; i++) {
            tcp.wakeup();
            Packet p = tcp.receive();
            if (p != null && p.payload != null) {
                // The remote port is the listening port of the ServerSocket the frame came from,
                // so it tells the two peers apart.
                got.add(MessageCodec.readIntAt10(p.payload) + "@" + ((InetSocketAddress) p.info.address).getPort());
            }
        }
        return got;
    }

    @Test
    public void tcpFramesKeepTheirPeerSurviveASplitAndAreWrittenWhole() throws Exception {
        TcpTransport tcp = new TcpTransport(0, 2);
        ServerSocket sideA = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket sideB = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        SocketChannel toA = tcp.connect(sideA.getLocalSocketAddress());
        tcp.connect(sideB.getLocalSocketAddress());
        Socket a = sideA.accept();
        Socket b = sideB.accept();
        OutputStream outA = a.getOutputStream();
        int portA = sideA.getLocalPort();
        int portB = sideB.getLocalPort();

        outA.write(MessageCodec.buildRequest(1)); // both peers in the same select round
        b.getOutputStream().write(MessageCodec.buildRequest(2));
        // The sleeps let the bytes arrive before frames wakes the selector and collects what is
        // buffered.
        Thread.sleep(200);
        // Compared as sets because the two frames may come out in either order.
        assertEquals(new HashSet<String>(Arrays.asList("1@" + portA, "2@" + portB)), new HashSet<String>(frames(tcp, 2)));

        byte[] split = MessageCodec.buildRequest(7); // one frame in two reads
        outA.write(split, 0, 6);
        Thread.sleep(200);
        // Six bytes are not a whole frame, so nothing is handed on; the rest of the bytes then
        // completes exactly one frame, code 7 from side A.
        assertTrue(frames(tcp, 1).isEmpty());
        outA.write(split, 6, split.length - 6);
        Thread.sleep(200);
        assertEquals(Arrays.asList("7@" + portA), frames(tcp, 1));

        // A request carrying 3000 characters makes a frame of over 3000 bytes; readFully with a 5
        // s timeout checks that every byte arrives in order.
        byte[] big = MessageCodec.buildResourceRequest("t".repeat(3000));
        tcp.writeBytes(toA, big);
        byte[] got = new byte[big.length];
        a.setSoTimeout(5000);
        new DataInputStream(a.getInputStream()).readFully(got);
        assertArrayEquals(big, got);
        a.close();
        b.close();
        sideA.close();
        sideB.close();
    }

    @Test
    public void messagesAndFailuresFromAnUnknownAddressAreSkipped() {
        // Port 9 on loopback matches no device the proxy knows of.
        InetSocketAddress unknown = new InetSocketAddress("127.0.0.1", 9);
        proxy.handleMessage(Packet.create(1, unknown, null, MessageCodec.buildRequireExtGame()));
        proxy.handleMessage(Packet.create(1, unknown, null,
                MessageCodec.buildGameList(Arrays.asList("a.b"), Arrays.asList("AB"))));
        new PipeEventDispatcher(proxy).onPipeEvent(PipeEventListener.STATUS_DISCONNECTED, Pipe.create(1, unknown, null));
        // The three calls together must give a status 3 on the hall listener, then one on the game
        // listener, and nothing more.
        assertEquals(Arrays.asList("hall command 3", "game command 3"), events);
    }

    @Test
    public void discoveryFindsHallAndGameAndForgetsThemWhenSilent() throws Exception {
        RemoteDevice game = scanForGame();
        // The game is reached on PORT_RELAY and the hall on PORT_SCAN, both at the loopback scan
        // address.
        assertEquals(new InetSocketAddress("127.0.0.1", RCMessageProxy.PORT_RELAY), game.address);
        assertEquals("org.example.racer", game.packageName);
        RemoteDevice hall = proxy.getGameServers().get(0);
        assertEquals(new InetSocketAddress("127.0.0.1", RCMessageProxy.PORT_SCAN), hall.address);
        assertEquals(RemoteDevice.GAME_PACKAGE, hall.packageName);
        assertEquals(BoxStandIn.HOST_NAME, hall.deviceName);
        assertEquals(BoxStandIn.MODEL, hall.deviceModel);
        assertArrayEquals(new int[]{1920, 1080}, hall.resolution);
        // Discovery alone reports status 1 to both listeners, compared as a set because the order
        // may vary.
        assertEquals(new HashSet<String>(Arrays.asList("hall command 1", "game command 1")), new HashSet<String>(events));

        // Once the box stops, one more scan round must drop both devices within 300 ms.
        box.stop();
        proxy.scanDevices(4);
        Thread.sleep(300);
        assertTrue(proxy.getServers().isEmpty());
    }

    @Test
    public void heartbeatDropsTheSilentPeerOnly() throws Exception {
        // With a 4 s timeout and a 10 s wait, the peer that never sends must be dropped while the
        // game on the box stays connected.
        RCMessageProxy.heartbeatTimeout = 4000;
        final RemoteDevice game = scanForGame();
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Built by hand for a ServerSocket that never accepts; its backlog of 1 still lets the TCP
        // connect complete.
        final RemoteDevice quiet = new RemoteDevice("quiet", "m",
                new InetSocketAddress("127.0.0.1", silent.getLocalPort()), null, "org.example.quiet", new int[]{1920, 1080});
        proxy.connect(game);
        assertTrue(Wait.until(() -> game.isConnected(), 5000));
        proxy.connect(quiet);
        assertTrue(Wait.until(() -> quiet.isConnected(), 5000));

        assertTrue(Wait.until(() -> !quiet.isConnected(), 10000));
        assertTrue(game.isConnected());
        // The drop reaches the game listener as status 3.
        assertTrue(events.contains("game command 3"));
        silent.close();
    }

    @Test
    public void codeFromTheBoxGoesToOnMenuChangedAndStatusChangesToOnStatusChanged() throws Exception {
        ServerSocket gameSide = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // accept below returns the proxy's socket for this hand-made device.
        proxy.connect(new RemoteDevice("Racer", "m", new InetSocketAddress("127.0.0.1", gameSide.getLocalPort()),
                null, "org.example.racer", new int[]{1920, 1080}));
        Socket box12 = gameSide.accept();
        box12.getOutputStream().write(MessageCodec.buildRequest(7)); // k3/t12, code 7
        assertTrue(Wait.until(() -> events.contains("game status 7"), 5000));
        // Connecting first reports status 2; the frame's code 7 then arrives through
        // onMenuChanged, recorded as "game status 7", and nothing else is recorded.
        assertEquals(Arrays.asList("game command 2", "game status 7"), events);
        box12.close();
        gameSide.close();
    }

    @Test
    public void filePushNeedsTheAnnouncedByteCount() throws Exception {
        final byte[] data = {1, 2, 3, 4, 5};
        FileTransferServer receiver = new FileTransferServer(FileTransferServer.MODE_RECEIVER);
        // sendBytes announces 5 and sends five bytes, so receiveBytes returns exactly those bytes.
        new Thread(() -> new FileTransfer(FileTransfer.MODE_SEND).sendBytes(InetAddress.getLoopbackAddress(), data, 5)).start();
        assertArrayEquals(data, receiver.receiveBytes());

        receiver = new FileTransferServer(FileTransferServer.MODE_RECEIVER);
        new Thread(() -> {
            try (Socket s = new Socket("127.0.0.1", 18881)) {
                DataOutputStream out = new DataOutputStream(s.getOutputStream());
                // The size announced is 10 but only five bytes follow before the socket closes, so
                // receiveBytes must return null.
                out.writeInt(10);
                out.write(data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        assertNull(receiver.receiveBytes());
    }

    /** A size no array can take, a negative size or a short stream is refused; a file that comes in one read is taken. */
    @Test
    public void filePushRefusesBadSizesAndTakesAFileInOneRead() throws Exception {
        FileTransfer plain = new FileTransfer(FileTransfer.MODE_RECEIVE);
        // A new receiver is made before each push because each push connects once and then closes.
        push(-1);
        assertNull(plain.receiveBytes());
        plain = new FileTransfer(FileTransfer.MODE_RECEIVE);
        push(10, 1, 2, 3, 4, 5);
        assertNull(plain.receiveBytes());
        FileTransferServer receiver = new FileTransferServer(FileTransferServer.MODE_RECEIVER);
        // Integer.MAX_VALUE is more than an array can hold, so the receiver must return null.
        push(Integer.MAX_VALUE, 1, 2, 3, 4, 5);
        assertNull(receiver.receiveBytes());
        File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "m.zip");
        receiver = new FileTransferServer(FileTransferServer.MODE_RECEIVER);
        // Three bytes announced and sent in one write must be saved to m.zip whole.
        push(3, 7, 8, 9);
        assertTrue(receiver.receiveFile(zip.getPath()));
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(zip.toPath()));
    }

    /** A push to the phone's port 18881 in one write: the size, the bytes, then close. */
    private static void push(int size, int... bytes) {
        // The size (big-endian, as ByteBuffer writes by default) and the bytes are put in one
        // buffer so a single write sends them; the size need not match the byte count.
        ByteBuffer frame = ByteBuffer.allocate(4 + bytes.length).putInt(size);
        for (int b : bytes) {
            frame.put((byte) b);
        }
        // Sent from its own thread so the caller can block in receive; an exception there ends
        // only that thread.
        new Thread(() -> {
            try (Socket s = new Socket("127.0.0.1", 18881)) {
                s.getOutputStream().write(frame.array());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
