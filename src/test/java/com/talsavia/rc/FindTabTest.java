/*
 * Robolectric tests of the main screen's find tab, run against a local box that answers hall
 * requests and a local HTTP server that answers the store's requests. Most tests open
 * AssistantMainActivity and wait until the tab's visible texts, joined in order, match an expected
 * string. They drive the tab through clicks, hall connects and paused network loopers. Other tests
 * call RecommendProtocol and the image loaders directly. Static singletons and caches are cleared
 * before and after each test, so no state carries from one test to the next.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavia.rc.cache.GamepadCache;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.image.ImageLoader;
import com.talsavia.rc.image.MemoryImageLoader;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.HallConnectionManager;
import com.talsavia.rc.protocol.RecommendProtocol;
import com.talsavia.rc.scannerview.ViewFactory;
import com.talsavia.rc.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.BoxStandIn;
import standin.ServerStandIn;

/** The main screen's find tab against the box and server stand-ins: rows, pages, hall token, install, start. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    /**
     * Package of Sky Racer, as named in the box's start-game log line.
     */
    private static final String RACER = "com.example.game.skyracer";
    private final BoxStandIn box = new BoxStandIn();
    private final ServerStandIn server = new ServerStandIn();
    private ViewGroup page;

    @Before
    public void setUp() throws Exception {
        // Also cleared first, in case something run earlier left the singletons filled.
        resetStatics();
        // Points the proxy's address at loopback, where the box listens.
        RCMessageProxy.scanAddress = "127.0.0.1";
        box.start();
        // The server starts before any activity, so the first store request already finds it.
        server.start(0);
        server.useAsProxy();
        // An SD card with room, where the thumbs and the store's answers are cached.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks in total, free and available, so checks for free space pass.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void tearDown() throws Exception {
        // Listeners are detached before the stop, so a closing link does not call back into a
        // finished test.
        RCMessageProxy.getInstance().setServerListener(null);
        RCMessageProxy.getInstance().setConnectionListener(null);
        RCMessageProxy.getInstance().stop();
        box.stop();
        server.stop();
        ServerStandIn.clearProxy();
        AppGlobals.connectedHall = null;
        AppGlobals.recentNames.clear();
        // The image caches are static. Emptying them makes each test load its thumbs again.
        ImageLoader.memoryCache.evictAll();
        ImageLoader.softCache.clear();
        resetStatics();
    }

    /** The process-wide caches and singletons the main screen fills. */
    private static void resetStatics() throws Exception {
        // Each pair is a class and the name of one of its static fields; reflection also reaches
        // fields that are private.
        for (Object[] s : new Object[][] {{ViewFactory.class, "viewCache"}, {GamepadCache.class, "cache"},
                {RCMessageProxy.class, "instance"}, {DeviceEventHub.class, "instance"}, {AppListHub.class, "instance"},
                {HallConnectionManager.class, "instance"}}) {
            Field f = ((Class<?>) s[0]).getDeclaredField((String) s[1]);
            f.setAccessible(true);
            // Map caches are emptied in place; every other field is set to null.
            if (f.get(null) instanceof Map) {
                ((Map<?, ?>) f.get(null)).clear();
            } else {
                f.set(null, null);
            }
        }
    }

    private void openMain() {
        // setup takes the activity through create, start and resume. The tab page is the first
        // child of the pager container.
        AssistantMainActivity main = Robolectric.buildActivity(AssistantMainActivity.class).setup().get();
        page = (ViewGroup) ((ViewGroup) main.findViewById(R.id.vp_view_container)).getChildAt(0);
    }

    /** Connects the hall by its address, as the pairing code does. */
    private void connectHall() throws Exception {
        RCMessageProxy.getInstance().connectTo("127.0.0.1", 0, null, null);
        // The box logs the game list request once the hall link is up, so waiting for it orders
        // the later steps after the connect.
        assertNotNull(box.waitFor("hall: game list request", 5000));
    }

    /** The visible texts of the find tab, "|"-joined in screen order. */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        collect(page, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible is skipped together with all its children, so only what the
        // user sees is joined.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // The separator goes before every text except the first.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void shows(String text) {
        // Waits up to eight seconds and then asserts anyway, so a failure prints the actual text.
        Wait.until(() -> shown().equals(text), 8000);
        assertEquals(text, shown());
    }

    private View row(String title) {
        ListView list = page.findViewById(R.id.lv_finding_games);
        // Searches only the list's current child views, so the row must be laid out. Returns null
        // when no row has the title.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_game_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /**
     * Each row's texts, in order: title, download band, size, description, then the button label.
     * SKY has no leading separator because it is the first row, and KART carries its own label.
     */
    private static final String SKY = "Sky Racer|10万-20万下载|17.5MB|Race through the clouds|";
    private static final String BLOCK = "|Block Fall|5万-10万下载|6.0MB|Stack the falling blocks|";
    private static final String STAR = "|Star Fighter|5000-1万下载|23.0MB|Defend the space station|";
    private static final String KART = "|Kart Party|500-1000下载|12.0MB|Karts for four players|安装";

    @Test
    public void rowsShowTheRecommendedGames() {
        openMain();
        // Without a hall token the store lists three games, and every one offers install (安装).
        shows(SKY + "安装" + BLOCK + "安装" + STAR + "安装");
        ListView list = page.findViewById(R.id.lv_finding_games);
        // Thumbs load asynchronously, so the test waits until the image of each visible row has a
        // drawable.
        assertTrue(Wait.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.iv_game_img)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        }, 5000));
    }

    @Test
    public void noAnswerShowsNoDevicePageThenWithTokenTheErrorPageWhoseButtonRetries() throws Exception {
        // The store answers with an error from the start.
        server.setStoreError(true);
        openMain();
        // With no hall connected, the failure shows the prompt to connect a device instead of an
        // error page.
        shows("未连接大厅，请先下拉顶部连接设备");
        box.setToken("race");
        connectHall();
        // With a token and a connected hall, the same store error shows the error page and its
        // retry button.
        shows("加载失败|重试");
        server.setStoreError(false);
        page.findViewById(R.id.page_bt).performClick();
        // After the retry, the token's list shows Sky Racer ready to start (启动) and Kart Party to
        // install.
        shows(SKY + "启动" + KART);
    }

    @Test
    public void emptyListShowsTheEmptyPage() {
        server.setEmptyCatalog(true);
        openMain();
        // An empty catalog shows the empty page, not the error page.
        shows("暂无游戏");
    }

    @Test
    public void hallTokenReloadsTheListAndMarksInstalledGames() throws Exception {
        openMain();
        shows(SKY + "安装" + BLOCK + "安装" + STAR + "安装");
        box.setToken("race");
        connectHall();
        // The token "race" gives a different list: Sky Racer now offers start, and Kart Party
        // takes the place of Block Fall and Star Fighter.
        shows(SKY + "启动" + KART);
    }

    @Test
    public void installAsksTheHallAndTurnsIntoStart() throws Exception {
        openMain();
        shows(SKY + "安装" + BLOCK + "安装" + STAR + "安装");
        row("Star Fighter").findViewById(R.id.btn_setup).performClick();
        // Without a hall, install only shows a warning toast.
        assertEquals("请先连接上游戏大厅，再进行该操作！", ShadowToast.getTextOfLatestToast());
        connectHall();
        // Connecting marks the games the hall reports as installed; Star Fighter still offers
        // install.
        shows(SKY + "启动" + BLOCK + "启动" + STAR + "安装");
        // Holds the link's send thread, so the row shows its state before the box answers.
        Looper network = null;
        for (Looper l : ShadowLooper.getAllLoopers()) {
            // Picks the looper of the thread named PTST; if several match, the last one wins.
            if ("PTST".equals(l.getThread().getName())) {
                network = l;
            }
        }
        // Pausing holds back the install request, so the row's installing state (安装中) can be seen
        // before the reply.
        shadowOf(network).pause();
        row("Star Fighter").findViewById(R.id.btn_setup).performClick();
        shows(SKY + "启动" + BLOCK + "启动" + STAR + "安装中");
        shadowOf(network).unPause();
        assertNotNull(box.waitFor("hall: install com.example.game.starfighter", 5000));
        // Once the box logs the install, the hall reports the game installed and the row turns to
        // start.
        shows(SKY + "启动" + BLOCK + "启动" + STAR + "启动");
    }

    @Test
    public void startAsksTheBoxAndConnectsToTheGame() throws Exception {
        openMain();
        connectHall();
        shows(SKY + "启动" + BLOCK + "启动" + STAR + "安装");
        row("Sky Racer").findViewById(R.id.btn_setup).performClick();
        // Start shows both a toast and a connect dialog, each with the same text.
        assertEquals("正在启动游戏", ShadowToast.getTextOfLatestToast());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_conn_text);
        assertEquals("正在启动游戏", title.getText().toString());
        assertNotNull(box.waitFor("hall: start game " + RACER, 5000));
        assertNotNull(box.waitFor("game: listening", 5000));
        // A timeout of 0 checks that the game is not connected yet, because the connect waits on a
        // delay on the main looper.
        assertNull(box.waitFor("game: connected", 0));
        // Advancing the main looper's clock by five seconds runs the delayed connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(box.waitFor("game: connected", 5000));
    }

    @Test
    public void recommendListWithAMissingFieldIsRefusedWhole() {
        // entry has no size field and no closing brace, so each use appends them.
        final String entry = "{\"code\":\"a.b\",\"title\":\"T\",\"description\":\"D\",\"download_count\":1,\"thumb\":\"i/a.png\"";
        // One complete entry parses into a list of one game.
        assertEquals(1, answering("{\"result\":[" + entry + ",\"size\":2}]}").size());
        // The second entry is closed without a size, and the whole list is refused rather than
        // just the first entry returned.
        assertNull(answering("{\"result\":[" + entry + ",\"size\":2}," + entry + "}]}"));
    }

    private static List<TaskInfo> answering(final String json) {
        // fetchFromNetwork is overridden, so parsing runs on a fixed answer with no network.
        return new RecommendProtocol() {
            @Override
            protected String fetchFromNetwork(String param) {
                return json;
            }
        }.fetchRecommendList("");
    }

    @Test
    public void answersAreCachedOnDiskForSixtySeconds() throws Exception {
        RecommendProtocol protocol = new RecommendProtocol();
        // With the token "race", the store lists two games.
        assertEquals(2, ((List<?>) protocol.get("race")).size());
        server.setStoreError(true);
        // With the store now failing, the second call still answers from the disk cache.
        assertEquals(2, ((List<?>) protocol.get("race")).size());
        // The cache file sits under the recommend folder, named from the request parameter.
        Path file = Paths.get(FileUtils.getCacheSubdir(), "recommend", "_token=_race");
        List<String> lines = Files.readAllLines(file);
        // The file's first line holds the expiry time, about sixty seconds ahead, with two seconds
        // allowed for drift.
        assertEquals(System.currentTimeMillis() + 60000, Long.parseLong(lines.get(0)), 2000);
        // Writing an expiry in the past makes the entry stale. With the store failing, the call
        // then returns null.
        lines.set(0, String.valueOf(System.currentTimeMillis() - 1));
        Files.write(file, lines);
        assertNull(protocol.get("race"));
    }

    @Test
    public void hallLostBeforeTheGameConnectClosesTheDialog() throws Exception {
        openMain();
        connectHall();
        shows(SKY + "启动" + BLOCK + "启动" + STAR + "安装");
        row("Sky Racer").findViewById(R.id.btn_setup).performClick();
        assertNotNull(box.waitFor("hall: start game " + RACER, 5000));
        // Stopping the box drops the hall link before the delayed game connect runs.
        box.stop();
        assertTrue(Wait.until(() -> AppGlobals.connectedHall == null, 3000));
        // When the delayed connect runs with no hall, the dialog must close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void iconDirSizeIsTheSameOnEachCall() throws Exception {
        Path dir = Files.createTempDirectory("icons");
        // One file of 100 bytes. Both loaders must report 100 on each of two calls, so the size
        // does not build up from one call to the next.
        Files.write(dir.resolve("a.png"), new byte[100]);
        for (int i = 0; i < 2; i++) {
            assertEquals(100, ImageLoader.getDirectorySize(dir.toString()));
            assertEquals(100, MemoryImageLoader.getDirectorySize(dir.toString()));
        }
    }
}
