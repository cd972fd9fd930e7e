/*
 * Request envelope: a typed payload plus the user token, set by callers and never read here.
 */
package com.bravelio.szt.bean;

/**
 * 带用户令牌的请求
 */
public class Request<T> {

	/**
	 * 请求参数
	 */
	private T data;

	/**
	 * 用户令牌
	 */
	private String userToken;

	public void setData(T data) {
		this.data = data;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
