// Stand-in for the QQ SDK's IUiListener: the answer to a QQ login or user info call.
// Not the real SDK.
package com.tencent.tauth;

public interface IUiListener {
	/** response is an org.json.JSONObject */
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
