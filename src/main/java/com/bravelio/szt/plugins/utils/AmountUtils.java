/*
 * Converts amounts in fen (hundredths of a yuan) to yuan strings with two decimals by shifting the
 * decimal point of an exact BigDecimal, so no floating-point rounding is involved.
 */
package com.bravelio.szt.plugins.utils;

import java.math.BigDecimal;

/**
 * 金额转换：服务器与卡片上的金额以分为单位
 */
public class AmountUtils {

	/**
	 * 分转元，保留两位小数，如 1050 → "10.50"
	 */
	public static String changeF2Y(long amount) {
		// The scale becomes 2 because a long has scale 0, so 5 gives "0.05" and -5 gives "-0.05".
		// toPlainString never uses exponent notation.
		return BigDecimal.valueOf(amount).movePointLeft(2).toPlainString();
	}

	/**
	 * 分转元，空串为 "0.00"
	 */
	public static String changeF2Y(String amount) {
		// Any fraction is truncated by paseDouble before conversion, so "1050.7" gives "10.50". A
		// non-numeric string throws NumberFormatException.
		return changeF2Y(StringUtil.paseDouble(amount).longValue());
	}
}
