/*
 * A feedback entry with the user's content and image, the reply text in revertContent, and
 * creation and update dates. All are strings with getter and setter pairs.
 */
package com.bravelio.szt.plugins.model;

/**
 * 意见反馈及客服回复
 */
public class ReplyResponse {
	private String id;
	private String content;
	/**
	 * Stored as given, as a plain string.
	 */
	private String img;
	private String revertContent;
	private String createDate;
	/**
	 * The dates are strings, so ordering entries by time needs parsing first.
	 */
	private String updateDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getRevertContent() {
		return revertContent;
	}

	public void setRevertContent(String revertContent) {
		this.revertContent = revertContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
