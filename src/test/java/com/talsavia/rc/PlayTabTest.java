package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavia.rc.cache.GamepadCache;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.adapter.item.LocalGameHolder;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.image.ImageLoader;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.HallConnectionManager;
import com.talsavia.rc.scannerview.ViewFactory;
import com.talsavia.rc.util.DeviceInfo;
import com.talsavia.rc.util.FileUtils;
import com.talsavia.rc.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.BoxStandIn;
import standin.ServerStandIn;

/** The main screen's play tab against the box and server stand-ins: the game grid, rescans, launching a game. */
@RunWith(RobolectricTestRunner.class)
public class PlayTabTest {
    /**
     * Package of the game the box runs after startGame; tests also match it in hall and server
     * requests.
     */
    private static final String RACER = "com.example.game.skyracer";
    /**
     * Set by open() or by hand in aRebuiltMainScreenLaunchesTheGameFromItself; it stays null in
     * tests that start no box, which tearDown checks.
     */
    private BoxStandIn box;
    private ServerStandIn server;
    private AssistantMainActivity main;
    /**
     * The play page, which is the view pager's second child; shown() looks views up only under it.
     */
    private View tab;
    private GridView grid;

    /** The Wi-Fi connection: no SSID while wifiOff is set. */
    @Implements(WifiInfo.class)
    public static class ShadowSsid {
        static boolean wifiOff;

        @Implementation
        protected String getSSID() {
            // The quoted form is how Android reports an SSID, so the app sees an ordinary Wi-Fi
            // network.
            return wifiOff ? null : "\"standin\"";
        }
    }

    @Before
    public void setUp() throws Exception {
        // The app's device scan goes to loopback, where BoxStandIn listens.
        RCMessageProxy.scanAddress = "127.0.0.1";
        // Clears the singleton through reflection, so this test does not get the proxy an earlier
        // test stopped.
        setStatic(RCMessageProxy.class, "instance", null);
        server = new ServerStandIn();
        // Port 0 lets the system pick a free port.
        server.start(0);
        server.useAsProxy();
        // Mounted storage with free blocks lets downloads and the icon cache write; the thumbnail
        // test overrides this with MEDIA_REMOVED.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    /**
     * The box starts before the activity is built, so it is already listening when the screen
     * comes up.
     */
    private void open(BoxStandIn theBox) throws Exception {
        box = theBox.start();
        main = Robolectric.buildActivity(AssistantMainActivity.class).setup().get();
        // Selecting the play radio button brings the play page into the pager, so the lookups
        // below can find it.
        main.findViewById(R.id.rb_play).performClick();
        tab = ((ViewGroup) main.findViewById(R.id.vp_view_container)).getChildAt(1);
        grid = tab.findViewById(R.id.lv_local_game_list);
    }

    @After
    public void tearDown() throws Exception {
        // The proxy is static and outlives the test, so its listeners are detached before it
        // stops.
        RCMessageProxy.getInstance().setServerListener(null);
        RCMessageProxy.getInstance().setConnectionListener(null);
        RCMessageProxy.getInstance().stop();
        // Null in tests that never start a box.
        if (box != null) {
            box.stop();
        }
        server.stop();
        ServerStandIn.clearProxy();
        // These private static or singleton maps hold views, gamepads and callbacks registered
        // during the test; they are reached by reflection and emptied.
        for (Object map : new Object[] {getStatic(ViewFactory.class, "viewCache"), getStatic(GamepadCache.class, "cache"),
                get(DeviceEventHub.getInstance(), "callbacks"), get(AppListHub.getInstance(), "listeners")}) {
            ((Map<?, ?>) map).clear();
        }
        HallConnectionManager.getInstance().clearCallbacks();
        // The lines below restore the AppGlobals and FeatureFlags values that the app or the tests
        // change, such as autoConnect going false in the first-run tests.
        AppGlobals.scannedDevices.clear();
        ImageLoader.memoryCache.evictAll();
        AppGlobals.connectedHall = null;
        AppGlobals.gameDevice = null;
        AppGlobals.autoLaunchPending = true;
        AppGlobals.gameResourceDir = "";
        AppGlobals.keymapJson = null;
        AppGlobals.voiceJson = null;
        AppGlobals.localScanStarted = false;
        FeatureFlags.autoConnect = true;
        ShadowSsid.wifiOff = false;
    }

    /**
     * getDeclaredField only sees fields declared on that exact class, not inherited ones;
     * setAccessible opens private fields.
     */
    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Looks the field up on the owner's runtime class, so it must be declared there.
     */
    private static Object get(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Lets the app's threads run a moment, then moves the main looper's clock on by ms. */
    private static void clock(long ms) throws InterruptedException {
        // The real sleep lets socket and worker threads deliver replies and post to the main
        // looper before idleFor runs everything due within ms; clock(0) runs only what is already
        // due.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean shown(int id) {
        // INVISIBLE and GONE both count as not shown.
        return tab.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private View cell(String name) {
        // Only the grid's attached child views are searched, and names must match exactly; a game
        // that is not laid out gives null.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_game_name)).getText().toString())) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    private void connectHall() {
        // Connects to the box on loopback and waits up to 5 s for two cells, the two games the
        // default BoxStandIn lists (Block Fall and Sky Racer).
        RCMessageProxy.getInstance().connectTo("127.0.0.1", 0, null, null);
        assertTrue(Wait.until(() -> grid.getChildCount() == 2, 5000));
    }

    private Dialog tap(View cell) {
        // The position doubles as the item id for performItemClick.
        int pos = grid.indexOfChild(cell);
        grid.performItemClick(cell, pos, pos);
        // The click must open a dialog at once; the assertion fails if the latest dialog is not
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The store's image, as the picture or (from the icon cache) as the background, not the placeholder. */
    private static boolean showsThumb(ImageView icon) {
        // && binds tighter than ||: any picture drawable counts, otherwise there must be a
        // background that was not made from the placeholder resource.
        return icon.getDrawable() != null || icon.getBackground() != null
                && shadowOf(icon.getBackground()).getCreatedFromResId() != R.drawable.game_img_example;
    }

    private void rescan() throws InterruptedException {
        // btn_test starts a scan, and results come three seconds later, hence clock(3000).
        tab.findViewById(R.id.btn_test).performClick();
        clock(3000);
    }

    @Test
    public void hallListsTheBoxGamesWithStoreThumbs() throws Exception {
        open(new BoxStandIn());
        connectHall();
        // The hall asks the box for its game list within a second of connecting.
        assertNotNull(box.waitFor("hall: game list request", 1000));
        assertTrue(shown(R.id.lv_local_game_list));
        assertNotNull(cell("Block Fall"));
        ImageView icon = cell("Sky Racer").findViewById(R.id.iv_game_icon);
        // Thumbs load in the background, so the check is polled for up to 5 s.
        assertTrue(Wait.until(() -> showsThumb(icon), 5000));
    }

    @Test
    public void thumbThatCannotBeStoredLeavesThePlaceholder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // no card for the icon cache
        open(new BoxStandIn());
        connectHall();
        View icon = cell("Sky Racer").findViewById(R.id.iv_game_icon);
        // The placeholder is set as a background from game_img_example.
        assertTrue(Wait.until(() -> icon.getBackground() != null
                && shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.game_img_example, 5000));
    }

    @Test
    @Config(shadows = ShadowSsid.class)
    public void rescanWithoutHallListsGameServicesThreeSecondsLater() throws Exception {
        PtHandlerApplication.setFirstRun(false); // auto-connect off; the vibrate setting stays on
        open(new BoxStandIn());
        // A null SSID makes the app treat the phone as off Wi-Fi.
        ShadowSsid.wifiOff = true;
        tab.findViewById(R.id.btn_test).performClick();
        // The Wi-Fi prompt appears at once and no loading panel is shown.
        assertTrue(shown(R.id.rl_conn_wifi));
        assertFalse(shown(R.id.rl_game_loding));
        clock(3000);
        assertTrue(shown(R.id.rl_device_stat)); // nothing found

        ShadowSsid.wifiOff = false;
        // The box now runs a game service for the next scan to find.
        box.startGame(RACER);
        tab.findViewById(R.id.btn_test).performClick();
        // At 2.9 s the loading panel is still up; at 3.0 s the list replaces it, pinning the delay
        // at three seconds.
        clock(2900);
        assertTrue(shown(R.id.rl_game_loding));
        clock(100);
        assertTrue(shown(R.id.lv_local_game_list));
        // Exactly one game service is found.
        assertEquals(1, grid.getAdapter().getCount());
        // With first run set to false, autoConnect is off, so the single found game is listed but
        // not launched and autoLaunchPending stays set.
        assertFalse(FeatureFlags.autoConnect);
        assertTrue(AppGlobals.autoLaunchPending);
    }

    @Test
    public void hallWithoutGamesShowsTheEmptyPanel() throws Exception {
        // The empty list as the third argument leaves the hall with no games; connectTo is called
        // directly because connectHall waits for two cells.
        open(new BoxStandIn("127.0.0.1", Collections.singletonMap(RACER, "Sky Racer"), Collections.<String>emptyList()));
        RCMessageProxy.getInstance().connectTo("127.0.0.1", 0, null, null);
        assertTrue(Wait.until(() -> shown(R.id.rl_empty_list), 5000));
    }

    @Test
    public void singleFoundGameIsLaunchedOnceWhenAutoConnectIsOn() throws Exception {
        // Default first-run state leaves autoConnect on, so a scan that finds one game launches
        // it.
        open(new BoxStandIn());
        box.startGame(RACER);
        rescan();
        // The connecting dialog is already up when the scan result arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        clock(5000);
        assertNotNull(box.waitFor("game: resources request", 3000));
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
        // A second scan after the launch must not start it again: the box logs exactly one
        // resources request.
        rescan();
        clock(5000);
        Wait.idle(500);
        assertEquals(1, box.received().stream().filter(l -> l.startsWith("game: resources request")).count());
    }

    @Test
    public void launchingAGameOpensThePlayScreenWithItsResources() throws Exception {
        open(new BoxStandIn());
        // With the screencap flag off, the screenshot button stays hidden at the end.
        box.setScreencapFlag(false);
        connectHall();
        Dialog dialog = tap(cell("Sky Racer"));
        // The dialog names the game being connected to.
        assertEquals("正在连接：Sky Racer", ((TextView) dialog.findViewById(R.id.tv_conn_content)).getText().toString());
        assertNotNull(box.waitFor("hall: start game " + RACER, 2000));
        clock(5000);
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        // Already received by now, so no wait is needed.
        assertNotNull(box.waitFor("game: resources request", 0));
        assertFalse(dialog.isShowing());
        // The launch fetches the game's keymap by package and the TTS plugin download through the
        // server.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/assistant/keymaps/") && r.contains(RACER)));
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("/assistant/download/ttsplugin/")));
        assertTrue(AppGlobals.keymapJson.contains("keymaps"));
        // the zip is unpacked where ResourceUtils reads the game's files from
        assertTrue(ResourceUtils.openInputStream(main, "m/m.b") instanceof FileInputStream);

        // Consuming the intent here leaves nothing queued; the play screen is then built from it
        // to check what the resources set up.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), next.getComponent().getClassName());
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class, next).setup().get();
        assertEquals(RACER, play.gameDevice.packageName);
        ViewGroup cells = play.findViewById(R.id.fl_operation_panel).findViewWithTag("float_image_view");
        assertEquals(12, cells.getChildCount()); // 13 records less the pad background
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_gamepadlite_stick_pos_r).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.iv_gamepadlite_background).getVisibility());
        // Opening the hand panel shows its buttons, except the screenshot button.
        play.findViewById(R.id.iv_panel_hand).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.ib_screen_shot).getVisibility()); // m/m.c: screencap:0
    }

    @Test
    public void noResourcesFromTheBoxShowsAMessageAndClosesTheDialog() throws Exception {
        // Auto-launch is off, so the launch only comes from the tap below.
        PtHandlerApplication.setFirstRun(false);
        open(new BoxStandIn());
        // The box runs the game but withholds its resources.
        box.setSendResources(false);
        box.startGame(RACER);
        rescan();
        Dialog dialog = tap(grid.getChildAt(0));
        clock(5000);
        // The failure toast can take up to 12 s after the first 5 s step.
        assertTrue(Wait.until(() -> "无法获取到游戏资源！".equals(ShadowToast.getTextOfLatestToast()), 12000));
        assertFalse(dialog.isShowing());
        // No play screen was started.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        // the port the box pushes to is free again for the next launch
        box.setSendResources(true);
        tap(grid.getChildAt(0));
        clock(5000);
        // The second tap launches normally, which shows the earlier failure left no port or state
        // behind.
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
    }

    @Test
    public void refusedGameConnectionIsRetriedThreeTimes() throws Exception {
        // Auto-launch is off, so the scan only lists the game.
        PtHandlerApplication.setFirstRun(false);
        open(new BoxStandIn());
        box.startGame(RACER);
        rescan();
        // Stopping the box after the scan makes each game connection attempt fail.
        box.stop();
        Dialog dialog = tap(grid.getChildAt(0));
        for (int i = 0; i < 4; i++) { // the first attempt and three retries, 5 s apart
            // Before each of the four 5 s steps the dialog must still be up; Wait.idle lets each
            // failure be processed before the next check.
            assertTrue(dialog.isShowing());
            clock(5000);
            Wait.idle(300);
        }
        // After the fourth step no retry is left and the dialog closes.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shortSwipeThenATapAboveTheBandLeavesThePanel() throws Exception {
        // This test calls no open(), so tearDown sees box null.
        main = Robolectric.buildActivity(AssistantMainActivity.class).setup().get();
        main.viewHeight = 400; // the swipe band is y 249..300
        AssistantTouchListener listener = new AssistantTouchListener(main);
        // DOWN at y 280 and UP at 276 move 4 px inside the band; that short swipe is not consumed.
        listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 280, 0));
        assertFalse(listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 276, 0)));
        // A tap at y 20 lies above the band and is not consumed either.
        listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 20, 0));
        assertFalse(listener.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 20, 0)));
    }

    @Test
    public void keyLayoutRecordsPlaceTheKeysOnTheScreen() throws Exception {
        // Writes a game resource set by hand under the app's files dir and checks how
        // PlayGameActivity lays it out.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "res");
        new File(dir, "m").mkdirs();
        // Two leading bytes then 15 big-endian shorts: 2 + 15 × 2 = 32, which fills the buffer
        // exactly.
        ByteBuffer mb = ByteBuffer.allocate(32).put((byte) 1).put((byte) 3);
        // The last five values are read back below as the key tagged 96 at x 960, width 192 and
        // height 108 on a 1920 × 1080 layout.
        for (int v : new int[] {1000, 0, 540, 1920, 540, 241, 80, 600, 400, 400, 96, 960, 100, 192, 108}) {
            mb.putShort((short) v);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "m/m.b"))) {
            out.write(mb.array());
        }
        // An empty m.c file is enough for the activity to start.
        new File(dir, "m/m.c").createNewFile();
        // One blank 16 × 16 PNG per image id, named id plus ".p".
        for (String image : new String[] {"96", "241", "1000", "1001"}) {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", new File(dir, "m/" + image + ".p"));
        }
        // Points the play screen at this directory.
        AppGlobals.gameResourceDir = dir.getPath();
        PlayGameActivity play = Robolectric.buildActivity(PlayGameActivity.class).setup().get();

        int w = DeviceInfo.getScreenSize()[0], h = DeviceInfo.getScreenSize()[1];
        ViewGroup cells = play.findViewById(R.id.fl_operation_panel).findViewWithTag("float_image_view");
        // The records yield two key cells, tagged by image id.
        assertEquals(2, cells.getChildCount());
        FrameLayout.LayoutParams key = (FrameLayout.LayoutParams) cells.findViewWithTag("96").getLayoutParams();
        // Positions scale by screen size over 1920 × 1080, with the multiplication done first: on
        // a 1080-wide screen, 960 × 1080 / 1920 = 540.
        assertEquals(960 * w / 1920, key.leftMargin);
        assertEquals(192 * w / 1920, key.width);
        assertEquals(108 * h / 1080, key.height);
        FrameLayout.LayoutParams cell = (FrameLayout.LayoutParams) cells.findViewWithTag("241").getLayoutParams();
        FrameLayout.LayoutParams stick = (FrameLayout.LayoutParams) play.findViewById(R.id.iv_gamepadlite_stick_pos_l).getLayoutParams();
        // The stick is half the cell's width and sits a quarter inside it: a 200-wide cell gives a
        // 100-wide stick 50 px in.
        assertEquals(cell.width / 2, stick.width);
        assertEquals(cell.leftMargin + cell.width / 4, stick.leftMargin);
        assertEquals(cell.topMargin + cell.height / 4, stick.topMargin);
        // The pad background spans the whole screen width.
        assertEquals(w, play.findViewById(R.id.iv_gamepadlite_background).getLayoutParams().width);
    }

    @Test
    public void rescanFindingNothingEmptiesTheGrid() throws Exception {
        PtHandlerApplication.setFirstRun(false);
        open(new BoxStandIn());
        box.startGame(RACER);
        rescan();
        // One game after the first scan.
        assertEquals(1, grid.getCount());
        // With the box gone, the next scan finds nothing, shows the no-device panel and clears the
        // grid.
        box.stop();
        rescan();
        assertTrue(shown(R.id.rl_device_stat));
        assertEquals(0, grid.getCount());
    }

    @Test
    public void rescanOffWifiShowsTheWifiPrompt() throws Exception {
        open(new BoxStandIn());
        android.net.wifi.WifiManager wifi = main.getSystemService(android.net.wifi.WifiManager.class);
        // A bare ShadowWifiInfo reports the unknown-SSID text rather than null.
        shadowOf(wifi).setConnectionInfo(org.robolectric.shadows.ShadowWifiInfo.newInstance());
        assertEquals("<unknown ssid>", wifi.getConnectionInfo().getSSID()); // what Android gives off Wi-Fi
        tab.findViewById(R.id.btn_test).performClick();
        // That text is treated as off Wi-Fi, just like the null SSID from ShadowSsid.
        assertTrue(shown(R.id.rl_conn_wifi));
    }

    @Test
    public void gameListWithoutAListShowsAnEmptyGrid() throws Exception {
        open(new BoxStandIn());
        // A null list still shows the grid, with no items.
        AppListHub.getInstance().dispatchAppList(2, null, -1);
        assertTrue(shown(R.id.lv_local_game_list));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void gameListFromTheLinkThreadReachesTheGridOnTheUiThread() throws Exception {
        open(new BoxStandIn());
        java.util.List<RemoteDevice> games = Collections.singletonList(new RemoteDevice(
                "Sky Racer", "m", new InetSocketAddress("127.0.0.1", BoxStandIn.GAME_PORT), null, RACER, new int[2]));
        // Dispatching from another thread as the link would; join makes sure the dispatch has
        // returned before the checks.
        Thread link = new Thread(() -> AppListHub.getInstance().dispatchAppList(3, games, -1));
        link.start();
        link.join();
        assertEquals(grid.getCount(), grid.getAdapter().getCount()); // the list changes only on the UI thread
        // Running the posted task updates the grid.
        clock(0);
        assertEquals(1, grid.getCount());
    }

    @Test
    public void aRebuiltMainScreenLaunchesTheGameFromItself() throws Exception {
        box = new BoxStandIn().start();
        // recreate() replaces the first activity instance, as a rotation does.
        main = Robolectric.buildActivity(AssistantMainActivity.class).setup().recreate().get(); // as after a rotation
        main.findViewById(R.id.rb_play).performClick();
        tab = ((ViewGroup) main.findViewById(R.id.vp_view_container)).getChildAt(1);
        box.startGame(RACER);
        rescan();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The connecting dialog must be built on the recreated activity, not the one that was
        // destroyed.
        assertTrue(((android.content.ContextWrapper) dialog.getContext()).getBaseContext() == main);
        clock(5000);
        assertTrue(Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null, 5000));
    }

    private static RemoteDevice game(String name, String pkg) {
        // A game record with a fixed loopback address and a 1920 × 1080 size, for binding a holder
        // directly.
        return new RemoteDevice(name, "unknown", new InetSocketAddress("127.0.0.1", 18899), null, pkg, new int[] {1920, 1080});
    }

    @Test
    public void reboundCellKeepsItsIconWhenTheEarlierLookupEnds() throws Exception {
        // Block Fall's icon is in the icon cache; the store has no thumb for the other package.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png",
                new File(FileUtils.getIconDir(), "com.example.game.blockfall"));
        // A holder bound without a grid or activity.
        LocalGameHolder cell = new LocalGameHolder();
        cell.bind(game("Other", "com.example.other"), 0);
        // Waits up to 5 s until the first bind's lookup has posted to the main looper.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // until the lookup has posted its placeholder
        }
        // Rebinds to Block Fall, whose icon is in the cache; the earlier lookup's result must not
        // replace it.
        cell.bind(game("Block Fall", "com.example.game.blockfall"), 0);
        Wait.idle(300);
        assertTrue(showsThumb(cell.getView().findViewById(R.id.iv_game_icon)));
    }
}
