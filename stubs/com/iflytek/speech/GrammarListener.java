/*
 * Stand-in for the speech service app on the phone (a host program outside this project): the callback
 * of SpeechRecognizer.buildGrammar. It is a binder interface in the service's API.
 */
package com.iflytek.speech;

import android.os.IInterface;

public interface GrammarListener extends IInterface {

    /**
     * grammarId is the name the grammar declares ("!grammar name;"), null when errorCode is not 0.
     */
    void onBuildFinish(String grammarId, int errorCode);
}
