package com.talsavia.rc;

class FlagCheckRunnable implements Runnable {
    final AssistantHandler owner;

    FlagCheckRunnable(AssistantHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only switches fullscreen on when the flag is set. A false flag leaves the
        // current fullscreen state as it is, so nothing here ever turns it off.
        if (this.owner.activity.fullscreenRequested)
            this.owner.activity.setFullscreenFlag(true);
    }
}
