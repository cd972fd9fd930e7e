/*
 * Carries the fields of one card-opening request, all as text. They cover device and system
 * details, user identity and card document, goods and order money, a pay flag, a token, an app
 * sign and an applet version. No constructor or validation is present. Each setter stores its
 * argument unchanged and each field is null until set.
 */
package com.bravelio.szt.plugins.model;

/**
 * Every value, including orderMoney and isPay, is a String, so numbers and flags travel in
 * whatever text form the caller supplies.
 */
public class OpenSkyCardReq {

	private String appSign;

	private String appletVersion;

	private String cardType;

	private String goodsNo;

	private String imei;

	/**
	 * Held as text rather than boolean, so any value the caller supplies is accepted.
	 */
	private String isPay;

	/**
	 * mobile, openMobile and recommendMobile are three independent fields; setting one leaves the
	 * others untouched.
	 */
	private String mobile;

	private String openMobile;

	private String openSystem;

	private String openSystemVersion;

	/**
	 * Unlike the long orderMoney in MyOrderInfo, this is text, so moving a value between them
	 * needs parsing or formatting; text such as 10.00 would make Long.parseLong throw.
	 */
	private String orderMoney;

	private String orderType;

	private String recommendMobile;

	private String sysBrand;

	private String token;

	/**
	 * userCardNo and userCardType are separate from cardType, and each is set on its own.
	 */
	private String userCardNo;

	private String userCardType;

	private String userName;

	/**
	 * Accessors follow a different order from the field declarations, but each pair reads and
	 * writes only its own field.
	 */
	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getIsPay() {
		return isPay;
	}

	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSysBrand() {
		return sysBrand;
	}

	public void setSysBrand(String sysBrand) {
		this.sysBrand = sysBrand;
	}

	public String getUserCardNo() {
		return userCardNo;
	}

	public void setUserCardNo(String userCardNo) {
		this.userCardNo = userCardNo;
	}

	public String getRecommendMobile() {
		return recommendMobile;
	}

	public void setRecommendMobile(String recommendMobile) {
		this.recommendMobile = recommendMobile;
	}

	public String getOpenSystem() {
		return openSystem;
	}

	public void setOpenSystem(String openSystem) {
		this.openSystem = openSystem;
	}

	public String getOpenSystemVersion() {
		return openSystemVersion;
	}

	public void setOpenSystemVersion(String openSystemVersion) {
		this.openSystemVersion = openSystemVersion;
	}

	public String getAppSign() {
		return appSign;
	}

	public void setAppSign(String appSign) {
		this.appSign = appSign;
	}

	public String getAppletVersion() {
		return appletVersion;
	}

	public void setAppletVersion(String appletVersion) {
		this.appletVersion = appletVersion;
	}

	public String getUserCardType() {
		return userCardType;
	}

	public void setUserCardType(String userCardType) {
		this.userCardType = userCardType;
	}

	public String getOpenMobile() {
		return openMobile;
	}

	public void setOpenMobile(String openMobile) {
		this.openMobile = openMobile;
	}

}
