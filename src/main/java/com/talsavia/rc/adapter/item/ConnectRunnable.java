package com.talsavia.rc.adapter.item;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.model.TaskInfo;

/**
 * Delayed step of connectGame that connects to the game on the controller's host.
 */
class ConnectRunnable implements Runnable {
	final NetGameHolder item;
	private final TaskInfo info;

	ConnectRunnable(NetGameHolder item, TaskInfo info) {
		this.item = item;
		this.info = info;
	}

	@Override
	public void run() {
		if (item.loadingDialog != null) {
			RemoteDevice controller = AppGlobals.connectedHall;
			// The hall went away during the 5 second delay: the attempt ends as a failed connect
			// does, with the dialog closed.
			if (controller == null) {
				item.loadingDialog.dismiss();
				return;
			}
			item.loadingDialog.setTexts("正在连接游戏", "正在连接："
					+ info.getDescription());
			item.loadingDialog.show();
			String address = controller.address.toString();
			// host part between the leading "/" and the port separator
			String topNode = address.substring(address.indexOf("/") + 1,
					address.indexOf(":"));
			item.downloadManager.connectTo(topNode, 1,
					info.getDescription(), info.getPath());
		}
	}
}
