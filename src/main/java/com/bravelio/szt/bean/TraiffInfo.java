/*
 * Describes one monthly payment option: its description, integer id, name and rate, with the rate
 * kept as text.
 */
package com.bravelio.szt.bean;

/**
 * 查询服务信息
 */
public class TraiffInfo {
	//支付方式描述
	private String Description;
	//唯一标识
	private int MonthPayID;
	//包月支付名称
	private String MonthPayName;
	//包月支付费率
	private String PayRate;
	
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public int getMonthPayID() {
		return MonthPayID;
	}
	public void setMonthPayID(int monthPayID) {
		MonthPayID = monthPayID;
	}
	public String getMonthPayName() {
		return MonthPayName;
	}
	public void setMonthPayName(String monthPayName) {
		MonthPayName = monthPayName;
	}
	/**
	 * The rate is a String, so any numeric use needs parsing by the caller.
	 */
	public String getPayRate() {
		return PayRate;
	}
	public void setPayRate(String payRate) {
		PayRate = payRate;
	}
	
	
}
