// Stand-in for the Weibo SDK's IWeiboShareAPI: the app's handle on the Weibo client for sharing.
// Not the real SDK; made by WeiboShareSDK, see there for how it behaves.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
	boolean registerApp();

	/** false when no Weibo client that can share is installed */
	boolean isWeiboAppSupportAPI();

	/** the installed client's API level (0 when none) */
	int getWeiboAppSupportAPI();

	/** false when nothing could be sent */
	boolean sendRequest(Activity activity, BaseRequest request);
}
