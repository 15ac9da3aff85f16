// Stand-in for the WeChat SDK's IWXAPI: the app's handle on WeChat. Not the real SDK.
// The implementation is made by WXAPIFactory; see there for how it behaves and for the
// intent extras that handleIntent reads.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/** false when WeChat is not installed (nothing is sent) */
	boolean sendReq(BaseReq req);

	/** false when the intent holds no WeChat response */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
