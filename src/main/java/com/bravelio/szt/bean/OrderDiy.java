/*
 * Read-only DIY order item. amount and quantity are strings, so totals need parsing first.
 */
package com.bravelio.szt.bean;

/**
 * DIY订单商品
 */
public class OrderDiy {

	/**
	 * 图片地址
	 */
	private String imgUrl;

	/**
	 * 单价（分）
	 */
	private String amount;

	/**
	 * 数量
	 */
	private String quantity;

	public String getAmount() {
		return amount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getQuantity() {
		return quantity;
	}

}
