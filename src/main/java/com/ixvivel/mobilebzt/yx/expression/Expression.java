/*
 * A plain holder that pairs an emoticon drawable resource id with its code string; its fields are
 * public and also have getters and setters.
 */
package com.ixvivel.mobilebzt.yx.expression;

public class Expression {
	public int drawableId;// 表情图标
	public String code;// 表情标识码

	public Expression() {
	}

	public Expression(int drableId, String code) {
		drawableId = drableId;
		this.code = code;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public void setDraawbleId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
