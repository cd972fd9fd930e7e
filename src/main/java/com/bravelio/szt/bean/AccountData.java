/*
 * Holds four integer figures returned when an account is closed: balance, coupon count, points and
 * a card count. Each has a plain getter and setter, and any unset field reads as 0.
 */
package com.bravelio.szt.bean;

/**
 * 销户返回信息
 * 
 */

public class AccountData {
	
	private int balance;
	private int couponCount;
	private int point;
	private int sztCount;
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public int getCouponCount() {
		return couponCount;
	}
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getSztCount() {
		return sztCount;
	}
	public void setSztCount(int sztCount) {
		this.sztCount = sztCount;
	}
	
	
}
