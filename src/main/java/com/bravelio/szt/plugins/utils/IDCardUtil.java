/*
 * Validates 18-digit mainland ID numbers and email addresses. IDCardValidate runs its checks in a
 * fixed order and returns the message of the first one that fails, or an empty string when all
 * pass.
 */
package com.bravelio.szt.plugins.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 身份证号与邮箱校验
 */
public class IDCardUtil {

	/**
	 * These are per-position weights for the first 17 digits. The weighted sum mod 11 indexes
	 * CHECK_CODE to give the expected last character.
	 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	/**
	 * Leading and trailing commas let a lookup wrapped in commas match only a whole two-digit
	 * entry, never part of one.
	 */
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/**
	 * The domain must contain at least one dot, so "a@b" is rejected.
	 */
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

	/**
	 * 校验 18 位身份证号
	 * 
	 * @return 有效返回空串，否则返回错误说明
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || IDStr.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		// Only the first 17 characters must be digits. The 18th may also be X.
		String ai = IDStr.substring(0, 17);
		if (!ai.matches("\\d{17}")) {
			return "身份证号码前17位应该都为数字";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects impossible days, such as day 30 in February, instead of
		// moving them into the next month.
		format.setLenient(false);
		try {
			Date birthday = format.parse(ai.substring(6, 14));
			// A birth date must be no later than today, and the year must be 1900 or later.
			if (birthday.after(new Date()) || Integer.parseInt(ai.substring(6, 10)) < 1900) {
				return "身份证生日不在有效范围";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (!AREA_CODES.contains("," + ai.substring(0, 2) + ",")) {
			return "身份证地区编码错误";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (ai.charAt(i) - '0') * WEIGHT[i];
		}
		// For example, a sum with sum % 11 == 2 expects 'X'. toUpperCase makes a lowercase 'x'
		// acceptable too.
		if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODE[sum % 11]) {
			return "身份证无效，不是合法的身份证号码";
		}
		return "";
	}

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
