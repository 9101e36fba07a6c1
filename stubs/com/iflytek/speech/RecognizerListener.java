/*
 * Stand-in for the speech service app on the phone (a host program outside this project): the callbacks
 * of a listening SpeechRecognizer, one per utterance it hears.
 */
package com.iflytek.speech;

public interface RecognizerListener {

    /**
     * The utterance was a word of the grammar in use.
     */
    void onResult(RecognizerResult result);

    /**
     * The utterance was not recognised (SpeechRecognizer.ERROR_NO_MATCH).
     */
    void onError(int errorCode);
}
