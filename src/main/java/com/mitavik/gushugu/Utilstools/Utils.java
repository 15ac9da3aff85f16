/*
 * Static helpers for info and error logging under a shared tag, a connectivity check, a
 * screen-width lookup and reading a stream into a UTF-8 string. The one-argument log overloads
 * route to the tagged ones.
 */
package com.mitavik.gushugu.Utilstools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 日志、网络、屏幕等常用方法
 */
public class Utils {

	public static final String TAG = "mitavikTag";

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(Exception e) {
		log(TAG, e);
	}

	public static void log(String tag, String msg) {
		// Concatenating with "" turns a null message into the text "null", so Log always receives
		// a string.
		Log.i(tag, "" + msg);
	}

	public static void log(String tag, Exception e) {
		// Passing the exception as the third argument also logs its stack trace.
		Log.e(tag, "" + e, e);
	}

	/**
	 * 当前网络是否已连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives a null info, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 读出流的全部内容(UTF-8)，流为 null 时返回 ""
	 */
	public static String convertStreamToString(InputStream is) {
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Bytes are decoded once after everything is read, so a multi-byte character split
			// across two reads stays intact.
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			log(e);
			return "";
		} finally {
			try {
				// The stream is closed here on every path, so callers must not use it afterwards.
				is.close();
			} catch (IOException e) {
			}
		}
	}
}
