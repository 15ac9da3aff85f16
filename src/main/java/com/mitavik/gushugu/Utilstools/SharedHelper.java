/*
 * Static helpers around Android SharedPreferences: each call opens a preferences file by name in
 * private mode, falling back to SHARED_NAME when the name is empty, then writes one value with a
 * synchronous commit or reads one with a fixed default. Puts, clear and remove return the commit
 * result, which is false when the write to storage failed.
 */
package com.mitavik.gushugu.Utilstools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {

	public static final String SHARED_NAME = "mitavikTag";

	/**
	 * @param context
	 * @param shareName
	 * @return SharedPreferences
	 * @description SharedPreferences处理
	 */
	private static SharedPreferences getInstance(Context context,int mode,String shareName) {
		// 参数如果为空则使用默认的值
		if (StringHelper.isEmpty(shareName))
			return context.getSharedPreferences(SHARED_NAME,mode);
		return context.getSharedPreferences(shareName, mode);
	}

	/**
	 * Every put gets a fresh editor and commits it at once, so the value is on disk when the
	 * method returns and no edits are batched.
	 */
	private static SharedPreferences.Editor getShareEditor(Context context,
			String shareName) {
		SharedPreferences tag = getInstance(context,Context.MODE_PRIVATE, shareName);
		return tag.edit();
	}

	public static boolean putString(String shareName, Context context,
			String key, String value) {
		SharedPreferences.Editor editor = getShareEditor(context, shareName);
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * The boxed value is unboxed by putLong, so it must not be null.
	 */
	public static boolean putLong(String shareName, Context context,
			String key, Long value) {
		SharedPreferences.Editor editor = getShareEditor(context, shareName);
		editor.putLong(key, value);
		return editor.commit();
	}
	
	public static boolean putInt(String shareName, Context context, String key, int value) {
		SharedPreferences.Editor editor = getShareEditor(context, shareName);
		editor.putInt(key, value);
		return editor.commit();
	}

	public static boolean putBoolean(String shareName, Context context,
			String key, boolean value) {
		SharedPreferences.Editor editor = getShareEditor(context, shareName);
		editor.putBoolean(key, value);
		return editor.commit();
	}

	/**
	 * A missing key reads back as an empty string, so it looks the same as a stored empty value.
	 */
	public static String getString(String shareName, Context context,
			String key) {
		SharedPreferences tag = getInstance(context, Context.MODE_PRIVATE ,shareName);
		return tag.getString(key, "");
	}

	/**
	 * A missing key reads as 0.
	 */
	public static Long getLong(String shareName, Context context, String key) {
		SharedPreferences tag = getInstance(context, Context.MODE_PRIVATE ,shareName);
		return tag.getLong(key, 0l);
	}
	
	public static int getInt(String shareName, Context context, String key) {
		SharedPreferences tag = getInstance(context,Context.MODE_PRIVATE , shareName);
		return tag.getInt(key, 0);
	}

	public static boolean getBoolean(String shareName, Context context,
			String key) {
		SharedPreferences tag = getInstance(context,Context.MODE_PRIVATE, shareName);
		return tag.getBoolean(key, false);
	}

	/**
	 * Same as the getBoolean above, but the caller chooses what a missing key returns.
	 */
	public static boolean getBoolean(String shareName, Context context,
			String key, boolean defValue) {
		SharedPreferences tag = getInstance(context, Context.MODE_PRIVATE, shareName);
		return tag.getBoolean(key, defValue);
	}

	/**
	 * Wipes every key in the named file, or in the default file when the name is empty.
	 */
	public static boolean clear(String shareName, Context context) {
		SharedPreferences tag = getInstance(context, Context.MODE_PRIVATE, shareName);
		return tag.edit().clear().commit();
	}

	public static boolean remove(String shareName, Context context, String key) {
		SharedPreferences tag = getInstance(context, Context.MODE_PRIVATE, shareName);
		return tag.edit().remove(key).commit();
	}

}
