package com.talsavia.rc;

import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.item.ScreenshotCallback;

/**
 * The play screen's calls on the device link.
 */
class DeviceManager {

    static void disconnect(RemoteDevice device) {
        RCMessageProxy.getInstance().disconnect(device);
    }

    /**
     * Drops the device from the link's list of servers.
     */
    static void removeDevice(RemoteDevice device) {
        RCMessageProxy.getInstance().getServers().remove(device);
    }

    static void requestScreenShot(RemoteDevice device, ScreenshotCallback callback) {
        RCMessageProxy.getInstance().requestScreenshot(device, callback);
    }
}
