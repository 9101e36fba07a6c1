/*
 * Applies the keep-screen-on switch: it stores the choice as a preference and in FeatureFlags,
 * then tells the host activity to set the screen light. The cast throws ClassCastException unless
 * the settings activity is an AssistantMainActivity.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.AssistantMainActivity;
import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.customview.OnChangedListener;
import com.talsavia.rc.customview.WiperSwitch;

class ScreenLightChangeListener implements OnChangedListener {
    final SettingView settingView;

    ScreenLightChangeListener(SettingView view) {
        this.settingView = view;
    }

    @Override
    public void onChanged(WiperSwitch wiperSwitch, boolean checked) {
        PtHandlerApplication.setKeepScreenOn(checked);
        FeatureFlags.keepScreenOn = checked;
        ((AssistantMainActivity)this.settingView.activity).setScreenLight(checked);
    }
}
