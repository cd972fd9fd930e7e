/*
 * Describes one phone bill recharge option: its id and type, the amount recharged, the amount
 * paid, a discount scale and a gift amount.
 */
package com.bravelio.szt.plugins.model;

public class PhoneBillTagModel {
	/**
	 * id
	 */
	private String id;
	/**
	 * 类型
	 */
	private String type;

	/**
	 * 实际充值金额
	 */
	private long rechargeMoney;
	/**
	 * 支付的金额
	 */
	private long payMoney;
	/**
	 * 折扣
	 */
	private double discountScale;
	/**
	 * 赠送的金额
	 */
	private long giftAmount;

	/**
	 * Declaring this constructor removes Java's implicit no-argument one, so every instance starts
	 * with a recharge amount, while payMoney and giftAmount start at 0.
	 */
	public PhoneBillTagModel(long rechargeMoney) {
		super();
		this.rechargeMoney = rechargeMoney;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(long rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public long getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(long payMoney) {
		this.payMoney = payMoney;
	}

	public double getDiscountScale() {
		return discountScale;
	}

	public void setDiscountScale(long discountScale) {
		this.discountScale = discountScale;
	}

	public long getGiftAmount() {
		return giftAmount;
	}

	public void setGiftAmount(long giftAmount) {
		this.giftAmount = giftAmount;
	}

}
