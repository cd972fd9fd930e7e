/*
 * One bound transit card. balance and totalSpent are ints in fen while totalRecharge is a double,
 * so mixing them needs a conversion. For example, a balance of 1234 means 12.34 yuan. Only alias
 * has a setter, so renaming a card changes just that field locally, and every other field stays
 * read-only.
 */
package com.bravelio.szt.bean;

/**
 * 已绑定的交通卡
 */
public class SZTBangResponseInfo {

	/**
	 * 别名
	 */
	private String alias;

	/**
	 * 余额（分）
	 */
	private int balance;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 卡号
	 */
	private String sztCard;

	/**
	 * 开卡时间
	 */
	private String openTime;

	/**
	 * 累计充值（分）
	 */
	private double totalRecharge;

	/**
	 * 累计消费（分）
	 */
	private int totalSpent;

	/**
	 * 绑定时间
	 */
	private String bindTime;

	public String getAlias() {
		return alias;
	}

	public int getBalance() {
		return balance;
	}

	public String getBindTime() {
		return bindTime;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getSztCard() {
		return sztCard;
	}

	public double getTotalRecharge() {
		return totalRecharge;
	}

	public int getTotalSpent() {
		return totalSpent;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

}
