/*
 * A Serializable insurance policy record with the holder's name, card and certificate numbers,
 * policy code, validity dates and a download link. All fields are plain strings with getter and
 * setter pairs. Serializable lets the whole object go into an Intent extra. The dates are strings,
 * so they must be parsed before any comparison.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

/**
 * 保单信息
 */
public class PolicyModel implements Serializable {
	/**
	 * A fixed stream id, so serialized instances stay readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String cardNo;
	private String certNo;
	private String policycode;
	private String startDate;
	private String endDate;
	/**
	 * The link to the policy document, kept as a plain string.
	 */
	private String downLoadUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getPolicycode() {
		return policycode;
	}

	public void setPolicycode(String policycode) {
		this.policycode = policycode;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
}
