/*
 * Collects form parameters in insertion order in two parallel lists, then renders them as a UTF-8
 * URL-encoded "k=v&k=v" string for RequestClient.
 */
package com.mitavik.gushugu.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入顺序组成 UTF-8 表单编码的 "k=v&k=v"
 */
public class RequestParameters {

	private List<String> keys = new ArrayList<String>();
	private List<String> values = new ArrayList<String>();

	public void addParam(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			// Duplicate keys are all kept and all sent, and a null value is sent as an empty one.
			// URLEncoder turns a space into "+", so ("a b", "x&y") gives "a+b=x%26y".
			for (int i = 0; i < keys.size(); i++) {
				if (i > 0) {
					sb.append('&');
				}
				String value = values.get(i);
				sb.append(URLEncoder.encode(keys.get(i), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
