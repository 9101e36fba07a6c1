/*
 * Processes a finished device scan. It refills the shared device list from the proxy's game
 * servers, reports both counts to analytics, and posts the UI wrap-up to the UI thread. It then
 * chooses among auto-connect, reordering and hub states. The choice depends on the autoScanEnabled
 * flag, the device count, and how many other servers the proxy returned. The device list, the
 * adapter and the globals for the connected hall and auto-launch are shared with the other
 * runnables in this package.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.config.FeatureFlags;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理设备扫描结果的任务
 */
class ScanResultTask implements Runnable {

    final ScanDevicesRunnable owner;

    ScanResultTask(ScanDevicesRunnable owner) {
        this.owner = owner;
    }

    public void run() {
        // The running flag is cleared first, so a new scan may start while this result is still
        // being handled.
        AppGlobals.scanRunning = false;
        boolean hasConnected = false;
        List<RemoteDevice> othersList = new ArrayList<>();
        // The list is cleared and refilled in place rather than replaced, because the adapter
        // reads this same list object.
        owner.owner.devices.clear();
        owner.owner.devices.addAll(RCMessageProxy.getInstance().getGameServers());
        List<RemoteDevice> otherServers = RCMessageProxy.getInstance().getOtherServers();
        owner.owner.deviceAdapter.notifyDataSetChanged();

        Map<String, String> value = new HashMap<String, String>();
        // Both counts go to the analytics event as strings; for example, 2 other servers and 3
        // devices send gamenum "2" and devicenum "3".
        value.put("gamenum", String.valueOf(otherServers.size()));
        value.put("devicenum", String.valueOf(owner.owner.devices.size()));
        MobclickAgent.onEvent(owner.owner.activity, "scan_devices", value);

        // The wrap-up is posted after the list is refilled. The later steps only reorder the list,
        // so its emptiness check sees this scan's count.
        AppUtils.runOnUiThread(new ScanFinishedTask(this));

        // This branch handles the case where automatic scanning is off.
        if (!owner.owner.autoScanEnabled) {
            if (owner.owner.devices.size() == 1) {
                RemoteDevice device = owner.owner.devices.get(0);
                if (!device.isConnected() && owner.owner.autoScanEnabled) {
                    RCMessageProxy.getInstance().connect(device);
                    String addr = owner.owner.devices.get(0).address.toString();
                    PtHandlerApplication.putString("last_hall_ipAddress", addr.substring(addr.indexOf("/") + 1, addr.indexOf(":")));
                }
            } else if (owner.owner.devices.size() != 0) {
                String lastAddr = PtHandlerApplication.readString("last_hall_ipAddress", "0.0.0.0");

                RemoteDevice lastDevice = null;
                for (RemoteDevice candidate : owner.owner.devices) {
                    if (candidate.address.toString().contains(lastAddr)) {
                        lastDevice = candidate;
                        break;
                    }
                }
                if (lastDevice != null) {
                    // The remembered device moves to index 0 and keeps the rest in order, so it
                    // shows as the first row.
                    owner.owner.devices.remove(lastDevice);
                    owner.owner.devices.add(0, lastDevice);
                }
                // Only the first connected device becomes the connected hall.
                for (RemoteDevice d : owner.owner.devices) {
                    if (d.isConnected()) {
                        AppGlobals.connectedHall = d;
                        hasConnected = true;
                        break;
                    }
                }
                // Hub state 5 is set only when none of the listed devices is connected and the
                // proxy reported no other servers.
                if (hasConnected == false && otherServers.size() == 0) {
                    owner.owner.appListHub.updateState(5, null, -1);
                }
            } else if (otherServers.size() == 0) {
                owner.owner.appListHub.updateState(5, null, -1);
            } else {
                owner.owner.appListHub.updateState(2, otherServers, -1);
            }
            owner.owner.deviceAdapter.notifyDataSetChanged();
            // Setting the adapter again makes the device list rebind after the reordering above.
            owner.owner.deviceList.setAdapter(owner.owner.deviceAdapter);
        } else if (otherServers.size() == 0) {
            if (owner.owner.devices.size() == 1) {
                RCMessageProxy.getInstance().connect(owner.owner.devices.get(0));
                String addr = owner.owner.devices.get(0).address.toString();
                PtHandlerApplication.putString("last_hall_ipAddress", addr.substring(addr.indexOf("/") + 1, addr.indexOf(":")));
            } else if (owner.owner.devices.size() != 0) {
                //大厅未启动，且多台设备
                String lastAddr = PtHandlerApplication.readString("last_hall_ipAddress", "0.0.0.0");

                RemoteDevice lastDevice = null;
                for (RemoteDevice candidate : owner.owner.devices) {
                    if (candidate.address.toString().contains(lastAddr)) {
                        lastDevice = candidate;
                        break;
                    }
                }
                if (lastDevice != null) {
                    owner.owner.devices.remove(lastDevice);
                    owner.owner.devices.add(0, lastDevice);
                }
                for (RemoteDevice d : owner.owner.devices) {
                    if (d.isConnected()) {
                        AppGlobals.connectedHall = d;
                        hasConnected = true;
                        break;
                    }
                }
                if (hasConnected == false && otherServers.size() == 0) {
                    owner.owner.appListHub.updateState(5, null, -1);
                }
            } else {
                // With no devices found here, the hub is set to state 5.
                owner.owner.appListHub.updateState(5, null, -1);
            }
            // This branch only notifies the adapter; it does not re-attach it to the device list.
            owner.owner.deviceAdapter.notifyDataSetChanged();
        } else {
            // When the other list holds exactly one entry, the one-time prompt (state 1) is shown
            // only if both autoConnect and the pending marker are set. The marker is then cleared, so
            // later scans use state 2.
            if (otherServers.size() == 1) {
                if (FeatureFlags.autoConnect && AppGlobals.autoLaunchPending) {
                    owner.owner.appListHub.updateState(1, otherServers, -1);
                    AppGlobals.autoLaunchPending = false;
                } else {
                    owner.owner.appListHub.updateState(2, otherServers, -1);
                }
            } else {
                // Two or more other servers always give state 2. The device adapter is not
                // notified again in this branch.
                owner.owner.appListHub.updateState(2, otherServers, -1);
            }
        }
    }

}
