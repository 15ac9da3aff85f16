/*
 * Provides one emptiness check that also treats the literal text "null" as empty.
 */
package com.mitavik.gushugu.Utilstools;

/**
 * 字符串工具
 */
public class StringHelper {

	/**
	 * null、空白以及文字 "null" 都算空
	 */
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		// Trimming first makes "  null " empty; "NULL" is not, since the comparison is
		// case-sensitive.
		return s.length() == 0 || "null".equals(s);
	}
}
