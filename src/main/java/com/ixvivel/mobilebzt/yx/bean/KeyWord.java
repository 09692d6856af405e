/*
 * Holds one saved search word from the key_word table, with the user name it belongs to, an
 * isLocal flag and a type. All are kept as plain values with accessors and no checking.
 */
package com.ixvivel.mobilebzt.yx.bean;

/**
 * A search word kept in the key_word table.
 */
public class KeyWord {

	private String id;
	private String userName;
	private String word;
	/**
	 * An int rather than a boolean, so its meaning rests on the stored numbers.
	 */
	private int isLocal;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
