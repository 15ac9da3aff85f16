// Stand-in for the Weibo SDK's BaseRequest: a share request sent to the Weibo client.
// Not the real SDK.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
	public String transaction;
}
