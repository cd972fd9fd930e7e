/*
 * Read-only DIY order detail: typed content plus order number, state, order time and delivery
 * details. status is the numeric state and strstatus only its display text, so payment or state
 * checks should compare status and never the text. The consignee fields are plain strings copied
 * from the server reply.
 */
package com.bravelio.szt.bean;

/**
 * DIY订单
 */
public class PageData<T> {

	/**
	 * 订单内容
	 */
	private T content;

	/**
	 * 订单号
	 */
	private String orderNO;

	/**
	 * 订单状态说明
	 */
	private String strstatus;

	/**
	 * 下单时间
	 */
	private String orderTime;

	/**
	 * 收货地址
	 */
	private String address;

	/**
	 * 收货人
	 */
	private String consignee;

	/**
	 * 收货人电话
	 */
	private String mobile;

	/**
	 * 订单状态，1为未支付
	 */
	private int status;

	public String getAddress() {
		return address;
	}

	public String getConsignee() {
		return consignee;
	}

	public T getContent() {
		return content;
	}

	public String getMobile() {
		return mobile;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public int getStatus() {
		return status;
	}

	public String getStrstatus() {
		return strstatus;
	}

}
