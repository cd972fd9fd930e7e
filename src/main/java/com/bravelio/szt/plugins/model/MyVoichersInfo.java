/*
 * Read-only coupon data with getters only. couponState and expireFlag are ints that default to 0,
 * so an unset coupon reads as neither invalid nor expired.
 */
package com.bravelio.szt.plugins.model;

/**
 * 抵用券：金额单位分；couponState 为 1 表示已失效，expireFlag 为 1 表示已过期
 */
public class MyVoichersInfo {
	private String mcId;
	private String couponName;
	private String couponIssueAmt;
	private String couponEndDate;
	private int couponState;
	private int expireFlag;

	public String getMcId() {
		return mcId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCouponIssueAmt() {
		return couponIssueAmt;
	}

	public String getCouponEndDate() {
		return couponEndDate;
	}

	public int getCouponState() {
		return couponState;
	}

	public int getExpireFlag() {
		return expireFlag;
	}
}
