/*
 * Serializable holder for one chapter of a standard: its identifiers and name, content and caption
 * as raw byte arrays and as URLs, plus type, forced flag, encryption state, sort order, position
 * flags and replay and comment settings. B_T_ChapterComparable sorts instances by the ordered
 * field. The no-argument constructor gives empty strings and zeros to most fields and sets
 * isReplay and isComent to 1. It leaves content, caption, brief and both URLs null. toString
 * prints the byte arrays through Arrays.toString, so every byte appears as a number.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 
 * 点击标准，标准详情
 *
 */
public class B_T_Chapter implements Serializable {
	/**
	 * Serialized instances can be read back only while this value stays the same; changing it
	 * makes previously stored chapters fail to deserialize.
	 */
	private static final long serialVersionUID = 7840167239798116L;

	private String id;
	private String standardId;
	private String serialnumber;
	private String name;
	/**
	 * getContent and getCaption return the stored array itself, not a copy, so a caller that
	 * writes into it changes this chapter.
	 */
	private byte[] content;
	private byte[] caption;
	private String brief;
	private int chapterType;
	private boolean isForced;
	private int encryptState;
	/**
	 * Sort key read by B_T_ChapterComparable; equal values compare as equal, so their relative
	 * order is left to the sorting routine.
	 */
	private int ordered;

	private String CaptionUrl;
	private String ContentUrl;
	
	private boolean isFirst;
	private boolean isLast;
	private int isReplay;
	private int isComent;
	private int ReplayNum;


	public B_T_Chapter() {
		this.id = "";
		this.standardId = "";
		this.serialnumber = "";
		this.name = "";
		this.chapterType= 0;
		this.encryptState = 0;
		this.ordered = 0;
		this.isFirst = false;
		this.isLast = false;
		// These two start at 1, unlike the other int fields, which start at 0.
		this.isReplay = 1;
		this.isComent = 1;
		this.ReplayNum = 0;
	}

	public String getCaptionUrl() {
		return CaptionUrl;
	}

	public void setCaptionUrl(String captionUrl) {
		CaptionUrl = captionUrl;
	}
	
	public String getContentUrl() {
		return ContentUrl;
	}

	public void setContentUrl(String contentUrl) {
		ContentUrl = contentUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStandardId() {
		return standardId;
	}

	public void setStandardId(String standardId) {
		this.standardId = standardId;
	}

	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getCaption() {
		return caption;
	}

	public void setCaption(byte[] caption) {
		this.caption = caption;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public int getChapterType() {
		return chapterType;
	}

	public void setChapterType(int chapterType) {
		this.chapterType = chapterType;
	}

	public boolean isForced() {
		return isForced;
	}

	public void setForced(boolean isForced) {
		this.isForced = isForced;
	}

	public int getEncryptState() {
		return encryptState;
	}

	public void setEncryptState(int encryptState) {
		this.encryptState = encryptState;
	}

	public int getOrdered() {
		return ordered;
	}

	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public int getIsReplay() {
		return isReplay;
	}

	public void setIsReplay(int isReplay) {
		this.isReplay = isReplay;
	}

	public int getIsComent() {
		return isComent;
	}

	public void setIsComent(int isComent) {
		this.isComent = isComent;
	}
	public int getReplayNum() {
		return ReplayNum;
	}

	public void setReplayNum(int replayNum) {
		ReplayNum = replayNum;
	}

	@Override
	public String toString() {
		return "B_T_Chapter [id=" + id + ", standardId=" + standardId + ", serialnumber=" + serialnumber + ", name="
				+ name + ", content=" + Arrays.toString(content) + ", caption=" + Arrays.toString(caption) + ", brief="
				+ brief + ", chapterType=" + chapterType + ", isForced=" + isForced + ", encryptState=" + encryptState
				+ ", ordered=" + ordered + ", CaptionUrl=" + CaptionUrl + ", ContentUrl=" + ContentUrl + ", isFirst="
				+ isFirst + ", isLast=" + isLast + ", isReplay=" + isReplay + ", isComent=" + isComent + ", ReplayNum="
				+ ReplayNum + "]";
	}

}
