// Stand-in for the WeChat SDK's WXAPIFactory: makes the IWXAPI. Not the real SDK.
//
// By default the phone has no WeChat: registerApp and isWXAppInstalled answer false and
// sendReq sends nothing and answers false. setInstalled(true), called only by a test, installs
// it: sendReq then answers true and keeps the request (the one WeChat got) in lastRequest.
//
// handleIntent reads WeChat's answer from the intent's extras (a test puts them there, playing
// WeChat), calls handler.onResp with it and answers true; without "_wxapi_command_type" it
// calls nothing and answers false. The extras:
//   "_wxapi_command_type"        int     1 = SendAuth (gives a SendAuth.Resp),
//                                        any other (2 = share, 5 = payment) gives a BaseResp of that type
//   "_wxapi_baseresp_errcode"    int     errCode; when absent: for a payment (5) 0 if setPaid(true)
//                                        was called, else -1 (unpaid); for other types 0
//   "_wxapi_baseresp_errstr"     String  errStr
//   "_wxapi_baseresp_transaction" String transaction
//   "_wxapi_sendauth_resp_code"  String  SendAuth.Resp.code (type 1 only)
//   "_wxapi_sendauth_resp_state" String  SendAuth.Resp.state (type 1 only)
// onResp is called at once, on the thread that calls handleIntent, as WeChat's SDK does.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	public static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	public static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";
	public static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";
	public static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_code";
	public static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

	/** the last request any IWXAPI sent to WeChat (kept only while WeChat is installed) */
	public static volatile BaseReq lastRequest;

	private static volatile boolean installed;
	private static volatile boolean paid;

	private WXAPIFactory() {
	}

	/** for tests: whether WeChat is installed (default false) */
	public static void setInstalled(boolean isInstalled) {
		installed = isInstalled;
	}

	/** for tests: whether a payment answer without an errcode extra is paid (default false) */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// appId and checkSignature are ignored; all IWXAPIs share the static state.
		return new WXApi();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi();
	}

	private static class WXApi implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return installed;
		}

		@Override
		public boolean isWXAppInstalled() {
			return installed;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// The request is not checked here; the real sendReq answers false when the request's
			// own argument check fails.
			if (installed) {
				lastRequest = req;
			}
			return installed;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle extras = intent == null ? null : intent.getExtras();
			if (extras == null || !extras.containsKey(EXTRA_COMMAND_TYPE)) {
				return false;
			}
			final int type = extras.getInt(EXTRA_COMMAND_TYPE);
			BaseResp resp;
			if (type == SendAuth.TYPE) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = extras.getString(EXTRA_AUTH_CODE);
				auth.state = extras.getString(EXTRA_AUTH_STATE);
				resp = auth;
			} else {
				resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
			}
			if (extras.containsKey(EXTRA_ERRCODE)) {
				resp.errCode = extras.getInt(EXTRA_ERRCODE);
			} else if (type == 5) {
				resp.errCode = paid ? 0 : -1;
			} else {
				resp.errCode = 0;
			}
			resp.errStr = extras.getString(EXTRA_ERRSTR);
			resp.transaction = extras.getString(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
