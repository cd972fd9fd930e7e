/*
 * Serializable holder for the newest version's code, name, notes and download URL, filled from
 * JSON by Gson and passed to the update service as an intent extra.
 */
package com.bravelio.szt.update;

import java.io.Serializable;

/**
 * 服务器上的最新版本（appVersion/getNewVersion 返回的JSON）
 */
public class Version implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 版本号 */
	private int versionCode;
	/** 版本名称 */
	private String versionName;
	/** 更新说明 */
	private String memo;
	/** 安装包下载地址 */
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getMemo() {
		return memo;
	}

	public String getUrl() {
		return url;
	}
}
