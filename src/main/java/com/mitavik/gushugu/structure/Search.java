/*
 * Holds a search record (id, name, time and keyword) and parses the hot-keyword JSON array into
 * Search objects.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索记录 / 热门关键字
 */
public class Search {

	private int searchId;
	private String searchName;
	private String createTime;
	private String keyWord;

	public int getSearchId() {
		return searchId;
	}

	public void setSearchId(int searchId) {
		this.searchId = searchId;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	/**
	 * 热门关键字 [{"keyWord",...}]；null 或空输入返回 null
	 */
	public static List<Search> parseJsonSearchHot(String json) {
		// Only keyWord is read from each element. In the parsed objects, searchId stays 0 while
		// searchName and createTime stay null.
		String keyword = "keyWord";
		List<Search> listSearch = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			// The list exists before parsing starts, so "[]", or text that is not an array, gives
			// an empty list rather than null. A missing keyWord at index i returns the first i
			// entries.
			listSearch = new ArrayList<Search>();
			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {
				final JSONObject resultJson = (JSONObject) jsonArray.get(i);
				if (resultJson == null) {
					return null;
				}

				Search search = new Search();
				search.setKeyWord(resultJson.getString(keyword));
				listSearch.add(search);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listSearch;
	}
}
