/*
 * Stand-in for the Baidu map SDK's MKGeneralListener (the SDK is not served): the callbacks
 * BMapManager reports the network and key state to.
 */
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
