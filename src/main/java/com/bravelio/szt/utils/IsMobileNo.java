/*
 * Forwards the mobile-number format check to StringUtil.isMobileNumber.
 */
package com.bravelio.szt.utils;

/**
 * 手机号格式检查（即 StringUtil.isMobileNumber）
 */
public class IsMobileNo {

	public static boolean isMobileNO(String mobiles) {
		return StringUtil.isMobileNumber(mobiles);
	}
}
