/*
 * Holds one special-check result as public fields for upload; every string starts as "" and
 * checkResult and score start at 0, so unset values show as empty text or zero rather than null.
 */
package com.ixvivel.mobilebzt.yx.bean;

public class UploadSpecialCheckObj {
	public String checkRecordId = "";
	public String specialCheckDetailId = "";
	public int checkResult;
	public int score;
	public String specialCheckId = "";
	public String description = "";
	public String projectId = "";
	public String monomerId = "";
	public String checkPart = "";
	public String responsibleId = "";
	public String checkTime = "";
	public String userId = "";

	@Override
	public String toString() {
		return "UploadSpecialCheckObj [checkRecordId=" + checkRecordId + ", specialCheckDetailId=" + specialCheckDetailId + ", checkResult=" + checkResult
				+ ", description=" + description + ", projectId=" + projectId + ", monomerId=" + monomerId + ", score=" + score + ", checkPart=" + checkPart
				+ ", responsibleId=" + responsibleId + ", checkTime=" + checkTime + ", userId=" + userId + "]";
	}

}
