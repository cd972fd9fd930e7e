/*
 * Read-only wrapper around a single server message string.
 */
package com.bravelio.szt.bean;

/**
 * 返回的提示
 */
public class MessageInfo {

	/**
	 * 提示信息
	 */
	private String msg;

	public String getMsg() {
		return msg;
	}

}
