package com.mitavik.gushugu.prop;

/**
 * 运行时共享的值
 */
public class Constants {

	/** 本机 IP(MyApplication 取得后设置) */
	public static String PHONEIP = "";

	/** 微信支付的订单号 */
	public static String WXAPPPAYNO = "";

	/** 微信支付的订单名称 */
	public static String WXAPPPAYNAME = "";
}
