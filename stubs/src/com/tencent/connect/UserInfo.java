// Stand-in for the QQ SDK's UserInfo: reads the logged-in QQ user's profile. Not the real SDK.
// getUserInfo answers onComplete with {"ret":0, "nickname", "figureurl", "figureurl_qq_1",
// "figureurl_qq_2", ...} of the account set by Tencent.setAccount when the token is its valid
// session, else onError; posted to the main thread.
package com.tencent.connect;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject info = Tencent.userInfoFor(token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (info == null) {
					listener.onError(new UiError(100030, "no valid QQ session", null));
				} else {
					listener.onComplete(info);
				}
			}
		});
	}
}
