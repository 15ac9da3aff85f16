// Stand-in for the WeChat SDK's BaseReq: a request the app sends to WeChat. Not the real SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** 1 = SendAuth, 2 = SendMessageToWX. */
	public abstract int getType();
}
