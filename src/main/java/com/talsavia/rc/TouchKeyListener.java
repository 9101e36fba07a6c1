package com.talsavia.rc;

import com.talsavia.rc.controller.PointerListener;
import com.talsavia.rc.item.RCMessageProxy;

/**
 * Sends the touch panel's pointers to the game device as a multi-touch frame, each point scaled
 * to the game's resolution.
 */
class TouchKeyListener implements PointerListener {
    final PlayGameActivity activity;

    TouchKeyListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPointerChanged(int action, int[] pointerIds, int[] x, int[] y) {
        // x and y must be at least as long as pointerIds, since index i is the same pointer in all
        // three.
        int[] posX = new int[pointerIds.length];
        int[] posY = new int[pointerIds.length];
        for (int i = 0; i < pointerIds.length; i++) {
            int[] point = this.activity.scalePoint(x[i], y[i]);
            posX[i] = point[0];
            posY[i] = point[1];
        }
        // The action and the pointer ids go on unchanged. Only the positions are scaled.
        RCMessageProxy.getInstance().sendMultiTouch(this.activity.gameDevice, action, pointerIds, posX, posY);
    }
}
