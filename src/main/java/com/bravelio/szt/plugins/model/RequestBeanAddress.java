/*
 * Extends the account request with contact name, phone, address and zip code, each tagged with a
 * ParamName and set only through setters. The inherited setters fill token, mobile, memberId and
 * maId.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：收货地址
 */
public class RequestBeanAddress extends RequestBeanAccout {
	@ParamName("contactsName")
	private String contactsName;
	@ParamName("contactsTel")
	private String contactsTel;
	@ParamName("address")
	private String address;
	@ParamName("zipcode")
	private String zipcode;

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
