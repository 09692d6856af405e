package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobilebzt.yx.bean.KeyWord;
import com.ixvivel.mobilebzt.yx.bean.MyFavorite;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo.SpecialCheckDetail;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the local check, review, photo, keyword and favorite tables. Every method calls
 * openDB before it touches mDB.
 */
public class UserDBOperation {

	/**
	 * CSYNSIGN is used only as a lock object. The other strings are table names joined into the
	 * SQL text.
	 */
	private static String CSYNSIGN = "syn";
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	private static String REVIEW_RECORD = "review_record";
	private static String SPECIAL_CHECK = "special_check";

	private static String PHOTO = "photo";
	private static String KEY_WORD = "key_word";
	private static String MY_FAVORITE = "my_favorite";
	private SQLiteDatabase mDB;

	/**
	 * Returns the children of pid within one project. Each row also runs getCheckResult, so it
	 * costs further queries.
	 */
	public List<SpecialCheckDetail> getContentCheckList(String pid,
			String project_id) {
		openDB();
		List<SpecialCheckDetail> scs = new ArrayList<SpecialCheckDetail>();

		String sql = "select _id, content, score_according_to, check_part, check_type from "
				+ SPECIAL_CHECK_DETAIL
				+ " where special_check_detail_pid = ? and project_id = ?";

		Cursor cursor = mDB.rawQuery(sql, new String[] { pid, project_id });
		while (cursor.moveToNext()) {

			SpecialCheckDetail sc = new SpecialCheckDetail();

			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.id = id;
			sc.content = content;
			sc.checkResult = getCheckResult(id);
			sc.scoreAccordingTo = cursor.getString(2);
			// 检查部位
			sc.checkPart = cursor.getString(3);
			// 检查方式
			sc.checkType = cursor.getInt(4);
			scs.add(sc);
		}
		return scs;

	}

	/**
	 * Same filter as getContentCheckList, but also fills score, shouldScore, specialCheckId and
	 * hasPhoto. Each row runs the result query and the photo query.
	 */
	public List<SpecialCheckDetail> getScoreCheckList(String pid,
			String projectID) {
		openDB();
		List<SpecialCheckDetail> scs = new ArrayList<SpecialCheckDetail>();

		String sql = "select _id, content, score_according_to, score, should_score, check_part, special_check_id, check_type from "
				+ SPECIAL_CHECK_DETAIL
				+ " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid, projectID });
		while (cursor.moveToNext()) {
			SpecialCheckDetail sc = new SpecialCheckDetail();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			sc.id = id;
			sc.content = content;
			sc.scoreAccordingTo = cursor.getString(2);
			sc.score = cursor.getInt(3);
			sc.shouldScore = cursor.getInt(4);
			sc.checkResult = getCheckResult(id);
			sc.hasPhoto = hasPhoto(id);
			// 检查部位
			sc.checkPart = cursor.getString(5);
			// 检查单
			sc.specialCheckId = cursor.getString(6);
			// 检查方式
			sc.checkType = cursor.getInt(7);
			scs.add(sc);
		}
		return scs;
	}

	/**
	 * Leaves out rows with check_type 0. The argument array must follow the placeholder order:
	 * project, check, user.
	 */
	public List<SpecialCheckDetail> getSpecialCheckDetails(
			String specialCheckId, String projectId, String userId) {
		openDB();
		List<SpecialCheckDetail> details = new ArrayList<SpecialCheckDetail>();
		String sql = "select * from "
				+ SPECIAL_CHECK_DETAIL
				+ " where project_id = ? and special_check_id = ? and user_id = ? and check_type != 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId,
				specialCheckId, userId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SpecialCheckDetail detail = new SpecialCheckDetail();
				String id = getString(cursor, "_id");
				detail.id = id;
				detail.projectId = projectId;
				detail.specialCheckId = specialCheckId;
				detail.specialCheckDetailId = getString(cursor,
						"special_check_detail_id");
				detail.checkType = getInt(cursor, "check_type");
				detail.content = getString(cursor, "content");
				detail.scoreAccordingTo = getString(cursor,
						"score_according_to");
				detail.score = getInt(cursor, "score");
				detail.userId = getString(cursor, "user_id");
				detail.needPart = getInt(cursor, "need_part");
				detail.checkPart = getString(cursor, "check_part");
				detail.shouldScore = getInt(cursor, "should_score");

				detail.checkResult = getCheckResult(id);
				detail.hasPhoto = hasPhoto(id);
				details.add(detail);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	/**
	 * Derives a detail's check state from the first spot_check_record row that points at it.
	 * Returns -1 when there is none. A finding of 2 (problem) is then refined by the newest
	 * review, taken by check_time descending. Review -1 means not yet reviewed, so the state stays
	 * 2. Review 0 or 1 gives 3; any other review value is returned as it is. For example, spot 2
	 * with a latest review of 1 gives 3, and spot 2 with no review rows stays 2.
	 */
	public int getCheckResult(String id) {
		int checkResult = -1;
		String checkResultId;
		String sql = "select  _id, inspection_findings from " + SPOT_CHECK_RECORD
				+ " where standard_inspection_record_id = ?";

		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor == null || cursor.getCount() <= 0) {
			// 没有检查结果
		} else {
			cursor.moveToFirst();

			checkResultId = cursor.getString(0);

			checkResult = cursor.getInt(1);

			// 检查结果为问题，找到是否有复查结果
			if (checkResult == 2 && !TextUtils.isEmpty(checkResultId)) {
				Cursor cursor2 = mDB.rawQuery("select inspection_findings from " + REVIEW_RECORD
						+ " where spot_check_record_id = ? " + "order by check_time desc", new String[] { checkResultId });
				if (cursor2.moveToFirst()) {
					// 尚未复查仍记为问题(2)，已有复查结果记为 3
					checkResult = cursor2.getInt(0);
					if (checkResult == -1) {
						checkResult = 2;
					} else if (checkResult == 0 || checkResult == 1) {
						checkResult = 3;
					}
				}
			}
			cursor.close();
		}
		return checkResult;
	}

	/**
	 * A detail has a photo when any photo row is linked to any spot record that points at the
	 * detail's _id.
	 */
	public boolean hasPhoto(String id) {
		String sql = "select * from " + PHOTO + " p, " + SPOT_CHECK_RECORD
				+ " s where s.standard_inspection_record_id = ? and p.spot_check_record_id = s._id";

		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always returns a non-null record. When nothing matches, its fields are left unset. When
	 * several rows match, each one overwrites the last, so the final row wins.
	 */
	public SpotCheckRecord getSpotCkRecord(String staInRecordId) {
		SpotCheckRecord spotCheckRecord = new SpotCheckRecord();
		openDB();
		String sql = " select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { staInRecordId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					spotCheckRecord.setId(getString(cursor, "_id"));
					spotCheckRecord.setStandardInspectionRecordsId(staInRecordId);
					spotCheckRecord.setCheckTime(getLong(cursor, "check_time"));
					spotCheckRecord.setStandardId(getString(cursor, "t_standard_id"));
					spotCheckRecord.setChapterId(getString(cursor, "t_chapter_id"));
					spotCheckRecord.setCheckBasis(getString(cursor, "check_basis"));
					spotCheckRecord.setInspectionFindings(getInt(cursor, "inspection_findings"));
					spotCheckRecord.setReviewFindings(getInt(cursor, "review_findings"));
					spotCheckRecord.setReviewTime(getLong(cursor, "review_time"));
					spotCheckRecord.setResponsibleId(getString(cursor, "responsible_id"));
					spotCheckRecord.setDescription(getString(cursor, "description"));
					spotCheckRecord.setProjectId(getString(cursor, "project_id"));
					spotCheckRecord.setCheckPoint(getString(cursor, "check_point"));
					spotCheckRecord.setUploaded(getInt(cursor, "upload"));
					spotCheckRecord.setType(getInt(cursor, "type"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return spotCheckRecord;
	}

	public void updateSpecialCheckDetail(float score, String part,
			String id) {
		openDB();

		ContentValues values = new ContentValues();
		values.put("score", score);
		values.put("check_part", part);
		mDB.update(SPECIAL_CHECK_DETAIL, values, "_id = ?",
				new String[] { id });

	}

	/**
	 * Rows in special_check are keyed by id, project_id and user_id together; here the column is
	 * id, not _id.
	 */
	public void updateSpecialCheckUploaded(String SpecialCheckID,
			String projectID, String userID, int uploaded) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
		mDB.update(SPECIAL_CHECK, cv, "id = ? and project_id = ? and user_id = ? ", new String[] { SpecialCheckID,
				projectID, userID });
	}

	/**
	 * Whether a review row already exists is judged by getRecheckTime returning a non-empty value.
	 * A missing row and an empty review_time both lead to an insert. The inserted row carries
	 * inspection_findings -1, which getCheckResult reads as "still a problem".
	 */
	public void insertReCheckResult(long recheck_time, String check_result_id) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("review_time", recheck_time);
		String review_time = getRecheckTime(check_result_id);
		if (TextUtils.isEmpty(review_time)) {
			values.put("_id", UUID.randomUUID().toString());
			values.put("spot_check_record_id", check_result_id);
			values.put("inspection_findings", -1);
			mDB.insert(REVIEW_RECORD, null, values);
		} else {
			// Updates every review row of this spot record, not only the latest one.
			mDB.update(REVIEW_RECORD, values, "spot_check_record_id = ?",
					new String[] { check_result_id });
		}
	}

	public String getRecheckTime(String checkResultId) {
		// Locks on the shared static CSYNSIGN object. Only the blocks that lock on it are
		// serialized with each other; the methods without it are not.
		synchronized (CSYNSIGN) {
			openDB();
			String rechekTime = "";
			String sql = "select review_time from " + REVIEW_RECORD
					+ " where spot_check_record_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultId });
			if (cursor != null && cursor.getCount() > 0) {
				// Takes the last row in the order the query returns; the query sets no ORDER BY.
				// Returns "" when there is no row.
				cursor.moveToLast();
				rechekTime = getString(cursor, "review_time");
			}
			if (cursor != null) {
				cursor.close();
			}
			return rechekTime;
		}
	}

	public List<SpecialCheckDetail> getSpecialCheckDetailBySpId(
			String userID, String specialCheckID, String projectD) {
		// Like getSpecialCheckDetails, but it also reads pid, level and the uploaded flag. userId
		// comes from the argument.
		synchronized (CSYNSIGN) {
			List<SpecialCheckDetail> specialCheckDetails = new ArrayList<SpecialCheckDetail>();
			String sql = "select * from " + SPECIAL_CHECK_DETAIL
					+ " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[] { userID,
					specialCheckID, projectD });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					SpecialCheckDetail checkDetail = new SpecialCheckDetail();
					checkDetail.id = cursor.getString(cursor
							.getColumnIndex("_id"));
					checkDetail.projectId = cursor.getString(cursor
							.getColumnIndex("project_id"));
					checkDetail.specialCheckId = cursor.getString(cursor
							.getColumnIndex("special_check_id"));
					checkDetail.pid = cursor.getString(cursor
							.getColumnIndex("special_check_detail_pid"));
					checkDetail.specialCheckDetailId = cursor.getString(cursor
							.getColumnIndex("special_check_detail_id"));
					checkDetail.level = cursor.getInt(cursor
							.getColumnIndex("level"));
					checkDetail.checkType = cursor.getInt(cursor
							.getColumnIndex("check_type"));
					checkDetail.content = cursor.getString(cursor
							.getColumnIndex("content"));
					checkDetail.scoreAccordingTo = cursor.getString(cursor
							.getColumnIndex("score_according_to"));
					checkDetail.score = cursor.getInt(cursor
							.getColumnIndex("score"));
					checkDetail.userId = userID;
					checkDetail.needPart = cursor.getInt(cursor
							.getColumnIndex("need_part"));
					checkDetail.checkPart = cursor.getString(cursor
							.getColumnIndex("check_part"));
					checkDetail.shouldScore = cursor.getInt(cursor
							.getColumnIndex("should_score"));
					checkDetail.upload = cursor.getInt(cursor
							.getColumnIndex("uploaded"));
					specialCheckDetails.add(checkDetail);
				} while (cursor.moveToNext());
			}
			cursor.close();
			return specialCheckDetails;
		}
	}

	/**
	 * Matches on special_check_detail_id plus project_id, not _id, so every user's copy of that
	 * detail in the project is updated.
	 */
	public void updateSpecialCheckDetailUploaded(
			List<SpecialCheckDetail> specialCheckDetails, int uploaded) {
		openDB();
		for (int i = 0; i < specialCheckDetails.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaded);
			mDB.update(SPECIAL_CHECK_DETAIL, cv,
					"special_check_detail_id = ? and project_id = ?",
					new String[] {
							specialCheckDetails.get(i).specialCheckDetailId,
							specialCheckDetails.get(i).projectId });
		}
	}

	public void updateSpecialCheckDetailUploadedBy(
			List<SpecialCheckDetail> specialCheckDetails, int uploaded) {
		openDB();
		for (int i = 0; i < specialCheckDetails.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("uploaded", uploaded);
			mDB.update(SPECIAL_CHECK_DETAIL, cv,
					"special_check_detail_id = ? and project_id = ?",
					new String[] {
							specialCheckDetails.get(i).specialCheckDetailId,
							specialCheckDetails.get(i).projectId });
		}
	}

	/**
	 * Spot check and review tables name the flag column upload; the special check tables use
	 * uploaded.
	 */
	public void updateCheckResultUploaded(List<SpotCheckRecord> checkResults,
			int uploaded) {
		openDB();
		for (int i = 0; i < checkResults.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("upload", uploaded);
			mDB.update(SPOT_CHECK_RECORD, cv, "_id = ? ",
					new String[] { checkResults.get(i).getId() });
		}
	}

	public void updateCheckAgainUploaded(List<ReviewRecords> checkAgains,
			int uploaded) {
		openDB();
		for (int i = 0; i < checkAgains.size(); i++) {
			ContentValues cv = new ContentValues();
			cv.put("upload", uploaded);
			mDB.update(REVIEW_RECORD, cv, "_id = ? ",
					new String[] { checkAgains.get(i).getId() });
		}
	}

	/**
	 * Spot records store a detail's _id in standard_inspection_record_id, so this tells whether
	 * such an id belongs to a special check detail.
	 */
	public boolean isSpecialCheck(String standard_inspection_record_id) {
		boolean is = false;
		openDB();
		String sql = " select _id from  " + SPECIAL_CHECK_DETAIL
				+ " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { standard_inspection_record_id });
		if (cursor != null && cursor.getCount() > 0) {
			is = true;
		}
		return is;
	}

	/**
	 * Returns "" when no detail has this _id.
	 */
	public String getSpecialCheckId(String special_check_detail_id) {
		String spid = "";
		openDB();
		String sql = " select special_check_id from  "
				+ SPECIAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql,
				new String[] { special_check_detail_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			spid = getString(cursor, "special_check_id");
		}
		return spid;
	}

	/** 获取复查条数 */
	public int getRecheckCount(String special_check_id, String project_id) {
		int result = 0;
		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = mDB.rawQuery(
					"select * from "
							+ REVIEW_RECORD
							+ " a left join "
							+ SPOT_CHECK_RECORD
							+ " b on b._id = a.spot_check_record_id left join "
							+ SPECIAL_CHECK_DETAIL
							+ " c on c._id = b.standard_inspection_record_id where c.special_check_id = ? and c.project_id = ? and a.check_time is null",
					new String[] { special_check_id, project_id });

			if (cursor != null) {
				result = cursor.getCount();
			}
			cursor.close();
		}
		return result;
	}

	/** 获取整改说明照片 */
	public List<String> getFeedBackPhotoPaths(String standFeedbadkId) {
		List<String> list = new ArrayList<String>();
		openDB();
		String sql = " select path from " + PHOTO
				+ " where standard_feedback_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {standFeedbadkId});
		if (cursor != null && cursor.getCount() > 0 
				&& cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		return list;
	}

	/**
	 * Writes the review outcome onto the spot record itself; review_record rows are left
	 * unchanged.
	 */
	public void updateCheckResult(String checkResultId, int check_result) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("review_findings", check_result);
		mDB.update(SPOT_CHECK_RECORD, values, "_id = ?",
				new String[] { checkResultId });
	}

	public boolean insertKeyword(KeyWord keyWord) {
		boolean flag = false;
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", keyWord.getId());
			values.put("user_name", keyWord.getUserName());
			values.put("word", keyWord.getWord());
			values.put("is_local", keyWord.getIsLocal());
			values.put("type", keyWord.getType());
			// The check and the insert run under the same lock, so two concurrent calls cannot
			// both insert the same keyword. Returns false for a duplicate as well as for a failed
			// insert.
			if (!isHaveKeyword(keyWord.getUserName(), keyWord.getWord(),
					keyWord.getIsLocal(), keyWord.getType())) {
				if (mDB.insert(KEY_WORD, null, values) != -1) {
					flag = true;
				}
			}
		}
		return flag;
	}

	public boolean isHaveKeyword(String userName, String word, int isLocal,
			int type) {
		boolean flag = false;
		String sql;
		Cursor cursor;
		openDB();
		// An empty userName leaves user_name out of the filter, so a row from any user counts as a
		// match. This differs from getSearchWords, which for an empty name only reads rows with a
		// null or '' user_name.
		if (TextUtils.isEmpty(userName)) {
			sql = " select * from " + KEY_WORD
					+ " where word = ? and is_local = ? and type = ?";
			cursor = mDB.rawQuery(sql, new String[] { word,
					String.valueOf(isLocal), String.valueOf(type) });
		} else {
			sql = " select * from "
					+ KEY_WORD
					+ " where user_name = ?  and word = ? and is_local = ?  and type = ?";
			cursor = mDB.rawQuery(sql, new String[] { userName, word,
					String.valueOf(isLocal), String.valueOf(type) });
		}
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	public List<String> getHotWords(int type) {
		List<String> hotWords = new ArrayList<String>();
		String sql;
		Cursor cursor;
		openDB();
		// Rows with is_local '1' are hot words shared by all users; is_local '0' rows are per-user
		// search history.
		sql = " select * from " + KEY_WORD
				+ " where is_local = '1' and type = ? ";
		cursor = mDB.rawQuery(sql, new String[] { String.valueOf(type) });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String hotWord = getString(cursor, "word");
					hotWords.add(hotWord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return hotWords;
	}

	public List<String> getSearchWords(String userName, int type) {
		List<String> searchWords = new ArrayList<String>();
		String sql;
		openDB();
		Cursor cursor;
		if (TextUtils.isEmpty(userName)) {
			sql = " select * from " + KEY_WORD
					+ " where (user_name is null or user_name = '') and is_local = '0' and type = ?";
			cursor = mDB.rawQuery(sql, new String[] { String.valueOf(type) });
		} else {
			sql = " select * from " + KEY_WORD
					+ " where user_name = ? and type = ? and is_local = '0' ";
			cursor = mDB
					.rawQuery(sql, new String[] { userName, String.valueOf(type) });
		}

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					String searchWord = getString(cursor, "word");
					searchWords.add(searchWord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return searchWords;
	}

	public boolean clearSearchRecord(String userName, int type) {
		boolean flag = false;
		synchronized (CSYNSIGN) {
			openDB();
			int rows;
			// An empty userName deletes the is_local '0' words of this type for all users, not
			// only the anonymous ones. Returns true only when at least one row was removed.
			if (TextUtils.isEmpty(userName)) {
				rows = mDB.delete(KEY_WORD, " type = ? and is_local = '0' ",
						new String[] { String.valueOf(type) });
				if (rows > 0) {
					flag = true;
				}
			} else {
				rows = mDB
						.delete(KEY_WORD,
								" user_name = ? and type = ? and is_local = '0' ",
								new String[] { userName, String.valueOf(type) });
				if (rows > 0) {
					flag = true;
				}
			}
			return flag;
		}
	}

	public boolean insertFavorite(MyFavorite myFavorite) {
		boolean flag = false;
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("user_name", myFavorite.getUserName());
			values.put("standard_id", myFavorite.getStandardId());
			values.put("standard_name", myFavorite.getStandardName());
			values.put("serialnumber", myFavorite.getSerialNumber());
			values.put("project_type", myFavorite.getProjectType());
			values.put("area_id", myFavorite.getAreaId());
			values.put("standard_level", myFavorite.getStandardLevel());
			// Upsert keyed on user_name plus standard_id. _id is never set, so the database
			// assigns it on insert, and an update keeps the old _id. Because getFavorites sorts by
			// _id descending, a re-saved favorite keeps its original place in the list.
			if (isHaveFavorite(myFavorite.getUserName(),
					myFavorite.getStandardId())) {
				int rows = mDB.update(MY_FAVORITE, values,
						"user_name = ? and standard_id = ?", new String[] {
								myFavorite.getUserName(),
								myFavorite.getStandardId() });
				if (rows > 0) {
					flag = true;
				}
			} else {
				if (mDB.insert(MY_FAVORITE, null, values) != -1) {
					flag = true;
				}
			}
		}
		return flag;
	}

	public boolean isHaveFavorite(String userName, String standardId) {
		boolean flag = false;
		String sql;
		Cursor cursor;
		openDB();
		sql = " select * from " + MY_FAVORITE
				+ " where user_name = ? and standard_id = ? ";
		cursor = mDB.rawQuery(sql, new String[] { userName, standardId });

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	public List<MyFavorite> getFavorites(String userName) {
		List<MyFavorite> favorites = new ArrayList<MyFavorite>();
		String sql;
		Cursor cursor;
		openDB();
		sql = " select * from " + MY_FAVORITE
				+ " where user_name = ? order by _id desc";
		cursor = mDB.rawQuery(sql, new String[] { userName });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					MyFavorite favorite = new MyFavorite();
					favorite.setUserName(userName);
					favorite.setStandardId(getString(cursor, "standard_id"));
					favorite.setStandardName(getString(cursor, "standard_name"));
					favorite.setSerialNumber(getString(cursor, "serialnumber"));
					favorite.setProjectType(getString(cursor, "project_type"));
					favorite.setAreaId(getString(cursor, "area_id"));
					favorite.setStandardLevel(getString(cursor, "standard_level"));
					favorites.add(favorite);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return favorites;
	}
}
