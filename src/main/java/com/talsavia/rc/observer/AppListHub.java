/*
 * Singleton that sends an app-list event to every listener registered under an id. dispatch and
 * updateState are plain aliases of dispatchAppList.
 */
package com.talsavia.rc.observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListHub implements AppListRegistry {

  private static AppListHub instance = new AppListHub();
  /*
   * Registered listeners
   */
  Map<String, AppListListener> listeners = new HashMap<String, AppListListener>();

  private AppListHub() {
  }

  public static synchronized AppListHub getInstance() {
    if (instance == null)
      instance = new AppListHub();
    return instance;
  }

  public void dispatchAppList(int code, List apps, int extra) {
    // HashMap order is unspecified, and listeners must not add or remove entries while this loop
    // runs.
    for (Map.Entry<String, AppListListener> entry : listeners.entrySet()) {
      entry.getValue().onAppList(code, apps, extra);
    }
  }

  public void dispatch(int code, List apps, int extra) {
    dispatchAppList(code, apps, extra);
  }

  public void updateState(int code, List apps, int extra) {
    dispatchAppList(code, apps, extra);
  }

  public void removeListener(AppListListener cb) {
    // Removes only one entry whose value equals cb, so a listener registered under two ids stays
    // registered under the other.
    if (cb != null)
      listeners.values().remove(cb);
  }

  public void addListener(String id, AppListListener listener) {
    listeners.put(id, listener);
  }

}
