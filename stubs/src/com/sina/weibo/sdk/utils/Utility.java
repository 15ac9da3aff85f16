// Stand-in for the Weibo SDK's Utility: the helper the share code calls. Not the real SDK.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
	private Utility() {
	}

	/** a new unique id, 32 hex digits */
	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
