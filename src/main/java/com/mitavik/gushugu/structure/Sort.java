/*
 * Describes a category entry with id, parent, link, name, description, type and an arrow flag, and
 * builds lists of these entries from JSON replies. Each parse method first asks ResultCode whether
 * the reply's code is "20001" and returns null otherwise. It then reads an array of objects into
 * Sort instances. parseJson reads catelist, parseJsonActive reads activelist, and
 * parseJsonSpeciality reads both, putting activities ahead of categories.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类信息
 */
public class Sort {
	
	/**
	 * sortId
	 */
	private String sortId;
	
	/**
	 * parentId
	 */
	private String parentId;
	
	/**
	 * sortUrl
	 */
	private String sortUrl;
	
	/**
	 * sortName
	 */
	private String sortName;
	
	/**
	 * sortDes
	 */
	private String sortDes;
	
	/**
	 * sortType
	 */
	private String sortType;
	
	/**
	 * 右边箭头显示
	 */
	private boolean isShowArrow;
	
	/**
	 * Child entries. None of the parse methods here fill this list, so it stays null unless a
	 * caller sets it.
	 */
	private List<Sort> listSubSort;
	
	public Sort() {
		isShowArrow = false;
	}
	
	/**
	 * Leaves sortType, the arrow flag and the child list at their defaults.
	 */
	public Sort(String sortId, String parentId, String sortUrl, String sortName, String sortDes) {
		this.sortId = sortId;
		this.parentId = parentId;
		this.sortUrl = sortUrl;
		this.sortName = sortName;
		this.sortDes = sortDes;
	}
	
	public static List<Sort> parseJson(String json) {
		List<Sort> listSort = null;
		
		// This overload stores the catelist value as a string in resultValue1, and the code below
		// re-parses that string as an array. A missing catelist key leaves resultValue1 null, and
		// the method then returns null.
		ResultCode result = ResultCode.parseJson(json, "catelist");
		
		if (result == null || !result.getResultCode().equals("20001")) {
			// 请求不成功
		} else {
			try {
				if (StringHelper.isEmpty(result.getResultValue1())) {
				} else {
					// The list exists before the loop. A missing field in a later element throws
					// JSONException, which is caught, and the entries read so far are returned.
					listSort = new ArrayList<Sort>();
					
					JSONArray jsonArray = new JSONArray(result.getResultValue1());
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						// A JSON-null or other non-object element gives null here, and the method
						// returns null.
						if(jsonObj == null) {return null;}
						
						Sort sort = new Sort();
						
						sort.setSortId(jsonObj.getString("sortId"));
						sort.setParentId(jsonObj.getString("parentId"));
						sort.setSortUrl(jsonObj.getString("sortUrl"));
						sort.setSortName(jsonObj.getString("sortName"));
						sort.setSortDes(jsonObj.getString("sortDes"));
						sort.setSortType(jsonObj.getString("sortType"));
						
						if (StringHelper.isEmpty(sort.getSortDes())) {
							sort.setSortDes(sort.getSortName());
						}
						
						// Only the entry at index 0 gets the arrow. All others keep the false set
						// by the no-argument constructor.
						if (i == 0) {
							sort.setShowArrow(true);
						}
						
						listSort.add(sort);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        return listSort;
	}

	public static List<Sort> parseJsonSpeciality(String json) {
		List<Sort> listSort = null;
		
		// Only the success code comes from ResultCode here. The two lists are read straight from
		// the reply, which is cut to its outer braces the same way ResultCode does it.
		ResultCode result = ResultCode.parseJson(json);
		
		if (result == null || !result.getResultCode().equals("20001")) {
			// 请求不成功
		} else {
			try {
				JSONObject json_obj = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
				// Both keys must be present. getString throws on a missing one, and because the
				// list is not yet created, the method returns null.
				String objectSort = json_obj.getString("catelist");
				String objectActive = json_obj.getString("activelist");
				
				// If only one of the two lists is empty, it is read as an empty array and the other
				// list's entries are still returned.
				if (StringHelper.isEmpty(objectSort) && StringHelper.isEmpty(objectActive)) {
				} else {
					listSort = new ArrayList<Sort>();
					
					// Activities are added first and categories after them, so positions in the
					// result count activities before categories. No entry gets the arrow here.
					JSONArray jsonArray = new JSONArray(StringHelper.isEmpty(objectActive) ? "[]" : objectActive);
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						if(jsonObj == null) {return null;}
						
						Sort sort = new Sort();
						
						sort.setSortId(jsonObj.getString("sortId"));
						sort.setParentId(jsonObj.getString("parentId"));
						sort.setSortUrl(jsonObj.getString("sortUrl"));
						sort.setSortName(jsonObj.getString("sortName"));
						sort.setSortDes(jsonObj.getString("sortDes"));
						sort.setSortType(jsonObj.getString("sortType"));
						
						if (StringHelper.isEmpty(sort.getSortDes())) {
							sort.setSortDes(sort.getSortName());
						}
						listSort.add(sort);
					}
					
					jsonArray = new JSONArray(StringHelper.isEmpty(objectSort) ? "[]" : objectSort);
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						if(jsonObj == null) {return null;}
						
						Sort sort = new Sort();
						
						sort.setSortId(jsonObj.getString("sortId"));
						sort.setParentId(jsonObj.getString("parentId"));
						sort.setSortUrl(jsonObj.getString("sortUrl"));
						sort.setSortName(jsonObj.getString("sortName"));
						sort.setSortDes(jsonObj.getString("sortDes"));
						sort.setSortType(jsonObj.getString("sortType"));
						
						if (StringHelper.isEmpty(sort.getSortDes())) {
							sort.setSortDes(sort.getSortName());
						}
						
						listSort.add(sort);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        return listSort;
	}
	
	public static List<Sort> parseJsonActive(String json) {
		List<Sort> listSort = null;
		
		ResultCode result = ResultCode.parseJson(json, "activelist");
		
		if (result == null || !result.getResultCode().equals("20001")) {
			// 请求不成功
		} else {
			try {
				if (StringHelper.isEmpty(result.getResultValue1())) {
				} else {
					listSort = new ArrayList<Sort>();
					
					// A missing typeId or actName throws JSONException, which is caught below, and
					// the entries read so far are returned.
					JSONArray jsonArray = new JSONArray(result.getResultValue1());
					for(int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.optJSONObject(i);
						if(jsonObj == null) {return null;}
						
						Sort sort = new Sort();
						
						// activelist entries have a different shape. typeId becomes sortId,
						// actName fills both name and description, sortType is fixed at "2", and
						// parentId and sortUrl stay null.
						sort.setSortId(jsonObj.getString("typeId"));
						sort.setSortName(jsonObj.getString("actName"));
						sort.setSortDes(jsonObj.getString("actName"));
						sort.setSortType("2");
						
						listSort.add(sort);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

        return listSort;
	}

	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSortUrl() {
		return sortUrl;
	}

	public void setSortUrl(String sortUrl) {
		this.sortUrl = sortUrl;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortDes() {
		return sortDes;
	}

	public String getSortType() {
		return sortType;
	}

	public void setSortType(String sortType) {
		this.sortType = sortType;
	}

	public void setSortDes(String sortDes) {
		this.sortDes = sortDes;
	}

	public boolean isShowArrow() {
		return isShowArrow;
	}

	public void setShowArrow(boolean isShowArrow) {
		this.isShowArrow = isShowArrow;
	}

	public List<Sort> getListSubSort() {
		return listSubSort;
	}

	public void setListSubSort(List<Sort> listSubSort) {
		this.listSubSort = listSubSort;
	}
}
