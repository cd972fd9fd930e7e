/*
 * Fixed server host and port, plus a payment flag, as constants.
 */
package com.bravelio.szt.service;

public class ServiceInfo {
    public static final String serverIp = "gateway.example";
    public static final short serverPort = 10002;
    public final static boolean Bestpay = true;


}
