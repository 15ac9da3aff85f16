/*
 * Holds one province, city or district record and builds a list of such records from XML text.
 * parseXml walks parser events in document order. A data start tag opens a new list, and each row
 * start tag begins a record. The id, pid, name and level child tags fill that record, each row end
 * tag appends it, and the data end tag returns the list. The no field has accessors, but parseXml
 * never fills it.
 */
package com.mitavik.gushugu.structure;

import com.mitavik.gushugu.Utilstools.StringHelper;
import com.mitavik.gushugu.Utilstools.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 省市区
 */
public class ProvinceCity {
	
	/**
	 * id
	 */
	private String id;
	
	/**
	 * pId
	 */
	private String pId;
	
	/**
	 * name
	 */
	private String name;
	
	/**
	 * level
	 */
	private String level;
	
	/**
	 * no
	 */
	private int no;
	
	
	/**
	 * The only non-null result is the early return at the data end tag. Empty input, a document
	 * that ends without that tag, and any caught exception all lead to null.
	 */
	public static List<ProvinceCity> parseXml(String xml) {
		List<ProvinceCity> listProvinceCity = null;
		
		if (StringHelper.isEmpty(xml)) {
		} else {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(xml.getBytes("utf-8")); 
				xpp.setInput(tInputStringStream, "utf-8");
			    
			    int eventType = xpp.getEventType();
			    
			    ProvinceCity provinceCity = null;
			    
			    while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						
						String name = xpp.getName();
						
						if (name.equalsIgnoreCase("data")) {  
							listProvinceCity = new ArrayList<ProvinceCity>();
		                } else if (name.equalsIgnoreCase("row")) {  
		                	provinceCity = new ProvinceCity();
		                } else if (provinceCity != null) {
		                	if (name.equalsIgnoreCase("id")) {
								// nextText reads the element's text and leaves the parser on that
								// element's end tag. The following next() steps past it, so the
								// END_TAG case never sees the closing id, pid, name or level tags.
								provinceCity.setId(xpp.nextText());
							} else if (name.equalsIgnoreCase("pid")) {
								provinceCity.setpId(xpp.nextText());
							} else if (name.equalsIgnoreCase("name")) {
								provinceCity.setName(xpp.nextText());
							} else if(name.equalsIgnoreCase("level")) {
								provinceCity.setLevel(xpp.nextText());
							}
		                }
						break;
						
					case XmlPullParser.END_TAG:
						
						String endName = xpp.getName();
						 
						if (endName.equalsIgnoreCase("data")) {
							tInputStringStream.close();
							return listProvinceCity;
		                } else if (endName.equalsIgnoreCase("row")) { 
		                	// A row end tag that arrives before any data start tag meets a null
		                	// list. The exception is caught below, and the method returns null.
		                	listProvinceCity.add(provinceCity);
		                }
						break;
					}
					
					eventType = xpp.next();
				}
			    
			    tInputStringStream.close();  
			} catch (XmlPullParserException e) {
				Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", xml);
			} catch (IOException e) {
			    Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", xml);
			} catch (Exception e) {
				Utils.log("mitavikTag", e);
				Utils.log("mitavikTag", xml);
			}
			// 未遇到 data 结束标签或解析失败时返回 null
			listProvinceCity = null;
		}
		
		return listProvinceCity;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
}
