/*
 * Handles WeChat payment results. On success, it picks a member page URL from the prefix in
 * Constants.WXAPPPAYNO, or from Constants.WXAPPPAYNAME when no prefix matches, and opens that page
 * in SampleActivity. On failure, it shows a short toast. In both cases the activity finishes.
 * Responses of any other type leave the activity open.
 */
package com.mitavik.gushugu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.mitavik.gushugu.R;
import com.mitavik.gushugu.activity.SampleActivity;
import com.mitavik.gushugu.http.RequestClient;
import com.mitavik.gushugu.prop.Constants;
import com.mitavik.gushugu.prop.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	RequestClient requestClient;
	MyApplication myapplication;
	String appresultpayurl = "";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        requestClient = new RequestClient(this);
    }


	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			// An errCode of 0 is the WeChat SDK's success code; any other value, including a user
			// cancel, takes the toast branch.
			if (resp.errCode == 0) {
				// The checks run in order, so the first prefix found wins; for example, "OP_12"
				// opens the expense records page.
				if (Constants.WXAPPPAYNO.contains("OP_")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/expense/records/1.html";
				} else if (Constants.WXAPPPAYNO.contains("PM_")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/order/0/1.html";
				} else if (Constants.WXAPPPAYNO.contains("GB_")) {
					appresultpayurl = "http://www.shop.example//mobi/cn/member/bulk/order/0/1.html";
				} else {
					// Reached only when none of the three prefixes appear; the choice then depends
					// on the payment name.
					if (Constants.WXAPPPAYNAME.contains("在线充值")) {
						appresultpayurl = "http://www.shop.example//mobi/cn/member/expense/records/1.html";
					} else {
						appresultpayurl = "http://www.shop.example//mobi/cn/member/order/0/1.html";
					}

				}


				Intent intent = new Intent();
				intent.putExtra("URL", appresultpayurl);
				intent.putExtra("title", "支付成功");
				// The fragment type is passed as a char, as SampleActivity expects.
				intent.putExtra("fragtype", 'f');
				intent.setClass(this, SampleActivity.class);
				startActivity(intent);
				
			} else {
				Toast.makeText(this, getString(R.string.pay_result_callback_error2), Toast.LENGTH_SHORT).show();
			}

			// Inside the pay branch, so this finishes after both success and failure.
			finish();
		}
	}
}
