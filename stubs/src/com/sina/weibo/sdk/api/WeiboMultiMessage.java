// Stand-in for the Weibo SDK's WeiboMultiMessage: a share of text, picture and web page together.
// Not the real SDK.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;
}
