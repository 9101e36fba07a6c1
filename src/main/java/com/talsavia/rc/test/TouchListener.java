/*
 * Click handler that sends gamepad button B to the game device.
 */
package com.talsavia.rc.test;

import android.view.KeyEvent;
import android.view.View;

class TouchListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    TouchListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        // Two events go out here, a release event followed by a press event, both sent straight to
        // the proxy in this order.
        activity.manager.sendGamepadKey(activity.gameDevice, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_UP);
        activity.manager.sendGamepadKey(activity.gameDevice, KeyEvent.KEYCODE_BUTTON_B, KeyEvent.ACTION_DOWN);
    }
}
