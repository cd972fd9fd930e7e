/*
 * Read-only DIY order result. totalAmount is a double counted in fen.
 */
package com.bravelio.szt.bean;

/**
 * DIY下单结果
 */
public class ResponesDIYOrder {

	/**
	 * 订单号
	 */
	private String orderNo;

	/**
	 * 总金额（分）
	 */
	private double totalAmount;

	public String getOrderNo() {
		return orderNo;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

}
