// Stand-in for the Weibo SDK's WeiboException: a failed Weibo call; the message is the
// server's error JSON (see ErrorInfo). Not the real SDK.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
