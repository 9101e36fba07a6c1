package com.talsavia.rc;

/**
 * Shows the mouse panel when the click that posted it found mouseVisible set, else closes the
 * panel. The flag is read when the task is made, since the click flips it right after posting.
 */
class MousePanelTask implements Runnable {
    final PlayGameActivity activity;
    private final boolean show;

    MousePanelTask(PlayGameActivity activity) {
        this.activity = activity;
        this.show = activity.mouseVisible;
    }

    @Override
    public void run() {
        if (this.show)
            this.activity.showMousePanel();
        else if (this.activity.mousePopup != null)
            this.activity.mousePopup.dismiss();
    }
}
