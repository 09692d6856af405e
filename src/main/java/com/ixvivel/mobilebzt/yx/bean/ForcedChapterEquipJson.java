/*
 * Models a forced-chapter response that carries per-chapter applicability: a list of standards,
 * each listing its chapters, plus totals. errorCode starts at -1, the counts at 0 and every string
 * empty. The static converter turns one chapter into a B_T_Chapter, so a caller walks contents,
 * then each standard's chapters, and converts them one at a time.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 强制章接口
 */
public class ForcedChapterEquipJson {
	public int errorCode = -1;
	public int totalCount = 0;
	public int uninvolveCount = 0;
	public List<StandardJson> contents = new ArrayList<StandardJson>();

	/**
	 * Inner non-static class: creating one with new needs an enclosing ForcedChapterEquipJson
	 * instance.
	 */
	public class StandardJson {
		/**
		 * Prints the standard's three strings and its chapter list, which in turn calls each
		 * chapter's toString.
		 */
		public String toString() {
			return "StandardNet [standardId=" + standardId + ", standardName="
					+ standardName + ", staSerialnumber=" + staSerialnumber
					+ ", chapters=" + chapters + "]";
		}

		public String standardId = "";
		public String standardName = "";
		public String staSerialnumber = "";
		public List<FrocedChapterNet> chapters = new ArrayList<FrocedChapterNet>();
	}

	public class FrocedChapterNet {
		public String id = "";// B_T_Chapter.columnId
		public String StandardId = "";// B_T_Chapter.standard_id
		public String serialnumber = "";// B_T_Chapter.serialnumber
		public String name = "";// B_T_Chapter.name
		public String content = "";// B_T_Chapter.content
		public String caption = "";// B_T_Chapter.caption
		public String brief = "";// B_T_Chapter.brief
		public int chapterType;// B_T_Chapter.chapterType
		public int isForced;// B_T_Chapter.forced 0：否1：是
		public int ordered;// B_T_Chapter.ordered
		public int encryptState;// B_T_Chapter.encryptState
		public int uninvolve;// 是否适用，1：不适用；0：适用

		@Override
		public String toString() {
			// Leaves out StandardId and uninvolve.
			return "ChapterNet [id=" + id + ", serialnumber=" + serialnumber
					+ ", name=" + name + ", content=" + content + ", caption="
					+ caption + ", brief=" + brief + ", chapterType="
					+ chapterType + ", isForced=" + isForced + ", ordered="
					+ ordered + ", encryptState=" + encryptState + "]";
		}

	}

	/**
	 * Copies every chapter field except uninvolve. isForced maps to true only when it equals 1, so
	 * 0 or 2 both give false. content and caption go through String.getBytes(), which encodes with
	 * the platform default charset and needs both strings to be non-null.
	 */
	public static B_T_Chapter toB_T_Chapter(
			ForcedChapterEquipJson.FrocedChapterNet chapterNet) {
		B_T_Chapter chapter = new B_T_Chapter();
		chapter.setId(chapterNet.id);
		chapter.setStandardId(chapterNet.StandardId);
		chapter.setSerialnumber(chapterNet.serialnumber);
		chapter.setName(chapterNet.name);
		chapter.setContent(chapterNet.content.getBytes());
		chapter.setCaption(chapterNet.caption.getBytes());
		chapter.setBrief(chapterNet.brief);
		chapter.setChapterType(chapterNet.chapterType);
		chapter.setForced(chapterNet.isForced == 1);
		chapter.setOrdered(chapterNet.ordered);
		chapter.setEncryptState(chapterNet.encryptState);
		return chapter;
	}

}
