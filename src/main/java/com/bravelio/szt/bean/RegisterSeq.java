/*
 * Read-only wrapper for the SMS code sequence string.
 */
package com.bravelio.szt.bean;

/**
 * 短信验证码序号
 */
public class RegisterSeq {

	/**
	 * 序号
	 */
	private String seq;

	public String getSeq() {
		return seq;
	}

}
