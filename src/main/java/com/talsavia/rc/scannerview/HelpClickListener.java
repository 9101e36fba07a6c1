/*
 * Opens the help screen from the settings view. It sets AppGlobals.helpOpened, starts HelpActivity
 * through AppUtils with the settings activity as context, and applies a push-left transition.
 */
package com.talsavia.rc.scannerview;

import android.content.Intent;
import android.view.View;

import com.talsavia.rc.HelpActivity;
import com.talsavia.rc.R;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.util.AppUtils;

class HelpClickListener implements View.OnClickListener {
    final SettingView settingView;

    HelpClickListener(SettingView view) {
        this.settingView = view;
    }

    @Override
    public void onClick(View view) {
        AppGlobals.helpOpened = true;
        AppUtils.startActivityCurrent(new Intent(this.settingView.activity, HelpActivity.class));
        this.settingView.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
