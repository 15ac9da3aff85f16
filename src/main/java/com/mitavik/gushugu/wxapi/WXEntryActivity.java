/*
 * Handles the answer WeChat sends back after a login request. The code checks the returned state
 * against WXLoginOauth.state, trades the code for an access token and openid, and fetches the
 * user's nickname and avatar URL. It then opens SampleActivity with these values in its extras.
 * Both onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls onResp on this
 * activity. The network work runs on a new thread, and the activity finishes once that work ends.
 */
package com.mitavik.gushugu.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.mitavik.gushugu.OAuth.LoginHttpUtil;
import com.mitavik.gushugu.OAuth.WXLoginOauth;
import com.mitavik.gushugu.activity.SampleActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	 String weixinurl;
	 @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On versions above Gingerbread, this thread policy stops StrictMode from flagging disk or
        // network calls made on this thread.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Dispatches the launching intent to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        default:
            break;
        }
    }

    @Override
	public void onResp(BaseResp resp) {
		new Thread(new Runnable() { public void run() { // the two calls to WeChat's server run off the main thread
		 try {
		// Any response that is not a SendAuth.Resp throws ClassCastException here, and the outer
		// catch swallows it before finish runs.
		SendAuth.Resp sendResp = (SendAuth.Resp) resp;
		// A null saved state, or a state that differs from the one returned, means this response
		// does not belong to the current login attempt.
		if (WXLoginOauth.state == null || !WXLoginOauth.state.equals(sendResp.state)) { // not the answer to this app's request
			finish();
			return;
		}
		// A null code throws here and is handled by the outer catch.
		String code=sendResp.code.toString();

		// Exchange the authorization code for an access token and openid
		  String msgopenid =new String(LoginHttpUtil.getHtmlByteArray("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+code+"&grant_type=authorization_code"));
		  
		try {
			String Type="weixin";
			// If the reply has no openid or access_token, a JSONException is printed and no
			// activity is started, but finish still runs.
			JSONObject tokenjson=new JSONObject(msgopenid);
			String tokenopenid = tokenjson.getString("openid");
			String access_token = tokenjson.getString("access_token");
		  String msgnicknameandimg =new String(LoginHttpUtil.getHtmlByteArray("https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+tokenopenid));
		  JSONObject jsonObjectmsg = new JSONObject(msgnicknameandimg);
		  String nick = jsonObjectmsg.getString("nickname");
		  String imgurl = jsonObjectmsg.getString("headimgurl");
		 
	      Bundle bundle = new Bundle(); 
	      Log.v("TAG2",tokenopenid);
	      bundle.putString("type", Type);
	      bundle.putString("openid", tokenopenid);
	      bundle.putString("nickname", nick);
	      bundle.putString("img", imgurl);
		  Intent intent = new Intent();
	 	  intent.putExtras(bundle); 
	 	  intent.putExtra("oauth", "WXLOGIN");
	 	  // The fragment type is passed as a char, so the receiver must read it as a char.
	 	  intent.putExtra("fragtype", 'c');
	 	  intent.setClass(WXEntryActivity.this, SampleActivity.class);
	 	  startActivity(intent); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		} catch (Exception e) {}
			// This is reached after success and after every caught failure; the state-mismatch
			// path has already called finish.
			finish();
		} }).start();
	}
}
