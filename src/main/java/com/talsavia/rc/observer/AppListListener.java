/*
 * Callback for app-list events that carry a code, a raw list and an extra int.
 */
package com.talsavia.rc.observer;

import java.util.List;

public  interface AppListListener {

  void onAppList(int code,List apps,int extra);

}
