/*
 * Records one standards inspection of a project: when and by whom it was checked, how many devices
 * were registered, rectified, spot-checked, reviewed and found below standard, plus a list of
 * spot-check records and a list of equipment conditions. Two constructors fill different subsets
 * of fields, and setters fill the rest, such as number, finish, type and checkItemsCount. Both
 * lists start as empty ArrayLists, but the thirteen-argument constructor and the list setters
 * store the caller's list reference as is, so changes through either reference are seen by both.
 * The class is Serializable, so when a record is written, every element in its lists must be
 * serializable too or writing throws NotSerializableException.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StandardInspectionRecord implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized records readable across compatible class changes;
	 * changing this value makes previously written records fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -3237840773882448895L;
	/**
	 * id and projectId default to "" so a record from the no-arg constructor returns empty
	 * strings, while number and userName start as null.
	 */
	private String id = "";
	/** 关联的项目Id */
	private String projectId = "";
	/** 检查时间 */
	private long checkTime;
	/** 登记设备数量 */
	private int standardEquipCount;
	/** 整改设备数量 */
	private int equipCount;
	/** 抽查数量 */
	private int spotCheckCount;
	/** 复查数量 */
	private int reviewCount;
	/** 不合格的数量 */
	private int belowStandardCount;
	/** 检查人姓名 */
	private String userName;
	/** 是否有过整改抽查 */
	private int timesCount;
	/**
	 * 是否有过整改（取值为有过整改或未有过整改二者之一），
	 * 取timesCount != 0，true表示有过整改，false表示没有过整改
	 */
	private int isEquiped;
	/** 专项检查抽查记录列表 */
	private List<SpotCheckRecord> spotCheckRecords = new ArrayList<SpotCheckRecord>();
	/** 整改设备列表 */
	private List<ItemEquipCondition> equipConditions = new ArrayList<ItemEquipCondition>();
	/** 检查项的数量 */
	private int checkItemsCount = 0;
	/** 检查编号 */
	private String number;
	/** 是否检查完成（取值为检查完成或检查未完成二者之一） */
	private int finish;
	/** 0:国家标准，1:北京标准 */
	private int type;
	/** 1:未上传，2:已经上传 */
	private int uploaded;

	/**
	 * Leaves every count at 0, both lists empty, and finish, type and uploaded at 0.
	 */
	public StandardInspectionRecord() {
		super();
	}

	/**
	 * Sets the counts and upload state only; userName, timesCount, isEquiped and both lists keep
	 * their defaults. The uploaded argument comes fourth here but last in the thirteen-argument
	 * constructor, so the argument order must match the constructor being called.
	 */
	public StandardInspectionRecord(String id, String projectId, long checkTime, int uploaded, int standardEquipCount, int equipCount,
			int spotCheckCount, int reviewCount, int belowStandardCount) {
		super();
		this.id = id;
		this.projectId = projectId;
		this.checkTime = checkTime;
		this.uploaded = uploaded;
		this.standardEquipCount = standardEquipCount;
		this.equipCount = equipCount;
		this.spotCheckCount = spotCheckCount;
		this.reviewCount = reviewCount;
		this.belowStandardCount = belowStandardCount;
	}

	/**
	 * Also takes the checker's name, timesCount, isEquiped and the spot-check list;
	 * equipConditions stays an empty list and number, finish, type and checkItemsCount keep their
	 * defaults.
	 */
	public StandardInspectionRecord(String id, String projectId, long checkTime, int standardEquipCount, int equipCount, int spotCheckCount,
			int reviewCount, int belowStandardCount, String userName, int timesCount, int isEquiped, List<SpotCheckRecord> spotCheckRecords,
			int uploaded) {
		super();
		this.id = id;
		this.projectId = projectId;
		this.checkTime = checkTime;
		this.standardEquipCount = standardEquipCount;
		this.equipCount = equipCount;
		this.spotCheckCount = spotCheckCount;
		this.reviewCount = reviewCount;
		this.belowStandardCount = belowStandardCount;
		this.userName = userName;
		this.timesCount = timesCount;
		this.isEquiped = isEquiped;
		// The list reference is stored directly, so passing null makes getSpotCheckRecords return
		// null instead of an empty list.
		this.spotCheckRecords = spotCheckRecords;
		this.uploaded = uploaded;
	}

	public int getTimesCount() {
		return timesCount;
	}

	public void setTimesCount(int timesCount) {
		this.timesCount = timesCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public int getStandardEquipCount() {
		return standardEquipCount;
	}

	public void setStandardEquipCount(int standardEquipCount) {
		this.standardEquipCount = standardEquipCount;
	}

	public int getEquipCount() {
		return equipCount;
	}

	public void setEquipCount(int equipCount) {
		this.equipCount = equipCount;
	}

	public int getSpotCheckCount() {
		return spotCheckCount;
	}

	public void setSpotCheckCount(int spotCheckCount) {
		this.spotCheckCount = spotCheckCount;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public int getBelowStandardCount() {
		return belowStandardCount;
	}

	public void setBelowStandardCount(int belowStandardCount) {
		this.belowStandardCount = belowStandardCount;
	}

	/**
	 * Returns the live list, not a copy, so adding to it or removing from it changes this record.
	 */
	public List<SpotCheckRecord> getSpotCheckRecords() {
		return spotCheckRecords;
	}

	public void setSpotCheckRecords(List<SpotCheckRecord> spotCheckRecords) {
		this.spotCheckRecords = spotCheckRecords;
	}

	public List<ItemEquipCondition> getEquipConditions() {
		return equipConditions;
	}

	/**
	 * Replaces the list with the caller's reference; a null argument leaves getEquipConditions
	 * returning null.
	 */
	public void setEquipConditions(List<ItemEquipCondition> equipConditions) {
		this.equipConditions = equipConditions;
	}

	public int getCheckItemsCount() {
		return checkItemsCount;
	}

	public void setCheckItemsCount(int checkItemsCount) {
		this.checkItemsCount = checkItemsCount;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getIsEquiped() {
		return isEquiped;
	}

	public void setIsEquiped(int isEquiped) {
		this.isEquiped = isEquiped;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// The lists are rendered through their own toString, which calls toString on each element.
		return "StandardInspectionRecord [id=" + id + ", projectId=" + projectId + ", checkTime=" + checkTime + ", standardEquipCount=" + standardEquipCount
				+ ", equipCount=" + equipCount + ", spotCheckCount=" + spotCheckCount + ", reviewCount=" + reviewCount + ", belowStandardCount=" + belowStandardCount
				+ ", userName=" + userName + ", timesCount=" + timesCount + ", isEquiped=" + isEquiped + ", spotCheckRecords=" + spotCheckRecords + ", equipConditions="
				+ equipConditions + ", checkItemsCount=" + checkItemsCount + ", number=" + number + ", finish=" + finish + ", type=" + type + ", uploaded=" + uploaded + "]";
	}

}
