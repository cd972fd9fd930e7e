/*
 * Maps a mobile number to an operator code by its first three digits, which are matched against
 * comma-separated prefix lists.
 */
package com.bravelio.szt.utils;

/**
 * 按号段判断手机号所属运营商
 */
public class MobileUtil {

	/**
	 * 返回 "1" 中国移动，"2" 中国联通，"3" 中国电信，"0" 无法识别
	 */
	public static String validateMobile(String mobile) {
		// Null input or input shorter than three characters returns "0" before substring could
		// throw.
		if (mobile == null || mobile.length() < 3) {
			return "0";
		}
		String head = mobile.substring(0, 3);
		// The lists are tried in order and the first one containing the head wins. For example,
		// "13912345678" has head "139" and returns "1".
		if ("134,135,136,137,138,139,147,150,151,152,157,158,159,178,182,183,184,187,188".contains(head)) {
			return "1";
		}
		if ("130,131,132,145,155,156,176,185,186".contains(head)) {
			return "2";
		}
		if ("133,153,177,180,181,189".contains(head)) {
			return "3";
		}
		return "0";
	}
}
