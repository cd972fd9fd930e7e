package com.bravelio.szt.utils;

/**
 * 手机号格式检查
 */
public class IsMobileNo {

	/**
	 * 1开头、第二位3至9的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
