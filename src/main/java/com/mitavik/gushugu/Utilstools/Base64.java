/*
 * Converts bytes to Base64 text and back, using a reverse lookup table that the static initializer
 * builds once.
 */
package com.mitavik.gushugu.Utilstools;

/**
 * Base64 编解码(标准字母表，带 "=" 补齐，不换行)，不依赖 Android 运行库
 */
public class Base64 {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps each character code below 256 to its 6-bit value, or to -1 when it is not in the
	 * alphabet.
	 */
	private static final int[] CODES = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			CODES[i] = -1;
		}
		for (int i = 0; i < ALPHABET.length; i++) {
			CODES[ALPHABET[i]] = i;
		}
	}

	/**
	 * 编码，结果可直接 new String(...)
	 */
	public static char[] encode(byte[] data) {
		// Every started 3-byte group yields 4 chars, so 4 bytes give ((4+2)/3)*4 = 8; missing
		// bytes are zero-filled and their chars become '=', so "Ma" encodes to "TWE=".
		char[] out = new char[((data.length + 2) / 3) * 4];
		int index = 0;
		for (int i = 0; i < data.length; i += 3) {
			int b0 = data[i] & 0xff;
			int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
			int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
			int val = (b0 << 16) | (b1 << 8) | b2;
			out[index++] = ALPHABET[(val >> 18) & 0x3f];
			out[index++] = ALPHABET[(val >> 12) & 0x3f];
			out[index++] = i + 1 < data.length ? ALPHABET[(val >> 6) & 0x3f] : '=';
			out[index++] = i + 2 < data.length ? ALPHABET[val & 0x3f] : '=';
		}
		return out;
	}

	/**
	 * 解码，跳过字母表以外的字符(空白、换行、"=")
	 */
	public static byte[] decode(String str) {
		int[] values = new int[str.length()];
		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c < 256 && CODES[c] >= 0) {
				values[count++] = CODES[c];
			}
		}
		// Padding chars are skipped and leftover bits dropped: "TWE=" keeps 3 chars, 18 bits,
		// giving 3*3/4 = 2 bytes with 2 bits left over.
		byte[] out = new byte[count * 3 / 4];
		int index = 0;
		int buffer = 0;
		int bits = 0;
		for (int i = 0; i < count; i++) {
			// Only the low bits are read after shifting, so high bits lost to int overflow on long
			// input do not matter.
			buffer = (buffer << 6) | values[i];
			bits += 6;
			if (bits >= 8) {
				bits -= 8;
				out[index++] = (byte) ((buffer >> bits) & 0xff);
			}
		}
		return out;
	}
}
