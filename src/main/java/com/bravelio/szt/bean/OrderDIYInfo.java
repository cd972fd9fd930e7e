/*
 * Holds the number, amount, status and time of one order, all as strings. It is built either empty
 * and then filled by setters, or in one step by the four-argument constructor.
 */
package com.bravelio.szt.bean;

//订单信息

public class OrderDIYInfo {
	private String order_diy_num;//订单编号
	private String order_diy_money;//订单金额
	private String order_diy_static;//订单状态
	private String order_diy_time;//订单时间

	/**
	 * Leaves every field null until its setter is called.
	 */
	public OrderDIYInfo() {
	}

	/**
	 * Arguments go in the order number, money, status, time. All four are String, so passing two
	 * of them in swapped order still compiles.
	 */
	public OrderDIYInfo(String order_diy_num, String order_diy_money, String order_diy_static, String order_diy_time) {
		this.order_diy_num = order_diy_num;
		this.order_diy_money = order_diy_money;
		this.order_diy_static = order_diy_static;
		this.order_diy_time = order_diy_time;
	}

	public String getOrder_diy_num() {
		return order_diy_num;
	}
	public void setOrder_diy_num(String order_diy_num) {
		this.order_diy_num = order_diy_num;
	}
	public String getOrder_diy_money() {
		return order_diy_money;
	}
	public void setOrder_diy_money(String order_diy_money) {
		this.order_diy_money = order_diy_money;
	}
	public String getOrder_diy_static() {
		return order_diy_static;
	}
	public void setOrder_diy_static(String order_diy_static) {
		this.order_diy_static = order_diy_static;
	}
	public String getOrder_diy_time() {
		return order_diy_time;
	}
	public void setOrder_diy_time(String order_diy_time) {
		this.order_diy_time = order_diy_time;
	}
	
}
