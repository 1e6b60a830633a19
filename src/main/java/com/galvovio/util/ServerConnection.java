package com.galvovio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a payload to a URL and returns the reply body.
 */
public class ServerConnection {

	static final int CONNECT_TIMEOUT = 10000; // ms
	static final int READ_TIMEOUT = 30000; // ms

	public ServerConnection() {
	}

	/**
	 * HTTP POST of payload (UTF-8). Content-Type and Authorization are sent only when not null.
	 *
	 * @param url target URL
	 * @param payload request body (null = empty)
	 * @param auth Authorization header value
	 * @param contentType Content-Type header value
	 * @return the reply body as text, also for error statuses; "" when there is none, never null
	 * @throws IOException when the server cannot be reached
	 */
	public String getStatus(String url, String payload, String auth, String contentType) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(CONNECT_TIMEOUT);
			con.setReadTimeout(READ_TIMEOUT);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			if (contentType != null) {
				con.setRequestProperty("Content-Type", contentType);
			}
			if (auth != null) {
				con.setRequestProperty("Authorization", auth);
			}

			byte[] body = (payload != null ? payload : "").getBytes(StandardCharsets.UTF_8);
			con.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = con.getOutputStream()) {
				out.write(body);
			}

			int code = con.getResponseCode();
			InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
			if (in == null) {
				return "";
			}
			try (InputStream is = in) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				is.transferTo(buf);
				return new String(buf.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			con.disconnect();
		}
	}
}
