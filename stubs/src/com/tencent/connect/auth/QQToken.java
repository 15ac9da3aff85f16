// Stand-in for the QQ SDK's QQToken: the login session of one app id. Not the real SDK.
// One session per app id, shared by Tencent and QQAuth (Tencent's login fills it, QQAuth reads
// and logs it out); forApp and clearAll are the stand-in's own plumbing.
package com.tencent.connect.auth;

import java.util.HashMap;
import java.util.Map;

public class QQToken {
	private static final Map<String, QQToken> SESSIONS = new HashMap<String, QQToken>();

	private String openId;
	private String accessToken;
	private long expireTimeMillis;

	public static synchronized QQToken forApp(String appId) {
		QQToken token = SESSIONS.get(appId);
		if (token == null) {
			token = new QQToken();
			SESSIONS.put(appId, token);
		}
		return token;
	}

	/** ends every session (Tencent.setAccount calls it) */
	public static synchronized void clearAll() {
		for (QQToken token : SESSIONS.values()) {
			token.setAccessToken(null, null, 0);
		}
	}

	public synchronized void setAccessToken(String openId, String accessToken, long expiresInSeconds) {
		this.openId = openId;
		this.accessToken = accessToken;
		this.expireTimeMillis = accessToken == null ? 0 : System.currentTimeMillis() + expiresInSeconds * 1000;
	}

	public synchronized String getOpenId() {
		return openId;
	}

	public synchronized boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expireTimeMillis;
	}
}
