/*
 * Callback that receives an integer action code together with a string payload.
 */
package com.bravelio.szt.bean;

/**
 * getCallObject回调信息
 * 
 * 
 */

public interface OtherMsg {
	public void transfermsg(int actionCode, String data);

}
