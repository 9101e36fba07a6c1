/*
 * Click handler that sends a full D-pad-down press to the store device.
 */
package com.talsavia.rc.test;

import android.view.KeyEvent;
import android.view.View;

class KeyDownListener implements View.OnClickListener {
    final RemoteTestActivity activity;

    KeyDownListener(RemoteTestActivity remoteTestActivity) {
        this.activity = remoteTestActivity;
    }

    @Override
    public void onClick(View view) {
        // A press event is sent before a release event, so the receiver sees one complete key
        // stroke.
        activity.manager.sendGamepadKey(activity.storeDevice, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN);
        activity.manager.sendGamepadKey(activity.storeDevice, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_UP);
    }
}
