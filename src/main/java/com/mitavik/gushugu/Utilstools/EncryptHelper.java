/*
 * Hashes text to a lowercase hex MD5 string, returning an empty string if hashing fails.
 */
package com.mitavik.gushugu.Utilstools;

import java.security.MessageDigest;

/**
 * MD5 签名
 */
public class EncryptHelper {

	/**
	 * UTF-8 字节的 MD5，小写十六进制
	 */
	public static String encryptMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				String hex = Integer.toHexString(b & 0xff);
				// Pads single-digit bytes, so 0x0a becomes "0a" and a successful result is always
				// 32 chars.
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
