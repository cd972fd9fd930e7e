/*
 * Carries a single mobile number used to query the card-binding information of a phone.
 */
package com.bravelio.szt.bean;

/**
 * 查询手机深圳通绑定信息
 */
public class ChoicePhoneSZTInfo {
	/**
	 * 手机号码
	 */
	private String MobileNo;
	
	public String getMobileNo() {
		return MobileNo;
	}
	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}
	
}
