/*
 * Adds profile fields to the account request: nickname, gender, age, vocation and photo info, each
 * with a ParamName tag and a getter and setter. Token, mobile, memberId and maId come from the
 * parent through its setters, so one object carries both the identity and the edits.
 */
package com.bravelio.szt.plugins.model;

import com.bravelio.szt.plugins.view.ioc.ParamName;

/**
 * 请求：修改会员资料
 */
public class RequestBeanAccoutInfo extends RequestBeanAccout {
	@ParamName("nickname")
	private String nickname;
	@ParamName("gender")
	private String gender;
	/**
	 * Age is a string, so any text that is set is carried as is.
	 */
	@ParamName("age")
	private String age;
	@ParamName("vocation")
	private String vocation;
	@ParamName("photoInfo")
	private String photoInfo;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getVocation() {
		return vocation;
	}

	public void setVocation(String vocation) {
		this.vocation = vocation;
	}

	public String getPhotoInfo() {
		return photoInfo;
	}

	public void setPhotoInfo(String photoInfo) {
		this.photoInfo = photoInfo;
	}
}
