/*
 * Read-only pairing of an order number with its numeric status.
 */
package com.bravelio.szt.bean;

/**
 * 订单号与订单状态
 */
public class OrderNoInfo {

	/**
	 * 订单号
	 */
	private String orderNo;

	/**
	 * 订单状态，3为可写卡
	 */
	private int status;

	public int getStatus() {
		return status;
	}

	public String getOrderNo() {
		return orderNo;
	}

}
