/*
 * Shows the device-scanning page: a list of found devices, a spinning scan bar and an entry for
 * connecting by match code. createView inflates the shared list layout and switches it to scanning
 * mode, so it must run first. onInit then registers the hall-state and Wi-Fi listeners, builds the
 * scan animation, starts a background scan if enabled, and binds the device list to its adapter.
 * After onInit, devices is the global AppGlobals.scannedDevices list, read by the adapter and by
 * MatchCodeConfirmListener.
 */
package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavia.rc.MatchCodeGenerator;
import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.R;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.observer.AppListHub;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.observer.HallConnectionManager;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanView extends ConnectableView {
    Activity activity;
    ImageView wifiIcon;
    private PopupWindow popupWindow;
    /**
     * Starts as its own empty list. onInit replaces it with AppGlobals.scannedDevices, so later
     * writes go into that global list.
     */
    List<RemoteDevice> devices = new ArrayList<>();
    DeviceListAdapter deviceAdapter;
    ListView deviceList;
    private PopupWindow menuPopup;
    private View rootView;
    GridView localGameGrid;
    private MatchCodeGenerator matchCodeGenerator;
    private TextView inputText;
    ImageView scanningBar;
    AppListHub appListHub = AppListHub.getInstance();
    FrameLayout scanningFrame;
    TextView scanningText;
    /**
     * Set by setSilent. onInit starts a scan only when this is true, so setSilent must be called
     * before onInit to take effect.
     */
    boolean autoScanEnabled;
    StateCallback wifiListener = new WifiStateListener(this);
    StateCallback hallStateListener = new ConnectStateListener(this);
    RelativeLayout scanningPage;
    private TextView titleText;
    RotateAnimation scanAnimation;
    Handler handler;
    /**
     * Starts at -1, outside any valid list index.
     */
    int selectedIndex = -1;

    public ScanView(Activity activity, Handler handler) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public View createView() {
        rootView = AppUtils.inflateView(R.layout.play_game_local_list);
        Logger.log("Hall", "resource", null);
        Bitmap bitmap = ResourceUtils.loadRawBitmap(PtHandlerApplication.getAppContext(), R.drawable.scanning_back);
        rootView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        deviceList = (ListView) rootView.findViewById(R.id.lv_device_list);
        // The layout is the same one LocalGameView uses. Here the title is hidden, the scanning
        // layout shown, and the device list takes the game grid's place.
        rootView.findViewById(R.id.ll_contentTitle).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_scanning_layout).setVisibility(View.VISIBLE);
        localGameGrid = (GridView) rootView.findViewById(R.id.lv_local_game_list);
        inputText = (TextView) rootView.findViewById(R.id.tv_input);
        scanningText = (TextView) rootView.findViewById(R.id.tv_scanning);
        scanningFrame = (FrameLayout) rootView.findViewById(R.id.fl_scanning);
        scanningBar = (ImageView) rootView.findViewById(R.id.iv_scanning_bar);
        wifiIcon = (ImageView) rootView.findViewById(R.id.iv_conn_wifi);
        scanningPage = (RelativeLayout) rootView.findViewById(R.id.rl_scanning_page);
        inputText.setVisibility(View.VISIBLE);
        scanningFrame.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.VISIBLE);
        localGameGrid.setVisibility(View.GONE);
        return rootView;
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    /**
     * Contents are replaced in place, so the list object stays the same. deviceAdapter is only set
     * in onInit, so this must follow onInit.
     */
    public void updateDevices(List<RemoteDevice> list) {
        devices.clear();
        devices.addAll(list);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSilent(boolean silent) {
        autoScanEnabled = silent;
    }

    /**
     * Each call builds a new full-screen dialog that an outside touch cannot cancel. Both buttons
     * get a listener holding that dialog, so either can close it.
     */
    protected void showMatchCodeDialog() {
        View view = AppUtils.inflateView(R.layout.matchcode_conn_dlg);
        Dialog dialog = new Dialog(activity, R.style.dialog_tranc);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
        final EditText codeText = (EditText) view.findViewById(R.id.et_matchCode);
        Button cancel = (Button) view.findViewById(R.id.btn_cancel);
        Button confirm = (Button) view.findViewById(R.id.btn_conn_hall);
        confirm.setOnClickListener(new MatchCodeConfirmListener(this, codeText, dialog));
        cancel.setOnClickListener(new DialogDismissListener(this,dialog));
    }

    @Override
    public void onInit() {
        // Hall updates arrive from DeviceEventHub under "Hall_update", and connection changes from
        // HallConnectionManager under "HallConn".
        DeviceEventHub.getInstance().addCallback("Hall_update", hallStateListener);
        HallConnectionManager.getInstance().addCallback("HallConn", wifiListener);
        // The bar spins about its own centre once every 850 ms until it is cleared.
        scanAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scanAnimation.setDuration(850);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanAnimation.setRepeatCount(Animation.INFINITE);
        if (autoScanEnabled) {
            startScanThread();
        }
        inputText.setOnClickListener(new ConnectClickListener(this));
        scanningFrame.setOnClickListener(new StartScanClickListener(this));
        matchCodeGenerator = new MatchCodeGenerator(activity);
        // From here on, the adapter and MatchCodeConfirmListener read the global scanned-device
        // list through this field.
        devices = AppGlobals.scannedDevices;
        deviceAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Swaps the device list for the scanning page and starts a new thread on each call.
     */
    protected void startScanThread() {
        deviceList.setVisibility(View.GONE);
        scanningPage.setVisibility(View.VISIBLE);
        // The flag is set before the thread starts, so ScanDevicesRunnable sees it from its first
        // read.
        AppGlobals.scanRunning = true;
        new Thread(new ScanDevicesRunnable(this)).start();
    }

    /**
     * Sends code 6 with no list through the hub. A registered listener such as LocalGameView's
     * callback then clears its games and shows loading.
     */
    public void restartScan() {
        appListHub.dispatchAppList(6, null, -1);
    }
}
