package com.talsavia.rc;

import android.view.View;
import android.widget.FrameLayout;

import com.talsavia.rc.controller.GamepadListener;
import com.talsavia.rc.item.RCMessageProxy;

/**
 * Sends the gamepad's keys and sticks to the game device. A stick's knob view follows the
 * offset: at 1 it has moved by half the stick's cell, which is the knob's own size.
 */
class GamepadKeyListener implements GamepadListener {
    final PlayGameActivity activity;

    GamepadKeyListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonChanged(int buttonId, int pressed) {
        RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, buttonId, pressed);
    }

    @Override
    public void onAxisChanged(int axisX, float offsetX, float offsetY) {
        // The move is sent before the knob check, so the device gets it even when the knob view is
        // missing.
        RCMessageProxy.getInstance().sendStickMove(this.activity.gameDevice, axisX, offsetX, offsetY);
        // 241 is the left stick, 242 the right one.
        View knob = axisX == 241 ? this.activity.stickLeftView : this.activity.stickRightView;
        int[] pos = axisX == 241 ? this.activity.stickLeftPos : this.activity.stickRightPos;
        int[] size = axisX == 241 ? this.activity.stickLeftSize : this.activity.stickRightSize;
        if (knob == null)
            return;
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) knob.getLayoutParams();
        // The knob sits at its rest position plus offset times its size. For example, rest 100,
        // offset 0.5 and size 80 give a margin of 140.
        flp.setMargins(pos[0] + (int) (offsetX * size[0]), pos[1] + (int) (offsetY * size[1]), 0, 0);
        knob.setLayoutParams(flp);
    }
}
