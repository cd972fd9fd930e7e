/*
 * Stand-in for the Baidu location SDK's LocationClientOption (not the vendor's code).
 */
package com.baidu.location;

public class LocationClientOption {

	int scanSpan;

	/** There is no positioning here: the setting gives the location, whatever the source. */
	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here, unlike the SDK, which converts fixes to this type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
