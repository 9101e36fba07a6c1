package com.talsavia.rc.scannerview;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.R;
import com.talsavia.rc.customview.WiperSwitch;
import com.talsavia.rc.util.AppUtils;

/**
 * Settings page with three switches, a reset entry and a help entry.
 */
public class SettingView extends ConnectableView {

    // UI elements
    private View settingRoot;
    private TextView vibrateText;
    private TextView recoveryText;
    WiperSwitch vibrateSwitch;
    WiperSwitch screenLightSwitch;
    WiperSwitch autoConnSwitch;
    Activity activity;
    private TextView helpText;

    public SettingView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View createView() {

        settingRoot = AppUtils.inflateView(R.layout.setting_view);
        vibrateText = (TextView) settingRoot.findViewById(R.id.tv_vibrate);
        helpText = (TextView) settingRoot.findViewById(R.id.tv_help);
        vibrateSwitch = (WiperSwitch) settingRoot.findViewById(R.id.ws_vibrator);
        screenLightSwitch = (WiperSwitch) settingRoot.findViewById(R.id.ws_screen_light);
        autoConnSwitch = (WiperSwitch) settingRoot.findViewById(R.id.ws_auto_conn);
        recoveryText = (TextView) settingRoot.findViewById(R.id.tv_recovery);
        return settingRoot;

    }

    @Override
    public void onInit() {
        // Each switch is loaded from a differently named preference getter. Each listener below
        // writes the preference its switch was loaded from.
        vibrateSwitch.setChecked(PtHandlerApplication.isNotified());
        autoConnSwitch.setChecked(PtHandlerApplication.isFirstRun());
        screenLightSwitch.setChecked(PtHandlerApplication.isKeepScreenOn());
        recoveryText.setOnClickListener(new RecoveryClickListener(this));
        // The vibrate switch gets VibrateChangeListener, which writes setNotified.
        vibrateSwitch.setOnChangedListener(new VibrateChangeListener(this));
        // The autoConn switch gets AutoConnChangeListener, which writes setFirstRun.
        autoConnSwitch.setOnChangedListener(new AutoConnChangeListener(this));
        // The screenLight switch gets ScreenLightChangeListener, which writes setKeepScreenOn, the
        // same value this switch was loaded from.
        screenLightSwitch.setOnChangedListener(new ScreenLightChangeListener(this));
        helpText.setOnClickListener(new HelpClickListener(this));
    }
}
