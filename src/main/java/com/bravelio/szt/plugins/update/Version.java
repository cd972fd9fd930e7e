/*
 * Holds the server's latest version details: version id, a second version number, a force flag,
 * update text and a download URL. All are filled through setters in VersionUpdateControl.
 */
package com.bravelio.szt.plugins.update;

/**
 * 服务器上的最新版本
 */
public class Version {
	/** 版本号（与 versionCode 比较） */
	private int versionId;
	/** 用户选择忽略时记下的版本 */
	private int newVersion;
	/**
	 * A primitive flag read through isForce and set through setForce. It is false unless set.
	 */
	private boolean isForce;
	private String updateContent;
	private String appUrl;

	public int getVersionId() {
		return versionId;
	}

	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}

	public int getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(int newVersion) {
		this.newVersion = newVersion;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
}
