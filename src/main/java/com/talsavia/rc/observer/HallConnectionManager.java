/*
 * Singleton that keeps StateCallbacks by id and forwards Wi-Fi state only to the one registered
 * under HallConn.
 */
package com.talsavia.rc.observer;

import java.util.HashMap;
import java.util.Map;

public class HallConnectionManager implements CallbackRegistry {

  private static HallConnectionManager instance = new HallConnectionManager();
  /*
   * callbacks map
   */
  Map<String, StateCallback> callbacks = new HashMap<String, StateCallback>();


  private HallConnectionManager() { }

  public static synchronized HallConnectionManager getInstance() {
    if (instance == null)
      instance =new HallConnectionManager();
    return instance;
  }
  
 
  public void onWifiState(int state) {
    if (!callbacks.isEmpty()) {
      StateCallback hallConnCallback = callbacks.get("HallConn");
      if(hallConnCallback != null){
        hallConnCallback.onState(state);
    }
   }
  }

  @Override
  public void addCallback(String id,StateCallback cb){
    // Adding an existing id replaces it; ids other than HallConn are stored but never called by
    // this class.
    callbacks.put(id, cb);
  }
  
  @Override
  public void clearCallbacks(){
    // Drops every registered callback, including HallConn, until addCallback is called again.
    callbacks.clear();
  }
}
