/*
 * Holds one question and its answer in the fields question and answer. The accessors use only
 * those names.
 */
package com.bravelio.szt.plugins.model;

/**
 * 常见问题：问题（title）与解答（content）
 */
public class QuestionModel {
	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
