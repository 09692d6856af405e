package com.ixvivel.mobilebzt.yx.net.info;

/**
 * Flat detail response with an int errorCode. Both finding counts read 0 and every String reads
 * null when not assigned.
 */
public class SportCheckRecordDetail {
	/**
	 * {errorCode: 0,
    standardId:"",
    standardSerialnumber: "",
    standardName: "",
    chapterId: "",
    chapterSerialnumber: "",
    inspectionFindings: 0,
    reviewTime: "",
    reviewFindings: 0,
    responsibleId: "",
    responsible: "",
    description: "",
    photoPath: "",
    projectId: "",
    projectName: "",
    checkPoint: "",
}
	 */
	public int errorCode;
	// 标准ID
	public String standardId;
	// 标准编号
	public String standardSerialnumber;
	// 标准名称
	public String standardName;
	// 章节ID
	public String chapterId;
	// 章节编号
	public String chapterSerialnumber;
	// 发现问题数
	public int inspectionFindings;
	// 整改时间
	public String reviewTime;
	// 整改后的问题数
	public int reviewFindings;
	// 责任人ID
	public String responsibleId;
	// 责任人
	public String responsible;
	// 问题点描述
	public String description;
	// 图片路径 //多个采用、同分割
	public String photoPath;
	// 项目ID
	public String projectId;
	// 项目名称
	public String projectName;
	// 发现问题数点
	public String checkPoint;
	/**
	 * Prints every field including errorCode. photoPath appears as one string, however many paths
	 * it holds.
	 */
	@Override
	public String toString() {
		return "SportCheckRecordDetail [errorCode=" + errorCode
				+ ", standardId=" + standardId + ", standardSerialnumber="
				+ standardSerialnumber + ", standardName=" + standardName
				+ ", chapterId=" + chapterId + ", chapterSerialnumber="
				+ chapterSerialnumber + ", inspectionFindings="
				+ inspectionFindings + ", reviewTime=" + reviewTime
				+ ", reviewFindings=" + reviewFindings + ", responsibleId="
				+ responsibleId + ", responsible=" + responsible
				+ ", description=" + description + ", photoPath=" + photoPath
				+ ", projectId=" + projectId + ", projectName=" + projectName
				+ ", checkPoint=" + checkPoint + "]";
	}
}
