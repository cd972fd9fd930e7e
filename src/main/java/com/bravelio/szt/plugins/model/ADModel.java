/*
 * Holds the id, name, picture URL, target URL and target type of one advertisement. Only the
 * target URL and isTarget have getters, so the other fields are write-only through this class.
 */
package com.bravelio.szt.plugins.model;

/**
 * 首页广告：isTarget 为 "1" 打开活动页，"2" 打开网页
 */
public class ADModel {
	private String advertId;
	private String advertName;
	private String advertPicUrl;
	private String advertTargetUrl;
	/**
	 * Kept as a string, so checks must compare text such as "1" or "2", not numbers.
	 */
	private String isTarget;

	public void setAdvertId(String advertId) {
		this.advertId = advertId;
	}

	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}

	public void setAdvertPicUrl(String advertPicUrl) {
		this.advertPicUrl = advertPicUrl;
	}

	public String getAdvertTargetUrl() {
		return advertTargetUrl;
	}

	public void setAdvertTargetUrl(String advertTargetUrl) {
		this.advertTargetUrl = advertTargetUrl;
	}

	public String getIsTarget() {
		return isTarget;
	}

	public void setIsTarget(String isTarget) {
		this.isTarget = isTarget;
	}
}
