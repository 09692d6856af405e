/*
 * Carries an error code, a voted count and a list of standards, each with an id, name and serial
 * number plus flags for display and selection. data has no initializer, so it stays null until
 * set.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

public class VoteSelectJson {
	public int votedCount;

	public int getErrorCode() {
		return errorCode;
	}

	public int getVotedCount() {
		return votedCount;
	}

	public void setVotedCount(int votedCount) {
		this.votedCount = votedCount;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int errorCode;
	public List<VoteSelectStand> data;

	public List<VoteSelectStand> getData() {
		return data;
	}

	public void setData(List<VoteSelectStand> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "VoteList [errorCode=" + errorCode + ", datas=" + data + "]";
	}

	// [id, name, serialnumber]
	public class VoteSelectStand {
		public String id;
		public String name;
		public String serialnumber;
		/**
		 * Each item starts hidden and unchecked; setIsHide stores its canRemove argument straight
		 * into isHide.
		 */
		public boolean isHide = true;

		/**
		 * isCheck has no accessor, so it is read and written through the public field.
		 */
		public boolean isCheck = false;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSerialnumber() {
			return serialnumber;
		}

		public void setSerialnumber(String serialnumber) {
			this.serialnumber = serialnumber;
		}

		public boolean getIsHide() {
			return isHide;
		}

		public void setIsHide(boolean canRemove) {
			this.isHide = canRemove;
		}

	}
}
