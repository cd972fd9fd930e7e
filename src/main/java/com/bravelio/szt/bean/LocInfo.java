/*
 * Describes one service outlet. Latitude and longitude are stored as strings, so map code must
 * parse them before use. areaID, areaName and ifTop are public and have no getters, so list code
 * sets and reads them directly to group outlets by area.
 */
package com.bravelio.szt.bean;

/**
 * 服务网点
 */
public class LocInfo {

	/**
	 * 编号
	 */
	private String id;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 地址
	 */
	private String address;

	/**
	 * 电话
	 */
	private String phone;

	/**
	 * 纬度
	 */
	private String latitude;

	/**
	 * 经度
	 */
	private String longitude;

	/**
	 * 区域编号
	 */
	public int areaID;

	/**
	 * 区域名称
	 */
	public String areaName;

	/**
	 * 是否为区域的第一行
	 */
	public boolean ifTop;

	public String getAddress() {
		return address;
	}

	public String getId() {
		return id;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

}
