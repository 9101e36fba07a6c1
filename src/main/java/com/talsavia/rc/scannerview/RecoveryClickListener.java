/*
 * Each of the three settings (auto-connect, vibration, keep-screen-on) gets its preference, its
 * runtime flag and its switch status set to true.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.FeatureFlags;

// Restores every setting to enabled.
class RecoveryClickListener implements View.OnClickListener {
    final SettingView settingView;

    RecoveryClickListener(SettingView view) {
        this.settingView = view;
    }

    @Override
    public void onClick(View view) {
        PtHandlerApplication.setFirstRun(true);
        FeatureFlags.autoConnect = true;
        this.settingView.autoConnSwitch.setStatus(true);
        PtHandlerApplication.setNotified(true);
        FeatureFlags.vibrationEnabled = true;
        // Unlike ScreenLightChangeListener, no setScreenLight call is made on the activity here.
        this.settingView.screenLightSwitch.setStatus(true);
        PtHandlerApplication.setKeepScreenOn(true);
        FeatureFlags.keepScreenOn = true;
        this.settingView.vibrateSwitch.setStatus(true);
    }
}
