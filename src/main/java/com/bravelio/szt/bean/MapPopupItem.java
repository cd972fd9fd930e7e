/*
 * Mutable holder for the text shown in one map popup: name, address, phone, opening hours and
 * services, all as strings. Every field has both a getter and a setter, so a caller fills it field
 * by field. Nothing is validated, and fields that are never set stay null.
 */
package com.bravelio.szt.bean;

/**
 * 地图弹出框内容
 */
public class MapPopupItem {

	/**
	 * 名称
	 */
	private String title;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 电话
	 */
	private String tel;

	/**
	 * 营业时间
	 */
	private String businessTime;

	/**
	 * 业务
	 */
	private String operation;

	public String getAddress() {
		return address;
	}

	public String getBusinessTime() {
		return businessTime;
	}

	public String getOperation() {
		return operation;
	}

	public String getTel() {
		return tel;
	}

	public String getTitle() {
		return title;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBusinessTime(String businessTime) {
		this.businessTime = businessTime;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
