/*
 * Compile-time constants: one boolean switch, plus a server host and port.
 */
package com.bravelio.szt.plugins.utils;

public class ServiceInfo {

	public final static boolean Bestpay = true;
	
	public final static String serverIp = "192.168.1.236";
	public final static short serverPort = 10001;

}
