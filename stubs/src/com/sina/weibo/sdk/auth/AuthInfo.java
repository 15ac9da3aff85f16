// Stand-in for the Weibo SDK's AuthInfo: the app's Weibo key, callback address and scope, which
// the stand-in's authorize does not need. Not the real SDK.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
