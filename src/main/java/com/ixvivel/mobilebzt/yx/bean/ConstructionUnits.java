/*
 * Holds one construction unit of the enterprise evaluation as stored in con_unit. It keeps the id,
 * unit name, user name and add time. It is Serializable, so it can be written into an Intent or
 * Bundle.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;

/**
 * A construction unit of the enterprise evaluation, stored in the con_unit table.
 */
public class ConstructionUnits implements Serializable {

	/**
	 * A fixed version id, so serialized units keep reading back after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String unitsName;
	private String userName;
	private long add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnitsName() {
		return unitsName;
	}

	public void setUnitsName(String unitsName) {
		this.unitsName = unitsName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}
}
