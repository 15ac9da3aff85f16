/*
 * Holds one home carousel slide, made of an image address and a link, and parses a JSON array of
 * slides whose keys start with "@".
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页轮播图
 */
public class HomeSlides {

	private String src;
	private String url;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * [{"@src","@url"}]；null 或空输入返回 null
	 */
	public static List<HomeSlides> parseJsonHomeSlides(String json) {
		String src = "@src";
		String url = "@url";

		List<HomeSlides> listSlides = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			// Null or empty text gives null, and "[]" gives an empty list. A parse failure returns
			// the slides read before it, so if the object at index 2 lacks "@url", two slides come
			// back.
			listSlides = new ArrayList<HomeSlides>();
			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {
				final JSONObject resultJson = (JSONObject) jsonArray.get(i);
				if (resultJson == null) {
					return null;
				}

				HomeSlides slides = new HomeSlides();
				slides.setSrc(resultJson.getString(src));
				slides.setUrl(resultJson.getString(url));
				listSlides.add(slides);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listSlides;
	}
}
