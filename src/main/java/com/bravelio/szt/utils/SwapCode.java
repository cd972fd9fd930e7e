package com.bravelio.szt.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：MD5与十六进制转换（小写）
 */
public class SwapCode {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String MD5EncodeToHex(String str) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return bytesToHexString(md5.digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String bytesToHexString(byte[] src) {
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
			sb.append(Character.forDigit(b & 0x0f, 16));
		}
		return sb.toString();
	}
}
