/*
 * A read-only return-card order with getters only. Every value is a string, including the amount
 * and the status.
 */
package com.bravelio.szt.plugins.model;

/**
 * 退卡订单详情（card/getBackCard 返回的 data）：cardMoney 单位分；
 * auditStatus 1-8：已开通、开通失败、申请退卡、退卡中、退款中、已退款、退卡失败、退卡异常
 */
public class ReturnCardDetail {
	private String orderNo;
	private String orderTime;
	private String cardNo;
	/**
	 * The amount is in cents as text. For example, "1050" becomes 10.50 yuan after parsing and
	 * dividing by 100.
	 */
	private String cardMoney;
	private String accountName;
	private String accountNo;
	/**
	 * A string, so compare it with "1" through "8" as text. For example, "6" means refunded.
	 */
	private String auditStatus;

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardMoney() {
		return cardMoney;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getAuditStatus() {
		return auditStatus;
	}
}
