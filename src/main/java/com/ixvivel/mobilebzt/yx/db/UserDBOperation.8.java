package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {

	// 同步锁对象
	private static String CSYNSIGN = "syn";

	// 表
	private static String PHOTO = "photo";
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
	private static String PROJECT = "project";
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	private static String REVIEW_RECORD = "review_record";
	private static String RECORD_EQUIP = "record_equip";
	private static String STANDARD_EQUIP = "standard_equip";
	private static String CHECK_ITEM = "check_item";

	private SQLiteDatabase mDB;

	// 更新整改记录，有受影响的行时返回true
	public boolean updateReviewRecord(ReviewRecords rRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("spot_check_record_id", rRecord.getSpotCheckRecordsId());// 抽查记录id
			values.put("check_time", rRecord.getCheckTime());
			values.put("inspection_findings",
					rRecord.getInspectionFindings());/* 检查结果 */
			values.put("review_time", rRecord.getReviewTime());/* 整改时间 */
			values.put("description", rRecord.getDescription());/* 描述 */
			values.put("user_name", rRecord.getUserName());/* 复查人姓名 */
			values.put("upload", rRecord.getUploaded());/* 是否上传 */

			int result = mDB.update(REVIEW_RECORD, values, "_id = ?",
					new String[] { rRecord.getId() });
			return (result > 0) ? true : false;
		}
	}

	/* 通过抽查记录id删除抽查记录 */
	public boolean deleteSCRecrodBySCRecordId(String scRecord_id) {
		boolean isDelete = false;

		synchronized (CSYNSIGN) {

			openDB();
			int result = mDB.delete(SPOT_CHECK_RECORD, "_id = ?",
					new String[] { scRecord_id });
			if (result > 0) {
				isDelete = true;
			} else {
				isDelete = false;
			}
			return isDelete;
		}

	}

	/*
	 * 通过抽查记录id删除整改记录 返回值为删除的整改记录条数
	 */
	public int deleteReviewRecordBySCRecordId(String scRecord_id) {
		synchronized (CSYNSIGN) {
			openDB();
			int result = mDB.delete(REVIEW_RECORD, "spot_check_record_id = ?",
					new String[] { scRecord_id });
			return result;
		}

	}

	public void updateStandardInspectionSpot(int spotcount, String strind,
			String proid) {
		openDB();
		mDB.execSQL("update " + STANDARD_INSPECTION_RECORD
				+ " set spot_check_count = ? where _id = ? and project_id = ?",
				new String[] { String.valueOf(spotcount), strind, proid });
	}

	/*
	 * 需要更新的地方： spot_check_count:抽查总次数 review_count:复查次数 below_standard_count:不合格次数
	 * last_spot_check_time:最后检查时间 recheck_result:复查结果( 0：不合格 1:合格) finish:是否完成（0:未完成
	 * 1：完成）
	 */
	public void updateStandardInspectionSpot(ContentValues values,
			String strind, String proid) {

		openDB();
		mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ? and project_id = ?",
				new String[] { strind, proid });
	}

	/**
	 * 通过检查记录id查询检查记录信息列表 ,按检查时间降序排序
	 * 
	 * @return 列表的游标
	 */
	public Cursor getSpotCheckRecords(String strinID) {
		openDB();

		return mDB
				.rawQuery(
						"select * from "
								+ SPOT_CHECK_RECORD
								+ " where standard_inspection_record_id = ? order by check_time desc ",
						new String[] { strinID });
	}

	/**
	 * 根据standard_inspection_record表的id获取检查结果为'2'的抽查记录数量
	 * 
	 * @param staRecordId
	 *            standard_inspection_record表的id
	 * @return 抽查记录数量
	 */
	public int getRecordCheckCount(String staRecordId) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery(" select count(*) from " + SPOT_CHECK_RECORD
				+ " where standard_inspection_record_id = ? and inspection_findings = '2' ", new String[] { staRecordId });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}
	
	/**
	 * 根据standard_inspection_record表的id获取检查结果或复查结果为'0'的抽查记录数量
	 * 
	 * @param staRecordId
	 *            standard_inspection_record表的id
	 * @return 抽查记录数量
	 */
	public int getRecordCheckCount2(String staRecordId) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery(" select count(*) from " + SPOT_CHECK_RECORD
				+ " where standard_inspection_record_id = ? and (inspection_findings = '0' or review_findings = '0')", new String[] { staRecordId });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/**
	 * 通过项目id查检查记录表的数据的条数
	 * 
	 * @param projectId
	 *            项目id
	 * @return 检查记录条数
	 */
	public int getCheckRecordCountByProjectId(String projectId) {

		int count = 0;
		openDB();
		String sql = " select count(*) from  " + SPOT_CHECK_RECORD
				+ " where project_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 通过名称查询该人的所有项目id
	 * 
	 * @param userName
	 *            用户名
	 * @return 所有项目id的集合
	 */
	public List<String> getProjectIdByUserName(String userName) {
		List<String> idList = new ArrayList<String>();
		openDB();
		String sql = " select _id from  " + PROJECT + " where user_name = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { userName });
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				idList.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return idList;
	}

	/**
	 * 传入项目id集合，累加这些项目的检查记录数量（初始值为-1）
	 * 
	 * @param idList
	 * @return
	 */
	public int getCheckCount(List<String> idList) {

		int count = -1;
		String sql = " select count(*) from  " + SPOT_CHECK_RECORD
				+ " where project_id = ? ";
		openDB();
		for (int i = 0; i < idList.size(); i++) {
			Cursor cursor = mDB.rawQuery(sql, new String[] { idList.get(i) });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				count += cursor.getInt(0);
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * 传入项目id集合，删除该项目所有检查记录
	 * 
	 * @param idList
	 */
	public void deleteCheck(List<String> idList) {

		openDB();
		for (int i = 0; i < idList.size(); i++) {
			mDB.delete(SPOT_CHECK_RECORD, " project_id = ?", new String[] { idList.get(i) });
		}

	}

	/**
	 * 根据standard_inspection_record_id获取检查结果为'1'或'4'的抽查记录数量
	 * 
	 * @param staRecordId
	 * @return
	 */
	public int getRecordCheckCount1(String staRecordId) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery(" select count(*) from " + SPOT_CHECK_RECORD
				+ " where standard_inspection_record_id = ? and  (inspection_findings = '1' or inspection_findings = '4')", new String[] { staRecordId });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/***
	 * 根据检查记录id更新standard_equip_count
	 * 
	 * @param count
	 * @param staRecordId
	 */
	public void updateBzpbStartJcjl(int count, String staRecordId) {
		openDB();
		mDB.execSQL("update " + STANDARD_INSPECTION_RECORD
				+ " set standard_equip_count = ? where _id = ?", new String[] {
				String.valueOf(count), staRecordId });
	}

	/**
	 * 获取复查项中复查次数
	 * 
	 * @param strinID
	 * @param proID
	 */
	public int getBhgXfc(String strinID, String proID) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery(" select review_count from "
				+ STANDARD_INSPECTION_RECORD
				+ " where _id = ? and project_id = ? ", new String[] { strinID,
				proID });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(cur.getColumnIndex("review_count"));
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/**
	 * 根据检查记录id和项目id获取不合格复查次数
	 * 
	 * @param strinID
	 * @param proID
	 * @return
	 */
	public int getBhgbXfc(String strinID, String proID) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery(" select below_standard_count from "
				+ STANDARD_INSPECTION_RECORD
				+ " where _id = ? and project_id = ? ", new String[] { strinID,
				proID });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(cur.getColumnIndex("below_standard_count"));
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/**
	 * 
	 * @param rCount
	 *            复查次数
	 * @param bCount
	 *            不合格复查次数
	 * @param proId
	 * @param id
	 *            standard_inspection_record的id
	 * @param recheck_result
	 *            复查结果
	 */
	public void updateFcJl(int rCount, int bCount, String proId, String id, int recheck_result) {

		openDB();
		// recheck_result 为 2 时不更新
		if (recheck_result != 2) {
			mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD
					+ " set review_count = ?, below_standard_count = ? where _id = ? and project_id = ? ", new String[] { String.valueOf(rCount), String.valueOf(bCount), id, proId });
		}

	}

	/**
	 * 通过检查记录id查询检查结果为'2'、'1'或'4'的抽查记录，结果为'2'的排在前面
	 * 
	 * @return 列表的游标
	 */
	public Cursor getSpotCheckRecords1(String strinID) {

		openDB();
		return mDB
				.rawQuery(
						"select * from "
								+ SPOT_CHECK_RECORD
								+ " where standard_inspection_record_id = ? and  ( inspection_findings = '2' or inspection_findings = '1' or inspection_findings = '4')  order by inspection_findings = '2' desc  ",
						new String[] { strinID });
	}

	/***
	 * 根据抽查记录spot_check_record表的ID 获取standard_inspection_record表的Id
	 * 
	 * @param scrId
	 * @return
	 */
	public String getStaInRecordIdBySCRId(String scrId) {
		String staInRecordId = null;
		openDB();
		String sql = "select standard_inspection_record_id from "
				+ SPOT_CHECK_RECORD + " where _id = ?";
		Cursor cur = mDB.rawQuery(sql, new String[] { scrId });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			staInRecordId = cur.getString(cur
					.getColumnIndex("standard_inspection_record_id"));
		}
		if (cur != null) {
			cur.close();
		}
		return staInRecordId;
	}

	/*
	 * 获取该整改记录中所有图片的list集合
	 */
	public List<Photo> getPhotosByRCRecordId(String rcRecord_id) {

		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		String sql = "select * from " + PHOTO + " where review_record_id = ?";
		Cursor cur = mDB.rawQuery(sql, new String[] { rcRecord_id });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Photo photo = new Photo();

				photo.setId(cur.getString(cur.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cur.getString(cur
						.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cur.getString(cur
						.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cur.getString(cur
						.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cur.getString(cur
						.getColumnIndex("standard_feedback_id")));
				photo.setPath(cur.getString(cur.getColumnIndex("path")));
				photo.setUploaded(cur.getInt(cur.getColumnIndex("upload")));

				photos.add(photo);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return photos;
	}

	/*
	 * 根据抽查记录id或整改记录id 查找照片表中所有未上传的图片信息
	 */
	public List<Photo> getPhotosByRCRecordIdOrReviewRecordId(String rcRecord_id) {

		List<Photo> photos = new ArrayList<Photo>();
		openDB();
		String sql = "select * from " + PHOTO
				+ " where ( spot_check_record_id = ? or review_record_id = ? ) and  upload = 0  ";
		Cursor cur = mDB.rawQuery(sql, new String[] { rcRecord_id, rcRecord_id });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			do {
				Photo photo = new Photo();

				photo.setId(cur.getString(cur.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cur.getString(cur
						.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cur.getString(cur
						.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cur.getString(cur
						.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cur.getString(cur
						.getColumnIndex("standard_feedback_id")));
				photo.setPath(cur.getString(cur.getColumnIndex("path")));
				photo.setUploaded(cur.getInt(cur.getColumnIndex("upload")));

				photos.add(photo);
			} while (cur.moveToNext());
		}

		if (cur != null) {
			cur.close();
		}
		return photos;
	}

	/**
	 * 更新抽查记录表中的复查结果（只处理0、1、2）
	 * @param review_findings 复查结果
	 * @param id 抽查记录id
	 */
	public void updateByCCJLisfindings(int review_findings, String id) {
		openDB();
		if (review_findings == 0) {
			mDB.execSQL(" update " + SPOT_CHECK_RECORD
					+ " set review_findings = ? where _id = ? ", new String[] { String.valueOf(review_findings), id });
		} else if (review_findings == 1) {
			mDB.execSQL(" update " + SPOT_CHECK_RECORD
					+ " set review_findings = ? where _id = ? ", new String[] { String.valueOf(review_findings), id });
		} else if (review_findings == 2) {
			mDB.execSQL(" update " + SPOT_CHECK_RECORD
					+ " set review_findings = ? where _id = ? ", new String[] { String.valueOf(review_findings), id });
		} 
		
	}

	/**
	 * 通过检查记录id获取所有标准配备的t_standard_id，加引号并以逗号分隔
	 * @param staRecordId
	 * @return
	 */
	public String getAllEquipStandardIds(String staRecordId) {
		StringBuffer sb = new StringBuffer();

		openDB();
		Cursor cur = mDB.rawQuery(" select s.t_standard_id from " + STANDARD_EQUIP
				+ " s , " + RECORD_EQUIP
				+ " r where r.standard_inspection_record_id = ? and s._id = r.standard_equip_id group by s.t_standard_id ", new String[] { staRecordId });
		if (cur != null && cur.moveToFirst()) {
			do {
				if (cur.isLast()) {
					sb.append("'"
							+ cur.getString(cur.getColumnIndex("t_standard_id"))
							+ "'");
				} else {
					sb.append("'"
							+ cur.getString(cur.getColumnIndex("t_standard_id"))
							+ "',");
				}
			} while (cur.moveToNext());

		}
		Log.i("TAG", sb.toString());
		if (cur != null) {
			cur.close();
		}
		return sb.toString();
	}

	/**
	 * 根据类型获取检查项
	 * @param staRecordId 检查记录id
	 * @param ids 标准的数据库ID
	 * @param category 类型
	 * @return
	 */
	public List<CheckItem> getCheckItems(String staRecordId, String ids,
			String category) {
		List<CheckItem> checkItems = new ArrayList<CheckItem>();

		openDB();
		// 获取一级类型
		String sql_1 = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ?"
				+ "  and t_item_id in (" + ids + ") and category = ?"
				+ "  and (t_sub_dep_id is null or t_sub_dep_id = '')  "
				+ "and (t_dep_id is null or t_dep_id = '')";
		Cursor cursor_1 = mDB.rawQuery(sql_1, new String[] { staRecordId,
				category });

		if (cursor_1 != null && cursor_1.getCount() > 0) {
			cursor_1.moveToFirst();
			do {
				CheckItem checkItem = new CheckItem();
				checkItem.setId(cursor_1.getString(cursor_1.getColumnIndex("_id")));
				checkItem.setItemId(cursor_1.getString(cursor_1
						.getColumnIndex("t_item_id")));
				checkItem.setItemName(cursor_1.getString(cursor_1
						.getColumnIndex("t_item_name")));
				checkItem.level = 1;
				checkItems.add(checkItem);
			} while (cursor_1.moveToNext());
		}
		if (cursor_1 != null) {
			cursor_1.close();
		}

		if (!category.equals("3")) {
			// 二级三级类型 获取最多三级

			String sql_2 = "";
			String[] args_2 = null;
			if (category.equals("0")) {

				sql_2 = "select * from "
						+ CHECK_ITEM
						+ " where standard_inspection_record_id = ?"
						+ "  and t_item_id in ("
						+ ids
						+ ") and category = ?"
						+ " and (t_sub_dep_id is null or t_sub_dep_id = '') and (t_dep_id <> '' or t_dep_id is not null) group by t_dep_id ";
				args_2 = new String[] { staRecordId, category };

			} else if (category.equals("1")) {

				sql_2 = "select * from "
						+ CHECK_ITEM
						+ " where standard_inspection_record_id = ?"
						+ "  and t_item_id in ("
						+ ids
						+ ") and category = ?"
						+ " and (t_dep_id <> '' and t_dep_id is not null) group by t_dep_id ";
				args_2 = new String[] { staRecordId, category };

			} else if (category.equals("2")) {

			}

			// 获取二级
			Cursor cursor_2 = mDB.rawQuery(sql_2, args_2);

			if (cursor_2 != null && cursor_2.getCount() > 0) {
				cursor_2.moveToFirst();
				do {
					CheckItem checkItem = new CheckItem();
					checkItem.setId(cursor_2.getString(cursor_2
							.getColumnIndex("_id")));
					checkItem.setItemId(cursor_2
							.getString(cursor_2
									.getColumnIndex("t_dep_id")));
					checkItem.setItemName(cursor_2.getString(cursor_2
							.getColumnIndex("t_dep_name")));
					checkItem.level = 1;

					// 获取该分部下的子项
					String sql_2_1 = " select * from "
							+ CHECK_ITEM
							+ " where standard_inspection_record_id = ?"
							+ " and category = ?"
							+ "  and t_dep_id = ? ";
					
					Cursor cursor_2_1 = mDB.rawQuery(sql_2_1, new String[] {
							staRecordId, category, checkItem.getItemId() });

					if (cursor_2_1 != null && cursor_2_1.getCount() > 0) {
						List<CheckItem> subItems = new ArrayList<CheckItem>();
						cursor_2_1.moveToFirst();
						do {
							CheckItem subItem = new CheckItem();
							subItem.setId(cursor_2_1.getString(cursor_2_1
									.getColumnIndex("_id")));

							subItem.setItemId(cursor_2_1
									.getString(cursor_2_1
											.getColumnIndex("t_item_id")));
							subItem.setItemName(cursor_2_1.getString(cursor_2_1
									.getColumnIndex("t_item_name")));
							subItem.level = 2;
							subItem.first_id = checkItem.getItemId();
							subItems.add(subItem);
						} while (cursor_2_1.moveToNext());
						checkItem.setSubItems(subItems);
						checkItem.setCount(subItems.size());
					}
					if (cursor_2_1 != null) {
						cursor_2_1.close();
					}
					checkItems.add(checkItem);
				} while (cursor_2.moveToNext());
			}
			if (cursor_2 != null) {
				cursor_2.close();
			}

			if (category.endsWith("0")) {
				// 三级类型
				String sql_3 = "select * from "
						+ CHECK_ITEM
						+ " where standard_inspection_record_id = ?"
						+ " and t_item_id in ("
						+ ids
						+ ") and category = ?"
						+ " and (t_dep_id is not null or t_dep_id <> '' ) "
						+ "and (t_sub_dep_id <> '' or t_sub_dep_id is not null) group by t_dep_id";
				Cursor cursor_3 = mDB.rawQuery(sql_3, new String[] {
						staRecordId, category });

				if (cursor_3 != null && cursor_3.getCount() > 0) {
					cursor_3.moveToFirst();
					do {
						CheckItem checkItem = new CheckItem();
						checkItem.setId(cursor_3.getString(cursor_3
								.getColumnIndex("_id")));
						checkItem.setItemId(cursor_3.getString(cursor_3
								.getColumnIndex("t_dep_id")));
						checkItem.setItemName(cursor_3.getString(cursor_3
								.getColumnIndex("t_dep_name")));
						checkItem.level = 1;

						String sql_3_1 = "select * from " + CHECK_ITEM
								+ " where standard_inspection_record_id = ? and t_dep_id = ? and category = ?"
								+ " group by t_sub_dep_id";
						Cursor cursor_3_1 = mDB.rawQuery(sql_3_1,
								new String[] { staRecordId,
										checkItem.getItemId(), category });
						if (cursor_3_1 != null && cursor_3_1.getCount() > 0) {
							List<CheckItem> secondItems = new ArrayList<CheckItem>();
							cursor_3_1.moveToFirst();

							do {
								CheckItem secondItem = new CheckItem();
								secondItem.setId(cursor_3_1.getString(cursor_3_1
										.getColumnIndex("_id")));
								secondItem
										.setItemId(cursor_3_1
												.getString(cursor_3_1
														.getColumnIndex("t_sub_dep_id")));
								secondItem
										.setItemName(cursor_3_1
												.getString(cursor_3_1
														.getColumnIndex("t_sub_dep_name")));
								secondItem.level = 2;
								secondItem.first_id = checkItem.getItemId();

								String sql_3_2 = "select * from " + CHECK_ITEM
										+ " where standard_inspection_record_id = ? and t_sub_dep_id = ? and category = ?"
										+ " group by t_item_id";
								Cursor cursor_3_2 = mDB
										.rawQuery(
												sql_3_2,
												new String[] {
														staRecordId,
														secondItem.getItemId(),
														category });
								if (cursor_3_2 != null
										&& cursor_3_2.getCount() > 0) {
									List<CheckItem> thirdItems = new ArrayList<CheckItem>();
									cursor_3_2.moveToFirst();

									do {
										CheckItem thirdItem = new CheckItem();
										thirdItem.setId(cursor_3_2
												.getString(cursor_3_2
														.getColumnIndex("_id")));
										thirdItem
												.setItemId(cursor_3_2
														.getString(cursor_3_2
																.getColumnIndex("t_item_id")));
										thirdItem
												.setItemName(cursor_3_2
														.getString(cursor_3_2
																.getColumnIndex("t_item_name")));
										thirdItem.level = 3;
										thirdItem.first_id = checkItem
												.getItemId();
										thirdItem.second_id = secondItem
												.getItemId();
										thirdItems.add(thirdItem);
									} while (cursor_3_2.moveToNext());
									secondItem.setSubItems(thirdItems);
									secondItem.setCount(thirdItems.size());
								}
								if (cursor_3_2 != null) {
									cursor_3_2.close();
								}
								secondItems.add(secondItem);
							} while (cursor_3_1.moveToNext());
							checkItem.setSubItems(secondItems);
							checkItem.setCount(secondItems.size());
						}
						if (cursor_3_1 != null) {
							cursor_3_1.close();
						}
						checkItems.add(checkItem);
					} while (cursor_3.moveToNext());
				}

				if (cursor_3 != null) {
					cursor_3.close();
				}
			}

			for (CheckItem item : checkItems) {
				System.out.println(item.toString());
			}
		}
		return checkItems;
	}
	
	/**
	 * 通过检查记录id和扣分项ID模糊查询 该扣分项下所有的标准配备项
	 * @param standard_inspection_record_id 检查记录id
	 * @param itemId 标准数据库ID
	 * @return
	 */
	public Cursor getStandardEquipLike(String standard_inspection_record_id, String itemId) {
		openDB();
		return mDB.rawQuery("select s.* from " + RECORD_EQUIP + " r, " + STANDARD_EQUIP +" s "
				+ " where r.standard_inspection_record_id = ? and "
				+" r.t_item_id like ? and r.standard_equip_id = s._id ",
				new String[] { String.valueOf(standard_inspection_record_id), "%" + itemId + "%" });
	}
	
	
	/**
	 * 获取标准配备项已配备的个数
	 * @param standard_inspection_record_id 检查记录id
	 * @param itemId 标准数据库ID
	 * @return
	 */
	public int getYiPeiBeiStandardEquip(String standard_inspection_record_id, String itemId) {
		int count = 0;
		openDB();
		Cursor cur = mDB.rawQuery("select count(s.equip_state) from " + RECORD_EQUIP + " r, " + STANDARD_EQUIP +" s "
				+ " where r.standard_inspection_record_id = ? and "
				+" r.t_item_id like ? and r.standard_equip_id = s._id and s.equip_state = '1' ",
				new String[] { String.valueOf(standard_inspection_record_id), "%" + itemId + "%" });
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			count = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}
	
}
