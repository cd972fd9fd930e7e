/*
 * Bound-card list reply that has its own status and message and does not extend Response. Callers
 * should check status before reading content.
 */
package com.bravelio.szt.bean;

import java.util.List;

/**
 * 已绑定交通卡列表
 */
public class SZTBangStructs<T> {

	/**
	 * 状态码，0为成功
	 */
	private int status;

	/**
	 * 提示信息
	 */
	private String msg;

	/**
	 * 已绑定的卡
	 */
	private List<T> content;

	public List<T> getContent() {
		return content;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

}
