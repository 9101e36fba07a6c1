/*
 * Stand-in for the speech service app on the phone (a host program outside this project): the callback
 * that tells whether the recognizer could reach an installed speech engine.
 */
package com.iflytek.speech;

public interface InitListener {

    /**
     * code 0: an engine is installed; otherwise SpeechRecognizer.ERROR_NO_ENGINE.
     */
    void onInit(int code);
}
