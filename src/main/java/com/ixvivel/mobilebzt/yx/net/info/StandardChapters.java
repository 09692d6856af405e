/*
 * Holds a standard's chapter list along with purchase, order-range and score fields, and converts
 * chapters into B_T_Chapter objects. toB_T_Chapters walks the list in order and calls
 * toB_T_Chapter for each entry. That method copies the ids and text fields, turns content and
 * caption into bytes, and maps the integer flags isforced, isFirst and isLast to booleans.
 */
package com.ixvivel.mobilebzt.yx.net.info;

import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;

import java.util.ArrayList;
import java.util.List;

public class StandardChapters {

	public class StandardChapter {
		public String id;
		public String standardId;// 标准id
		public String serialnumber;// 标准编号
		public String name;// 名称
		public String content;
		public String caption;// 说明
		public String brief;// 简述
		public int chapterType;// 章节类型
		public int isforced;
		public int ordered;
		public int encryptState;// 加密状态
		public int isFirst;//0-不是第一章，1-是第一章
		public int isLast;//0-不是最后一章， 1-是最后一章
		/**
		 * Defaults to 1, as isComent does, while ReplayNum defaults to 0; these values stay if the
		 * field is never set.
		 */
		public int isReplay=1; //0-不可回复，1-可回复
		public int isComent=1; //0-没有评论，1-有评论
		public int ReplayNum=0;//技术问答数量
		@Override
		public String toString() {
			return "StandardChapter [id=" + id + ", standardId=" + standardId
					+ ", serialnumber=" + serialnumber + ", name=" + name
					+ ", content=" + content + ", caption=" + caption
					+ ", brief=" + brief + ", chapterType=" + chapterType
					+ ", isforced=" + isforced + ", ordered=" + ordered
					+ ", encryptState=" + encryptState + ", isFirst=" + isFirst
					+ ", isLast=" + isLast + ", isReplay=" + isReplay
					+ ", isComent=" + isComent + ", ReplayNum=" + ReplayNum
					+ "]";
		}
		

	}

	@Override
	public String toString() {
		return "StandardChapters [chapters=" + chapters + ", errorCode="
				+ errorCode + ", isBuy=" + isBuy + ", maxOrdered="
				+ maxOrdered + ", score=" + score + "]";
	}

	/**
	 * Keeps the input order and size. An empty list gives an empty result, and a null list throws
	 * NullPointerException at the loop.
	 */
	public static List<B_T_Chapter> toB_T_Chapters(
			List<StandardChapter> staChapters) {
		List<B_T_Chapter> mChapters = new ArrayList<B_T_Chapter>();
		for (StandardChapter staChapter : staChapters) {
			B_T_Chapter b_T_Chapter = toB_T_Chapter(staChapter);
			mChapters.add(b_T_Chapter);
		}
		return mChapters;
	}

	public static B_T_Chapter toB_T_Chapter(StandardChapter staChapter) {
		B_T_Chapter chapter = new B_T_Chapter();
		chapter.setId(staChapter.id);
		chapter.setStandardId(staChapter.standardId);
		chapter.setSerialnumber(staChapter.serialnumber);
		chapter.setName(staChapter.name);
		// getBytes uses the platform default charset, and a null content or caption throws
		// NullPointerException here.
		chapter.setContent(staChapter.content.getBytes());
		chapter.setCaption(staChapter.caption.getBytes());
		chapter.setBrief(staChapter.brief);
		chapter.setChapterType(staChapter.chapterType);
		// Only exactly 1 becomes true. For example, 0 or 2 both map to false, and the same rule
		// applies to isFirst and isLast.
		chapter.setForced(staChapter.isforced == 1 ? true : false);
		chapter.setEncryptState(staChapter.encryptState);
		chapter.setOrdered(staChapter.ordered);
		chapter.setFirst(staChapter.isFirst == 1 ? true : false);
		chapter.setLast(staChapter.isLast == 1 ? true : false);
		
		chapter.setIsComent(staChapter.isComent);
		chapter.setIsReplay(staChapter.isReplay);
		chapter.setReplayNum(staChapter.ReplayNum);
		
		return chapter;
	}

	// 是否购买
	public int isBuy;
	public int errorCode;
	public List<StandardChapter> chapters;
	public int maxOrdered;
	public int minOrdered;
	public int score;
}
