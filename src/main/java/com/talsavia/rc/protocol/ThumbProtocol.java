/*
 * Fetches a thumbnail value by code through the cached base get, returning "result" only when the
 * response's "code" is "0", and null for any other status or invalid JSON.
 */
package com.talsavia.rc.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ThumbProtocol extends BaseProtocol {

	@Override
	protected Object parse(String str) {
		return parseThumb(str);
	}

	protected String parseThumb(String str) {
		String result = null;
		try {
			JSONObject json = new JSONObject(str);
			String status = json.getString("code");
			if ("0".equals(status)) {
				result = json.getString("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String getPath() {
		return "thumb/?code=";
	}

}
