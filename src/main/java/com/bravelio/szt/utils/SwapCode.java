/*
 * Forwards digest helpers to BaseFunction: the MD5 of a string as hex, and a byte array as a hex
 * string.
 */
package com.bravelio.szt.utils;

import basefunction.BaseFunction;

/**
 * 密码摘要：MD5与十六进制转换（小写），即 BaseFunction 的 getMD5、bytesToHexString
 */
public class SwapCode {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String MD5EncodeToHex(String str) {
		return BaseFunction.getMD5(str);
	}

	public static String bytesToHexString(byte[] src) {
		return BaseFunction.bytesToHexString(src);
	}
}
