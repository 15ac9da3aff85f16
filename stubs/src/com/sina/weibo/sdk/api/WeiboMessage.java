// Stand-in for the Weibo SDK's WeiboMessage: a share of one object (older Weibo clients).
// Not the real SDK.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
