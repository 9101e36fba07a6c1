package com.talsavia.rc.scannerview;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class ViewFactory {

	private static final int TYPE_GAME_LIST = 0;
	private static final int TYPE_LOCAL_GAMES = 1;
	private static final int TYPE_REMOTE_CONTROL = 2;

	/**
	 * Static cache keyed by type: each view is built and initialised once per Activity; a new
	 * Activity, e.g. after a rotation, gets views built for it.
	 */
	private static Map<Integer, BaseScannerView> viewCache = new HashMap<Integer, BaseScannerView>();

	/**
	 * scannerview的工厂,创建后在本地缓存
	 *
	 * @param type
	 *            scannerview标注
	 * @param activity
	 *            屏幕展示的activity上下文
	 */
	public static BaseScannerView create(int type, Activity activity) {
		BaseScannerView resultView = viewCache.get(type);
		if (resultView == null || resultView.getActivity() != activity) {
			switch (type) {
				case TYPE_GAME_LIST:
					resultView = new GameListView(activity);
					break;
				case TYPE_LOCAL_GAMES:
					resultView = new LocalGameView(activity);
					break;
				case TYPE_REMOTE_CONTROL:
					resultView = new RemoteControlView(activity);
					break;

				// An unknown type leaves resultView null, so the onInit call below throws a
				// NullPointerException.
				default:
					break;
			}
			// 完成初始化
			resultView.onInit();
			viewCache.put(type, resultView);
		}
		return resultView;
	}
}
