package com.talsavia.rc.adapter.item;

import com.talsavia.rc.config.AppGlobals;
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
			item.loadingDialog.setTexts("正在连接游戏", "正在连接："
					+ info.getDescription());
			item.loadingDialog.show();
			// Throws if secondController was cleared during the 5 second delay.
			String address = AppGlobals.secondController.address.toString();
			// host part between the leading "/" and the port separator
			String topNode = address.substring(address.indexOf("/") + 1,
					address.indexOf(":"));
			item.downloadManager.connectTo(topNode, 1,
					info.getDescription(), info.getPath());
		}
	}
}
