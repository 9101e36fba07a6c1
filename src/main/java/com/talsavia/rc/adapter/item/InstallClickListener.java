/*
 * Handles a click on one net game row's button. With a hall connected, it logs an analytics event
 * with the package code and row number. It then either starts the installed game, or marks it
 * installing, notifies the callback and sends the install request to the hall.
 */
package com.talsavia.rc.adapter.item;

import android.view.View;

import com.talsavia.rc.PtHandlerApplication;
import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RCMessageProxy;
import com.talsavia.rc.model.TaskInfo;
import com.talsavia.rc.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Start or install action for one row; it only acts when a hall is connected.
 */
class InstallClickListener implements View.OnClickListener {
	final NetGameHolder holder;
	private final TaskInfo info;
	private final int position;

	InstallClickListener(NetGameHolder holder, TaskInfo app, int pos) {
		this.holder = holder;
		this.info = app;
		this.position = pos;
	}

	@Override
	public void onClick(View v) {
		if (AppGlobals.connectedHall == null) {
			AppUtils.showToast("请先连接上游戏大厅，再进行该操作！");
			return;
		}
		Map<String, String> statMap = new HashMap<String, String>();
        statMap.put("apkname", info.getCode());
        statMap.put("rownum", position+"");
        MobclickAgent.onEvent(PtHandlerApplication.getContext(), "install", statMap);
		// Only holder states 203 and 205 let the click act; in any other state the analytics event
		// is still sent but nothing else happens.
		if (holder.state == 203
				|| holder.state == 205) {
			if (info.getInstallState() == 202) {
				AppUtils.showToast("正在启动游戏");
				holder.connectGame(info);
			} else {
				info.setInstallState(201);
				holder.installCallback.onGameSelected(info);
				RCMessageProxy.getInstance().sendInstallApp(
						AppGlobals.connectedHall, info.getCode());
			}
		}
	}
}
