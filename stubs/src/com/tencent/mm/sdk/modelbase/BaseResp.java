// Stand-in for the WeChat SDK's BaseResp: WeChat's answer, handed to IWXAPIEventHandler.onResp
// by IWXAPI.handleIntent. Not the real SDK.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 = success; anything else = failed or cancelled (an unpaid payment is not 0). */
	public int errCode;
	public String errStr;
	public String transaction;

	/** 1 = SendAuth, 2 = SendMessageToWX, 5 = payment. */
	public abstract int getType();
}
