/*
 * Carries the details of one order: number, creation time, status, card, payment type, proof data,
 * a light flag and an amount. The status, card type and payment type are each stored as a code
 * next to a display name. Nothing here keeps a code and its name in step, so a caller that changes
 * one should change the other.
 */
package com.bravelio.szt.bean;

/**
 * 订单详情
 * 
 * 
 */

public class OrderDetailsInfo {

	/**
	 * 订单编号
	 */
	private String orderNo;

	/**
	 * 点灯状态、0不点亮，1点亮
	 */
	private int lightFlag;

	/**
	 * 深圳通号
	 */
	private String sztNO;

	/**
	 * 创建时间
	 */
	private String ctreateTime;

	/**
	 * 状态
	 */
	private int status;

	/**
	 * 状态名称
	 */
	private String statusName;

	/**
	 * 凭证数据
	 */
	private String payData;

	/**
	 * 深圳通类型
	 */
	private int sztType;

	/**
	 * 深圳通名称
	 */
	private String sztTypeName;

	/**
	 * 支付类型，1微信，2支付宝
	 */
	private int payType;

	/**
	 * 支付类型名称
	 */
	private String payTypeName;

	/**
	 * 充值或欠费金额
	 */
	private double totalNumber;

	public int getLightFlag() {
		return lightFlag;
	}

	/**
	 * Accepts any int; the 0 and 1 meanings given in the field note are not enforced.
	 */
	public void setLightFlag(int lightFlag) {
		this.lightFlag = lightFlag;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public String getSztTypeName() {
		return sztTypeName;
	}

	public void setSztTypeName(String sztTypeName) {
		this.sztTypeName = sztTypeName;
	}

	public String getCtreateTime() {
		return ctreateTime;
	}

	public void setCtreateTime(String ctreateTime) {
		this.ctreateTime = ctreateTime;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayData() {
		return payData;
	}

	public void setPayData(String payData) {
		this.payData = payData;
	}

	public int getPayType() {
		return payType;
	}

	/**
	 * Any int is stored, codes other than 1 and 2 are not rejected, and payTypeName is not updated
	 * along with it.
	 */
	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSztNO() {
		return sztNO;
	}

	public void setSztNO(String sztNO) {
		this.sztNO = sztNO;
	}

	public int getSztType() {
		return sztType;
	}

	public void setSztType(int sztType) {
		this.sztType = sztType;
	}

	/**
	 * The amount is a double, so decimal money values such as 0.1 plus 0.2 do not sum to exactly
	 * 0.3. Round before displaying or comparing.
	 */
	public double getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(double totalNumber) {
		this.totalNumber = totalNumber;
	}

}
