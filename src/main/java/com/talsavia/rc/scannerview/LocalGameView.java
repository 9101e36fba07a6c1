/*
 * Shows the local game grid and four state layouts (loading, Wi-Fi prompt, device status, empty
 * list), and drives scanning and game launch through the shared RCMessageProxy. createView
 * inflates and hides the views. onInit then fetches the proxy, registers DeviceListCallback with
 * AppListHub and binds the adapter to games. So createView must run before onInit, and onInit
 * before startScan or launchGame. startScan shows loading and either asks a connected hall for its
 * games or starts discovery. The results come back through the callback, which swaps list contents
 * and picks the visible layout. launchGame shows a connect dialog and hands the outcome to a
 * runnable run 5 seconds later.
 */
package com.talsavia.rc.scannerview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.rc.LoadingDialog;
import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.R;
import com.talsavia.rc.adapter.ItemListAdapter;
import com.talsavia.rc.cache.GamepadCache;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.download.PoolRegistry;
import com.talsavia.rc.gamepad.GameConnectionListener;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.observer.AppListListener;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalGameView extends BaseScannerView {

    // UI elements
    GridView gameGrid;
    RelativeLayout loadingLayout;
    RelativeLayout connWifiLayout;
    RelativeLayout deviceStatusLayout;
    RelativeLayout emptyListLayout;
    ImageView loadingImage;
    private View localListView;
    ItemListAdapter gameAdapter;
    private TextView wifiName;
    private RotateAnimation loadingAnimation;

    /**
     * games is the list given to gameAdapter and indexed by launchGame and applyGame.
     * DeviceListCallback changes both lists in place rather than reassigning them.
     */
    List<RemoteDevice> games = new ArrayList<RemoteDevice>();
    List<RemoteDevice> listedGames = new ArrayList<RemoteDevice>();
    RCMessageProxy messageProxy;

    private TextView connTextView;
    private TextView connContentView;
    /**
     * Created lazily from GamepadCache under the key "connDlg" by whichever of onInit and
     * launchGame runs first.
     */
    LoadingDialog connDialog = null;
    private View connDialogView;
    private Activity activity;
    /**
     * Built with the view, so the same instance is the one registered with AppListHub in onInit.
     */
    private AppListListener gameListCallback = new DeviceListCallback(this);

    public LocalGameView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Runs the config fetch for one device on the default pool rather than on the calling thread.
     */
    private void fetchGame(RemoteDevice remoteDevice) {
        PoolRegistry.getDefaultPool().execute(new FetchConfigRunnable(this, remoteDevice));
    }

    /**
     * Connects the proxy to the device at pos and stores its resolution globally, with index 0 as
     * width and 1 as height. A null entry only shows a toast.
     */
    private void applyGame(int pos) {
        RemoteDevice remoteDevice = games.get(pos);
        if (remoteDevice == null) {
            AppUtils.showToast("游戏已经不存在了，请重新扫描！");
            return;
        } else {
            messageProxy.connect(remoteDevice);
            AppGlobals.remoteScreenWidth = remoteDevice.resolution[0];
            AppGlobals.remoteScreenHeight = remoteDevice.resolution[1];
        }
    }

    @Override
    public View createView() {
        connDialogView = AppUtils.inflateView(R.layout.open_game_dlg);
        connTextView = (TextView) connDialogView.findViewById(R.id.tv_conn_text);
        connContentView = (TextView) connDialogView.findViewById(R.id.tv_conn_content);
        localListView = AppUtils.inflateView(R.layout.play_game_local_list);
        wifiName = (TextView) localListView.findViewById(R.id.tv_wifi_name);
        gameGrid = (GridView) localListView.findViewById(R.id.lv_local_game_list);
        deviceStatusLayout = (RelativeLayout) localListView.findViewById(R.id.rl_device_stat);
        emptyListLayout = (RelativeLayout) localListView.findViewById(R.id.rl_empty_list);
        connWifiLayout = (RelativeLayout) localListView.findViewById(R.id.rl_conn_wifi);
        loadingLayout = (RelativeLayout) localListView.findViewById(R.id.rl_game_loding);
        loadingImage = (ImageView) localListView.findViewById(R.id.iv_game_loding);
        // Every state layout starts hidden until a scan or a list callback picks one.
        loadingLayout.setVisibility(View.GONE);
        connWifiLayout.setVisibility(View.GONE);
        deviceStatusLayout.setVisibility(View.GONE);
        gameGrid.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        // The image spins a full circle from -180 to 180 degrees about its own centre.
        loadingAnimation = new RotateAnimation(-180, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // 800 ms per turn; with the linear interpolator the speed stays constant.
        loadingAnimation.setDuration(800);
        // fillAfter keeps the last rotated frame when the animation is cleared or ends.
        loadingAnimation.setFillAfter(true);
        // The spinner only stops when clearAnimation is called on loadingImage.
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        RelativeLayout testButton = (RelativeLayout) localListView.findViewById(R.id.btn_test);
        testButton.setOnClickListener(new RescanClickListener(this));
        return localListView;
    }


    /**
     * Shows the connect dialog, sends the startup request when a connected hall exists, then
     * checks the result after 5 seconds. An out-of-range pos throws before the null check.
     */
    @SuppressLint("NewApi")
    public void launchGame(int pos) {
        RemoteDevice device = games.get(pos);
        if (device == null) {
            AppUtils.showToast("游戏已经不存在了，请重新扫描！");
            return;
        }
        if (connDialog == null) {
            connDialog = GamepadCache.getOrCreate(activity, R.style.dialog_tranc, "connDlg");
        }

        Map<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("apkname", device.packageName);
        // An analytics event named "launch_games" records the package name before any connect
        // step.
        MobclickAgent.onEvent(activity, "launch_games", eventMap);

        // The dialog is shown only when one was obtained above.
        if (connDialog != null) {
            connDialog.setTexts("连接游戏", "正在连接：" + games.get(pos).deviceName);
            connDialog.show();
        }

        // Without a connected hall, no startup request is sent, but the result check below is
        // still scheduled.
        if (AppGlobals.connectedHall != null) {
            messageProxy.sendStartupGame(AppGlobals.connectedHall, device.packageName);
        }
        // The device and pos as they are now go to the runnable that runs after 5000 ms.
        Runnable connectRunnable = new ConnectResultRunnable(this, device, pos);
        AppUtils.postDelayed(connectRunnable, 5000L);
    }

    /**
     * The loading layout is shown, unless checkWifi then shows the Wi-Fi prompt in its place.
     */
    public void startScan() {
        AppGlobals.localScanStarted = true;
        // The spinner started here is stopped by clearAnimation in the grid and empty-list
        // runnables.
        loadingImage.startAnimation(loadingAnimation);
        loadingLayout.setVisibility(View.VISIBLE);
        connWifiLayout.setVisibility(View.GONE);
        deviceStatusLayout.setVisibility(View.GONE);
        gameGrid.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        // checkWifi runs after the loading layout is shown, so its prompt, when needed, replaces
        // it. The scan below runs either way.
        checkWifi();
        // With a connected hall, the supported games are requested from it directly.
        // Otherwise a network discovery runs and the device list is refreshed after 3 seconds.
        if (AppGlobals.connectedHall != null && AppGlobals.connectedHall.isConnected()) {
            messageProxy.sendRequestSupportedGames(AppGlobals.connectedHall);
        } else {
            messageProxy.startDiscovery();
            messageProxy.setContext(getActivity());
            messageProxy.scanDevices(4);
            Runnable deviceRefreshRunnable = new RefreshDevicesRunnable(this);
            AppUtils.postDelayed(deviceRefreshRunnable, 3000L);
        }
    }

    @Override
    public void onInit() {
        // The proxy is set first because the connection listener and the scan methods all use it.
        messageProxy = RCMessageProxy.getInstance();
        if (connDialog == null) {
            connDialog = GamepadCache.getOrCreate(activity, R.style.dialog_tranc, "connDlg");
        }
        messageProxy.setConnectionListener(new GameConnectionListener(connDialog, activity));
        // Registered under the key "LocalGame"; scan and list results reach this view only through
        // this callback.
        AppListHub.getInstance().addListener("LocalGame", gameListCallback);
        // Example: a 1080 px wide screen at 3x density gives 1080 - 90 = 990, so each of the two
        // columns is 495 px.
        int width = DeviceInfo.getScreenSize()[0] - AppUtils.dp2px(30);
        int itemWidth = width / 2;
        boolean isFirstRun = PtHandlerApplication.isFirstRun();
        // The auto-connect flag is loaded from the first-run preference, the same pair
        // AutoConnChangeListener writes.
        FeatureFlags.autoConnect = isFirstRun;
        wifiName.setText(DeviceInfo.getWifiSsid());
        gameAdapter = new ItemListAdapter(games);
        gameGrid.setColumnWidth(itemWidth);
        gameGrid.setAdapter(gameAdapter);
        gameGrid.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * The Wi-Fi prompt is shown only when there is no SSID: null, or "<unknown ssid>" off Wi-Fi. It
     * does not check whether the device has an address.
     */
    public void checkWifi() {
        wifiName.setText(DeviceInfo.getWifiSsid());
        WifiManager wifiManager = (WifiManager) AppUtils.getAppContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // When an SSID is present, no visibility changes, so the layout the caller set stays.
        if (wifiInfo.getSSID() == null || "<unknown ssid>".equals(wifiInfo.getSSID())) {
            connWifiLayout.setVisibility(View.VISIBLE);
            gameGrid.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            deviceStatusLayout.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.GONE);
        }
    }
}
