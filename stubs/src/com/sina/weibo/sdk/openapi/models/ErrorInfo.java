// Stand-in for the Weibo SDK's ErrorInfo: the error JSON of a failed Weibo call. Not the real SDK.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {
	public String error;
	public String error_code;
	public String request;

	/** never null: text that is not error JSON becomes the error itself */
	public static ErrorInfo parse(String json) {
		ErrorInfo info = new ErrorInfo();
		info.error = json;
		if (json == null) {
			return info;
		}
		try {
			JSONObject object = new JSONObject(json);
			info.error = object.optString("error", "");
			info.error_code = object.optString("error_code", "");
			info.request = object.optString("request", "");
		} catch (JSONException e) {
			// not JSON: the text stays the error
		}
		return info;
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
