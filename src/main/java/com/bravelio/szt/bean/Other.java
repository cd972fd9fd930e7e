/*
 * Keeps one error-message string in a static field that the whole program shares.
 */
package com.bravelio.szt.bean;

/**
 * 异常信息
 *
 *
 */
public class Other {
	
	public static String other;
	
	public static String getOther() {
		return other;
	}
	
	public static void setOther(String newOther) {
		Other.other = newOther;
	}
	
	
}
