package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：收货地址
 */
public class RequestBeanAddress {
	@ParamName("token")
	private String mToken;
	@ParamName("mobile")
	private String mobile;
	@ParamName("memberId")
	private String memberId;
	@ParamName("maId")
	private String maId;
	@ParamName("contactsName")
	private String contactsName;
	@ParamName("contactsTel")
	private String contactsTel;
	@ParamName("address")
	private String address;
	@ParamName("zipcode")
	private String zipcode;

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

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public void setContactsTel(String contactsTel) {
		this.contactsTel = contactsTel;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
