/*
 * Stand-in for the speech service app on the phone (a host program outside this project): tells which
 * speech engines are installed. None is, until a run says so with setEngines.
 */
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {
    private static final SpeechUtility UTILITY = new SpeechUtility();
    private static volatile String[] engines = new String[0];

    /**
     * Sets the engines the phone has; no names means the speech app is not installed.
     */
    public static void setEngines(String... names) {
        engines = names.clone();
    }

    public static SpeechUtility getUtility(Context context) {
        return UTILITY;
    }

    public String[] queryAvailableEngines() {
        return engines.clone();
    }
}
