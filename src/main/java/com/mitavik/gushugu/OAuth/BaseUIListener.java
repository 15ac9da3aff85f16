/*
 * Adapts the QQ SDK's IUiListener. Success responses are cast to JSONObject and passed to
 * doComplete, which subclasses override. Errors and cancellation show a short Toast using the
 * context given at construction.
 */
package com.mitavik.gushugu.OAuth;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ SDK 回调的基类：onComplete 把 JSONObject 交给 doComplete，出错和取消时提示
 */
public class BaseUIListener implements IUiListener {

	private Context mContext;

	public BaseUIListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onComplete(Object response) {
		// Assumes the SDK delivers a JSONObject; any other response type throws ClassCastException
		// here.
		doComplete((JSONObject) response);
	}

	protected void doComplete(JSONObject values) {
	}

	@Override
	public void onError(UiError e) {
		Toast.makeText(mContext, "QQ登录出错(" + e.errorCode + "): " + e.errorMessage,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mContext, "QQ登录已取消", Toast.LENGTH_SHORT).show();
	}
}
