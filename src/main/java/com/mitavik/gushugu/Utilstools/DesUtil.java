/*
 * Encrypts UTF-8 text with DES and wraps the cipher bytes in this package's Base64. DESdecrypt
 * reverses DESencrypt because both build the same key and cipher and use the same Base64 class.
 */
package com.mitavik.gushugu.Utilstools;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密(DES/ECB/PKCS5Padding，固定密钥)，密文为 Base64 文本。
 * ECB 无向量，同一明文总得到同一密文。
 */
public class DesUtil {

	private static final String KEY = "mtvkgsgu";
	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	private static SecretKey getKey() throws Exception {
		// DESKeySpec reads the first 8 bytes of the key text.
		DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("UTF-8"));
		return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
	}

	/**
	 * 加密，失败时返回 null
	 */
	public static String DESencrypt(String str) {
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			// PKCS5 padding rounds up to whole 8-byte blocks, so a 5-byte input gives 8 cipher
			// bytes and 12 Base64 chars.
			byte[] bytes = cipher.doFinal(str.getBytes("UTF-8"));
			return new String(Base64.encode(bytes));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密
	 */
	public static String DESdecrypt(String str) throws Exception {
		// Unlike encryption, failures here propagate to the caller instead of returning null.
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, getKey());
		byte[] bytes = cipher.doFinal(Base64.decode(str));
		return new String(bytes, "UTF-8");
	}
}
