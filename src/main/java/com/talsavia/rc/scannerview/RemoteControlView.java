/*
 * Remote-control screen that shows a no-device panel or the button panel, chosen by whether a hall
 * was connected when the view was built. Each button click vibrates if enabled. Menu and back send
 * a key press as down then up, and home sends a startup-hall request. Voice and touch-pad input go
 * to their own touch listeners. A RemoteStateListener registered under "ControllerObs" switches
 * the panels when the connection changes.
 */
package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.app.Service;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.R;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.observer.DeviceEventHub;
import com.talsavia.rc.gamepad.ConnectedPadTouchListener;
import com.talsavia.rc.observer.StateCallback;
import com.talsavia.rc.util.AppUtils;
import com.talsavia.rc.util.ResourceUtils;

/**
 * Remote-control screen that sends menu, back and home to the hall held in
 * AppGlobals.connectedHall.
 */
public class RemoteControlView extends BaseScannerView implements
        OnClickListener {

    private Activity act;
    /**
     * These initialisers run after super() has already called createView, so createView must not
     * use messageProxy, stateListener or vibrator. Fields with no initialiser, such as the buttons
     * and layouts, keep the values createView assigned.
     */
    RCMessageProxy messageProxy = RCMessageProxy.getInstance();
    // 遥控器页面监听连接/断开
    StateCallback stateListener = new RemoteStateListener(this);

    private ImageButton menuButton;
    private ImageView backButton;
    private ImageView homeButton;
    private View panelView;
    ImageView voiceButton;
    Vibrator vibrator = (Vibrator) AppUtils.getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
    RelativeLayout noDeviceLayout;
    LinearLayout remoteLayout;
    private ImageView iconView;
    private ImageView iconViewSecond;
    public RemoteControlView(Activity activity) {
        super(activity);
        act = activity;
        // Connection changes sent by DeviceEventHub under "ControllerObs" reach
        // RemoteStateListener, which switches the two layouts.
        DeviceEventHub.getInstance().addCallback("ControllerObs", stateListener);
    }

    @Override
    public View createView() {
        View viewRemote = AppUtils.inflateView(R.layout.remote_layout);
        menuButton = (ImageButton) viewRemote.findViewById(R.id.iv_remote_menu);
        backButton = (ImageView) viewRemote.findViewById(R.id.iv_remote_back);
        homeButton = (ImageView) viewRemote.findViewById(R.id.iv_remote_home);
        voiceButton = (ImageView) viewRemote.findViewById(R.id.iv_remote_voice);
        noDeviceLayout = (RelativeLayout) viewRemote.findViewById(R.id.rl_nodevice);
        remoteLayout = (LinearLayout) viewRemote.findViewById(R.id.ll_remote);
        // The background bitmap is decoded from a resource and set on the button layout each time
        // this view is built.
        remoteLayout.setBackgroundDrawable(new BitmapDrawable(ResourceUtils.loadRawBitmap(PtHandlerApplication.getAppContext(), R.drawable.remote_bg02)));
        // The first panel is chosen from the hall known at build time; RemoteStateListener changes
        // it later.
        if (AppGlobals.connectedHall == null) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            remoteLayout.setVisibility(View.GONE);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            remoteLayout.setVisibility(View.VISIBLE);
        }
        voiceButton.setOnTouchListener(new VoiceButtonTouchListener(this));
        panelView = viewRemote.findViewById(R.id.rl_remote_panel);
        // The touch pad listener is given the controller present at build time, but reads
        // AppGlobals.connectedHall again on each touch, so a later connection reaches it.
        panelView.setOnTouchListener(new ConnectedPadTouchListener(AppGlobals.connectedHall));
        // The vibration flag is copied once here from the application setting, and onClick reads
        // this copy.
        FeatureFlags.vibrationEnabled = PtHandlerApplication
                .isNotified();
        backButton.setOnClickListener(RemoteControlView.this);
        menuButton.setOnClickListener(RemoteControlView.this);
        homeButton.setOnClickListener(this);
        return viewRemote;
    }

    @Override
    public void onClick(View v) {
        // This check covers all three buttons: with no hall, only a toast is shown and no
        // vibration or key is sent.
        if (AppGlobals.connectedHall == null) {
            AppUtils.showToast("未连接大厅！");
        } else {

            switch (v.getId()) {

                case R.id.iv_remote_menu:

                    if (FeatureFlags.vibrationEnabled)
                        vibrator.vibrate(200);

                    // A press is sent as ACTION_DOWN, a 20 ms pause, then ACTION_UP; the pause
                    // blocks the thread that handles the click.
                    messageProxy.sendGamepadKey(AppGlobals.connectedHall,
                            KeyEvent.KEYCODE_MENU,
                            KeyEvent.ACTION_DOWN);
                    SystemClock.sleep(20);
                    messageProxy.sendGamepadKey(AppGlobals.connectedHall,
                            KeyEvent.KEYCODE_MENU,
                            KeyEvent.ACTION_UP);
                    break;

                case R.id.iv_remote_back:
                    if (FeatureFlags.vibrationEnabled)
                        vibrator.vibrate(200);

                    messageProxy.sendGamepadKey(AppGlobals.connectedHall,
                            KeyEvent.KEYCODE_BACK,
                            KeyEvent.ACTION_DOWN);
                    SystemClock.sleep(20);
                    messageProxy.sendGamepadKey(AppGlobals.connectedHall,
                            KeyEvent.KEYCODE_BACK,
                            KeyEvent.ACTION_UP);
                    break;
                case R.id.iv_remote_home:
                    if (FeatureFlags.vibrationEnabled)
                        vibrator.vibrate(200);

                    // Home sends a startup-hall request instead of a down/up key pair, so it has
                    // no pause.
                    messageProxy.sendStartupHall(AppGlobals.connectedHall);
                    break;
                default:
                    break;
            }

        }
    }//onClick

}
