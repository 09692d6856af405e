package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A node of the selected-items summary: entityId is the item id, _id the check record id of a
 * leaf, and entities the children (null for a leaf). It travels in an Intent inside a list.
 */
public class ItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String entityId;
	public String name;
	public String _id;
	public List<ItemEntity> entities;

	public String getEntityId() {
		return entityId;
	}

	public String getName() {
		return name;
	}

	public String get_id() {
		return _id;
	}

	public List<ItemEntity> getEntities() {
		return entities;
	}

	@Override
	public String toString() {
		return "ItemEntity [entityId=" + entityId + ", name=" + name + ", _id=" + _id + ", entities=" + entities + "]";
	}
}
