/*
 * A Serializable delivery address, so it can be put whole into an Intent or Bundle. memberId has a
 * setter but no getter. flag is a primitive that defaults to false, so an address is non-default
 * unless flag is set.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

/**
 * 配送地址；flag 为 true 表示默认地址
 */
public class AddressResponse implements Serializable {
	/**
	 * A fixed stream id, so adding fields does not by itself make Java serialization reject
	 * instances written before the change.
	 */
	private static final long serialVersionUID = 1L;

	private String maId;
	private String memberId;
	private String name;
	private String phone;
	private String address;
	private String zipcode;
	/**
	 * A primitive boolean, so it is never null; an unset value reads as false.
	 */
	private boolean flag;

	public String getMaId() {
		return maId;
	}

	public void setMaId(String maId) {
		this.maId = maId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
