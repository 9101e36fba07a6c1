package com.talsavia.rc.adapter.item;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.model.TaskInfo;

/**
 * Delayed step of connectGame that connects to the game on the controller's host.
 */
class ConnectRunnable implements Runnable {
	final NetGameHolder holder;
	private final TaskInfo info;

	ConnectRunnable(NetGameHolder holder, TaskInfo info) {
		this.holder = holder;
		this.info = info;
	}

	@Override
	public void run() {
		if (holder.loadingDialog != null) {
			RemoteDevice controller = AppGlobals.connectedHall;
			// The hall went away during the 5 second delay: the attempt ends as a failed connect
			// does, with the dialog closed.
			if (controller == null) {
				holder.loadingDialog.dismiss();
				return;
			}
			holder.loadingDialog.setTexts("正在连接游戏", "正在连接："
					+ info.getTitle());
			holder.loadingDialog.show();
			String address = controller.address.toString();
			// host part between the leading "/" and the port separator
			String host = address.substring(address.indexOf("/") + 1,
					address.indexOf(":"));
			holder.messageProxy.connectTo(host, 1,
					info.getTitle(), info.getCode());
		}
	}
}
