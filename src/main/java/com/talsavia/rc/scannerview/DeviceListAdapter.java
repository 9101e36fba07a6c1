package com.talsavia.rc.scannerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talsavia.rc.R;
import com.talsavia.rc.util.AppUtils;

/**
 * 设备列表适配器
 */
public class DeviceListAdapter extends BaseAdapter {
    final ScanView owner;

    public DeviceListAdapter(ScanView owner) {
        super();
        this.owner = owner;
    }

    public void setSelection(int position) {
        this.owner.selectedIndex = position;
    }

    public int getCount() {
        return owner.devices.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A recycled row view is reused when one is offered, and a new one is inflated only
            // when convertView is null.
            view = AppUtils.inflateView(R.layout.device_list_item);
        }
        TextView deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        String addr = owner.devices.get(position).address.toString();
        // The row shows the host part between "/" and ":" of the address string, which must
        // contain both characters.
        deviceNameText.setText(addr.substring(addr.indexOf("/") + 1, addr.indexOf(":")));
        Button connectButton = (Button) view.findViewById(R.id.tv_conn);
        // The listener captures the position, which can point to another device once the list is
        // reordered.
        connectButton.setOnClickListener(new DeviceItemClickListener(this, position));
        // 连接状态判断，未连接和已连接
        if (!owner.devices.get(position).isConnected()) {
            connectButton.setTextColor(AppUtils.getColor(R.color.conn_title_normal));
            connectButton.setText("连接");
            connectButton.setSelected(false);
        } else {
            // The connected device is moved to the front when it connects (ConnectSuccessTask), not
            // while rows are drawn.
            connectButton.setTextColor(AppUtils.getColor(R.color.conn_title_select));
            connectButton.setText("已连接");
            connectButton.setSelected(true);
        }
        return view;
    }

}
