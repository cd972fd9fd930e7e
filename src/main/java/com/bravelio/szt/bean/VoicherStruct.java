/*
 * Token-bearing request body: action, parameters and user token. data accepts a map with any value
 * type, unlike Struct, whose values must be strings.
 */
package com.bravelio.szt.bean;

import java.util.Map;

/**
 * 带用户令牌的请求
 */
public class VoicherStruct {

	/**
	 * 请求动作
	 */
	private String action;

	/**
	 * 请求参数
	 */
	private Map<String, ?> data;

	/**
	 * 用户令牌
	 */
	private String userToken;

	public void setAction(String action) {
		this.action = action;
	}

	public void setData(Map<String, ?> data) {
		this.data = data;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
