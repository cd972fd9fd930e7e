/*
 * Describes one carrier plan offered with a phone card: carrier id, plan id, plan name, price text
 * and included items, each with a getter and setter.
 */
package com.bravelio.szt.bean;

public class PhoneSZTDetailsInfo {

	/**
	 * Carrier ids follow the 1, 2, 3 mapping in the field note, but any other int is stored
	 * unchanged.
	 */
	private int OperatorID;       //运营商id，1-中国移动，2-中国联通，3-中国电信
	private int SetID;			//套餐id
	private String SetName;		//套餐名称
	private String Price;			//套餐价格
	private String detailsOptions;	//套餐包含
	
	public int getOperatorID() {
		return OperatorID;
	}
	public void setOperatorID(int operatorID) {
		OperatorID = operatorID;
	}
	public int getSetID() {
		return SetID;
	}
	public void setSetID(int setID) {
		SetID = setID;
	}
	public String getSetName() {
		return SetName;
	}
	public void setSetName(String setName) {
		SetName = setName;
	}
	public String getDetailsOptions() {
		return detailsOptions;
	}
	public void setDetailsOptions(String detailsOptions) {
		this.detailsOptions = detailsOptions;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
	}

	
}
