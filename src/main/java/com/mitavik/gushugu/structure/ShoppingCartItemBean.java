/*
 * Plain data holder for one shopping-cart line: product id, name, address, description, quantity,
 * unit price and the cart entry id.
 */
package com.mitavik.gushugu.structure;

/**
 * 购物车中的一项
 */
public class ShoppingCartItemBean {

	private String productUrl;
	private String productName;
	private String productDes;
	private int productAmount;
	/**
	 * A float keeps about seven significant digits, so a price of 19.9 is stored as 19.8999996. A
	 * quantity multiplied by this price can show rounding in its last digits.
	 */
	private float productPrice;
	private String productId;
	private String cartId;

	public String getProductUrl() {
		return productUrl;
	}

	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDes() {
		return productDes;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public int getProductAmount() {
		return productAmount;
	}

	public void setProductAmount(int productAmount) {
		this.productAmount = productAmount;
	}

	public float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
}
