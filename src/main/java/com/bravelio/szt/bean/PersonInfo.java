/*
 * Read-only profile record. age is an int that reads 0 when unset, while gender and occupation are
 * free strings.
 */
package com.bravelio.szt.bean;

/**
 * 个人信息
 */
public class PersonInfo {

	/**
	 * 头像地址
	 */
	private String avatarUrl;

	/**
	 * 性别
	 */
	private String gender;

	/**
	 * 年龄
	 */
	private int age;

	/**
	 * 职业
	 */
	private String vocation;

	public int getAge() {
		return age;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getGender() {
		return gender;
	}

	public String getVocation() {
		return vocation;
	}

}
