/*
 * Stand-in for the TV box, a device the phone app talks to: written from ../shared/BOX-PROTOCOL.md and the
 * app's own frame code (item/MessageCodec, item/RCMessageProxy, util/FileTransferServer), not from the box's
 * software. It answers discovery on UDP 48899 (the game hall) and 18899 (the running game), serves both over
 * TCP on the same ports, keeps its own game list (which are installed), starts a game on request, pushes a
 * screenshot and a resource zip to the phone's port 18881, and prints each frame it gets in readable form.
 * Plain JDK, no Android classes. Run it: java standin.BoxStandIn [bindAddress]   (default 127.0.0.1)
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

public class BoxStandIn {

    public static final int HALL_PORT = 48899;
    public static final int GAME_PORT = 18899;
    public static final int PHONE_FILE_PORT = 18881;
    public static final String HALL_PACKAGE = "com.talsavia.ptgame";
    public static final String MODEL = "StandIn-Box";
    public static final String HOST_NAME = "standin-box";
    public static final int SCREEN_WIDTH = 1920;
    public static final int SCREEN_HEIGHT = 1080;

    /** Key layout sent as m/m.b: key id, x, y, w, h on 1920x1080 (1000 pad background, 241/242 sticks,
     *  19-22 D-pad, 96 A, 97 B, 99 X, 100 Y, 108 START, 4 BACK: Android key codes). */
    static final int[][] KEY_LAYOUT = {
            {1000, 0, 540, 1920, 540},
            {241, 80, 600, 400, 400}, {242, 1040, 640, 360, 360},
            {19, 620, 620, 100, 100}, {20, 620, 820, 100, 100}, {21, 520, 720, 100, 100}, {22, 720, 720, 100, 100},
            {96, 1620, 820, 140, 140}, {97, 1760, 680, 140, 140}, {99, 1480, 680, 140, 140}, {100, 1620, 560, 140, 140},
            {108, 1000, 560, 120, 60}, {4, 800, 560, 120, 60}};

    private final String bindAddress;
    private final Map<String, String> games = new LinkedHashMap<String, String>(); // package -> name
    private final Set<String> installed = new LinkedHashSet<String>();
    private volatile String token = "";
    private volatile boolean sendScreenshot = true;
    private volatile boolean sendResources = true;
    private volatile boolean screencapFlag = true;
    private final List<String> received = new ArrayList<String>();
    private Service hall;
    private Service game;

    /** Bound to 127.0.0.1 with the default catalog. */
    public BoxStandIn() {
        this("127.0.0.1");
    }

    /** Default catalog (the same packages as the server stand-in's store): Sky Racer and Block Fall installed,
     *  Star Fighter known but not installed. */
    public BoxStandIn(String bindAddress) {
        this(bindAddress, defaultGames(), java.util.Arrays.asList("com.example.game.skyracer", "com.example.game.blockfall"));
    }

    /** games: package -> name; installedPackages: the ones installed at start. */
    public BoxStandIn(String bindAddress, Map<String, String> games, Collection<String> installedPackages) {
        this.bindAddress = bindAddress;
        this.games.putAll(games);
        this.installed.addAll(installedPackages);
    }

    public static Map<String, String> defaultGames() {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("com.example.game.skyracer", "Sky Racer");
        m.put("com.example.game.blockfall", "Block Fall");
        m.put("com.example.game.starfighter", "Star Fighter");
        return m;
    }

    /** Opens the hall on UDP+TCP 48899. Returns this. */
    public synchronized BoxStandIn start() throws IOException {
        if (hall == null) {
            Service s = new Service("hall", HALL_PORT, HALL_PACKAGE);
            s.open();
            hall = s;
        }
        return this;
    }

    /** Closes every socket (hall, running game, their connections), so the ports are free again. */
    public synchronized void stop() {
        if (game != null) {
            game.close();
            game = null;
        }
        if (hall != null) {
            hall.close();
            hall = null;
        }
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    /** false: a k3/t1 is printed but nothing connects to the phone. */
    public void setSendScreenshot(boolean send) {
        sendScreenshot = send;
    }

    /** false: a k3/t2 is printed but nothing connects to the phone. */
    public void setSendResources(boolean send) {
        sendResources = send;
    }

    /** The screenshot flag written into m/m.c ("screencap:1" or "screencap:0"); true by default. */
    public void setScreencapFlag(boolean enabled) {
        screencapFlag = enabled;
    }

    /** Sends k3/t4 on every open connection (hall and game): the phone then disconnects. */
    public synchronized void disconnectAll() {
        for (Service s : new Service[]{hall, game}) {
            if (s != null) {
                for (Conn c : s.conns) {
                    c.send(frame(3, 4, 0));
                }
            }
        }
    }

    /** Starts an installed game: its service listens on UDP+TCP 18899 when this returns true (a game
     *  already running is closed first). False when the package is not installed. */
    public synchronized boolean startGame(String pkg) {
        synchronized (games) {
            if (!installed.contains(pkg)) {
                return false;
            }
        }
        if (game != null) {
            game.close();
            game = null;
        }
        Service s = new Service("game", GAME_PORT, pkg);
        try {
            s.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        game = s;
        return true;
    }

    /** The package of the running game, or null. */
    public synchronized String runningGame() {
        return game == null ? null : game.pkg;
    }

    public List<String> installedGames() {
        synchronized (games) {
            return new ArrayList<String>(installed);
        }
    }

    /** Every line recorded so far (a copy). */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<String>(received);
        }
    }

    public void clearReceived() {
        synchronized (received) {
            received.clear();
        }
    }

    /** Waits until a recorded line starts with prefix (lines already recorded count); null after timeoutMs. */
    public String waitFor(String prefix, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (received) {
            while (true) {
                for (String line : received) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    private void record(String line) {
        System.out.println("box " + line);
        synchronized (received) {
            received.add(line);
            received.notifyAll();
        }
    }

    /** A frame: int32 BE length of what follows, kind at 4, zeros 5-8, type at 9, body space from 10. */
    private static byte[] frame(int kind, int type, int bodyLength) {
        byte[] f = new byte[10 + bodyLength];
        ByteBuffer.wrap(f).putInt(6 + bodyLength);
        f[4] = (byte) kind;
        f[9] = (byte) type;
        return f;
    }

    /** int32 BE length, then the UTF-8 bytes, as the body of a kind-3 frame. */
    private static byte[] textFrame(int type, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] f = frame(3, type, 4 + t.length);
        ByteBuffer.wrap(f, 10, 4 + t.length).putInt(t.length).put(t);
        return f;
    }

    private static String textAt10(byte[] f) {
        if (f.length < 14) {
            return "";
        }
        int len = Math.max(0, Math.min(ByteBuffer.wrap(f, 10, 4).getInt(), f.length - 14));
        return new String(f, 14, len, StandardCharsets.UTF_8);
    }

    /** The 210-byte discovery reply k1/t3: width, height, then model, host name and package in 64-byte slots. */
    private static byte[] infoReply(String pkg) {
        byte[] f = frame(1, 3, 200);
        ByteBuffer.wrap(f, 10, 8).putInt(SCREEN_WIDTH).putInt(SCREEN_HEIGHT);
        String[] slots = {MODEL, HOST_NAME, pkg};
        for (int i = 0; i < 3; i++) {
            byte[] b = slots[i].getBytes(StandardCharsets.UTF_8);
            System.arraycopy(b, 0, f, 18 + 64 * i, Math.min(b.length, 64));
        }
        return f;
    }

    /** k3/t8: int A, int B, packages joined by "|", names joined by "|"; only installed games. */
    private byte[] gameListFrame() {
        StringBuilder pk = new StringBuilder();
        StringBuilder nm = new StringBuilder();
        synchronized (games) {
            for (String p : installed) {
                pk.append(pk.length() == 0 ? "" : "|").append(p);
                nm.append(nm.length() == 0 ? "" : "|").append(games.get(p));
            }
        }
        byte[] a = pk.toString().getBytes(StandardCharsets.UTF_8);
        byte[] b = nm.toString().getBytes(StandardCharsets.UTF_8);
        byte[] f = frame(3, 8, 8 + a.length + b.length);
        ByteBuffer.wrap(f, 10, 8 + a.length + b.length).putInt(a.length).putInt(b.length).put(a).put(b);
        return f;
    }

    /** k3/t6: int code, int len, package. */
    private static byte[] installResult(int code, String pkg) {
        byte[] p = pkg.getBytes(StandardCharsets.UTF_8);
        byte[] f = frame(3, 6, 8 + p.length);
        ByteBuffer.wrap(f, 10, 8 + p.length).putInt(code).putInt(p.length).put(p);
        return f;
    }

    private void install(String pkg) {
        synchronized (games) {
            if (!games.containsKey(pkg)) {
                games.put(pkg, pkg.substring(pkg.lastIndexOf('.') + 1));
            }
            installed.add(pkg);
        }
    }

    /** Reads one frame, prints it, and answers as the box does. */
    private void handle(Service s, Conn c, byte[] f) {
        int kind = f[4];
        int type = f[9];
        ByteBuffer bb = ByteBuffer.wrap(f);
        String tag = s.tag + ": ";
        if (kind == 1 && type == 2) {
            record(tag + "heartbeat");
            c.send(frame(1, 2, 0));
        } else if (kind == 2 && type == 2 && f.length >= 19 && f[10] == 1) {
            record(tag + "key " + bb.getInt(11) + " " + upDown(bb.getInt(15)));
        } else if (kind == 2 && type == 2 && f.length >= 23 && f[10] == 2) {
            bb.order(ByteOrder.LITTLE_ENDIAN);
            float x = bb.getFloat(15);
            float y = bb.getFloat(19);
            record(tag + "stick " + ByteBuffer.wrap(f).getInt(11) + " x=" + x + " y=" + y);
        } else if (kind == 2 && type == 3 && f.length >= 23 && f[10] == 1) {
            record(tag + "tap x=" + bb.getInt(11) + " y=" + bb.getInt(15) + " action=" + bb.getInt(19));
        } else if (kind == 2 && type == 3 && f.length >= 13 && f[10] == 2) {
            int n = Math.min(f[12] & 0xff, (f.length - 13) / 12);
            String[] actions = {"down", "up", "move"};
            int a = f[11];
            StringBuilder sb = new StringBuilder(tag + "touch " + (a >= 0 && a < 3 ? actions[a] : "action=" + a));
            for (int i = 0; i < n; i++) {
                int o = 13 + i * 12;
                sb.append(' ').append(bb.getInt(o)).append(':').append(bb.getInt(o + 4)).append(',').append(bb.getInt(o + 8));
            }
            record(sb.toString());
        } else if (kind == 2 && type == 4 && f.length >= 19 && f[10] == 1) {
            record(tag + "mouse move dx=" + bb.getInt(11) + " dy=" + bb.getInt(15));
        } else if (kind == 2 && type == 4 && f.length >= 19 && f[10] == 2) {
            record(tag + "mouse click " + bb.getInt(11) + " " + upDown(bb.getInt(15)));
        } else if (kind == 3 && type == 1) {
            record(tag + "screenshot request");
            if (sendScreenshot) {
                push(s, c, "screenshot", screenshotPng());
            }
        } else if (kind == 3 && type == 2) {
            record(tag + "resources request " + textAt10(f));
            if (sendResources) {
                push(s, c, "resources", resourceZip());
            }
        } else if (kind == 3 && type == 3) {
            record(tag + "disconnect");
            c.close();
        } else if (kind == 3 && type == 4) {
            record(tag + "ext game request");
        } else if (kind == 3 && type == 5) {
            String pkg = textAt10(f);
            record(tag + "install " + pkg);
            install(pkg);
            c.send(installResult(1, pkg));
        } else if (kind == 3 && type == 7) {
            record(tag + "game list request");
            c.send(gameListFrame());
        } else if (kind == 3 && type == 9) {
            record(tag + "start hall");
        } else if (kind == 3 && type == 10) {
            String pkg = textAt10(f);
            record(tag + "start game " + pkg);
            try {
                if (!startGame(pkg)) {
                    record(tag + "start game " + pkg + " refused: not installed");
                }
            } catch (UncheckedIOException e) {
                record(tag + "start game " + pkg + " failed: " + e.getCause());
            }
        } else if (kind == 3 && type == 13) {
            record(tag + "token request");
            c.send(textFrame(11, token));
        } else {
            record(tag + "frame k" + kind + "/t" + type + " " + f.length + " bytes");
        }
    }

    private static String upDown(int action) {
        return action == 0 ? "down" : action == 1 ? "up" : "action=" + action;
    }

    /** Connects to the phone's port 18881 at the control connection's remote address on its own thread:
     *  int32 BE N in its own write, a moment later the N bytes, then close. */
    private void push(final Service s, Conn c, final String what, final byte[] data) {
        final InetAddress phone = c.socket.getInetAddress();
        Thread t = new Thread(new Runnable() {
            public void run() {
                try (Socket out = new Socket()) {
                    out.setTcpNoDelay(true);
                    out.connect(new InetSocketAddress(phone, PHONE_FILE_PORT), 3000);
                    OutputStream os = out.getOutputStream();
                    os.write(ByteBuffer.allocate(4).putInt(data.length).array());
                    os.flush();
                    Thread.sleep(100);
                    os.write(data);
                    os.flush();
                    record(s.tag + ": pushed " + what + " " + data.length + " bytes");
                } catch (IOException | InterruptedException e) {
                    record(s.tag + ": push " + what + " failed: " + e);
                }
            }
        }, "box-push");
        t.setDaemon(true);
        t.start();
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    /** A 480x270 picture of the box's screen: a colour from what runs in front, and the key layout. */
    private byte[] screenshotPng() {
        String front = runningGame() == null ? HALL_PACKAGE : runningGame();
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(front.hashCode() & 0x7f7f7f));
        g.fillRect(0, 0, 480, 270);
        g.setColor(Color.WHITE);
        for (int[] k : KEY_LAYOUT) {
            g.drawRect(k[1] / 4, k[2] / 4, k[3] / 4 - 1, k[4] / 4 - 1);
        }
        g.dispose();
        return png(img);
    }

    /** A key image: a filled oval (a rectangle for the pad background 1000) in a colour from the id. */
    private static byte[] keyPng(int id) {
        BufferedImage img = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((id % 37) / 37f, 0.7f, 0.9f)));
        if (id == 1000) {
            g.fillRect(0, 0, 128, 128);
        } else {
            g.fillOval(4, 4, 120, 120);
        }
        g.dispose();
        return png(img);
    }

    /** The resource zip: m/m.b (key layout), m/m.c (screenshot flag), m/<id>.p images (and m/1001.p, the stick knob). */
    private byte[] resourceZip() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bos)) {
            ByteBuffer mb = ByteBuffer.allocate(2 + 10 * KEY_LAYOUT.length);
            mb.put((byte) 1).put((byte) KEY_LAYOUT.length);
            for (int[] k : KEY_LAYOUT) {
                for (int v : k) {
                    mb.putShort((short) v);
                }
            }
            entry(zip, "m/m.b", mb.array());
            entry(zip, "m/m.c", ("screencap:" + (screencapFlag ? 1 : 0) + "\n").getBytes(StandardCharsets.UTF_8));
            for (int[] k : KEY_LAYOUT) {
                entry(zip, "m/" + k[0] + ".p", keyPng(k[0]));
            }
            entry(zip, "m/1001.p", keyPng(1001));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bos.toByteArray();
    }

    private static void entry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** One service of the box (the hall or the running game): UDP discovery and TCP control on one port. */
    private final class Service {
        final String tag;
        final int port;
        final String pkg;
        final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
        ServerSocket server;
        DatagramSocket udp;
        Thread udpThread, tcpThread;

        Service(String tag, int port, String pkg) {
            this.tag = tag;
            this.port = port;
            this.pkg = pkg;
        }

        void open() throws IOException {
            InetSocketAddress at = new InetSocketAddress(bindAddress, port);
            server = new ServerSocket();
            server.setReuseAddress(true);
            try {
                server.bind(at);
                udp = new DatagramSocket(null);
                udp.setReuseAddress(true);
                udp.bind(at);
            } catch (IOException e) {
                close();
                throw e;
            }
            tcpThread = daemon(new Runnable() {
                public void run() {
                    acceptLoop();
                }
            }, "box-" + tag + "-tcp");
            udpThread = daemon(new Runnable() {
                public void run() {
                    udpLoop();
                }
            }, "box-" + tag + "-udp");
            record(tag + ": listening on " + bindAddress + ":" + port + " (" + pkg + ")");
        }

        void acceptLoop() {
            while (!server.isClosed()) {
                try {
                    final Conn c = new Conn(server.accept());
                    conns.add(c);
                    record(tag + ": connected from " + c.socket.getRemoteSocketAddress());
                    daemon(new Runnable() {
                        public void run() {
                            c.readLoop(Service.this);
                        }
                    }, "box-" + tag + "-conn");
                } catch (IOException e) {
                    return;
                }
            }
        }

        /** Answers each scan (k1/t1) from this socket, unicast to the request's source. */
        void udpLoop() {
            byte[] buf = new byte[256];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    udp.receive(p);
                    if (p.getLength() >= 10 && buf[4] == 1 && buf[9] == 1) {
                        record(tag + ": scan from " + p.getSocketAddress());
                        byte[] reply = infoReply(pkg);
                        udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                    }
                } catch (IOException e) {
                    if (udp.isClosed()) {
                        return;
                    }
                }
            }
        }

        void close() {
            try {
                if (server != null) {
                    server.close();
                }
            } catch (IOException ignored) {
            }
            if (udp != null) {
                udp.close();
            }
            for (Thread t : new Thread[]{udpThread, tcpThread}) {
                if (t != null && t != Thread.currentThread()) {
                    try {
                        t.join(1000); // the port is free again only once the blocked receive or accept has ended
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
            for (Conn c : conns) {
                c.close();
            }
        }
    }

    /** One TCP control connection from the phone. */
    private final class Conn {
        final Socket socket;
        final OutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            socket.setTcpNoDelay(true);
            this.out = socket.getOutputStream();
        }

        void readLoop(Service s) {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    int len = in.readInt();
                    if (len < 6 || len > 2044) {
                        record(s.tag + ": bad frame length " + len);
                        break;
                    }
                    byte[] f = new byte[len + 4];
                    ByteBuffer.wrap(f).putInt(len);
                    in.readFully(f, 4, len);
                    handle(s, this, f);
                }
            } catch (IOException e) {
                // the phone or stop() closed it
            }
            s.conns.remove(this);
            close();
            record(s.tag + ": closed");
        }

        /** Each frame whole in one write (the phone reads with one 2048-byte buffer). */
        synchronized void send(byte[] f) {
            try {
                out.write(f);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Runs the box until killed; args: [bindAddress] (default 127.0.0.1). */
    public static void main(String[] args) throws Exception {
        final BoxStandIn box = new BoxStandIn(args.length > 0 ? args[0] : "127.0.0.1").start();
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                box.stop();
            }
        }));
        Thread.currentThread().join();
    }
}
