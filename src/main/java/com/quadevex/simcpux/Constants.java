/*
 * Holds the WeChat app ID that AppRegister passes to the SDK.
 */
package com.quadevex.simcpux;

public class Constants {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
