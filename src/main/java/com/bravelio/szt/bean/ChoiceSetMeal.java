/*
 * Holds a chosen package as six strings: name, phone, contents, price, contact name and ID number.
 * Each is read and written through an unchecked getter and setter.
 */
package com.bravelio.szt.bean;

/**
 * 选择的套餐信息
 * 
 * 
 */
public class ChoiceSetMeal {

	private String SetName;  //名称
	private String mobile;   //手机号码
	private String choiceMeal; //套餐内容
	/**
	 * The price is kept as text, so callers parse it themselves before doing any arithmetic.
	 */
	private String price;			//套餐价格
	private String name;			//联系人
	private String paperNum;       //证件号码

	public String getSetName() {
		return SetName;
	}

	public void setSetName(String setName) {
		SetName = setName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getChoiceMeal() {
		return choiceMeal;
	}
	public void setChoiceMeal(String choiceMeal) {
		this.choiceMeal = choiceMeal;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPaperNum() {
		return paperNum;
	}
	public void setPaperNum(String paperNum) {
		this.paperNum = paperNum;
	}

	
	
}
