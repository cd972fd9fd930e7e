/*
 * Keeps a login flag in a static field, so all instances share one value.
 */
package com.bravelio.szt.bean;

/**
 * 判断用户是否登录
 * 
 */
public class IsUserLogin {

	public static int userIs;

	public int getUserIs() {
		return userIs;
	}
	//设置是否登录
	public void setUserIs(int userState) {
		IsUserLogin.userIs = userState;
	}
	
	
}
