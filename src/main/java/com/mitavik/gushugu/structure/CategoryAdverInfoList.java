/*
 * Holds one home-page category advert (name, description, two image addresses, brand and category)
 * and parses a JSON array of such adverts from text.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页分类广告
 */
public class CategoryAdverInfoList {

	private String name;
	private String desc;
	private String src;
	private String bigsrc;
	private String brand;
	private String category;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getBigsrc() {
		return bigsrc;
	}

	public void setBigsrc(String bigsrc) {
		this.bigsrc = bigsrc;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * [{"name","desc","src","bigsrc","brand","category"}]；null 或空输入返回 null
	 */
	public static List<CategoryAdverInfoList> parseJsonCategoryAdverInfoList(String json) {
		String name = "name";
		String desc = "desc";
		String src = "src";
		String bigsrc = "bigsrc";
		String brand = "brand";
		String category = "category";

		// Null or empty text returns null, but "[]" returns an empty list, so callers must handle
		// both.
		List<CategoryAdverInfoList> listAdver = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			listAdver = new ArrayList<CategoryAdverInfoList>();
			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {
				final JSONObject resultJson = (JSONObject) jsonArray.get(i);
				if (resultJson == null) {
					return null;
				}

				// Each element must carry all six keys. getString throws on a missing one, the
				// catch below ends the loop, and the list keeps only the earlier elements: with
				// three elements where the second lacks "bigsrc", one item comes back.
				CategoryAdverInfoList adver = new CategoryAdverInfoList();
				adver.setName(resultJson.getString(name));
				adver.setDesc(resultJson.getString(desc));
				adver.setSrc(resultJson.getString(src));
				adver.setBigsrc(resultJson.getString(bigsrc));
				adver.setBrand(resultJson.getString(brand));
				adver.setCategory(resultJson.getString(category));
				listAdver.add(adver);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listAdver;
	}
}
