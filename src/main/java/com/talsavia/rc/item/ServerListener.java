/*
 * Receives events about a remote device; every callback names the device it concerns.
 */
package com.talsavia.rc.item;

import java.util.List;

public interface ServerListener {
    void onStatusChanged(RemoteDevice device, int status);

    void onText(RemoteDevice device, String text);

    void onInstallResult(RemoteDevice device, String packageName, int code);

    void onSupportedGames(RemoteDevice device, List<RemoteDevice> games);

    void onMenuChanged(RemoteDevice device, int menuId);
}
