/*
 * Read-only carrier entry: a numeric operator ID plus the URL of its icon.
 */
package com.bravelio.szt.bean;

/**
 * 运营商
 */
public class MobleOperatorsInfo {

	/**
	 * 运营商编号
	 */
	private int operatorID;

	/**
	 * 图标地址
	 */
	private String url;

	public int getOperatorID() {
		return operatorID;
	}

	public String getUrl() {
		return url;
	}

}
