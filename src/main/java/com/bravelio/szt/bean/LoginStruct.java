/*
 * Read-only login challenge: a type string plus the challenge string to answer.
 */
package com.bravelio.szt.bean;

/**
 * 登录挑战
 */
public class LoginStruct {

	/**
	 * 类型
	 */
	private String type;

	/**
	 * 挑战码
	 */
	private String challenge;

	public String getChallenge() {
		return challenge;
	}

	public String getType() {
		return type;
	}

}
