package com.talsavia.rc.scannerview;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.customview.OnChangedListener;
import com.talsavia.rc.customview.WiperSwitch;

class VibrateChangeListener implements OnChangedListener {
    final SettingView settingView;

    VibrateChangeListener(SettingView view) {
        this.settingView = view;
    }

    @Override
    public void onChanged(WiperSwitch wiperSwitch, boolean checked) {
        // This writes the notified flag (vibrate) and is attached to the vibrate switch, loaded
        // from isNotified.
        PtHandlerApplication.setNotified(checked);
        FeatureFlags.vibrationEnabled = checked;
    }
}
