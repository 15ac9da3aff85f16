/*
 * Plain data holder for one browsed-product record: an int number id and the product's id, name,
 * address, price, description and creation time, all kept as text.
 */
package com.mitavik.gushugu.structure;

/**
 * 浏览记录
 */
public class BrowseHistory {

	private int noId;
	private String productId;
	private String productName;
	private String productUrl;
	/**
	 * Price and time are kept as String, so sorting by them or adding prices needs parsing first;
	 * as text, "9.5" sorts after "10.0".
	 */
	private String productPrice;
	private String des;
	private String createTime;

	public int getNoId() {
		return noId;
	}

	public void setNoId(int noId) {
		this.noId = noId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
