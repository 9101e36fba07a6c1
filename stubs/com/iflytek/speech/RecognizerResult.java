/*
 * Stand-in for the speech service app on the phone (a host program outside this project): what a
 * recognition gives back, the recognised word as text.
 */
package com.iflytek.speech;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
