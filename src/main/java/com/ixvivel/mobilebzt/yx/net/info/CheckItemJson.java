/*
 * Pairs an item id with an integer category, exposed through getters and setters.
 */
package com.ixvivel.mobilebzt.yx.net.info;

public class CheckItemJson {
	private String itemId;
	private int itemCategory;
	
	public CheckItemJson(){
	}
	
	
	public CheckItemJson(String itemId,int serviceObjects){
		this.itemId=itemId;
		this.itemCategory=serviceObjects;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * Reads itemCategory; the setter below and the constructor's serviceObjects argument write
	 * that same field.
	 */
	public int getServiceObjects() {
		return itemCategory;
	}

	public void setServiceObjects(int serviceObjects) {
		this.itemCategory = serviceObjects;
	}
	
}
