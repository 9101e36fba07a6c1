/*
 * Runs from start to end on the tap's thread: an optional buzz, key down, a short pause, then key
 * up.
 */
package com.talsavia.rc;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;

/**
 * Sends one press of the back key to the game device, with optional haptic feedback.
 */
class RemoteBackClickListener implements View.OnClickListener {
    final PlayGameActivity activity;

    RemoteBackClickListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // vibrate takes milliseconds, so this is a 200 ms buzz.
        if (FeatureFlags.vibrationEnabled)
            this.activity.vibrator.vibrate(200L);
        RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        // Keeps 20 ms between the down and up events, and blocks the UI thread that onClick runs
        // on for that long.
        SystemClock.sleep(20L);
        RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_UP);
    }
}
