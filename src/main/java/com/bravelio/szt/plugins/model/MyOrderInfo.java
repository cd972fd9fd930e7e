/*
 * Records one card recharge order and its outcome in a serializable bean. It holds who and what
 * was recharged, how the amount was split between third-party payment, balance and voucher, and
 * the result state with an error code. The RESULT_ constants give the values meant for the result
 * state. Setters store values as given, with no check that the payment parts add up to the order
 * amount.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

public class MyOrderInfo implements Serializable {

	/**
	 * The UID stays 1L across field changes, so streams written before a field was added still
	 * load, with that field left at its Java default.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The codes run 0, 2, 3, 1, 4 in declaration order; a new object's result state is the int
	 * default 0, which equals RESULT_FAILURE until a setter changes it.
	 */
	public static final int RESULT_FAILURE = 0;// 未知错误
	public static final int RESULT_FAILURE_OVER_MONEY = 2;// 卡内余额不足
	public static final int RESULT_FAILURE_OVER_TIME = 3;// 订单超时
	public static final int RESULT_FAILURE_NFC = 1;// 该卡不支持NFC
	public static final int RESULT_FAILURE_UNKNOWN = 4;// 代替0，未知错误

	private String rechargeMobile;// 充值手机号

	private long orderMoney;// 充值金额

	private String orderNumber;// 订单号码

	private String orderCardNumber;// 卡号

	private int orderSztType;// 卡类型

	private String orderDate;// 充值时间

	private int ResultState;// 结果状态

	private String ResultErrorCode;// 错误码

	/**
	 * Field initializers do not run when Java deserialization rebuilds this object, so a stream
	 * lacking this field yields null here rather than 00; drawback would likewise come back false.
	 */
	private String retryType = "00";// 重试类型，默认"00"

	private int orderThirdPayType;// 支付方式

	/**
	 * The three payment parts are separate longs. For a 5000 order paid with 1000 by voucher and
	 * 1000 from balance, a caller would set 3000 here, since nothing derives it.
	 */
	private long orderThirdPayMoney;// 第三方支付金额

	private long accountPayMoney;// 余额支付金额

	private long voucherMoney;// 优惠卷抵用金额

	private boolean drawback = true;// 是否允许退款，默认允许

	public boolean isDrawback() {
		return drawback;
	}

	public void setDrawback(boolean drawback) {
		this.drawback = drawback;
	}

	public String getRechargeMobile() {
		return rechargeMobile;
	}

	public void setRechargeMobile(String rechargeMobile) {
		this.rechargeMobile = rechargeMobile;
	}

	public long getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(long orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderCardNumber() {
		return orderCardNumber;
	}

	public void setOrderCardNumber(String orderCardNumber) {
		this.orderCardNumber = orderCardNumber;
	}

	public int getOrderSztType() {
		return orderSztType;
	}

	public void setOrderSztType(int orderSztType) {
		this.orderSztType = orderSztType;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public int getResultState() {
		return ResultState;
	}

	/**
	 * Accepts any int, not only the RESULT_ constants.
	 */
	public void setResultState(int resultState) {
		ResultState = resultState;
	}

	public String getResultErrorCode() {
		return ResultErrorCode;
	}

	public void setResultErrorCode(String resultErrorCode) {
		ResultErrorCode = resultErrorCode;
	}

	public String getRetryType() {
		return retryType;
	}

	public void setRetryType(String retryType) {
		this.retryType = retryType;
	}

	public int getOrderThirdPayType() {
		return orderThirdPayType;
	}

	public void setOrderThirdPayType(int orderThirdPayType) {
		this.orderThirdPayType = orderThirdPayType;
	}

	public long getOrderThirdPayMoney() {
		return orderThirdPayMoney;
	}

	public void setOrderThirdPayMoney(long orderThirdPayMoney) {
		this.orderThirdPayMoney = orderThirdPayMoney;
	}

	public long getAccountPayMoney() {
		return accountPayMoney;
	}

	public void setAccountPayMoney(long accountPayMoney) {
		this.accountPayMoney = accountPayMoney;
	}

	public long getVoucherMoney() {
		return voucherMoney;
	}

	public void setVoucherMoney(long voucherMoney) {
		this.voucherMoney = voucherMoney;
	}

}
