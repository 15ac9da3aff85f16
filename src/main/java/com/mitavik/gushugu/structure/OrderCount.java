/*
 * Reads one JSON object of order and cart counters, keyed PayCount, SendCount, TakeCount,
 * ShopCarCount and OrderCount, into an OrderCount of strings wrapped in a one-element list.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCount {

	private String PayCount;
	private String TakeCount;
	private String SendCount;
	public String getPayCount() {
		return PayCount;
	}

	public void setPayCount(String payCount) {
		PayCount = payCount;
	}

	public String getTakeCount() {
		return TakeCount;
	}

	public void setTakeCount(String takeCount) {
		TakeCount = takeCount;
	}

	public String getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}
	
	public String getShopCarCount() {
		return ShopCarCount;
	}

	public void setShopCarCount(String shopCarCount) {
		ShopCarCount = shopCarCount;
	}

	/**
	 * These fields are declared after the accessors that use them; field order here has no effect.
	 */
	private String OrderCount;
	private String ShopCarCount;
	/**
	 * Null or empty text returns null. A missing key throws JSONException before the add, so the
	 * result is then an empty list rather than null; for example, an object lacking OrderCount
	 * returns [].
	 */
	public static List<OrderCount> parseJsonOrderCount(String json) {
		
		List<OrderCount> listOrderCount = null;
		if(null==json){
			return null;
		}		
		
		if(StringHelper.isEmpty(json)){
			return null;
		}
		
		try {
			listOrderCount=new ArrayList<OrderCount>();			
			JSONObject resultJson = new JSONObject(json);
			
			if(resultJson==null){
				return null;
			}			
			
				OrderCount orderCount=new OrderCount();
				orderCount.setPayCount(resultJson.getString("PayCount"));
				orderCount.setSendCount(resultJson.getString("SendCount"));
				orderCount.setTakeCount(resultJson.getString("TakeCount"));
				orderCount.setShopCarCount(resultJson.getString("ShopCarCount"));
				orderCount.setOrderCount(resultJson.getString("OrderCount"));
				
				listOrderCount.add(orderCount);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listOrderCount;
	}

	public String getSendCount() {
		return SendCount;
	}

	public void setSendCount(String sendCount) {
		SendCount = sendCount;
	}

}
