/*
 * A Serializable card transaction holding date, amount and type as strings, so amounts need
 * parsing before any arithmetic.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

/**
 * 卡片交易记录（读卡时由 EF18 记录生成）：时间、金额（元）、类型（" + " 充值，" - " 消费）
 */
public class CardTransactionRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String money;
	/**
	 * The accessors are getTpye and setTpye, matching the field name exactly.
	 */
	private String tpye;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getTpye() {
		return tpye;
	}

	public void setTpye(String tpye) {
		this.tpye = tpye;
	}
}
