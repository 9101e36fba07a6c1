/*
 * Click handler that emulates one press of the gamepad A button on the remote device: an optional
 * 200 ms vibration, then a key-down message, a 20 ms pause and a key-up message.
 */
package com.talsavia.rc;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;

class RemoteOkClickListener implements View.OnClickListener {
    final PlayGameActivity activity;

    RemoteOkClickListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (FeatureFlags.vibrationEnabled)
            this.activity.vibrator.vibrate(200L);
        RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_DOWN);
        // The pause blocks the thread delivering the click, so the down and up messages go out 20
        // ms apart.
        SystemClock.sleep(20L);
        RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, KeyEvent.KEYCODE_BUTTON_A, KeyEvent.ACTION_UP);
    }
}
