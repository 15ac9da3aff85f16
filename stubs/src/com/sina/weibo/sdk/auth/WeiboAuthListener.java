// Stand-in for the Weibo SDK's WeiboAuthListener: the answer to a Weibo login. Not the real SDK.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	/** values: "uid", "access_token", "expires_in" (seconds), all strings */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
