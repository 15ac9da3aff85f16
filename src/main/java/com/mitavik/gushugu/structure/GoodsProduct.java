/*
 * Holds one product or slide entry as strings and boxed booleans, and turns JSON arrays into lists
 * of them through three static parsers. parseJsonFooter fills id, name, thumbnail image, sale
 * price and modify time. parseJsonComm fills only the slide image and link. parseJsonGoodsProduct
 * fills the footer fields plus click rate, amount and two flags. All three return null for null or
 * empty text or when an element is not a JSON object; on a JSONException they print it and return
 * the products already added.
 */
package com.mitavik.gushugu.structure;

import android.util.Log;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsProduct {

	private String id;
	private String goodsName;
	private String salePrice;
	private String goodsImg;
	private String modifytime;
	private String headurl;
	private String connecturl;
	/**
	 * None of the parsers here set goodsmodifyTime; the modifyTime key goes into modifytime.
	 */
	private String goodsmodifyTime;
	private String sumAmount;
	/**
	 * These are boxed, so they stay null on objects from parseJsonFooter or parseJsonComm, and
	 * unboxing them to boolean would then throw NullPointerException.
	 */
	private Boolean isUserDiscount;
	private Boolean isFromFreight;
	private String clickRate;
	public String getClickRate() {
		return clickRate;
	}

	public void setClickRate(String clickRate) {
		this.clickRate = clickRate;
	}

	public String getSumAmount() {
		return sumAmount;
	}

	public void setSumAmount(String sumAmount) {
		this.sumAmount = sumAmount;
	}

	public Boolean getIsUserDiscount() {
		return isUserDiscount;
	}

	public void setIsUserDiscount(Boolean isUserDiscount) {
		this.isUserDiscount = isUserDiscount;
	}

	public Boolean getIsFromFreight() {
		return isFromFreight;
	}

	public void setIsFromFreight(Boolean isFromFreight) {
		this.isFromFreight = isFromFreight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModifytime() {
		return modifytime;
	}

	public void setModifytime(String modifytime) {
		this.modifytime = modifytime;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getConnecturl() {
		return connecturl;
	}

	public void setConnecturl(String connecturl) {
		this.connecturl = connecturl;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsmodifyTime() {
		return goodsmodifyTime;
	}

	public void setGoodsmodifyTime(String goodsmodifyTime) {
		this.goodsmodifyTime = goodsmodifyTime;
	}

	public static List<GoodsProduct> parseJsonFooter(String json) {
		String id = "id";
		String goodsname = "goodsName";
		String thumbImg = "thumbImg";
		String salePrice = "salePrice";
		String modifyTime = "modifyTime";
		List<GoodsProduct> listProduct = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			listProduct = new ArrayList<GoodsProduct>();
			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {
				// optJSONObject yields null for an element that is not an object, and the whole
				// result then becomes null, dropping earlier products too.
				final JSONObject resultJson = jsonArray.optJSONObject(i);
				if (resultJson == null) {
					return null;
				}

				GoodsProduct product = new GoodsProduct();
				product.setId(resultJson.getString(id));
				product.setGoodsName(resultJson.getString(goodsname));
				// The JSON thumbImg value is stored as the goods image.
				product.setGoodsImg(resultJson.getString(thumbImg));
				product.setSalePrice(resultJson.getString(salePrice));

				product.setModifytime(resultJson.getString(modifyTime));

				listProduct.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listProduct;
	}

	/**
	 * Each element becomes a GoodsProduct that carries only its head and link URLs; its other
	 * fields stay null.
	 */
	public static List<GoodsProduct> parseJsonComm(String json) {
		// Keys are read literally, with the @ sign; for example, {@src: a.jpg, @url: b} gives
		// headurl a.jpg and connecturl b.
		String headurl = "@src";
		String connecturl = "@url";

		List<GoodsProduct> listSlidesImg = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			listSlidesImg = new ArrayList<GoodsProduct>();
			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {

				final JSONObject resultJson = jsonArray.optJSONObject(i);
				if (resultJson == null) {
					return null;
				}
				GoodsProduct slides = new GoodsProduct();
				slides.setHeadurl(resultJson.getString(headurl));
				slides.setConnecturl(resultJson.getString(connecturl));
				Log.v("TAG1", resultJson.getString(headurl));
				Log.v("TAG1", resultJson.getString(connecturl));
				listSlidesImg.add(slides);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listSlidesImg;
	}

	public static List<GoodsProduct> parseJsonGoodsProduct(String json) {

		List<GoodsProduct> listProduct = null;
		if (null == json) {
			return null;
		}

		if (StringHelper.isEmpty(json)) {
			return null;
		}

		try {
			listProduct = new ArrayList<GoodsProduct>();
			String clickRate = "clickRate";
			String sumAmount = "sumAmount";
			// The JSON key is isUserDisCount with a capital C; matching is case-sensitive, so a
			// key spelled isUserDiscount would throw JSONException.
			String isUserDiscount = "isUserDisCount";
			String isFromFreight = "isFromFreight";
			String id = "id";
			String goodsname = "goodsName";
			String thumbImg = "thumbImg";
			String salePrice = "salePrice";
			String modifyTime = "modifyTime";

			final JSONArray jsonArray = new JSONArray(json);

			for (int i = 0; i < jsonArray.length(); ++i) {
				final JSONObject resultJson = jsonArray.optJSONObject(i);
				if (resultJson == null) {
					return null;
				}

				GoodsProduct product = new GoodsProduct();
				product.setClickRate(resultJson.getString(clickRate));
				product.setSumAmount(resultJson.getString(sumAmount));
				// getBoolean accepts a JSON boolean or the text true or false in any case;
				// anything else throws and ends parsing.
				product.setIsUserDiscount(resultJson
						.getBoolean(isUserDiscount));
				product
						.setIsFromFreight(resultJson.getBoolean(isFromFreight));
				Log.v("LOAD_PRODUCTS111",
						resultJson.getBoolean(isUserDiscount) + "");
				product.setId(resultJson.getString(id));
				product.setGoodsName(resultJson.getString(goodsname));
				product.setGoodsImg(resultJson.getString(thumbImg));
				product.setSalePrice(resultJson.getString(salePrice));
				product.setModifytime(resultJson.getString(modifyTime));
				listProduct.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listProduct;
	}
}
