/*
 * Null-tolerant string checks for forms (phone, password, allowed characters), plus full-width to
 * half-width conversion and parsing of numeric amount strings.
 */
package com.bravelio.szt.plugins.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 手机号：1 开头的 11 位数字，第二位 3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 登录密码：6-16 位字母或数字 */
	private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

	/** 非法字符 */
	private static final Pattern ILLEGAL = Pattern.compile("[<>'\"&\\\\%;$]");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNumber(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/**
	 * 是否只含常用字符（不含 < > ' " & \ % ; $ 及表情等四字节字符）
	 */
	public static boolean isCommonCharacter(String str) {
		if (str == null) {
			return false;
		}
		// codePointCount equals length only when the string has no surrogate pairs. Any character
		// outside the Basic Multilingual Plane, such as most emoji, therefore fails.
		return !ILLEGAL.matcher(str).find() && str.codePointCount(0, str.length()) == str.length();
	}

	/**
	 * 密码格式：6-16 位字母或数字
	 */
	public static boolean verifyPass(String pass) {
		return pass != null && PASSWORD.matcher(pass).matches();
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		// input must not be null.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000, which maps to an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				// Full-width U+FF01 to U+FF5E shift down by 0xFEE0 to ASCII 33 to 126. For
				// example, 'Ａ' (65313) becomes 'A' (65).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 金额（分）字符串转为数值，空串为 0
	 */
	public static Long paseDouble(String str) {
		// The trimmed check makes whitespace-only input count as empty, giving 0.
		if (isEmpty(str) || isEmpty(str.trim())) {
			return 0L;
		}
		// Parsing through Double accepts "10.5" or "1e3", and longValue truncates toward zero, so
		// "1050.9" becomes 1050.
		return Double.valueOf(str.trim()).longValue();
	}
}
