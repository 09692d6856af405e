/*
 * Holds three string ids for a standard item; the no-argument constructor sets all three to empty
 * strings, while the three-argument one stores whatever it is given, null included.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class B_T_Standard_Item {
	private String id;//本地id
	private String item_id;//国标库返回的id
	private String standard_id;//国标库返回的id
	public B_T_Standard_Item() {
		this.id = "";
		this.item_id = "";
		this.standard_id = "";
	}
	
	public B_T_Standard_Item(String id, String item_id, String standard_id) {
		super();
		this.id = id;
		this.item_id = item_id;
		this.standard_id = standard_id;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getStandard_id() {
		return standard_id;
	}
	public void setStandard_id(String standard_id) {
		this.standard_id = standard_id;
	}

	@Override
	public String toString() {
		return "B_T_Standard_Item [id=" + id + ", item_id=" + item_id + ", standard_id=" + standard_id + "]";
	}
	
}
