/*
 * Request for enrolling in insurance. It carries token, mobile and the holder's name, sex,
 * certificate number, card number and email, each tagged with a ParamName. The fields are set only
 * through setters and are held exactly as given.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：赠险投保
 */
public class RequestBeanPolicy {
	@ParamName("token")
	private String mToken;
	@ParamName("mobile")
	private String mobile;
	@ParamName("name")
	private String name;
	@ParamName("sex")
	private String sex;
	@ParamName("certNo")
	private String certNo;
	@ParamName("cardNo")
	private String cardNo;
	@ParamName("email")
	private String email;

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
