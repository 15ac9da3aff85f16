/*
 * Fetches a URL with one blocking GET and returns the whole response body as bytes, or null on a
 * non-200 status or any exception; being blocking, it must be called off the UI thread.
 */
package com.mitavik.gushugu.OAuth;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 第三方登录用的简单 GET
 */
public class LoginHttpUtil {

	/**
	 * GET 该地址，返回应答正文的字节；失败或非 200 时返回 null
	 */
	public static byte[] getHtmlByteArray(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits up to 15 s to connect and 30 s between reads before failing, which then
			// returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			Log.e("LoginHttpUtil", "getHtmlByteArray: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null return for a non-200 status.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
