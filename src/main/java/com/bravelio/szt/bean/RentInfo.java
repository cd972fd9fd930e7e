/*
 * Holds one shared LoginDataStruct, created when the class loads, in a static field.
 */
package com.bravelio.szt.bean;

/**
 * 租房信息保存类
 * 
 */
public class RentInfo {
	
		public static LoginDataStruct loginData=new LoginDataStruct();
	
}
