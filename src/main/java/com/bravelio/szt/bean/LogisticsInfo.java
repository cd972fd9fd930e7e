/*
 * Describes one shipment state: a step number, a time string, the item's current location and a
 * state text.
 */
package com.bravelio.szt.bean;

/**
 * 物件信息
 *
 */
public class LogisticsInfo {


	/**
	 * 1代表的是已下单，2代表的是已发货，3代表的是运输中,4代表的是已签收
	 */
	private int step;

	/**
	 * 状态时间
	 */
	private String stateTime;

	/**
	 * 物件当前所在地点
	 */
	private String mailPlace;

	/**
	 * 物件状态
	 */
	private String mailState;
	

	public int getStep() {
		return step;
	}

	/**
	 * Accepts any int with no range check, and an unset step stays 0, which lies outside the
	 * documented 1 to 4.
	 */
	public void setStep(int step) {
		this.step = step;
	}

	public String getStateTime() {
		return stateTime;
	}

	public void setStateTime(String stateTime) {
		this.stateTime = stateTime;
	}

	public String getMailPlace() {
		return mailPlace;
	}

	public void setMailPlace(String mailPlace) {
		this.mailPlace = mailPlace;
	}

	public String getMailState() {
		return mailState;
	}

	public void setMailState(String mailState) {
		this.mailState = mailState;
	}

}
