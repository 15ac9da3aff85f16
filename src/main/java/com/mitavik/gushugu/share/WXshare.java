/*
 * Shares a webpage link, with a title and an optional thumbnail, through the SDK's IWXAPI, which
 * is registered once in the constructor and reused for every share.
 */
package com.mitavik.gushugu.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信：flag 0 发给好友，1 发到朋友圈
 */
public class WXshare {
	public Activity activity;
	private IWXAPI api;

	public WXshare(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void weixinShare(int flag, String url, String title, Bitmap thumb) {
		Log.v("TAG2", "weixinShare" + flag + url + title);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = title;
		// 缩略图缩成 150x150
		if (thumb != null) {
			// Scaling to exactly 150x150 ignores the aspect ratio, so a 300x150 image is squeezed
			// to half its width.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 150, 150, true));
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the current time in milliseconds, so two shares sent in the same
		// millisecond carry the same id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Any flag other than 0 goes to the timeline, not just 1.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
