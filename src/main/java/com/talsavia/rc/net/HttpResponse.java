package com.talsavia.rc.net;

import com.talsavia.rc.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A successful answer of HttpClient.get, read either as a stream or as the whole body in text.
 */
public class HttpResponse {
	private final HttpURLConnection connection;
	private InputStream inputStream;

	HttpResponse(HttpURLConnection connection) {
		this.connection = connection;
	}

	/**
	 * Returns null when the body cannot be opened.
	 */
	public InputStream getInputStream() {
		// The stream is opened once and cached, so getBody and close use the same stream.
		if (inputStream == null) {
			try {
				inputStream = connection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return inputStream;
	}

	/**
	 * The whole body as UTF-8 text, or null when it cannot be read.
	 */
	public String getBody() {
		InputStream in = getInputStream();
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// The body is read to end of stream and held whole in memory.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The body is decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same as getBody.
	 */
	public String getString() {
		return getBody();
	}

	public void close() {
		// The stream is closed before the connection is dropped.
		IoUtils.closeQuietly(inputStream);
		disconnect();
	}

	public void disconnect() {
		connection.disconnect();
	}
}
