/*
 * Touch listener that closes the game menu popup when a touch lands on any view other than the
 * menu itself. It returns false, so the touch still passes on to the view's normal handling.
 */
package com.talsavia.rc;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
    final PlayGameActivity activity;

    TouchDismissListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() != R.id.rl_game_menu && this.activity.gameMenuPopup != null && this.activity.gameMenuPopup.isShowing()) {
            this.activity.gameMenuPopup.dismiss();
        }
        return false;
    }
}
