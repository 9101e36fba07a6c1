/*
 * Turns the recommendation endpoint's JSON into TaskInfo items, each marked by whether its code is
 * in AppGlobals.recentNames. fetchRecommendations and fetchRecommendList go straight to the
 * network and skip the file cache, while the inherited get uses the cache and reaches parseList
 * through parse.
 */
package com.talsavia.rc.protocol;

import com.talsavia.rc.config.AppGlobals;
import com.talsavia.rc.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendProtocol extends BaseProtocol {

	@Override
	protected Object parse(String str) {
		return parseList(str);
	}

	public List<TaskInfo> fetchRecommendations(String param) {
		return fetchRecommendList(param);
	}

	@Override
	protected String getPath() {
		return "recommend/?_token=";
	}

	/**
	 * Returns null both when no response arrives and when parsing fails.
	 */
	public List<TaskInfo> fetchRecommendList(String param) {
		String str = fetchFromNetwork(param);
		if (str == null) {
			return null;
		}
		return parseList(str);
	}

	protected List<TaskInfo> parseList(String str) {
		try {
			List<TaskInfo> list = new ArrayList<TaskInfo>();
			JSONObject json = new JSONObject(str);
			// The "result" field is read as a string and then parsed a second time as a JSON
			// array.
			String result = json.getString("result");
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jo = arr.getJSONObject(i);
				TaskInfo game = new TaskInfo();
				String code = jo.getString("code");
				game.setCode(code);
				// Codes found in AppGlobals.recentNames get install state 202 and all others get 203.
				if (AppGlobals.recentNames.contains(code)) {
					game.setInstallState(202);
				} else {
					game.setInstallState(203);
				}
				game.setDescription(jo.getString("description"));
				game.setDownloadCount(jo.getLong("download_count"));
				game.setFileSize(jo.getLong("size"));
				game.setThumb(jo.getString("thumb"));
				game.setTitle(jo.getString("title"));
				list.add(game);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
