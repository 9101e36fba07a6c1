package com.talsavia.rc.scannerview;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.customview.OnChangedListener;
import com.talsavia.rc.customview.WiperSwitch;

class AutoConnChangeListener implements OnChangedListener {
    final SettingView settingView;

    AutoConnChangeListener(SettingView view) {
        this.settingView = view;
    }

    @Override
    public void onChanged(WiperSwitch wiperSwitch, boolean checked) {
        // This writes the first-run flag (auto-connect); SettingView attaches it to the autoConn
        // switch, loaded from isFirstRun.
        PtHandlerApplication.setFirstRun(checked);
        FeatureFlags.autoConnect = checked;
    }
}
