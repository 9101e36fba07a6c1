/*
 * Drives PlayGameActivity in landscape at 470x320 against a BoxStandIn box already running a game,
 * covering gamepad, touch, remote and mouse modes, screenshots, leaving and Wi-Fi loss, plus
 * direct checks of CellChecker, TriangleImgView, ScannerActivity and bundled images. setUp clears
 * the RCMessageProxy singleton and starts the box with the game. open then connects as the play
 * tab does and builds the screen from the intent that connection starts. Sent lines are read back
 * through box.waitFor with a game prefix, and tearDown resets the AppGlobals and FeatureFlags
 * values tests change.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.controller.CellChecker;
import com.talsavia.rc.customview.TriangleImgView;
import com.talsavia.rc.gamepad.GameConnectionListener;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.util.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import standin.BoxStandIn;

/** The play screen, opened as the play tab opens it on a connected game, against the box stand-in (470x320 screen). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PlayScreenTest {
    /**
     * Started fresh in each setUp with com.example.game.skyracer running, and stopped in tearDown.
     */
    private BoxStandIn box;
    private PlayGameActivity play;
    /**
     * Null in tests that never call open; tearDown checks it before touching play.
     */
    private ActivityController<PlayGameActivity> screen;

    @Before
    public void setUp() throws Exception {
        RCMessageProxy.scanAddress = "127.0.0.1";
        newLink();
        box = new BoxStandIn().start();
        assertTrue(box.startGame("com.example.game.skyracer"));
    }

    @After
    public void tearDown() throws Exception {
        // Skips the lifecycle when open was never called or the screen is already destroyed.
        if (screen != null && !play.isDestroyed()) {
            screen.pause().stop().destroy(); // leaving works: receiver and speech released
        }
        RCMessageProxy.getInstance().setConnectionListener(null);
        RCMessageProxy.getInstance().stop();
        newLink();
        box.stop();
        AppGlobals.gameDevice = null;
        AppGlobals.gameResourceDir = "";
        AppGlobals.remoteScreenWidth = AppGlobals.remoteScreenHeight = 0;
        FeatureFlags.vibrationEnabled = true;
    }

    /** A new device link, as in a new app process. */
    private static void newLink() throws Exception {
        Field instance = RCMessageProxy.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Connects the game as the play tab does: the box pushes its resources and PlayGameActivity is started. */
    private void open() {
        // HelpActivity only hosts the connection: its context feeds the proxy, the loading dialog
        // is built on it, and the next activity it starts is the play screen.
        HelpActivity host = Robolectric.buildActivity(HelpActivity.class).setup().get();
        RCMessageProxy proxy = RCMessageProxy.getInstance();
        proxy.setContext(host.getApplicationContext());
        proxy.setConnectionListener(new GameConnectionListener(new LoadingDialog(host, R.style.dialog_tranc), host));
        // Discovery starts before connectTo, which names the box address, the title and the
        // package started in setUp.
        proxy.startDiscovery();
        proxy.connectTo("127.0.0.1", 1, "Sky Racer", "com.example.game.skyracer");
        // Up to 15 s for the connection to complete and an activity to be started from the host.
        assertTrue(Wait.until(() -> shadowOf(host).peekNextStartedActivity() != null, 15000));
        screen = Robolectric.buildActivity(PlayGameActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        play = screen.get();
        // Discards what the connection itself sent, so expect only matches lines caused by the
        // test's own actions.
        box.clearReceived();
    }

    private void click(int id) {
        play.findViewById(id).performClick();
        Wait.idle(50);
    }

    /** An event with pointers 0..n-1 at the given x,y pairs. */
    private static MotionEvent event(int action, float... xy) {
        // Values come in x,y pairs, so n pointers need 2n values and integer division drops an odd
        // trailing value.
        int n = xy.length / 2;
        int[] ids = new int[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long t = SystemClock.uptimeMillis();
        // n pointers with ids 0..n-1 and both times set to now; meta state, device id, edge flags,
        // source and flags are 0 and both precisions are 1.
        return MotionEvent.obtain(t, t, action, n, ids, coords, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static void touch(View v, int action, float... xy) {
        v.dispatchTouchEvent(event(action, xy));
    }

    /** Touches a key's parent at the key's centre moved by dx, as a finger on the pad does. */
    private static void onKey(View key, int action, int dx) {
        // Keys are hit-tested by their parent, so the event goes to it at the key's centre in
        // parent coordinates, shifted horizontally by dx.
        touch((View) key.getParent(), action, key.getLeft() + key.getWidth() / 2 + dx, key.getTop() + key.getHeight() / 2);
    }

    private void expect(String line) throws InterruptedException {
        assertNotNull(line, box.waitFor("game: " + line, 3000));
    }

    private void expectToast(String text) {
        // Polls the latest toast for up to 12 s instead of reading it once, so a toast that
        // appears late still passes.
        assertTrue(text, Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 12000));
    }

    @Test
    public void gamepadPlacesKeysAndSendsKeysAndSticks() throws Exception {
        open();
        Wait.idle(1100); // the pad's helper is built a second after the screen
        // Keys sit in a container tagged float_image_view inside the operation panel, each tagged
        // with its key code.
        View keys = play.findViewById(R.id.fl_operation_panel).findViewWithTag("float_image_view");
        View key19 = keys.findViewWithTag("19");
        // m/m.b: key 19 at 620,620 sized 100x100 on 1920x1080; y is lifted once by a fourteenth of the height
        assertArrayEquals(new int[]{620 * 470 / 1920, 620 * 320 / 1080 - 320 / 14, 100 * 470 / 1920},
                new int[]{key19.getLeft(), key19.getTop(), key19.getWidth()});
        // The pad's centre line gives 540*320/1080 = 160, less the same 320/14 = 22 lift, so its
        // top is 138; the key above is 151, 183 - 22 = 161, width 24.
        View pad = play.findViewById(R.id.iv_gamepadlite_background);
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(540 * 320 / 1080 - 320 / 14, pad.getTop());

        onKey(key19, MotionEvent.ACTION_DOWN, 0);
        expect("key 19 down");
        onKey(key19, MotionEvent.ACTION_UP, 0);
        expect("key 19 up");

        View stick = keys.findViewWithTag("241");
        View knob = play.findViewById(R.id.iv_gamepadlite_stick_pos_l);
        // Kept so the knob's margin after the move can be measured against its starting position.
        int knobLeft = knob.getLeft();
        onKey(stick, MotionEvent.ACTION_DOWN, 0);
        onKey(stick, MotionEvent.ACTION_MOVE, 24);
        onKey(stick, MotionEvent.ACTION_MOVE, 24); // the pad takes every second move
        // 24 px right of the centre of a stick half as wide; the knob moves that share of its own width
        float x = 24 / (stick.getWidth() / 2f);
        // For example a stick 96 px wide gives x = 24 / 48 = 0.5; y stays 0.0 because the finger
        // only moves sideways.
        expect("stick 241 x=" + x + " y=0.0");
        assertEquals(knobLeft + (int) (x * knob.getWidth()), ((FrameLayout.LayoutParams) knob.getLayoutParams()).leftMargin);
        // Lifting the finger sends the centred value 0.0,0.0.
        onKey(stick, MotionEvent.ACTION_UP, 24);
        expect("stick 241 x=0.0 y=0.0");
    }

    @Test
    public void cellHitTestLeavesEdgesOutAndReleasesEachPointer() {
        // Cell 0 covers x 0..100 and cell 1 x 100..200, and only cell 1 tracks drags; a touch at x
        // = 100 lies on the shared edge and presses neither, so the mask stays 0.
        CellChecker cells = new CellChecker(2);
        cells.addCell(0, 0, 0, 100, 100, false);
        cells.addCell(1, 100, 0, 100, 100, true);
        cells.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 100, 50));
        assertEquals(0, cells.getPressedMask());
        cells.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 150, 50));
        // Bit 0 for cell 0 plus bit 1 for cell 1 gives 3.
        assertEquals(3, cells.getPressedMask());
        // Pointer 1 moves from 150,50 to 170,60, so tracking cell 1 records the offset 20,10.
        cells.handleMotionEvent(event(MotionEvent.ACTION_MOVE, 60, 40, 170, 60));
        assertArrayEquals(new int[]{0, 0}, cells.getOffsets()[0]); // only tracking cells follow a drag
        assertArrayEquals(new int[]{20, 10}, cells.getOffsets()[1]);
        // POINTER_UP with no index shift lifts pointer 0, releasing cell 0 and leaving only bit 1,
        // mask 2.
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_UP, 60, 40, 170, 60));
        assertEquals(2, cells.getPressedMask());
        cells.handleMotionEvent(event(MotionEvent.ACTION_UP, 170, 60));
        assertEquals(0, cells.getPressedMask());
    }

    @Test
    public void heldCellStaysHeldWhileASecondFingerComesAndGoes() {
        // Both cells are non-tracking, so a pointer's cell follows the finger that pressed it
        // rather than where it is dragged.
        CellChecker cells = new CellChecker(2);
        cells.addCell(0, 0, 0, 100, 100, false);
        cells.addCell(1, 100, 0, 100, 100, false);
        cells.handleMotionEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
        // a second finger on no cell lifts: cell 0 is still held
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 300, 50));
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 50, 300, 50));
        assertEquals(1, cells.getPressedMask());
        // the held finger drags over cell 1, then a second finger goes down: cell 1 is not pressed
        cells.handleMotionEvent(event(MotionEvent.ACTION_MOVE, 150, 50));
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 50, 300, 50));
        assertEquals(1, cells.getPressedMask());
        // POINTER_UP at index 0 lifts the finger that held cell 0, so nothing is left pressed.
        cells.handleMotionEvent(event(MotionEvent.ACTION_POINTER_UP, 150, 50, 300, 50));
        assertEquals(0, cells.getPressedMask());
    }

    @Test
    public void triangleViewTestsTheStretchedBackgroundPixel() {
        Bitmap mask = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888); // left half clear, right half opaque
        mask.eraseColor(0);
        for (int x = 5; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                mask.setPixel(x, y, Color.RED);
            }
        }
        TriangleImgView view = new TriangleImgView(RuntimeEnvironment.getApplication());
        view.setBackground(new BitmapDrawable(view.getResources(), mask));
        view.setClickable(true);
        // The 10x10 mask is stretched over 100x100, so x = 70 reads pixel 7 (opaque, handled) and
        // x = 20 reads pixel 2 (clear, not handled).
        view.layout(0, 0, 100, 100);
        assertTrue(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 70, 50)));
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 20, 50)));
    }

    /**
     * X scales by 1920/470: 100 gives 408 and 200 gives 817; y scales by 1080/(320 - 50) = 4: 100
     * gives 400 and 50 gives 200.
     */
    @Test
    public void touchModeSendsPointsScaledToTheGame() throws Exception {
        open();
        click(R.id.iv_panel_hand);
        assertEquals(View.VISIBLE, play.findViewById(R.id.ib_screen_shot).getVisibility());
        // The same 1.1 s wait as the gamepad test before the touch view is used.
        Wait.idle(1100);
        View panel = play.touchModeView;
        touch(panel, MotionEvent.ACTION_DOWN, 100, 100);
        touch(panel, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 200, 50);
        touch(panel, MotionEvent.ACTION_MOVE, 100, 100, 200, 50);
        touch(panel, MotionEvent.ACTION_MOVE, 100, 100, 200, 50);
        // the game's 1920x1080 over the 470 px wide screen and its 320 px height less the 50 dp header
        expect("touch down 0:408,400");
        expect("touch down 1:817,200");
        expect("touch move 0:408,400 1:817,200");
    }

    @Test
    public void screenshotButtonHiddenWhenTheGameForbidsIt() throws Exception {
        // Set before open so the game reports screenshots as not allowed while connecting.
        box.setScreencapFlag(false);
        open();
        click(R.id.iv_panel_hand);
        assertEquals(View.GONE, play.findViewById(R.id.ib_screen_shot).getVisibility());
    }

    @Test
    public void screenshotFailsWithoutImageThenSucceeds() throws Exception {
        open();
        click(R.id.iv_panel_hand);
        // The box withholds the image first, so the first click must end in the failure toast and
        // the second, with images sent, in the success toast.
        box.setSendScreenshot(false);
        click(R.id.ib_screen_shot);
        expectToast("截屏失败！");
        box.setSendScreenshot(true);
        click(R.id.ib_screen_shot);
        expectToast("截屏成功！");
    }

    @Test
    public void remoteModeSendsDirectionOkAndBackWithoutVibrationWhenOff() throws Exception {
        // setNotified(false) before open turns vibration off, so after every press FeatureFlags
        // must still say off and the vibrator must be idle.
        PtHandlerApplication.setNotified(false);
        open();
        click(R.id.iv_panel_remote);
        View dpad = play.findViewById(R.id.rl_remote);
        // The top centre and right middle of the pad, 5 px in from the edge, each pick a
        // direction; OK and back follow as plain clicks.
        touch(dpad, MotionEvent.ACTION_DOWN, dpad.getWidth() / 2f, 5);
        expect("key 19 up");
        touch(dpad, MotionEvent.ACTION_DOWN, dpad.getWidth() - 5, dpad.getHeight() / 2f);
        expect("key 22 up");
        click(R.id.iv_remote_ok);
        expect("key 96 up");
        click(R.id.iv_back);
        expect("key 4 up");
        assertFalse(FeatureFlags.vibrationEnabled);
        assertFalse(shadowOf((Vibrator) play.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void mousePanelMovesClicksAndCloses() throws Exception {
        open();
        click(R.id.iv_panel_mouse);
        assertTrue(play.mousePopup.isShowing());
        View pad = play.mousePopup.getContentView().findViewWithTag("MovePad");
        // A drag from the centre by 10,5 is sent as one relative move, and a press and release
        // without moving as button 1 down and up.
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
        touch(pad, MotionEvent.ACTION_DOWN, cx, cy);
        touch(pad, MotionEvent.ACTION_MOVE, cx + 10, cy + 5);
        touch(pad, MotionEvent.ACTION_UP, cx + 10, cy + 5);
        expect("mouse move dx=10 dy=5");
        touch(pad, MotionEvent.ACTION_DOWN, cx, cy);
        touch(pad, MotionEvent.ACTION_UP, cx, cy);
        expect("mouse click 1 down");
        expect("mouse click 1 up");
        // Clicking the same panel button again closes the popup.
        click(R.id.iv_panel_mouse);
        assertFalse(play.mousePopup.isShowing());
    }

    @Test
    public void backDisconnectsAndLeaves() throws Exception {
        open();
        // Back must tell the box the game closed, toast, clear AppGlobals.gameDevice and finish
        // the screen.
        click(R.id.iv_panel_back);
        expect("closed");
        assertEquals("断开游戏并返回！", ShadowToast.getTextOfLatestToast());
        assertNull(AppGlobals.gameDevice);
        assertTrue(play.isFinishing());
    }

    @Test
    public void menuExitDialogLeavesOnOkOnly() throws Exception {
        open();
        click(R.id.iv_panel_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel only closes the dialog; the screen finishes only after OK on a second dialog.
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(play.isFinishing());
        click(R.id.iv_panel_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void wifiLostOffersTheWirelessSettings() throws Exception {
        open();
        // Clearing the active network and broadcasting the change simulates losing Wi-Fi, which
        // must raise the dialog whose button opens the wireless settings.
        shadowOf((ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        play.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.idle(50);
        assertTrue(play.wifiDialog.isShowing());
        play.wifiDialog.findViewById(R.id.btn_conn_set).performClick();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(play).getNextStartedActivity().getAction());
    }

    @Test
    public void scannerShowsThePanelLayout() {
        // Built without any connection; only the header and operation panel must exist in its
        // layout.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        assertNotNull(scanner.findViewById(R.id.rl_panel_header));
        assertNotNull(scanner.findViewById(R.id.fl_operation_panel));
    }

    /** A key image that the game's files lack is read from the app's bundled assets. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keyImageMissingFromTheGameFilesComesFromTheAssets() {
        // Sets the screen width that the scaled load runs with.
        AppGlobals.screenWidth = 960;
        assertNotNull(ResourceUtils.loadScaledBitmap(RuntimeEnvironment.getApplication(), "images/android-logo-mask.png"));
    }
}
