package com.talsavia.rc;

class FlagCheckRunnable implements Runnable {
    final AssistantHandler owner;

    FlagCheckRunnable(AssistantHandler param) {
        owner = param;
    }

    @Override
    public void run() {
        // Only switches fullscreen on when the menu mode flag is set. A false flag leaves the
        // current fullscreen state as it is, so nothing here ever turns it off.
        if (this.owner.activity.MODE_MENU_CODE)
            this.owner.activity.setFullscreenFlag(true);
    }
}
