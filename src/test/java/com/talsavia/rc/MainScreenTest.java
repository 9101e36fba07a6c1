/*
 * Drives AssistantMainActivity under Robolectric against a BoxStandIn box on the loopback address.
 * It checks the hall scan panel, the pairing-code dialog, Wi-Fi changes, the remote tab and the
 * settings popup. Each test builds the activity through startMain, clicks views and polls with
 * Wait.until, while box.waitFor confirms the lines the app sent. RCMessageProxy's static instance
 * is nulled by reflection before and after every test. tearDown also empties the static maps in
 * ViewFactory, DeviceEventHub, AppListHub and GamepadCache and clears AppGlobals, so no hall,
 * listener or cached view carries into the next test.
 */
package com.talsavia.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavia.rc.cache.GamepadCache;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.customview.WiperSwitch;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.HallConnectionManager;
import com.talsavia.rc.scannerview.BaseScannerView;
import com.talsavia.rc.scannerview.ViewFactory;
import com.talsavia.rc.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import standin.BoxStandIn;

/** The main screen's scan panel, pairing code, Wi-Fi state, remote tab and settings against the box stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A new box per test instance; tests that call start make the hall reachable, and without it a
     * connection fails as aRefusedConnectionShowsTheFailureText expects.
     */
    private final BoxStandIn box = new BoxStandIn();
    /**
     * Set by startMain, which every test here calls, because tearDown drives it through pause,
     * stop and destroy unconditionally.
     */
    private ActivityController<AssistantMainActivity> controller;
    private AssistantMainActivity main;
    /**
     * The pull-down scan panel; its enabled state and its Boolean tag are what the tests read to
     * tell whether it is open or closed.
     */
    private View panel;

    @Before
    public void setUp() throws Exception {
        RCMessageProxy.scanAddress = "127.0.0.1";
        // Nulling the singleton makes the next getInstance call build a fresh proxy with no
        // servers or listeners left from an earlier test.
        field(RCMessageProxy.class, "instance").set(null, null);
        // a hall left in the scan list by an earlier test class would be disconnected on a new link
        AppGlobals.scannedDevices.clear();
        AppGlobals.connectedHall = null;
    }

    private void startMain() {
        controller = Robolectric.buildActivity(AssistantMainActivity.class).setup();
        main = controller.get();
        panel = main.findViewById(R.id.fl_pull_view);
        // A short wait after setup so work the activity queued while starting has run before the
        // test clicks anything.
        Wait.idle(50);
    }

    @After
    public void tearDown() throws Exception {
        // The activity is taken through the rest of its lifecycle before the proxy's listeners are
        // cleared and the proxy is stopped and nulled.
        controller.pause().stop().destroy();
        RCMessageProxy.getInstance().setServerListener(null);
        RCMessageProxy.getInstance().setConnectionListener(null);
        RCMessageProxy.getInstance().stop();
        field(RCMessageProxy.class, "instance").set(null, null);
        box.stop();
        // Each row is {class, owner, field name}: a null owner reads a static field, otherwise the
        // hub singleton's field; every named field is cast to a Map and emptied, so a renamed
        // field or changed type fails here with a reflection or cast exception.
        for (Object[] map : new Object[][] {{ViewFactory.class, null, "viewCache"},
                {DeviceEventHub.class, DeviceEventHub.getInstance(), "callbacks"},
                {AppListHub.class, AppListHub.getInstance(), "listeners"}, {GamepadCache.class, null, "cache"}}) {
            ((Map<?, ?>) field((Class<?>) map[0], (String) map[2]).get(map[1])).clear();
        }
        HallConnectionManager.getInstance().clearCallbacks();
        AppGlobals.connectedHall = null;
        AppGlobals.scannedDevices.clear();
        // Puts all three flags back to true because tests such as the settings one switch them off
        // and later tests start from true.
        FeatureFlags.autoConnect = FeatureFlags.keepScreenOn = FeatureFlags.vibrationEnabled = true;
    }

    /**
     * Finds a field declared on exactly that class, not inherited, private or not, and opens it
     * for reflection; a wrong name throws NoSuchFieldException.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return panel.findViewById(R.id.lv_device_list);
    }

    /**
     * Clicks the connect-hall area and asserts the panel turns enabled within 3 s, which is how
     * the tests tell it has opened.
     */
    private void openPanel() {
        main.findViewById(R.id.ll_scan_act_connect_hall).performClick();
        assertTrue(Wait.until(() -> panel.isEnabled(), 3000));
    }

    /**
     * The click must set the in-progress label at once; the helper then waits up to 8 s for the
     * label to lose its in-progress prefix, leaving the result text for the caller to check.
     */
    private void scan() {
        panel.findViewById(R.id.fl_scanning).performClick();
        assertEquals("正在扫描..", text(panel, R.id.tv_scanning));
        assertTrue(Wait.until(() -> !text(panel, R.id.tv_scanning).startsWith("正在"), 8000));
    }

    /**
     * Opens the pairing dialog from the panel's input link, types the code and presses connect,
     * returning the dialog so callers can check whether it stayed open.
     */
    private Dialog pairingDialog(String code) {
        panel.findViewById(R.id.tv_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_matchCode)).setText(code);
        dialog.findViewById(R.id.btn_conn_hall).performClick();
        return dialog;
    }

    /**
     * A down and an up at the same point, each stamped with the current uptime, so the view sees a
     * tap rather than a drag.
     */
    private static void touch(View v, float x, float y) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
    }

    @Test
    public void scanSaysNothingFoundWithoutBoxAndListsTheHallWithIt() throws Exception {
        startMain();
        openPanel();
        scan();
        assertEquals("未扫描到设备，请重试..", text(panel, R.id.tv_scanning));
        assertEquals(0, list().getAdapter().getCount());

        box.start();
        scan();
        assertEquals("扫描成功", text(panel, R.id.tv_scanning));
        assertTrue(Wait.until(() -> list().getChildCount() == 1, 2000));
        View row = list().getChildAt(0);
        assertEquals("127.0.0.1", text(row, R.id.tv_device_name));
        assertEquals("连接", text(row, R.id.tv_conn));
    }

    /**
     * Connecting from the list must close the panel, with its tag turning false and the
     * connect-hall area enabled again. On reopening, the row must read as connected,
     * tv_connect_hall and last_hall_ipAddress must hold the address, and the box must receive a
     * game list request and a token request.
     */
    @Test
    public void connectingAListedHallClosesThePanelAndAsksForGamesAndToken() throws Exception {
        box.start();
        startMain();
        openPanel();
        scan();
        list().getChildAt(0).findViewById(R.id.tv_conn).performClick();
        assertTrue(Wait.until(() -> "连接成功".equals(text(panel, R.id.tv_scanning)), 5000));
        assertTrue(Wait.until(() -> !(Boolean) panel.getTag() && main.findViewById(R.id.ll_scan_act_connect_hall).isEnabled(), 3000));
        openPanel();
        assertTrue(Wait.until(() -> "已连接".equals(text(list().getChildAt(0), R.id.tv_conn)), 2000));
        assertEquals("127.0.0.1", text(main.getWindow().getDecorView(), R.id.tv_connect_hall));
        assertEquals("127.0.0.1", PtHandlerApplication.readString("last_hall_ipAddress", ""));
        assertNotNull(box.waitFor("hall: game list request", 3000));
        assertNotNull(box.waitFor("hall: token request", 3000));
    }

    @Test
    public void aRefusedConnectionShowsTheFailureText() throws Exception {
        startMain();
        pairingDialog("7f000001");
        assertTrue(Wait.until(() -> "连接失败，请重试..".equals(text(panel, R.id.tv_scanning)), 5000));
        assertEquals(null, AppGlobals.connectedHall);
    }

    @Test
    public void aValidPairingCodeConnectsToThatHall() throws Exception {
        box.start();
        startMain();
        Dialog dialog = pairingDialog("7F000001");
        assertFalse(dialog.isShowing());
        assertTrue(Wait.until(() -> "连接成功".equals(text(panel, R.id.tv_scanning)), 5000));
        assertNotNull(box.waitFor("hall: connected from", 3000));
        assertEquals("127.0.0.1", PtHandlerApplication.readString("last_hall_ipAddress", ""));
    }

    /**
     * Six digits fail the length check and the dialog stays open; eight characters containing a
     * non-hex G pass that check but fail decoding, which closes the dialog, and 200 ms later no
     * server has been added to the proxy.
     */
    @Test
    public void aPairingCodeOfAnotherLengthOrNotAnAddressShowsItsToast() throws Exception {
        startMain();
        Dialog dialog = pairingDialog("7F0001");
        assertEquals("请输入有效配对码！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        dialog = pairingDialog("7G000001");
        assertEquals("输入为无效配对码！", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Wait.idle(200);
        assertTrue(RCMessageProxy.getInstance().getServers().isEmpty());
    }

    @Test
    public void wifiStateSwitchesTheScanPanel() {
        startMain();
        // The current network info is kept so it can be restored; clearing it plus
        // CONNECTIVITY_ACTION must swap the scan button for the Wi-Fi hint, and restoring it must
        // swap them back.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.idle(50);
        assertEquals("点击连接wifi网络", text(panel, R.id.tv_scanning));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.iv_conn_wifi).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.fl_scanning).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.idle(50);
        assertEquals("点击扫描设备", text(panel, R.id.tv_scanning));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.fl_scanning).getVisibility());
    }

    /**
     * Before pairing, the tab shows the no-device view and the menu key only toasts. After
     * pairing, the menu click must vibrate for 200 ms, and the box must receive the lines from the
     * menu, back and home buttons, the left and right ends of the voice key, and the top and right
     * edges of the pad. Dropping the link from the box side must bring back the no-device view.
     */
    @Test
    public void remoteTabSendsKeysToTheConnectedHallAndFollowsTheConnection() throws Exception {
        box.start();
        startMain();
        main.findViewById(R.id.rb_remote).performClick();
        Wait.idle(50);
        View noDevice = main.findViewById(R.id.rl_nodevice);
        View remote = main.findViewById(R.id.ll_remote);
        assertEquals(View.VISIBLE, noDevice.getVisibility());
        main.findViewById(R.id.iv_remote_menu).performClick();
        assertEquals("未连接大厅！", ShadowToast.getTextOfLatestToast());

        pairingDialog("7f000001");
        assertTrue(Wait.until(() -> remote.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, noDevice.getVisibility());
        Wait.idle(50);
        main.findViewById(R.id.iv_remote_menu).performClick();
        assertEquals(200, shadowOf(main.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
        main.findViewById(R.id.iv_remote_back).performClick();
        main.findViewById(R.id.iv_remote_home).performClick();
        View voice = main.findViewById(R.id.iv_remote_voice);
        touch(voice, 1, 1);
        touch(voice, voice.getWidth() - 1, 1);
        View pad = main.findViewById(R.id.rl_remote_panel);
        touch(pad, pad.getWidth() / 2f, 1);
        touch(pad, pad.getWidth() - 1, pad.getHeight() / 2f);
        for (String line : new String[] {"key 82 down", "key 82 up", "key 4 down", "key 4 up", "start hall",
                "key 25 down", "key 25 up", "key 24 down", "key 24 up", "key 19 down", "key 19 up", "key 22 down", "key 22 up"}) {
            assertNotNull(line, box.waitFor("hall: " + line, 3000));
        }

        box.disconnectAll();
        assertTrue(Wait.until(() -> noDevice.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, remote.getVisibility());
    }

    /**
     * With setNotified(false) before start, the vibration switch loads off and the other two load
     * on. A touch at 1,1 turns a switch off and one at its right end (40 dp less a pixel) turns it
     * on. Auto-connect is stored as isFirstRun, vibration as isNotified, and the screen switch
     * also clears FLAG_KEEP_SCREEN_ON. Recovery sets all three back on, and help starts
     * HelpActivity with push_left_in, whose back button finishes it.
     */
    @Test
    public void settingsLoadSaveAndRecoverTheThreeSwitchesAndOpenHelp() {
        PtHandlerApplication.setNotified(false);
        startMain();
        main.findViewById(R.id.iv_setting).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View settings = popup.getContentView();
        WiperSwitch vibrate = settings.findViewById(R.id.ws_vibrator);
        WiperSwitch autoConn = settings.findViewById(R.id.ws_auto_conn);
        WiperSwitch light = settings.findViewById(R.id.ws_screen_light);
        assertFalse(vibrate.getStatus());
        assertTrue(autoConn.getStatus());
        assertTrue(light.getStatus());
        assertFalse(FeatureFlags.vibrationEnabled);
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        touch(autoConn, 1, 1);
        assertFalse(PtHandlerApplication.isFirstRun());
        assertFalse(FeatureFlags.autoConnect);
        assertFalse(PtHandlerApplication.isNotified());
        touch(vibrate, AppUtils.dp2px(40) - 1, 1);
        assertTrue(PtHandlerApplication.isNotified());
        assertTrue(FeatureFlags.vibrationEnabled);
        assertFalse(PtHandlerApplication.isFirstRun());
        touch(light, 1, 1);
        assertFalse(PtHandlerApplication.isKeepScreenOn());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);

        settings.findViewById(R.id.tv_recovery).performClick();
        assertTrue(PtHandlerApplication.isFirstRun() && PtHandlerApplication.isNotified() && PtHandlerApplication.isKeepScreenOn());
        assertTrue(vibrate.getStatus() && autoConn.getStatus() && light.getStatus());

        settings.findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.anim.push_left_in, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
        ActivityController<HelpActivity> helpScreen = Robolectric.buildActivity(HelpActivity.class, help).setup();
        helpScreen.get().findViewById(R.id.btn_help_back).performClick();
        assertTrue(helpScreen.get().isFinishing());
        helpScreen.destroy();
    }

    /**
     * The view made in createView through getActivity must carry main as its context, so
     * BaseScannerView keeps the activity it was built with.
     */
    @Test
    public void aScannerViewIsBuiltForItsActivity() {
        startMain();
        BaseScannerView view = new BaseScannerView(main) {
            @Override
            public View createView() {
                return new TextView(getActivity());
            }
        };
        assertSame(main, view.getView().getContext());
    }

    /**
     * notifyDataSetChanged runs before the counting observer is registered so the adapter takes in
     * both added devices; building the two rows afterwards must fire no change, label the
     * connected one accordingly and leave the list in insertion order.
     */
    @Test
    public void drawingHallRowsNeitherRefreshesNorReordersTheList() {
        startMain();
        RemoteDevice idle = new RemoteDevice("a", "m", new InetSocketAddress("127.0.0.2", 48899), null, "p", new int[2]);
        RemoteDevice linked = new RemoteDevice("b", "m", new InetSocketAddress("127.0.0.3", 48899), null, "p", new int[2]) {
            @Override
            public boolean isConnected() {
                return true;
            }
        };
        AppGlobals.scannedDevices.add(idle);
        AppGlobals.scannedDevices.add(linked);
        BaseAdapter adapter = (BaseAdapter) list().getAdapter();
        adapter.notifyDataSetChanged();
        int[] refreshes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshes[0]++;
            }
        });
        assertEquals("连接", text(adapter.getView(0, null, list()), R.id.tv_conn));
        assertEquals("已连接", text(adapter.getView(1, null, list()), R.id.tv_conn));
        assertEquals(0, refreshes[0]);
        assertSame(idle, AppGlobals.scannedDevices.get(0));
    }
}
