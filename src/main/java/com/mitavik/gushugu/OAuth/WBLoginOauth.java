/*
 * Signs a user in through Weibo SSO and reports their uid, screen name and profile image URL to
 * the caller's Handler as a Bundle under LOAD_WBLOGIN. Login runs authorize on a new thread with
 * AuthListener. On a valid token, AuthListener stores the uid in OPENID, saves the token through
 * AccessTokenKeeper and requests the user through UsersAPI.show. mListener then parses the User
 * and sends the message. An auth failure, a cancel, an exception or an unparsable reply shows a
 * toast instead, and an empty reply sends nothing. The caller supplies AuthInfo and SsoHandler.
 */
package com.mitavik.gushugu.OAuth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;

public class WBLoginOauth {
	
	Activity context;
	private AuthInfo mAuthInfo;
	 private Oauth2AccessToken mAccessToken;
	private SsoHandler mSsoHandler;
	private UsersAPI mUsersAPI;
	Handler mhandler;
	 String OPENID;
	 String NICKNAME;
	 String IMG;
	final public static int LOAD_WBLOGIN = 800;
	public WBLoginOauth(Activity context,AuthInfo wbmAuthInfo,SsoHandler wbmSsoHandler,Handler handler){
	this.context = context;
	mAuthInfo = wbmAuthInfo;
	mSsoHandler = wbmSsoHandler;
	mhandler = handler;
	
	}

	public void Login(){
			Log.v("TAG2","WBLoginOauth");
				new Thread(new Runnable() {
					@Override
					public void run() {
						mSsoHandler.authorize(new AuthListener());
						}
				}).start();
				Log.v("TAG2","AuthListener");
			
	}
	
	class AuthListener implements WeiboAuthListener {
		 
		 @Override
		 public void onComplete(Bundle values) {
		 Log.v("TAG2","\t// \ufffd\ufffd Bundle \ufffd\u043d\ufffd\ufffd\ufffd Token");
		 mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		 if (mAccessToken.isSessionValid()) {
		 // The uid string becomes a long: "12345" gives 12345 and OPENID "12345". A non-numeric
		 // uid throws NumberFormatException, and nothing here catches it.
		 long uid = Long.parseLong(mAccessToken.getUid());
		 OPENID = (uid)+"";
		
		 mUsersAPI = new UsersAPI(context,"YOUR_WEIBO_APP_KEY",mAccessToken);
		 // OPENID is set before this asynchronous request, so mListener can put it in the Bundle.
		 mUsersAPI.show(uid, mListener);
		 Log.v("TAG2","mAccessToken session"+uid);
		 AccessTokenKeeper.writeAccessToken(context, mAccessToken);
		 Toast.makeText(context,
		 R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
		
		 }
		  else {
		             // The failure toast adds the returned code only when one is present.
		             String code = values.getString("code");
		             String message =context.getString(R.string.weibosdk_demo_toast_auth_failed);
		             if (!TextUtils.isEmpty(code)) {
		                 message = message + "\nObtained the code: " + code;
		             }
		             Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		         }
		 }
		 @Override
		 public void onCancel() {
		 Log.v("TAG2","\tonCancel");
		 Toast.makeText(context,
		 R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		
		 }
		
		 @Override
		 public void onWeiboException(WeiboException e) {
		 Toast.makeText(context,
		 "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		
		 }
		 }

	
	private RequestListener mListener = new RequestListener() {



		 @Override
		 public void onComplete(String response) {
		 Log.v("TAG2","\tRequestListener response != null"+response);
		 // An empty response sends nothing and shows nothing.
		 if (!TextUtils.isEmpty(response)) {
		 User user = User.parse(response);
		 if (user != null) {
		 Log.v("TAG2","\tuser != null");
		 IMG = user.profile_image_url;
		 NICKNAME = user.screen_name;
		 Log.v("TAG2","\timg"+IMG);
		 Bundle bundle = new Bundle();
		 bundle.putString("type", "sina");
		 bundle.putString("openid", OPENID);
		 bundle.putString("nickname", NICKNAME);
		 bundle.putString("img", IMG);
		 Log.v("TAG2",OPENID+NICKNAME+IMG);
		 Message msg = Message.obtain();
			msg.what = LOAD_WBLOGIN;
			msg.obj = bundle;
		 mhandler.sendMessage(msg);			
		 }		
		 else {
				// When the response does not parse as a User, the raw response text is shown.
				Toast.makeText(context, response, Toast.LENGTH_LONG).show();
		 }
		 }
		 }
		 
		 @Override
		 public void onWeiboException(WeiboException e) {
			 // The exception message is parsed as a Weibo error so it can be displayed.
			 ErrorInfo info = ErrorInfo.parse(e.getMessage());
			 Toast.makeText(context, info.toString(), Toast.LENGTH_LONG).show();
	  }
	 };
}
