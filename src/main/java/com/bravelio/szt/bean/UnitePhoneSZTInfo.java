/*
 * Read-only plan entry: a numeric set ID and an icon URL.
 */
package com.bravelio.szt.bean;

/**
 * 套餐
 */
public class UnitePhoneSZTInfo {

	/**
	 * 套餐编号
	 */
	private int setID;

	/**
	 * 图标地址
	 */
	private String url;

	public int getSetID() {
		return setID;
	}

	public String getUrl() {
		return url;
	}

}
