/*
 * Holds string details of a member, card, iccid, operator, user mobile, device brand, system,
 * system version and app version, plus a token. Each setter stores its argument as given, and
 * every field is null until set.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

public class OpenSwpInfo {

	/**
	 * The annotation gives this field the name token, while the Java field and its accessors use
	 * mToken; no other field carries such an annotation.
	 */
	@ParamName("token")
	private String mToken;
	private String memberId;
	private String iccid;
	private String operatorNo;
	private String userMobile;
	private String sztCardNo;
	private String cardType;
	private String openBrand;
	private String openSystem;
	private String openSystemVersion;
	private String appVersion;

	/**
	 * JavaBeans decapitalization keeps mToken as is, so getmToken and setmToken map to a property
	 * named mToken rather than token.
	 */
	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getIccid() {
		return iccid;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public String getOperatorNo() {
		return operatorNo;
	}

	public void setOperatorNo(String operatorNo) {
		this.operatorNo = operatorNo;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public String getSztCardNo() {
		return sztCardNo;
	}

	public void setSztCardNo(String sztCardNo) {
		this.sztCardNo = sztCardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getOpenBrand() {
		return openBrand;
	}

	public void setOpenBrand(String openBrand) {
		this.openBrand = openBrand;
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

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

}
