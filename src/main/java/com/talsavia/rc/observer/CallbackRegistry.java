package com.talsavia.rc.observer;

/**
 * Registry for hall state callbacks keyed by id.
 */
public interface CallbackRegistry  {
  
  void onHallState(int state);
  
  void addCallback(String id,StateCallback cb);
  void clearCallbacks();

}
