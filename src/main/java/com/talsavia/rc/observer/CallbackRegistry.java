package com.talsavia.rc.observer;

/**
 * Registry for Wi-Fi state callbacks keyed by id.
 */
public interface CallbackRegistry  {
  
  void onWifiState(int state);
  
  void addCallback(String id,StateCallback cb);
  void clearCallbacks();

}
