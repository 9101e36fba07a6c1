/*
 * Presses the buttons of RemoteTestActivity and checks two kinds of effect: the toasts the screen
 * shows for link callbacks, and the lines BoxStandIn records or the files it delivers. Each test
 * gets a new RCMessageProxy singleton, a box that knows two games, and a set-up screen whose
 * manager scans and connects. Helpers keep the order: scan, then connect the hall, or start the
 * racer game and connect it. Each helper waits for the status 2 toast before the button under test
 * is clicked.
 */
package com.talsavia.rc.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.talsavia.rc.R;
import com.talsavia.rc.Wait;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RCMessageProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.BoxStandIn;

/** Each button of the test screen against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTestActivityTest {
    private BoxStandIn box;
    private RemoteTestActivity activity;
    private ActivityController<RemoteTestActivity> screen;

    @Before
    public void setUp() throws Exception {
        RCMessageProxy.scanAddress = "127.0.0.1";
        // a new link for each test, as for a new app process
        Field instance = RCMessageProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Map<String, String> games = new LinkedHashMap<String, String>();
        games.put("org.example.racer", "Racer");
        games.put("com.startupgame.xx", "Startup");
        // The box knows both games; com.startupgame.xx is the one the start-game button launches.
        box = new BoxStandIn("127.0.0.1", games, games.keySet()).start();
        screen = Robolectric.buildActivity(RemoteTestActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        // The screen's manager keeps running after a test, so its listeners are cleared and it is
        // stopped.
        activity.manager.setServerListener(null);
        activity.manager.setConnectionListener(null);
        activity.manager.stop();
        box.stop();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs what the link's threads post to the screen until the latest toast holds part. */
    private void awaitToast(String part) {
        assertTrue("no toast with: " + part, Wait.until(() -> {
            String toast = ShadowToast.getTextOfLatestToast();
            return toast != null && toast.contains(part);
        }, 10000));
    }

    private void scan() {
        click(R.id.btn_scan);
        // One service (the hall) is expected when no game runs and two when one does; the wait's
        // result is not asserted, and three seconds of looper time then let the screen show the
        // results.
        int services = box.runningGame() == null ? 1 : 2;
        Wait.until(() -> activity.manager.getServers().size() == services, 5000);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private void connectHall() {
        scan();
        click(R.id.btn_connect_store);
        // 48899 is the hall's port, and status 2 is what a connect reports.
        awaitToast("From Store -- onStatusChanged: rs=/127.0.0.1:48899, status=2");
    }

    private void connectGame() {
        // The game has to run before the scan so the scan finds it at port 18899.
        assertTrue(box.startGame("org.example.racer"));
        scan();
        click(R.id.btn_connect);
        awaitToast("From Game -- onStatusChanged: rs=/127.0.0.1:18899, status=2");
    }

    @Test
    public void scanListsGameAndHall() throws Exception {
        box.startGame("org.example.racer");
        scan();
        assertEquals("/127.0.0.1:18899", text(R.id.tv_target_game));
        assertEquals("/127.0.0.1:48899", text(R.id.tv_target_store));
        // Each list line is an address and a bracketed flag, false for both here since nothing is
        // connected yet.
        assertEquals("/127.0.0.1:18899[false]\n", text(R.id.tv_game_list));
        assertEquals("/127.0.0.1:48899[false]\n", text(R.id.tv_store_list));
    }

    @Test
    public void connectAndDisconnectGame() throws Exception {
        connectGame();
        click(R.id.btn_disconnect);
        awaitToast("From Game -- onStatusChanged: rs=/127.0.0.1:18899, status=3");
        // Besides the status 3 toast, the box must see the game socket closed.
        assertNotNull(box.waitFor("game: closed", 5000));
    }

    @Test
    public void connectAndDisconnectHall() throws Exception {
        connectHall();
        click(R.id.btn_disconnect_store);
        awaitToast("From Store -- onStatusChanged: rs=/127.0.0.1:48899, status=3");
        assertNotNull(box.waitFor("hall: closed", 5000));
    }

    @Test
    public void screenshotShowsTheBoxImage() throws Exception {
        connectGame();
        click(R.id.btn_shotscreen);
        awaitToast("ShotScreen Finished");
        BitmapDrawable shown = (BitmapDrawable) activity.findViewById(R.id.iv_screen).getBackground();
        // The box's image must be shown at width 480.
        assertEquals(480, shown.getBitmap().getWidth());
    }

    @Test
    public void obtainResourcesUnpacksTheBoxZip() throws Exception {
        connectGame();
        click(R.id.btn_obtainRes);
        awaitToast("Mobile Resource Finished:");
        // The box must log the resource request, and the unpacked zip must hold m/m.b and m/241.p
        // under the resource directory.
        assertNotNull(box.waitFor("game: resources request 000", 1000));
        assertTrue(new File(AppGlobals.gameResourceDir, "m/m.b").isFile());
        assertTrue(new File(AppGlobals.gameResourceDir, "m/241.p").isFile());
    }

    @Test
    public void keyUpKeyDownAndTouchSendKeys() throws Exception {
        connectHall();
        connectGame();
        click(R.id.btn_key_up);
        click(R.id.btn_key_down);
        click(R.id.btn_touch);
        // Key up and down reach the hall as keys 19 and 20, each down then up; touch reaches the
        // game as key 97, logged up before down.
        for (String line : new String[]{"hall: key 19 down", "hall: key 19 up", "hall: key 20 down",
                "hall: key 20 up", "game: key 97 up", "game: key 97 down"}) {
            assertNotNull(line, box.waitFor(line, 5000));
        }
    }

    @Test
    public void installAppShowsTheBoxAnswer() throws Exception {
        connectHall();
        click(R.id.btn_installapp);
        awaitToast("com.aaabbbccc.cddddee7 >> 1");
        // The toast shows the package and the box's result code, and the box must then list the
        // package as installed.
        assertTrue(box.installedGames().contains("com.aaabbbccc.cddddee7"));
    }

    @Test
    public void closedScreenGetsNoMoreLinkEvents() throws Exception {
        scan();
        // The screen is destroyed and toasts cleared before connecting, so any toast after the
        // connect would have come from a closed screen.
        screen.pause().stop().destroy();
        ShadowToast.reset();
        activity.manager.connect(activity.storeDevice);
        assertTrue(Wait.until(() -> activity.storeDevice.isConnected(), 5000));
        // The extra idle lets any posted callback run before checking that no toast was shown.
        Wait.idle(300);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startHallReachesTheBox() throws Exception {
        connectHall();
        click(R.id.btn_startup_hall);
        assertNotNull(box.waitFor("hall: start hall", 5000));
    }

    @Test
    public void startGameStartsItOnTheBox() throws Exception {
        connectHall();
        click(R.id.btn_startup_game);
        assertNotNull(box.waitFor("game: listening on 127.0.0.1:18899 (com.startupgame.xx)", 5000));
    }

    @Test
    public void getGamesShowsTheInstalledGames() throws Exception {
        connectHall();
        click(R.id.btn_obtain_supported_games);
        // Games are listed as name#package pairs, each followed by a comma and a space.
        awaitToast("Games: Startup#com.startupgame.xx, Racer#org.example.racer, ");
    }

    @Test
    public void requestTokenShowsTheToken() throws Exception {
        // The token is set on the box before connecting, so the hall has it to return on request.
        box.setToken("racing");
        connectHall();
        click(R.id.btn_req_token);
        awaitToast("Token: racing");
    }
}
