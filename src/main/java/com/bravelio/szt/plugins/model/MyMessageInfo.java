/*
 * A Serializable message with id, title, content and creation date. id and createDate have no
 * setters, so through this class only title and content can change after creation.
 */
package com.bravelio.szt.plugins.model;

import java.io.Serializable;

/**
 * 系统消息或公告；活动消息的内容以 "&activeId=活动编号" 结尾
 */
public class MyMessageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String createDate;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}
}
