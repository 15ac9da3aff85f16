/*
 * Plain data holder for a carousel image: its address, its width and height as float, alt text,
 * and a type with a typevalue string. It has no parsing of its own.
 */
package com.mitavik.gushugu.structure;

/**
 * 轮播图片(带尺寸与跳转类型)
 */
public class SlidesImg {

	private String src;
	/**
	 * Width and height both start at 0f, so dividing one by the other before either is set gives
	 * NaN.
	 */
	private float width;
	private float height;
	private String type;
	private String typevalue;
	private String alt;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypevalue() {
		return typevalue;
	}

	public void setTypevalue(String typevalue) {
		this.typevalue = typevalue;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}
}
