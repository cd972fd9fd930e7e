/*
 * Request body carrying only the user token, set by callers and never read here.
 */
package com.bravelio.szt.bean;

/**
 * 只带用户令牌的请求
 */
public class SZTBangInfo {

	/**
	 * 用户令牌
	 */
	private String userToken;

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

}
