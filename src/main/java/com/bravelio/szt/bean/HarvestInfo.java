/*
 * Read-only holder for one delivery address. id is an int, while the other fields, including the
 * phone number, are kept as strings.
 */
package com.bravelio.szt.bean;

/**
 * 收货地址
 */
public class HarvestInfo {

	/**
	 * 编号
	 */
	private int id;

	/**
	 * 收货人
	 */
	private String consignee;

	/**
	 * 电话
	 */
	private String mobile;

	/**
	 * 地址
	 */
	private String address;

	public String getAddress() {
		return address;
	}

	public String getConsignee() {
		return consignee;
	}

	public int getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

}
