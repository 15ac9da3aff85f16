// Stand-in for the Weibo SDK's User: a Weibo user read from the open API's JSON. Not the real SDK.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

import android.text.TextUtils;

public class User {
	public String idstr;
	public String screen_name;
	public String profile_image_url;

	/** null when the text is not a user's JSON */
	public static User parse(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(json);
			if (!object.has("id") && !object.has("idstr")) {
				return null;
			}
			// Only three of the real User's many fields are read.
			User user = new User();
			user.idstr = object.optString("idstr", object.optString("id", ""));
			user.screen_name = object.optString("screen_name", "");
			user.profile_image_url = object.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
