// Stand-in for the Weibo SDK's SsoHandler: Weibo login. Not the real SDK.
//
// By default the phone has no Weibo account: authorize answers WeiboAuthListener.onCancel().
// After setAccount(uid, name, pictureUrl), called only by a test, authorize answers onComplete
// with a Bundle {"uid", "access_token", "expires_in"} (strings), and UsersAPI.show answers with
// that user. Answers are posted to the main thread (authorize may be called from any thread).
// authorizeCallBack has nothing to do: the answer does not go through an activity result.
// The AuthInfo of the last authorize is kept in lastAuthInfo.
package com.sina.weibo.sdk.auth.sso;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	/** seconds a login stays valid */
	private static final long EXPIRES_IN = 157679999L;

	/** the AuthInfo of the last authorize (null before any) */
	public static volatile AuthInfo lastAuthInfo;

	private static volatile String accountUid;
	private static volatile String accountName;
	private static volatile String accountPictureUrl;

	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	/** For tests: the Weibo account on the phone (uid null = none, the default; a uid is a number). */
	public static void setAccount(String uid, String name, String pictureUrl) {
		accountUid = uid;
		accountName = name;
		accountPictureUrl = pictureUrl;
	}

	/** The stand-in's own plumbing for UsersAPI: the account's user JSON for that uid and token, else null. */
	public static String userJsonFor(long uid, String token) {
		String account = accountUid;
		if (account == null || !account.equals(String.valueOf(uid)) || !tokenOf(account).equals(token)) {
			return null;
		}
		JSONObject user = new JSONObject();
		try {
			user.put("id", uid);
			user.put("idstr", account);
			user.put("screen_name", accountName);
			user.put("name", accountName);
			user.put("profile_image_url", accountPictureUrl);
			user.put("avatar_large", accountPictureUrl);
		} catch (JSONException e) {
			return null;
		}
		return user.toString();
	}

	private static String tokenOf(String uid) {
		return "weibo-token-" + uid;
	}

	public void authorize(final WeiboAuthListener listener) {
		lastAuthInfo = authInfo;
		final String uid = accountUid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					listener.onCancel();
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", tokenOf(uid));
				values.putString("expires_in", String.valueOf(EXPIRES_IN));
				listener.onComplete(values);
			}
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
