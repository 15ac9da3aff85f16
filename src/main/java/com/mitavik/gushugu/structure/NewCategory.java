/*
 * Models a category node with id, identity, name, parent id, depth and a child list, and builds a
 * two-level list of such nodes from a first-level and a second-level JSON array. Children are
 * matched to parents by comparing their id texts, and the parser never returns null.
 */
package com.mitavik.gushugu.structure;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategory {

	private String categoryid;
	private String categoryIdentity;
	private String categoryname;
	private String parentId;
	private String depth;
     
	/**
	 * For first-level nodes index 0 of this list is the node itself, so code that wants only the
	 * children must skip that first element.
	 */
	private List<NewCategory> secondeList;
	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryIdentity() {
		return categoryIdentity;
	}

	public void setCategoryIdentity(String categoryIdentity) {
		this.categoryIdentity = categoryIdentity;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDepth() {
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}



	/**
	 * Builds a two-level tree from two arrays. Each top-level entry's secondeList starts with that
	 * entry itself, followed by the second-level entries whose ParentId equals its Id. Null or
	 * invalid input, or any JSONException, returns the entries built so far.
	 */
	public static List<NewCategory> parseNewCategoryJson(String firstJson ,String secondeJson) {
		List<NewCategory> listnew1 = new ArrayList<NewCategory>();
		Log.v("tag1","parseNewCategoryJson enter~");
		if (firstJson == null || secondeJson == null) {
			return listnew1;
		}
		try {
			JSONArray JArray1 = new JSONArray(firstJson);
			// Both arrays are parsed before any loop, so malformed second-level text yields an
			// empty result even when the first array is valid.
			JSONArray JArray2 = new JSONArray(secondeJson);
			Log.v("tag1","JArray enter~");
			for(int i=0;i<JArray1.length();i++){
				NewCategory Ncg1 = new NewCategory();
				Log.v("tag1","Ncg1 enter~");
				JSONObject jobj1 = JArray1.getJSONObject(i);
				Ncg1.setCategoryid(jobj1.getString("Id"));
				Ncg1.setCategoryIdentity(jobj1.getString("CategoryIdentity"));
				Ncg1.setParentId(jobj1.getString("ParentId"));
				Ncg1.setDepth(jobj1.getString("Depth"));
				Ncg1.setCategoryname(jobj1.getString("CategoryName"));
				List<NewCategory> listnew2 = new ArrayList<NewCategory>();
				listnew2.add(Ncg1);
				
				// The whole second array is scanned for every first-level entry, so work grows as
				// first count times second count. A child matching no parent is dropped, and a
				// child whose ParentId matches several entries is placed under each of them.
				for(int j=0;j<JArray2.length();j++){
					JSONObject jobj2 = JArray2.getJSONObject(j);
					Log.v("tag1","jobj2 enter~");
					// Both ids are compared as text from getString, so the number 5 and the string
					// 5 match.
					if(jobj2.getString("ParentId").equals(jobj1.getString("Id"))){
						NewCategory Ncg2 = new NewCategory();
						Ncg2.setCategoryid(jobj2.getString("Id"));
						Ncg2.setCategoryIdentity(jobj2.getString("CategoryIdentity"));
						Ncg2.setParentId(jobj2.getString("ParentId"));
						Ncg2.setDepth(jobj2.getString("Depth"));
						Ncg2.setCategoryname(jobj2.getString("CategoryName"));
						Log.v("tag1","parentId==id enter~"+jobj2.getString("CategoryName"));
						listnew2.add(Ncg2);
					}
				}
				Ncg1.setSecondeList(listnew2);
				// The parent is added only after its children, so an exception while scanning
				// children leaves this parent out.
				listnew1.add(Ncg1);
				
			} 
		}  catch (JSONException e) {
			e.printStackTrace();
			Log.v("tag1","JSONException:"+e.getMessage());
		} 

		return listnew1;
	}

	public List<NewCategory> getSecondeList() {
		return secondeList;
	}

	public void setSecondeList(List<NewCategory> secondeList) {
		this.secondeList = secondeList;
	}
	
}
