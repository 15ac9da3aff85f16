/*
 * Provides a fixed app directory on external storage and writes or opens text files by full path.
 * writeFile closes its own stream, while readFile hands an open stream to the caller, who must
 * close it, for example via Utils.convertStreamToString.
 */
package com.mitavik.gushugu.Utilstools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 外部存储上的缓存文件
 */
public class FileHelper {

	private static final String SAVE_DIR = "gushugu";

	/**
	 * 外部存储上的保存目录，以 "/" 结尾，不存在时创建
	 */
	public static String getSaveFilePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), SAVE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 写入文本(UTF-8)，append 为 true 时追加
	 */
	public static boolean writeFile(String path, String text, boolean append) {
		FileOutputStream out = null;
		try {
			// With append false an existing file is truncated; a missing file is created.
			out = new FileOutputStream(path, append);
			out.write(text.getBytes("UTF-8"));
			out.flush();
			return true;
		} catch (IOException e) {
			// Encoding errors are IOExceptions too, so they also land here and return false.
			Utils.log(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 打开文件，不存在时返回 null
	 */
	public static InputStream readFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			Utils.log(e);
			return null;
		}
	}
}
