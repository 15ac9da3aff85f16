/*
 * Shares a link to the Weibo client through the Weibo share SDK. The constructor only stores the
 * activity, link, title and optional bitmap. weiboShare then registers the app, checks what the
 * installed client supports, and sends either a combined text, image and web page message or a
 * text-only one. The three get…Obj builders read those stored fields, so they must run after
 * construction.
 */
package com.mitavik.gushugu.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBshare {
	public Activity activity;
	private IWeiboShareAPI  mWeiboShareAPI;
	String url;
	String title;
	Bitmap bmp;

	public WBshare(Activity activity, String url, String title, Bitmap bmp){
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.bmp = bmp;
	}

	public void weiboShare(){
		Log.v("TAG2", "weixinShare"+url+title+bmp);
		// The API object is rebuilt and registered on every call, and registration comes before
		// the support check and the send.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// When this check fails nothing is sent and no toast appears, so the caller gets no signal
		// either way.
		if(mWeiboShareAPI.isWeiboAppSupportAPI()){
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			Log.v("TAG2", "mWeiboShareAPI.isWeiboAppSupportAPI())"+supportApi);
			// newer clients take text, image and web page together; older ones only text
			if(supportApi >= 10351){
				Log.v("TAG2", "初始化微博的分享信息"+supportApi);
				WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
				weiboMessage.textObject = getTextObj();
				weiboMessage.imageObject = getImageObj();
				weiboMessage.mediaObject = getWebpageObj();
				SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
				// The transaction id is the current time in milliseconds, so two shares started in
				// the same millisecond carry the same id.
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.multiMessage = weiboMessage;
				mWeiboShareAPI.sendRequest(activity, req);
				// The toast follows sendRequest at once, and the send's outcome is not checked
				// here.
				Toast.makeText(activity, "微博分享", Toast.LENGTH_SHORT).show();
			}else{
				WeiboMessage weiboMessage = new WeiboMessage();
				// Only the fixed text goes out on this path; the title, link and bitmap are left
				// out.
				weiboMessage.mediaObject = getTextObj();
				SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
				req.transaction = String.valueOf(System.currentTimeMillis());
				req.message = weiboMessage;
				mWeiboShareAPI.sendRequest(activity, req);
				Toast.makeText(activity, "微博分享", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    /**
     * Returns a fresh object holding only a fixed prefix; neither title nor url is added.
     */
    public TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "分享:";
		return textObject;
	}
    
    /**
     * A supplied bitmap is stretched to 150 by 150 pixels with filtering, ignoring its aspect
     * ratio, while the launcher-icon fallback is passed at its resource size.
     */
    public ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap;
		if(bmp!=null){
			bitmap = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		}else{
			bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
		}
		imageObject.setImageObject(bitmap);
		return imageObject;
	}
    
    /**
     * Each call gets a new GUID as identifier and uses the title as both title and description. It
     * always scales the thumbnail to 150 by 150 from the bitmap or, when that is null, from the
     * launcher icon.
     */
    public WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = title;
		Bitmap source = bmp != null ? bmp : BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
		Bitmap thumb = Bitmap.createScaledBitmap(source, 150, 150, true);
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = "app分享";
		return mediaObject;
	}
}
