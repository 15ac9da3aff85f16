/*
 * Holds the code and message that a JSON reply carries, plus up to two extra string values picked
 * out by key, and builds them through three parseJson overloads. Each overload cuts the input to
 * the span from the first { to the last } and parses it with org.json. Each returns null on empty
 * input or when parsing fails before a ResultCode is created. Sort calls these overloads and
 * treats code "20001" as success.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @className: ResultCode
 * @classDescription: 返回结果代码
 * 
 */
public class ResultCode implements Serializable {

	private static final long serialVersionUID = 1L;

	// 返回结果代码
	private String resultCode;

	// 返回错误描述
	private String resultMsg;
	
	// 多余的请求参数为传递值
	private String resultValue1;
	
	// 多余的请求参数为传递值
	private String resultValue2;
	
	/**
	 * @param jsonContent
	 * @return 
	 * @methodName parseJson
	 * @description 解析Json串中结果
	 * 
	 */
	public static ResultCode parseJson(String jsonContent) {
		ResultCode data = null;

		if (StringHelper.isEmpty(jsonContent)) {
		} else {
			try {
				// Example: cb({"code":"20001","msg":"ok"}); becomes {"code":"20001","msg":"ok"}.
				// Input with no { makes substring throw, which is caught and gives null.
				jsonContent = jsonContent.substring(jsonContent.indexOf("{"), jsonContent.lastIndexOf("}") + 1);

				JSONObject obj = new JSONObject(jsonContent);

				if (obj != null) {
					data = new ResultCode();
					// getString throws if code or msg is missing. By then data is already set, so
					// the caller gets a ResultCode with null fields rather than null.
					String code = obj.getString("code");
					String msg = obj.getString("msg");

					data.setResultCode(code);
					data.setResultMsg(msg);
				}
			} catch (Exception e) {
				Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", jsonContent);
			}
		}

		return data;
	}
	
	/**
	 * @param jsonContent
	 * @return 
	 * @methodName parseJson
	 * @description 解析Json串中结果
	 * 
	 */
	public static ResultCode parseJson(String jsonContent, String rvalue1) {
		ResultCode data = null;

		if (StringHelper.isEmpty(jsonContent)) {
		} else {
			try {
				jsonContent = jsonContent.substring(jsonContent.indexOf("{"), jsonContent.lastIndexOf("}") + 1);

				JSONObject obj = new JSONObject(jsonContent);

				if (obj != null) {
					data = new ResultCode();
					// optString gives an empty string for a missing code or msg, so only the
					// rvalue1 lookup can throw here. If it does, the result keeps its code and msg
					// but has no value1.
					data.setResultCode(obj.optString("code"));
					data.setResultMsg(obj.optString("msg"));
					
					if (!StringHelper.isEmpty(rvalue1)) {
						data.setResultValue1(obj.getString(rvalue1));
					}
				}
			} catch (Exception e) {
				Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", jsonContent);
			}
		}

		return data;
	}
	
	/**
	 * @param jsonContent
	 * @return 
	 * @methodName parseJson
	 * @description 解析Json串中结果
	 * 
	 */
	public static ResultCode parseJson(String jsonContent, String rvalue1, String rvalue2) {
		ResultCode data = null;

		if (StringHelper.isEmpty(jsonContent)) {
		} else {
			try {
				jsonContent = jsonContent.substring(jsonContent.indexOf("{"), jsonContent.lastIndexOf("}") + 1);

				JSONObject obj = new JSONObject(jsonContent);

				if (obj != null) {
					data = new ResultCode();
					String code = obj.getString("code");
					String msg = obj.getString("msg");
					
					// Extra values are read only when the code is "20001", and before code and msg
					// are stored. If an extra key is missing, the returned object has neither code
					// nor msg.
					if (!StringHelper.isEmpty(rvalue1) && code.equals("20001")) {
						data.setResultValue1(obj.getString(rvalue1));
					}
					
					if (!StringHelper.isEmpty(rvalue2) && code.equals("20001")) {
						data.setResultValue2(obj.getString(rvalue2));
					}

					data.setResultCode(code);
					data.setResultMsg(msg);
				}
			} catch (Exception e) {
				Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", jsonContent);
			}
		}

		return data;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getResultValue1() {
		return resultValue1;
	}

	public void setResultValue1(String resultValue1) {
		this.resultValue1 = resultValue1;
	}

	public String getResultValue2() {
		return resultValue2;
	}

	public void setResultValue2(String resultValue2) {
		this.resultValue2 = resultValue2;
	}

	@Override
	public String toString() {
		return "ResponseResult [resultCode=" + resultCode + ", resultMsg=" + resultMsg + "]";
	}

}
