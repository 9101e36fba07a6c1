/*
 * Blocking task that fetches the TTS plugin config and the keymap for the device's package over
 * HTTP and stores both response bodies in AppGlobals.
 */
package com.talsavia.rc.scannerview;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.item.RemoteDevice;
import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;

/**
 * 加载游戏配置
 */
class FetchConfigRunnable implements Runnable {
	final LocalGameView owner;
	private final RemoteDevice device;

	FetchConfigRunnable(LocalGameView localGameView, RemoteDevice remoteDevice) {
		owner = localGameView;
		device = remoteDevice;
	}

	@Override
	public void run() {
		// Both globals are reset first, so a failed request leaves an empty string rather than the
		// previous game's data.
		AppGlobals.keymapJson = "";
		AppGlobals.voiceJson = "";

		// TTS插件
		HttpResponse ttsFetch = HttpClient
				.get("http://service.example/assistant/download/ttsplugin/?versioncode="
						+ AppGlobals.appVersionCode);

		// A null response is skipped, so voiceJson stays empty.
		if (ttsFetch != null) {
			AppGlobals.voiceJson = ttsFetch.getBody();
		}

		// 按键映射
		HttpResponse keymapFetch = HttpClient.get("http://service.example/assistant/keymaps/"
				+ "?versioncode=" + AppGlobals.appVersionCode + "&appcode="
				+ device.packageName + "&appversion=1");

		if (keymapFetch != null) {
			AppGlobals.keymapJson = keymapFetch.getBody();
			keymapFetch.close();
		}

	}
}
