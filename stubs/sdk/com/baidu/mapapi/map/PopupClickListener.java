/*
 * Stand-in for the Baidu map SDK's PopupClickListener (not the vendor's code).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
