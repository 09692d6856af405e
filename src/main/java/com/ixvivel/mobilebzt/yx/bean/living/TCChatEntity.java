package com.ixvivel.mobilebzt.yx.bean.living;

/**
 * A line of the live chat: sender, text and type (0 a message, 1 someone joined, 2 someone left,
 * or the sender's role).
 */
public class TCChatEntity {
	private String senderName;
	private String context;
	private int type;

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
