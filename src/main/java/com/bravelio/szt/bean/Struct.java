/*
 * Pre-login request body: an action name plus string-to-string parameters, both set by callers.
 */
package com.bravelio.szt.bean;

import java.util.Map;

/**
 * 不带令牌的请求（登录前使用）
 */
public class Struct {

	/**
	 * 请求动作
	 */
	private String action;

	/**
	 * 请求参数
	 */
	private Map<String, String> data;

	public void setAction(String action) {
		this.action = action;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

}
