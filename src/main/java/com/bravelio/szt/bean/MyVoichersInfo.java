/*
 * Read-only voucher record. amount is an int in fen, so 500 means 5 yuan, and cnt is how many such
 * vouchers are held. startDate and endDate are plain strings, so any validity check has to parse
 * them first.
 */
package com.bravelio.szt.bean;

/**
 * 代金券
 */
public class MyVoichersInfo {

	/**
	 * 代金券编号
	 */
	private int couponId;

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 金额（分）
	 */
	private int amount;

	/**
	 * 张数
	 */
	private int cnt;

	/**
	 * 开始日期
	 */
	private String startDate;

	/**
	 * 截止日期
	 */
	private String endDate;

	public int getAmount() {
		return amount;
	}

	public int getCnt() {
		return cnt;
	}

	public int getCouponId() {
		return couponId;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getName() {
		return name;
	}

	public String getStartDate() {
		return startDate;
	}

}
