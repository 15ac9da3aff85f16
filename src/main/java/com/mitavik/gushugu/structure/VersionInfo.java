/*
 * Holds one app version record and reads it from a JSON object. The url, message, version and
 * createtime keys fill the URL, message, version code and time. VersionName has accessors, but the
 * parser never sets it.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息
 */
public class VersionInfo {
	
	/**
	 * Url
	 */
	private String Url;
	
	/**
	 * Message
	 */
	private String Message;
	
	/**
	 * VersionCode
	 */
	private String VersionCode;
	
	/**
	 * VersionName
	 */
	private String VersionName;
	
	/**
	 * time
	 */
	private String time;

	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public static List<VersionInfo> parseJsonVersionInfo(String json) {
		List<VersionInfo> listVersionInfo = null;
		
		if (json != null) {
			try {
				if (StringHelper.isEmpty(json)) {
				} else {
					// The list is created before parsing, so malformed JSON or a missing key is
					// caught and yields an empty list. Null or empty input yields null.
					listVersionInfo = new ArrayList<VersionInfo>();
					
					// Unlike ResultCode, the whole string goes to JSONObject with no trimming to
					// braces.
					JSONObject jsonObj = new JSONObject(json);
					if(jsonObj == null) {
						return null;
					}
					
					VersionInfo versionInfo = new VersionInfo();
					
					versionInfo.setUrl(jsonObj.getString("url"));
					versionInfo.setMessage(jsonObj.getString("message"));
					versionInfo.setVersionCode(jsonObj.getString("version"));
					versionInfo.setTime(jsonObj.getString("createtime"));
					
					listVersionInfo.add(versionInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        return listVersionInfo;
	}
}
