/*
 * Serves endpoint text through a one-minute file cache in front of an HTTP fetch, with subclasses
 * giving the path segment and the parsing. get tries loadFromLocal first; on a blank result it
 * calls fetchFromNetwork, writes the text back with saveToLocal, then passes it to parse.
 */
package com.talsavia.rc.protocol;

import com.talsavia.rc.net.HttpClient;
import com.talsavia.rc.net.HttpResponse;
import com.talsavia.rc.util.FileUtils;
import com.talsavia.rc.util.IoUtils;
import com.talsavia.rc.util.Logger;
import com.talsavia.rc.util.TextHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public abstract class BaseProtocol<Data> {
	public static final String EMPTY = "";

	/**
	 * A cache miss followed by a null network result returns null and caches nothing; otherwise
	 * the cached or fresh text goes to parse.
	 */
	public Data get(String param) {
		String value = loadFromLocal(param);

		if (TextHelper.isBlank(value)) {
			value = fetchFromNetwork(param);
			if (value == null) {
				return null;
			}

			// save the string to the local cache
			saveToLocal(value, param);
		}

		return parse(value);
	}

	protected abstract String getPath();

	protected String fetchFromNetwork(String param) {
		// The parameter is appended right after the path, so each path ends with a query key; the
		// response is closed once its body is read.
		HttpResponse response = HttpClient.get("http://assistant.appstore.example/assistant/app/"
				+ getPath() + param);
		if (response != null) {
			String value = response.getString();
			response.close();
			return value;
		}
		return null;
	}

	protected String getPrefix() {
		return EMPTY;
	}

	protected void saveToLocal(String value, String param) {
		// With path "thumb/?code=" and param "42" the file is thumb/code=_42 under the cache
		// directory, so the slash makes a subdirectory and the parent must be created first.
		File f = new File(FileUtils.getCacheSubdir() + getPath().replace("?", "") + "_" + param);
		if (f.getParent() != null)
			FileUtils.makeDirs(f.getParent());

		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(f));
			// first line holds the expiry time, one minute from now
			long timeout = System.currentTimeMillis() + 60000L;
			writer.write(timeout + "\r\n");
			writer.write(value.toCharArray());
			writer.flush();
		} catch (Exception e) {
			Logger.e("BaseProtocol.saveToLocal(String, int)", e.getMessage());
		} finally {
			IoUtils.closeQuietly(writer);
		}
	}

	protected String loadFromLocal(String param) {
		String cacheDir = FileUtils.getCacheSubdir();
		BufferedReader reader = null;
		try {
			String file = cacheDir + getPath().replace("?", "") + "_" + param;
			reader = new BufferedReader(new FileReader(file));
			// A missing file or a first line that is not a number ends in the catch and returns
			// null, the same as an expired entry.
			long timeout = Long.valueOf(reader.readLine());
			if (timeout > System.currentTimeMillis()) {
				String str = null;
				StringBuilder sb = new StringBuilder();
				// Lines are joined with no separator, so line breaks inside the cached body are
				// lost.
				while ((str = reader.readLine()) != null) {
					sb.append(str);
				}
				return sb.toString();
			}
			return null; // cache out-of-time;
		} catch (Exception e) {
			Logger.e("BaseProtocol.loadFromLocal(int)", e.getMessage());
		} finally {
			IoUtils.closeQuietly(reader);
		}
		return null;
	}

	protected abstract Data parse(String str);
}
