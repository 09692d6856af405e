/*
 * Data holder for one inspection check record. It stores ids, description, a numeric result code,
 * time and responsible person, plus an upload flag. It also records the standard item that was
 * checked and a drawing position with an audio path. The constructor sets every String field to an
 * empty string and checkResult to 0, so a new record reads as not yet checked. toString is the
 * only method beyond get and set, and it prints every field.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class CheckResult {
	/**
	* Description:对应表T_APP_CHECK_DETAIL 
	*/
	private String id;
	private String checkDetailId;
	private String checkDescription;
	/**
	 * 0 还没检查  1合格 2严重问题 3一般问题 4整改完成
	 */
	private int checkResult;
	private String checkTime;
	private String ownerManId;
	private String ownerManName;
	/**
	 * Not set by the constructor, so it starts at the int default of 0; no other values are
	 * defined in this class.
	 */
	private int uploaded;


	
	//检查项增加的字段
	private String itemId; //消防标准子包基本信息对照的ID
	private String checkAccordingTo;
	/**
	 * Kept as a String here, unlike the boolean isForced of B_T_Chapter, and empty by default.
	 */
	private String forced;
	private String standardId;
	private String standardName;
	private String standardItem;
	private String recheckRequire;
	
	private String drawingId; //平面图id
	private String drawingPath; //平面图路径/文件名
	/**
	 * Both coordinates share one string; this class defines no format, so splitting it is left to
	 * callers.
	 */
	private String pointXY; //x,y坐标
	private String audioPath; 
	
	/**
	 * Because every String starts non-null, callers can use the getters without null checks until
	 * a setter stores null.
	 */
	public CheckResult() {
		this.id = "";
		this.checkDetailId = "";
		this.checkDescription = "";
		this.checkResult = 0;
		this.checkTime = "";
		this.ownerManId = "";
		this.ownerManName = "";
		this.itemId="";
	    this.checkAccordingTo="";
	    this.forced="";
	    this.standardId="";
	    this.standardName="";
	    this.standardItem="";
	    this.recheckRequire="";
	    this.drawingId="";
	    this.drawingPath="";
	    this.pointXY="";
	    this.audioPath="";
		
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCheckDetailId() {
		return checkDetailId;
	}
	public void setCheckDetailId(String checkDetailId) {
		this.checkDetailId = checkDetailId;
	}
	public String getCheckDescription() {
		return checkDescription;
	}
	public void setCheckDescription(String checkDescription) {
		this.checkDescription = checkDescription;
	}
	public int getCheckResult() {
		return checkResult;
	}
	public void setCheckResult(int checkResult) {
		// No range check: any int is stored, including values outside 0 to 4.
		this.checkResult = checkResult;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	
	public String getOwnerManId() {
		return ownerManId;
	}
	public void setOwnerManId(String ownerManId) {
		this.ownerManId = ownerManId;
	}
	public String getOwnerManName() {
		return ownerManName;
	}
	public void setOwnerManName(String ownerManName) {
		this.ownerManName = ownerManName;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getCheckAccordingTo() {
		return checkAccordingTo;
	}

	public void setCheckAccordingTo(String checkAccordingTo) {
		this.checkAccordingTo = checkAccordingTo;
	}

	public String getForced() {
		return forced;
	}

	public void setForced(String forced) {
		this.forced = forced;
	}

	
	
	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public String getStandardItem() {
		return standardItem;
	}

	public void setStandardItem(String standardItem) {
		this.standardItem = standardItem;
	}

	public String getRecheckRequire() {
		return recheckRequire;
	}

	public void setRecheckRequire(String recheckRequire) {
		this.recheckRequire = recheckRequire;
	}

	public String getDrawingId() {
		return drawingId;
	}

	public void setDrawingId(String drawingId) {
		this.drawingId = drawingId;
	}

	public String getDrawingPath() {
		return drawingPath;
	}

	public void setDrawingPath(String drawingPath) {
		this.drawingPath = drawingPath;
	}

	public String getPointXY() {
		return pointXY;
	}

	public void setPointXY(String pointXY) {
		this.pointXY = pointXY;
	}
	
	public String getAudioPath() {
		return audioPath;
	}

	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}

	@Override
	public String toString() {
		return "CheckResult [id=" + id + ", checkDetailId=" + checkDetailId + ", checkDescription=" + checkDescription
				+ ", checkResult=" + checkResult + ", checkTime=" + checkTime + ", ownerManId=" + ownerManId
				+ ", ownerManName=" + ownerManName + ", uploaded=" + uploaded + ", itemId=" + itemId
				+ ", checkAccordingTo=" + checkAccordingTo + ", forced=" + forced + ", standardId=" + standardId
				+ ", standardName=" + standardName + ", standardItem=" + standardItem + ", recheckRequire="
				+ recheckRequire + ", drawingId=" + drawingId + ", drawingPath=" + drawingPath + ", pointXY=" + pointXY
				+ ", audioPath=" + audioPath + "]";
	}

	
	
	
}
