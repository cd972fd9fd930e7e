/*
 * Stores one shared Open Mobile API Session statically; it stays null until setSession runs.
 */
package com.bravelio.szt.bean;

import org.simalliance.openmobileapi.Session;

public class SEInterfaceInfo {
	
	/**
	 * Session接口
	 */
	public static Session session = null;

	
	public static Session getSession() {
		
		return session;
	}

	
	public static void setSession(Session sessionBase) {
		SEInterfaceInfo.session = sessionBase;
	}
	
}
