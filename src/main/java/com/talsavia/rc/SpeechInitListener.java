package com.talsavia.rc;

import com.iflytek.speech.InitListener;
import com.talsavia.rc.util.Logger;

/**
 * Logs whether the speech recognizer found an engine; code 0 means it did. The voice panel
 * checks the engine again itself and offers the plugin when there is none.
 */
class SpeechInitListener implements InitListener {
    final PlayGameActivity activity;

    SpeechInitListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInit(int code) {
        // A nonzero code is only logged and changes nothing here.
        Logger.log("SpeechInitListener", "speech init code = " + code);
    }
}
