/*
 * Bare server status: a numeric code and a message, with no payload.
 */
package com.bravelio.szt.bean;

/**
 * 服务器返回状态
 */
public class ResData {

	/**
	 * 状态码，0为成功
	 */
	private int status;

	/**
	 * 提示信息
	 */
	private String msg;

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

}
