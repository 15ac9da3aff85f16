/*
 * Plain data holder for a category: its id, its name and its list of Brand objects, the reverse
 * link of Brand's category list.
 */
package com.mitavik.gushugu.structure;

import java.util.List;

/**
 * 分类
 */
public class Category {

	private String categoryId;
	private String categoryName;
	/**
	 * The list reference given to setBrandList is stored as is.
	 */
	private List<Brand> brandList;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<Brand> getBrandList() {
		return brandList;
	}

	public void setBrandList(List<Brand> brandList) {
		this.brandList = brandList;
	}
}
