package com.talsavia.rc;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.talsavia.rc.customview.MovePadView;
import com.talsavia.rc.item.RCMessageProxy;

/**
 * Sends the mouse pad's moves to the game device as mouse moves, and a tap as a click of the
 * primary button, down then up.
 */
class MovePadListener implements MovePadView.PadListener {
    final PlayGameActivity activity;

    MovePadListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMove(int dx, int dy) {
        // The moves go on in pad pixels, unscaled, unlike the touch panel's points.
        RCMessageProxy.getInstance().sendMouseMove(this.activity.gameDevice, dx, dy);
    }

    @Override
    public void onTap() {
        // Down and up are sent back to back with no pause, unlike the remote's key presses.
        RCMessageProxy.getInstance().sendMouseClick(this.activity.gameDevice, MotionEvent.BUTTON_PRIMARY, KeyEvent.ACTION_DOWN);
        RCMessageProxy.getInstance().sendMouseClick(this.activity.gameDevice, MotionEvent.BUTTON_PRIMARY, KeyEvent.ACTION_UP);
    }
}
