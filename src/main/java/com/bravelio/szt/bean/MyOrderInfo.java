/*
 * Read-only recharge order record. statuscode carries the numeric state and orderstatus only its
 * display text, so code that branches on state should test statuscode. amount is a double counted
 * in fen, so 1000.0 means 10 yuan.
 */
package com.bravelio.szt.bean;

/**
 * 充值订单
 */
public class MyOrderInfo {

	/**
	 * 卡类型
	 */
	private int id;

	/**
	 * 订单号
	 */
	private String orderno;

	/**
	 * 金额（分）
	 */
	private double amount;

	/**
	 * 订单状态说明
	 */
	private String orderstatus;

	/**
	 * 订单状态
	 */
	private int statuscode;

	/**
	 * 下单时间
	 */
	private String time;

	public double getAmount() {
		return amount;
	}

	public int getId() {
		return id;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public int getStatuscode() {
		return statuscode;
	}

	public String getTime() {
		return time;
	}

}
