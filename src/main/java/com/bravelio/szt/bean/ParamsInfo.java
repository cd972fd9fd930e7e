/*
 * Read-only wrapper around one payment parameter string.
 */
package com.bravelio.szt.bean;

/**
 * 支付参数
 */
public class ParamsInfo {

	/**
	 * 支付参数
	 */
	private String params;

	public String getParams() {
		return params;
	}

}
