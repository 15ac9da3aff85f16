// Stand-in for the Weibo SDK's UsersAPI: reads a Weibo user. Not the real SDK.
// show answers onComplete with the user JSON ("idstr", "screen_name", "profile_image_url",
// "avatar_large", ...) of the account set by SsoHandler.setAccount when uid and token are that
// account's valid login, else onWeiboException with an error JSON; posted to the main thread.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	private final Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		// context and appKey are ignored; the real SDK sends appKey with each request.
		this.accessToken = accessToken;
	}

	public void show(long uid, final RequestListener listener) {
		final String user = accessToken != null && accessToken.isSessionValid()
				? SsoHandler.userJsonFor(uid, accessToken.getToken()) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (user == null) {
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"invalid_access_token\",\"error_code\":\"21332\",\"request\":\"/2/users/show.json\"}"));
				} else {
					listener.onComplete(user);
				}
			}
		});
	}
}
