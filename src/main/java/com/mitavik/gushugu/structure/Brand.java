/*
 * Plain data holder for a brand: its id, name and logo address, plus a list of Category objects.
 */
package com.mitavik.gushugu.structure;

import java.util.List;

/**
 * 品牌
 */
public class Brand {

	private String brandId;
	private String brandName;
	private String brandLogo;
	/**
	 * Holds the very list passed to setCategoryList. Category in turn holds a Brand list, so the
	 * two can refer to each other.
	 */
	private List<Category> categoryList;

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandLogo() {
		return brandLogo;
	}

	public void setBrandLogo(String brandLogo) {
		this.brandLogo = brandLogo;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}
}
