// Stand-in for the QQ SDK's Tencent: QQ login. Not the real SDK.
//
// By default the phone has no QQ account: a login answers IUiListener.onCancel(). After
// setAccount(openid, nickname, pictureUrl), called only by a test, a login fills the app's
// session (QQToken) and answers onComplete with a JSONObject
// {"ret":0, "openid", "access_token", "expires_in"}; UserInfo.getUserInfo then answers with the
// account's nickname and picture. Answers are posted to the main thread. The last login's scope
// is kept in lastLoginScope.
package com.tencent.tauth;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** seconds a login stays valid (90 days) */
	private static final long EXPIRES_IN = 7776000L;

	/** the scope of the last login (null before any) */
	public static volatile String lastLoginScope;

	private static volatile String accountOpenId;
	private static volatile String accountNickname;
	private static volatile String accountPictureUrl;

	private final QQToken token;

	private Tencent(QQToken token) {
		this.token = token;
	}

	/**
	 * For tests: the QQ account on the phone (openid null = none, the default). Ends every
	 * session.
	 */
	public static void setAccount(String openid, String nickname, String pictureUrl) {
		accountOpenId = openid;
		accountNickname = nickname;
		accountPictureUrl = pictureUrl;
		QQToken.clearAll();
	}

	/**
	 * The stand-in's own plumbing for UserInfo: the account's user info when the token is a valid
	 * session of the account, else null.
	 */
	public static JSONObject userInfoFor(QQToken token) {
		String openid = accountOpenId;
		if (openid == null || !token.isSessionValid() || !openid.equals(token.getOpenId())) {
			return null;
		}
		JSONObject info = new JSONObject();
		try {
			info.put("ret", 0);
			info.put("msg", "");
			info.put("nickname", accountNickname);
			info.put("figureurl", accountPictureUrl);
			info.put("figureurl_1", accountPictureUrl);
			info.put("figureurl_2", accountPictureUrl);
			info.put("figureurl_qq_1", accountPictureUrl);
			info.put("figureurl_qq_2", accountPictureUrl);
		} catch (JSONException e) {
			return null;
		}
		return info;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQToken.forApp(appId));
	}

	public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		// No login screen opens and activity and the channel arguments are ignored; the real SDK
		// shows QQ's login.
		lastLoginScope = scope;
		final String openid = accountOpenId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (openid == null) {
					listener.onCancel();
					return;
				}
				String accessToken = "qq-token-" + openid;
				token.setAccessToken(openid, accessToken, EXPIRES_IN);
				JSONObject response = new JSONObject();
				try {
					response.put("ret", 0);
					response.put("openid", openid);
					response.put("access_token", accessToken);
					response.put("expires_in", EXPIRES_IN);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(response);
			}
		});
		return 0;
	}
}
