/*
 * Click handler that opens the splash screen from the guide screen and then finishes the guide, so
 * pressing back from the splash does not return to it.
 */
package com.talsavia.rc;

import android.content.Intent;
import android.view.View;

class GuideToSplashListener implements View.OnClickListener {
    final GuideActivity activity;

    GuideToSplashListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, SplashActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
