/*
 * Static helpers for click throttling, plus a network check that delegates to Utils.
 */
package com.mitavik.gushugu.Utilstools;

import android.content.Context;

/**
 * 防连点、网络检查
 */
public class CommonsUtil {

	private static long lastClickTime;

	/**
	 * 距上次调用不到 500 毫秒时返回 true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		lastClickTime = time;
		// Every call updates the shared timestamp, and a negative gap from a clock change counts
		// as slow; calls at 1000 and 1300 ms give a gap of 300, so true.
		return timeD >= 0 && timeD < 500;
	}

	public static boolean checkNetworkAvailable(Context context) {
		return Utils.isNetworkAvailable(context);
	}
}
