package com.mitavik.gushugu.Utilstools;

import android.content.Context;

public class SaveJsonServer {

	Context context;
	private String filePath;
	private final static String WHOLESALE_CONV = ".json";
	private static Object lockObject = new Object();

	private static SaveJsonServer instance = null;

	public SaveJsonServer(Context context) {
		this.context = context;
		filePath = FileHelper.getSaveFilePath();
	}

	/**
	 * Double-checked lazy creation. The Context from the first call is kept for the whole process
	 * and later contexts are ignored.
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

	public Boolean saveJson(String Path,String cacheDir){
		if(StringHelper.isEmpty(Path)){
			Utils.log("save...fileName....is NULL");
			return false;
		}
		// The file name is the save folder, then Path, then ".json". For example, Path "home"
		// becomes "<save folder>home.json".
		return FileHelper.writeFile(filePath+Path+WHOLESALE_CONV, cacheDir, false);
	}

	public String getJson(String Path) {
		if (StringHelper.isEmpty(Path)) {
			Utils.log("get...fileName....is NULL");
			return "";
		}
		// An empty name returns "" without touching the file system.
		return Utils.convertStreamToString(FileHelper.readFile(filePath+Path+WHOLESALE_CONV));
	}
}
