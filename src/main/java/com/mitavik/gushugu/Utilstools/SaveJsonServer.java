/*
 * Saves and reads JSON text as files in one save folder, one file per name, through a lazily
 * created shared instance; both calls reject an empty name before touching storage.
 */
package com.mitavik.gushugu.Utilstools;

import android.content.Context;

public class SaveJsonServer {

	Context context;
	private String filePath;
	private final static String JSON_SUFFIX = ".json";
	private static Object lockObject = new Object();

	private static SaveJsonServer instance = null;

	public SaveJsonServer(Context context) {
		this.context = context;
		filePath = FileHelper.getSaveFilePath();
	}

	/**
	 * Double-checked creation under lockObject: only the first caller's context is kept, and
	 * contexts passed on later calls are ignored.
	 */
	public static SaveJsonServer getInstance(Context context) {
		if (instance == null) {
			synchronized (lockObject) {
				if (instance == null) {
					instance = new SaveJsonServer(context);
				}
			}
		}
		return instance;
	}

	public Boolean saveJson(String fileName,String json){
		if(StringHelper.isEmpty(fileName)){
			Utils.log("save...fileName....is NULL");
			return false;
		}
		// The path is the save folder, then fileName, then ".json". For example, fileName "home"
		// becomes "<save folder>home.json".
		return FileHelper.writeFile(filePath+fileName+JSON_SUFFIX, json, false);
	}

	public String getJson(String fileName) {
		// An empty name returns an empty string rather than null.
		if (StringHelper.isEmpty(fileName)) {
			Utils.log("get...fileName....is NULL");
			return "";
		}
		return Utils.convertStreamToString(FileHelper.readFile(filePath+fileName+JSON_SUFFIX));
	}
}
