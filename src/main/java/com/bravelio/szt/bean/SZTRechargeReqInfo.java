/*
 * Holds a recharge request's flow number, card number, order number and safety message as strings,
 * plus an integer reader flag.
 */
package com.bravelio.szt.bean;

/**
 * 充值申请信息
 *
 *
 */
public class SZTRechargeReqInfo {

	/**
	 * 流水号
	 */
	private String flowNO;
	/**
	 * 深圳通卡号
	 */
	private String sztCard;
	/**
	 * 订单号
	 */
	private String orderNo;
	/**
	 * 安全信息
	 */
	private String safetyMessage;
	/**
	 * 读写器识别
	 */
	private int Upload18;
	/**
	 * Upload18 defaults to 0, and the four string fields stay null until their setters run.
	 */
	public int getUpload18() {
		return Upload18;
	}
	public void setUpload18(int upload18) {
		Upload18 = upload18;
	}
	public String getFlowNO() {
		return flowNO;
	}
	public void setFlowNO(String flowNO) {
		this.flowNO = flowNO;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getSafetyMessage() {
		return safetyMessage;
	}
	public void setSafetyMessage(String safetyMessage) {
		this.safetyMessage = safetyMessage;
	}
	public String getSztCard() {
		return sztCard;
	}
	public void setSztCard(String sztCard) {
		this.sztCard = sztCard;
	}


}
