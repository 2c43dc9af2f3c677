/*
 * A plain holder for one maths question. Callers fill it through the setters and read it back
 * through the getters. No method here checks or works out anything, so the answer and the compare
 * sign are only as right as the values that were set. The index can be set but has no getter.
 */
package com.renletro;

/**
 * One maths question: two operands, the operation, its answer, or for comparing the sign
 * ">", "<" or "=".
 */
public class Question {
	private int index;
	private int firstOperand;
	private int secondOperand;
	private int opType;
	private int answer;
	/**
	 * Holds ">", "<" or "=" only for comparing questions, and stays null until setCompareSign is
	 * called.
	 */
	private String compareSign;

	public int getFirstOperand() {
		return firstOperand;
	}
	public int getSecondOperand() {
		return secondOperand;
	}
	public int getOpType() {
		return opType;
	}
	public int getAnswer() {
		return answer;
	}
	public String getCompareSign() {
		return compareSign;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setFirstOperand(int firstOperand) {
		this.firstOperand = firstOperand;
	}
	public void setSecondOperand(int secondOperand) {
		this.secondOperand = secondOperand;
	}
	public void setOpType(int opType) {
		this.opType = opType;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	public void setCompareSign(String compareSign) {
		this.compareSign = compareSign;
	}
}
