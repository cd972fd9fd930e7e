/*
 * One page of questions. total has a getter and a setter, but list can only be set, not read back
 * through this class.
 */
package com.bravelio.szt.plugins.model;

import java.util.List;

/**
 * 常见问题的一页：总页数与本页问题
 */
public class QuestionResponse {
	private int total;
	private List<QuestionModel> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setList(List<QuestionModel> list) {
		this.list = list;
	}
}
