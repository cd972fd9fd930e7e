/*
 * Read-only holder with getters only. amt is text and must be parsed before any arithmetic.
 */
package com.bravelio.szt.plugins.model;

/**
 * 账户流水：日期、金额（分）、说明
 */
public class AccountRecord {
	private String accountDate;
	private String amt;
	private String rmk;

	public String getAccountDate() {
		return accountDate;
	}

	public String getAmt() {
		return amt;
	}

	public String getRmk() {
		return rmk;
	}
}
