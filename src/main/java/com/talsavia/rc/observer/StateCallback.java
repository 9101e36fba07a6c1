/*
 * Callback for a status code and for text paired with a code.
 */
package com.talsavia.rc.observer;

public interface StateCallback {
  void onState(int what);
  void onProgress(String text, int code);

}
