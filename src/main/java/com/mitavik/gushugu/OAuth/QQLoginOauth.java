/*
 * Signs a user in through the QQ SDK and reports their openid, nickname and avatar URL to the
 * caller's Handler as a Bundle under LOAD_QQLOGIN. Login creates the QQAuth and Tencent instances.
 * Without a valid session it starts an OEM login whose listener takes the openid from the reply;
 * with one it reads the openid from the stored token. Both paths then call updateUserInfoQQ, which
 * fetches the profile and sends the message. OpenID, NickName and Figureurl_qq carry values
 * between these callbacks.
 */
package com.mitavik.gushugu.OAuth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginOauth {
	private Handler mhandle;
	Activity activity;
	private QQAuth mQQAuth;  
	private Tencent mTencent;
	private Activity ctxContext;
	 String OpenID;
	 String NickName;
	 String Figureurl_qq;
	 private UserInfo mInfo;
	 final public static int LOAD_QQLOGIN = 900;
	public QQLoginOauth(Activity activity,Handler handle){
		this.ctxContext= activity;
		this.mhandle = handle;
		
	}

	public void Login(){
		Log.v("TAG2","qqlogin2");
		Context ctx = ctxContext.getApplicationContext();
		mQQAuth = QQAuth.createInstance("222222",ctx);  
		mTencent = Tencent.createInstance("222222", ctx);
		// A valid session is used as it is: its openid, then the user info.
		if (!mQQAuth.isSessionValid())  
				 {  
					 Log.v("TAG2","mQQAuth");
				IUiListener listener = new BaseUIListener(ctx) {  
						
						@Override  
						public void onComplete(Object response) {  
						super.onComplete(response);
						   }
						   
						@Override  
						protected void doComplete(JSONObject values) { 
							Log.v("TAG2","values"+values.toString());
							try {
								JSONObject loginJson = new JSONObject(values.toString());
								// If the reply lacks openid, the exception is printed and OpenID
								// keeps its earlier value, null on a first login; user info is
								// still requested.
								OpenID = loginJson.getString("openid");
							} catch (JSONException e) {
								e.printStackTrace();
							} 
							updateUserInfoQQ();
							}  
				};  
				 mTencent.loginWithOEM(ctxContext, "all",listener,"10000144","10000144","xxxx");
		}else{
			OpenID = mQQAuth.getQQToken().getOpenId();
			Log.v("TAG2","session");
		updateUserInfoQQ();
		}
	
		
	}

	
	private void updateUserInfoQQ() {  
		Log.v("TAG2","updateUserInfoQQ");
		 // Without a valid session nothing is fetched, and the handler gets no message.
		 if (mQQAuth != null && mQQAuth.isSessionValid()) { 
			 Log.v("TAG2","mQQAuth != null && mQQAuth.isSessionValid()");
				IUiListener listener = new IUiListener() {   
			  @Override  
			  public void onError(UiError e) {  
			  
			  }  
			  
			  @Override  
			  public void onComplete(final Object response) {  
				  JSONObject jsonresponseqq = (JSONObject) response;  
		         Log.v("TAG2","jsonresponseqq"+jsonresponseqq.toString()); 
		          if(jsonresponseqq.has("nickname")){
 	                	try {
							NickName = jsonresponseqq.getString("nickname");
							Log.v("TAG2","NickName"+NickName); 
						} catch (JSONException e) {
							e.printStackTrace();
						}
 	                }
 	                if(jsonresponseqq.has("figureurl")){
 	                	try {
 	                		Figureurl_qq = jsonresponseqq.getString("figureurl_qq_2");
 	                		Log.v("TAG2","Figureurl_qq"+Figureurl_qq); 
						} catch (JSONException e) {
						}
 	                }
 		          Log.v("TAG2","bundle");
 	                	// Fields that were never set go into the Bundle as null.
 	                	Bundle bundle = new Bundle();
 	                	bundle.putString("type", "qq");
 	                	bundle.putString("openid", OpenID);
 	                	bundle.putString("nickname", NickName);
 	                	bundle.putString("img", Figureurl_qq);
 	                Log.v("TAG2",OpenID+NickName+Figureurl_qq);
 	              Message msg = Message.obtain();
		 				msg.what = LOAD_QQLOGIN;
		 				msg.obj = bundle;
				mhandle.sendMessage(msg);
			  }   
			  @Override  
			  public void onCancel() {  
				  
			  }  
			 };  
			 // Requests the profile with the current token; the listener above runs when the reply
			 // arrives.
			 mInfo = new UserInfo(ctxContext, mQQAuth.getQQToken());  
			 mInfo.getUserInfo(listener); 
			 } 
		          
	      
		}  
}
