package com.talsavia.rc.net;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET over HttpURLConnection.
 */
public class HttpClient {
	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Returns null when the request fails or the status is not 2xx; the caller closes the
	 * response it gets.
	 */
	public static HttpResponse get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			// getResponseCode sends the request. The timeouts are 5 s to connect and 10 s per
			// read.
			int status = connection.getResponseCode();
			if (status >= 200 && status < 300) {
				// On success the connection stays open and passes to the response, which the
				// caller must close.
				return new HttpResponse(connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a non-2xx status or an exception. The connection is dropped here and not
		// handed on.
		if (connection != null) {
			connection.disconnect();
		}
		return null;
	}
}
