package com.mitavik.gushugu.http;

/**
 * RequestClient 的回调，在后台线程中调用
 */
public interface RequestListener {

	/** HTTP 200，参数为应答正文 */
	public void onComplete(String response);

	/** 其他状态码 */
	public void onError(String error);

	/** 请求失败(连不上、超时等) */
	public void onException(Exception e);
}
