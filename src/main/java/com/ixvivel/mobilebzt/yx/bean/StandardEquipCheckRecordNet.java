/*
 * Public-field classes mirroring the server's answer. The top-level data list holds one
 * StaEquipCheckRecordNet per check record. Each record nests three lists: standard equip records,
 * check items, and chapter equips, and each chapter equip has its own details list. No class here
 * has methods, so any list may be null if the answer lacks it.
 */
package com.ixvivel.mobilebzt.yx.bean;

import java.util.List;

/**
 * A project's uploaded standard equip check records as the server returns them, each with its
 * standard equips, its check items and its important-chapter equip records.
 */
public class StandardEquipCheckRecordNet {
	public List<StaEquipCheckRecordNet> data;

	public static class StaEquipCheckRecordNet {
		public String inspectionId;
		/**
		 * Times arrive as strings here, while the local records store them as longs, so callers
		 * must convert them.
		 */
		public String checkTime;
		public String number;
		/**
		 * The record, each standard equip and each chapter equip each have their own int type; the
		 * values are not defined here.
		 */
		public int type;
		public List<StandardEquipRecordNet> standardEquipRecord;
		public List<CheckItemNet> checkItems;
		public List<ChapeterEquipNet> chapterEquips;

		public static class StandardEquipRecordNet {
			public String id;
			public String itemsId;
			public String serialnumber;
			public String standardId;
			public String standardLevel;
			public String standardName;
			public String standardType;
			public int type;
		}

		public static class CheckItemNet {
			public int category;
			public String depId;
			public String depName;
			public String itemId;
			public String itemName;
			public String subDepId;
			public String subDepName;
		}

		public static class ChapeterEquipNet {
			public String chapterEquipid;
			public String checkTime;
			public String number;
			/**
			 * totalCount and uninvolveCount are plain ints, as in ChapterEquipDetailNet; no
			 * relation between them is checked here.
			 */
			public int totalCount;
			public int uninvolveCount;
			public int type;
			public List<ChapterEquipDetailNet> details;
		}

		public static class ChapterEquipDetailNet {
			public String detailId;
			public String depId;
			public String depName;
			public String item_id;
			public int totalCount;
			public int uninvolveCount;
			/**
			 * This is one string, kept as sent; no format is checked here.
			 */
			public String uninvolveChpterids;
		}
	}
}
