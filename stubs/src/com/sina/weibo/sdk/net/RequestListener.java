// Stand-in for the Weibo SDK's RequestListener: the answer to a Weibo open API call.
// Not the real SDK.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	/** response: the JSON text the server sent */
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
