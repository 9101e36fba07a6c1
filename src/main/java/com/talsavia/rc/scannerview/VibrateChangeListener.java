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
        // This writes the first-run flag (auto-connect), not a vibrate setting; SettingView
        // attaches it to the autoConn switch, loaded from isFirstRun.
        PtHandlerApplication.setFirstRun(checked);
        FeatureFlags.flagA = checked;
    }
}
