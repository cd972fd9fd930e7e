/*
 * Stand-in for the Baidu map SDK's BMapManager (the SDK is not served). The map engine is not
 * rebuilt here: init starts nothing, checks no key and reports nothing to the listener; it
 * returns false only for an empty key, as an engine that cannot start.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return strKey != null && strKey.length() > 0;
	}
}
