// Stand-in for the QQ SDK's QQAuth: the app's QQ session (see QQToken). Not the real SDK.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {
	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(QQToken.forApp(appId));
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void logout(Context context) {
		token.setAccessToken(null, null, 0);
	}

	public QQToken getQQToken() {
		return token;
	}
}
