/*
 * Contract for registering listeners by id and broadcasting app-list events to them.
 */
package com.talsavia.rc.observer;

import java.util.List;

public interface AppListRegistry {
  void dispatchAppList(int code,List apps, int extra);
  void removeListener(AppListListener cb);
  void addListener(String id,AppListListener cb);
}
