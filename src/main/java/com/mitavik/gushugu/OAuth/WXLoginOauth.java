/*
 * Starts a WeChat sign-in: Login registers the app ID, then sends an authorization request for the
 * user-info scope, tagged with a fresh random state. The result is not handled here.
 */
package com.mitavik.gushugu.OAuth;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

public class WXLoginOauth {
	
	Activity context;
	IWXAPI api;
	/** state of the last authorization request; WXEntryActivity takes only the response that carries it */
	public static String state;
	public WXLoginOauth(Activity context){
		this.context = context;
	}
		
		public void Login(){
	        Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\u03a2\ufffd\u0175\ufffd\u00bc", Toast.LENGTH_LONG).show();
	        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");  
	         api.registerApp("YOUR_WECHAT_APP_ID");  
	         final SendAuth.Req req = new SendAuth.Req();  
	         req.scope = "snsapi_userinfo";  
	         // Each call replaces the previous state, so only the newest request matches.
	         state = UUID.randomUUID().toString();
	         req.state = state;  
	         api.sendReq(req);  
	    }
			
						
}
