/*
 * Stand-in for the WeChat SDK's response base type (not available here): errCode 0 paid, -2 cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	/**
	 * The SDK's BaseResp also has errStr, transaction and openId.
	 */
	public int errCode;
}
