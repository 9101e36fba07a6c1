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

	/**
	 * Always goes to the network and never reads or writes the local cache, unlike get().
	 */
	public List<TaskInfo> fetchRecommendations(String param) {
		return fetchRecommendList(param);
	}

	@Override
	protected String getPath() {
		return "recommend/?_token=";
	}

	public List<TaskInfo> fetchRecommendList(String parm) {
		String str = fetchFromNetwork(parm);
		if (str == null) {
			return null;
		}
		return parseList(str);
	}

	/**
	 * Any missing key or malformed entry makes the whole list null rather than a partial list.
	 */
	protected List<TaskInfo> parseList(String str) {
		try {
			List<TaskInfo> list = new ArrayList<TaskInfo>();
			JSONObject json = new JSONObject(str);
			String result = json.getString("result");
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jo = arr.getJSONObject(i);
				TaskInfo ti = new TaskInfo();
				String code = jo.getString("code");
				ti.setPath(code);
				// Codes found in AppGlobals.recentNames get progress 202 and all others get 203.
				if (AppGlobals.recentNames.contains(code)) {
					ti.setProgress(202);
				} else {
					ti.setProgress(203);
				}
				// The TaskInfo setters are filled from differently named JSON fields, so the
				// setter names do not match the values they hold.
				ti.setPackageName(jo.getString("description")); // this value is description
				ti.setSize(jo.getLong("download_count")); // this value is download_count
				ti.setPosition(jo.getLong("size")); // this value is size
				ti.setName(jo.getString("thumb"));
				ti.setDescription(jo.getString("title"));
				list.add(ti);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
