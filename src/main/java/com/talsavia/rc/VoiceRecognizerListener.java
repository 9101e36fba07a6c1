package com.talsavia.rc;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.util.Logger;

/**
 * Turns a recognised word into its key: a word found in voiceWords sends the key code at the
 * same index to the game device, down then up. Other words send nothing.
 */
class VoiceRecognizerListener implements RecognizerListener {
    final PlayGameActivity activity;

    VoiceRecognizerListener(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(RecognizerResult result) {
        // The whole result string must equal a word exactly, including case and spaces.
        String word = result.getResultString();
        // voiceKeycodes must be at least as long as voiceWords. The return means only the first
        // matching word sends a key.
        for (int i = 0; i < this.activity.voiceWords.length; i++) {
            if (this.activity.voiceWords[i].equals(word)) {
                RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, this.activity.voiceKeycodes[i], KeyEvent.ACTION_DOWN);
                // The sleep blocks whichever thread delivers the result for 20 ms.
                SystemClock.sleep(20L);
                RCMessageProxy.getInstance().sendGamepadKey(this.activity.gameDevice, this.activity.voiceKeycodes[i], KeyEvent.ACTION_UP);
                return;
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // Errors are only logged, and no key is sent.
        Logger.log("VoiceRecognizerListener", "recognize error = " + errorCode);
    }
}
