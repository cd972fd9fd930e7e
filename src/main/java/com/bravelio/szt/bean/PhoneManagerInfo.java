/*
 * Keeps an ICCID string in a static field, so every instance reads the same value.
 */
package com.bravelio.szt.bean;

/**
 * IccID信息
 * 
 * 
 */
public class PhoneManagerInfo {
	
	public static String iccId;
	
	public String getIccId() {
		return iccId;
	}
	public void setIccId(String valueIccId) {
		PhoneManagerInfo.iccId = valueIccId;
	}
	
}
