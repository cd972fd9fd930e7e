/*
 * Request fields for member profile and address calls, each tagged with a ParamName key.
 * RequestBeanAccoutInfo and RequestBeanAddress extend it and add their own tagged fields.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：会员资料与地址
 */
public class RequestBeanAccout {
	/**
	 * The field is named mToken but carries the ParamName "token". Its setter is setmToken.
	 */
	@ParamName("token")
	private String mToken;
	@ParamName("mobile")
	private String mobile;
	@ParamName("memberId")
	private String memberId;
	@ParamName("maId")
	private String maId;

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMaId(String maId) {
		this.maId = maId;
	}
}
