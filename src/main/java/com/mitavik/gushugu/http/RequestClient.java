/*
 * Sends one HTTP request per call on a new thread and passes the outcome to a RequestListener on
 * that same thread. doRequest turns the RequestParameters into an encoded query, then appends it
 * to the URL for GET or writes it as the form body for POST. A 200 answer is read whole and
 * decoded as UTF-8, any other status becomes an error string, and any thrown exception is passed
 * on as is. At most one listener method runs per request.
 */
package com.mitavik.gushugu.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求：在后台线程用 HttpURLConnection 发送 UTF-8 表单参数，
 * 结果在该线程交给 RequestListener(调用方自己用 Handler 转到界面线程)。
 */
public class RequestClient {

	/**
	 * Timeouts are in milliseconds: 15 s to connect and 30 s between reads of the response.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private Context context;

	public RequestClient(Context context) {
		this.context = context;
	}

	/**
	 * @param post true 时 POST 表单，否则 GET 并把参数接在地址后
	 */
	public void request(final String url, final RequestParameters params,
			final RequestListener listener, final boolean post) {
		// request returns at once, and nothing limits how many of these threads run together.
		new Thread(new Runnable() {
			@Override
			public void run() {
				doRequest(url, params, listener, post);
			}
		}).start();
	}

	private void doRequest(String url, RequestParameters params,
			RequestListener listener, boolean post) {
		String body = null;
		String error = null;
		Exception exception = null;
		HttpURLConnection conn = null;
		try {
			// With null params the query is empty, so a GET keeps the URL unchanged and a POST
			// sends a zero-length body.
			String query = params == null ? "" : params.toString();
			String requestUrl = url;
			if (!post && query.length() > 0) {
				if (url.endsWith("?") || url.endsWith("&")) {
					requestUrl = url + query;
				} else {
					requestUrl = url + (url.contains("?") ? "&" : "?") + query;
				}
			}
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setUseCaches(false);
			if (post) {
				byte[] data = query.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				// The body length is declared before getOutputStream is called, so the body is
				// streamed with a fixed Content-Length instead of being buffered.
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.flush();
				out.close();
			} else {
				conn.setRequestMethod("GET");
			}
			int code = conn.getResponseCode();
			// Only 200 counts as success; 201, 204 or any other code goes to onError.
			if (code == HttpURLConnection.HTTP_OK) {
				body = readBody(conn.getInputStream());
			} else {
				error = "HTTP " + code + " " + conn.getResponseMessage() + " : " + url;
			}
		} catch (Exception e) {
			exception = e;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// With no listener the request is still sent and its result is dropped.
		if (listener == null) {
			return;
		}
		if (exception != null) {
			listener.onException(exception);
		} else if (error != null) {
			listener.onError(error);
		} else {
			listener.onComplete(body);
		}
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Decoding the whole buffer at once keeps a multi-byte UTF-8 character intact even when it
		// is split across two 4096-byte reads.
		return new String(out.toByteArray(), "UTF-8");
	}
}
