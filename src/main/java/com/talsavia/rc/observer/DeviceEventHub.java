/*
 * Singleton ServerListener that turns remote-device events into calls on StateCallbacks looked up
 * by fixed ids and, for game lists, into broadcasts on the AppListHub. A status event 2 records
 * AppGlobals.connectedHall and requests that device's token and supported games. onSupportedGames
 * rebuilds AppGlobals.recentNames and notifies the install callback unless
 * AppGlobals.skipInstallCallback is set. Callbacks missing under their expected id are skipped.
 */
package com.talsavia.rc.observer;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ServerListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceEventHub implements ServerListener {

  private static DeviceEventHub instance = new DeviceEventHub();

  private AppListHub appListHub;
  /*
   * callbacks map
   */
  private Map<String, StateCallback> callbacks = new HashMap<String, StateCallback>();

  private DeviceEventHub() {
    appListHub = AppListHub.getInstance();
  }

  public static synchronized DeviceEventHub getInstance() {
    if (instance == null)
      instance = new DeviceEventHub();
    return instance;
  }

  public void removeCallback(StateCallback callback) {
    // Removes one entry holding this callback; other ids mapped to the same callback remain.
    callbacks.values().remove(callback);
  }

  @Override
  public void onStatusChanged(RemoteDevice device, int what) {
    StateCallback hallCallback = callbacks.get("Hall_update");
    StateCallback setupCallback = callbacks.get("Setup_update");
    StateCallback installCallback = callbacks.get("Install_App");
    StateCallback controllerCallback = callbacks.get("ControllerObs");

    // The setup callback is skipped when device is null, but the event 2 block below still runs.
    if (setupCallback != null && device != null) {

      // For event 2, the setup callback is notified only when the device differs from the current
      // connected hall.
      if (what == 2 && !device.equals(AppGlobals.connectedHall) || what != 2)
        setupCallback.onState(what);
    }
    // Event 2 records the device as the connected hall and requests its token and supported
    // games.
    if (what == 2) {

      // This is assigned only after the setup check above, so that check compares against the
      // previously connected hall.
      AppGlobals.connectedHall = device;
      RCMessageProxy.getInstance().sendRequestToken(device);
      RCMessageProxy.getInstance().sendRequestSupportedGames(device);
    }
    if (hallCallback != null)
      hallCallback.onState(what);
    if (controllerCallback != null)
      controllerCallback.onState(what);
    // The install callback receives the status code through onProgress with empty text.
    if (installCallback != null)
      installCallback.onProgress("", what);
    // Event 5 also logs a connect_devices analytics event with fixed gamelist and connect_status
    // values.
    if (what == 5) {
      Map<String, String> map = new HashMap<String, String>();
      map.put("gamelist", "0");
      map.put("connect_status", "1");
      MobclickAgent.onEvent(PtHandlerApplication.getAppContext(), "connect_devices",
          map);
    }

  }

  @Override
  public void onMenuChanged(RemoteDevice device, int what) {
  }

  @Override
  public void onText(RemoteDevice device, String text) {
    StateCallback installCallback = callbacks.get("Install_App");
    if (installCallback != null) {
      // Device text is forwarded with the fixed code 300.
      installCallback.onProgress(text, 300);
    }
  }

  @Override
  public void onInstallResult(RemoteDevice device, String text, int code) {
    // Install results go to the installObs id, not to Install_App.
    StateCallback installObsCallback = callbacks.get("installObs");
    if (installObsCallback != null)
      installObsCallback.onProgress(text, code);
  }

  @Override
  public void onSupportedGames(RemoteDevice device, List<RemoteDevice> games) {
    StateCallback installCallback = callbacks.get("Install_App");
    // Throws if games is null.
    if (games.size() != 0) {

      // 3: games present
      appListHub.dispatchAppList(3, games, -1);
      // recentNames is rebuilt from scratch, so it holds only the latest list's package names.
      AppGlobals.recentNames.clear();
      for (RemoteDevice game : games) {
        AppGlobals.recentNames.add(game.packageName);
      }

      // skipInstallCallback suppresses exactly one install callback and then resets.
      if (AppGlobals.skipInstallCallback) {
        AppGlobals.skipInstallCallback = false;

      } else if (installCallback != null) {
        installCallback.onState(-1);

      }

    } else {
      // remoteGames is cleared only in this empty-list branch.
      AppGlobals.remoteGames.clear();
      // 4: no games
      appListHub.dispatchAppList(4, games, -1);
      AppGlobals.recentNames.clear();
      // This is the same one-shot check as above, so the flag is consumed by whichever list reply
      // comes next, empty or not.
      if (AppGlobals.skipInstallCallback) {

        AppGlobals.skipInstallCallback = false;

      } else if (installCallback != null) {

        installCallback.onState(-1);
      }
    }

  }

  public void addCallback(String id, StateCallback cb) {
    // Adding an existing id replaces its callback; the fixed ids read above decide which callbacks
    // are ever called.
    callbacks.put(id, cb);
  }

}
