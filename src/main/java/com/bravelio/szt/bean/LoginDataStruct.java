/*
 * Session data returned after login. userToken has a setter so the token can be replaced, while
 * register stays read-only.
 */
package com.bravelio.szt.bean;

/**
 * 登录后的会话信息
 */
public class LoginDataStruct {

	/**
	 * 用户令牌
	 */
	private String userToken;

	/**
	 * 注册时间
	 */
	private String register;

	public String getRegister() {
		return register;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
