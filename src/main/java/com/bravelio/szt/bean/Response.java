/*
 * Generic server reply: a status code and a message around a typed payload. The shown subclasses
 * add nothing to it.
 */
package com.bravelio.szt.bean;

/**
 * 服务器返回数据
 */
public class Response<T> {

	/**
	 * 状态码，0为成功
	 */
	private int status;

	/**
	 * 提示信息
	 */
	private String msg;

	/**
	 * 返回的数据
	 */
	private T data;

	public T getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	public int getStatus() {
		return status;
	}

}
