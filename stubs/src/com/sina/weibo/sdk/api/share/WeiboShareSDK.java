// Stand-in for the Weibo SDK's WeiboShareSDK: makes the IWeiboShareAPI. Not the real SDK.
//
// By default the phone has no Weibo client: registerApp and isWeiboAppSupportAPI answer false,
// getWeiboAppSupportAPI 0, and sendRequest sends nothing and answers false.
// setWeiboAppSupportAPI(level), called only by a test, installs a client of that API level
// (10351 and up takes text, picture and web page together); sendRequest then answers true and
// keeps the request (the one the client got) in lastRequest.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
	/** the last request any IWeiboShareAPI sent to the Weibo client (kept only while one is installed) */
	public static volatile BaseRequest lastRequest;

	private static volatile int supportApi;

	private WeiboShareSDK() {
	}

	/** for tests: the installed Weibo client's API level; 0 (the default) = none */
	public static void setWeiboAppSupportAPI(int level) {
		supportApi = level;
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboShareAPI();
	}

	private static class WeiboShareAPI implements IWeiboShareAPI {
		@Override
		public boolean registerApp() {
			return supportApi > 0;
		}

		@Override
		public boolean isWeiboAppSupportAPI() {
			return supportApi > 0;
		}

		@Override
		public int getWeiboAppSupportAPI() {
			return supportApi;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			if (supportApi > 0) {
				lastRequest = request;
			}
			return supportApi > 0;
		}
	}
}
