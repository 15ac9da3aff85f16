/*
 * Turns a JSON array into either categories that each hold their brands, or brands that each hold
 * their categories; the two static parsers mirror each other and share the same failure rules.
 * Null or empty text returns null. A JSONException, such as one from a missing key, is printed,
 * and the list built so far is returned without the entry that was being filled.
 */
package com.mitavik.gushugu.structure;

import android.util.Log;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryBrand {
    
	/**
	 * Expects each element to carry categoryName, category (stored as the id) and a brandList
	 * array whose items carry brand, brandName and brandLogo. For example, [{categoryName:A,
	 * category:1, brandList:[{brand:7, brandName:B, brandLogo:L}]}] gives one category with one
	 * brand.
	 */
	public static List<Category> parseJsonCategory(String json){
		String categoryname="categoryName";
		String category="category";
		String brandList="brandList";
		String brandname="brandName";
		String brandid="brand";
		String brandlogo="brandLogo";
		
		List<Category> listCategory=null;
		if(null==json){
			return null;
		}		
		
		if(StringHelper.isEmpty(json)){
			return null;
		}
		
		try {
			listCategory=new ArrayList<Category>();			
			final JSONArray jsonArray = new JSONArray(json);
			
			if(jsonArray==null){
				return null;
			}			
			
			for(int i=0; i<jsonArray.length(); ++i) {
				final JSONObject resultJson = (JSONObject)jsonArray.get(i);
				if (resultJson == null) {
					return null;
				}
				
				// The brand list is attached only after all its items parse, so a failing item
				// leaves this whole category out of the result.
				Category category1=new Category();
				List<Brand> listBrand=new ArrayList<Brand>();	
				category1.setCategoryName(resultJson.getString(categoryname));
				category1.setCategoryId(resultJson.getString(category));
				
				final JSONArray jsonbrandList = resultJson.getJSONArray(brandList);
				if (jsonbrandList == null) {
					return null;
				}
				
				for(int k=0; k<jsonbrandList.length(); ++k){
					final JSONObject brandjsonobj = (JSONObject)jsonbrandList.get(k);
					
					Brand brand=new Brand();
					brand.setBrandId(brandjsonobj.getString(brandid));
					brand.setBrandName(brandjsonobj.getString(brandname));
					brand.setBrandLogo(brandjsonobj.getString(brandlogo));
					listBrand.add(brand);
				}
				category1.setBrandList(listBrand);
				
				listCategory.add(category1);			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listCategory;
	}
	
    /**
     * Same shape reversed: each element carries brand, brandName, brandLogo and a categoryList
     * array whose items carry category and categoryName.
     */
    public static List<Brand> parseJsonBrand(String json){
    	String categoryname="categoryName";
		String category="category";
		String categoryList="categoryList";
		String brandname="brandName";
		String brandid="brand";
		String brandlogo="brandLogo";
		
		List<Brand> listBrand=null;
		if(null==json){
			return null;
		}		
		
		if(StringHelper.isEmpty(json)){
			return null;
		}
		
		try {
			listBrand=new ArrayList<Brand>();			
			final JSONArray jsonArray = new JSONArray(json);
			
			if(jsonArray==null){
				return null;
			}			
			
			for(int i=0; i<jsonArray.length(); ++i) {
				final JSONObject resultJson = (JSONObject)jsonArray.get(i);
				if (resultJson == null) {
					return null;
				}
				Brand brand1=new Brand();
				List<Category> listCategory=new ArrayList<Category>();	
				brand1.setBrandId(resultJson.getString(brandid));
				brand1.setBrandName(resultJson.getString(brandname));
				brand1.setBrandLogo(resultJson.getString(brandlogo));
				
				// A missing or non-array categoryList throws JSONException, which ends parsing
				// with only the brands already added.
				final JSONArray jsoncategoryList = resultJson.getJSONArray(categoryList);
				Log.v("jsoncategoryList",""+jsoncategoryList.toString());
				if (jsoncategoryList == null) {
					return null;
				}
				
				for(int k=0; k<jsoncategoryList.length(); ++k){
					final JSONObject categoryjsonobj = (JSONObject)jsoncategoryList.get(k);
					
					Category category1=new Category();
					category1.setCategoryId(categoryjsonobj.getString(category));
					category1.setCategoryName(categoryjsonobj.getString(categoryname));
					
					listCategory.add(category1);
				}
				brand1.setCategoryList(listCategory);			
				// The brand is added last, after its nested categories, so a partly parsed brand
				// never appears in the list.
				listBrand.add(brand1);			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listBrand;
	}

}
