/*
 * Click handler for a row's connect button. It looks up the device at its row index in the list
 * shared with the adapter and warns if the device is gone or already connected. Otherwise it
 * disconnects every other connected device and then asks the proxy to connect the chosen one.
 */
package com.talsavia.rc.scannerview;

import android.view.View;

import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.util.AppUtils;

/**
 * 连接设备点击监听器
 */
class DeviceItemClickListener implements View.OnClickListener {
    private final int position;
    final DeviceListAdapter owner;

    DeviceItemClickListener(DeviceListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View v) {
        // The index is read at click time, so it addresses whichever device holds that slot in the
        // shared list when the click happens.
        RemoteDevice device = owner.owner.devices.get(position);
        if (device == null) {
            // 为null表示设备已过期，需要用户重新扫描
            AppUtils.showToast("该设备已过期，请重新扫描！");
            return;
        }
        if (device.isConnected()) {
            AppUtils.showToast("该设备已连接！");
        } else {
            // Other devices are disconnected before connecting, so at most the chosen device is
            // left connected by this handler.
            for (int i = 0; i < owner.owner.devices.size(); i++) {
                if (i != position) {
                    RemoteDevice other = owner.owner.devices.get(i);
                    if (other.isConnected()) {
                        RCMessageProxy.getInstance().disconnect(other);
                    }
                }
            }
            RCMessageProxy.getInstance().connect(device);
        }
    }
}
