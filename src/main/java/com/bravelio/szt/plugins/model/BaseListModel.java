/*
 * A key-value pair for list pickers. Both fields are plain strings with no checks, and either may
 * be null.
 */
package com.bravelio.szt.plugins.model;

/**
 * 列表选择项：key 为提交的值，value 为显示的文字
 */
public class BaseListModel {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
