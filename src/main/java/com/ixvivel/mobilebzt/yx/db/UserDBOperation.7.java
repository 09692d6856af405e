package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.net.info.SportCheckRecordDetail;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the local inspection tables: responsible persons, spot checks, standard
 * inspections, photos and reviews. Each method opens the database itself before use. Cursors are
 * closed on all paths except in isHaveReviewCheckRecord.
 */
public class UserDBOperation {
	/**
	 * String literals are interned, so every UserDBOperation instance, and any other code that
	 * locks on the literal "syn", shares this one monitor. That is what serializes the writes
	 * below. The read-only queries in this class do not take the lock.
	 */
	private static String CSYNSIGN = "syn";

	private SQLiteDatabase mDB; // 数据库
	
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	private static String PHOTO = "photo";
	private static String REVIEW_RECORD = "review_record";
	private static String RESPONSIBLE = "responsible";


	/**
	 * 表:responsible 插入或更新责任人数据
	 */
	public boolean insertOrUpdateResponsible(Responsible responsible) {
		synchronized (CSYNSIGN) {
			openDB();

			// 判断是否有相同id的记录，有的话更新
			boolean tag = false;
			// The row is looked up by id first, because inserting an existing _id would create a
			// duplicate. Only the row's existence matters, not the selected column.
			String sql = "select user_name from " + RESPONSIBLE + " where _id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[]{String.valueOf(responsible.getId())});
			if (cursor != null && cursor.moveToFirst()) {
				tag = true;
			}
			// The cursor is closed before the write, on both the found and not-found paths.
			if(cursor != null)
				cursor.close();

			ContentValues values = new ContentValues();
			values.put("name", responsible.getName());
			values.put("user_name", responsible.getUserName());
			values.put("project_id", responsible.getProjectId());

			long l = -1;
			if (tag) { // 说明数据库中里已经存在此数据
				l = mDB.update(RESPONSIBLE, values, "_id = ?", new String[]{responsible.getId()});
			} else {
				// _id is added only for an insert, so the update path never rewrites the key.
				values.put("_id", responsible.getId());
				l = mDB.insert(RESPONSIBLE, null, values);
			}

			// insert returns -1 on failure.
			return l == -1 ? false : true;
		}
	}

	/**
	 * 判断责任人是否存在，同一个人或者同一个id
	 */
	public boolean isHaveResponible(String id, String username){
		boolean tag = false;
		// AND binds tighter than OR, so this reads as _id = ? OR (name = ? AND user_name = ?). A
		// matching id alone is enough. Otherwise the name column must equal the username argument
		// and user_name must equal Constants.U_PHONE_NUMBER.
		String sql = "select * from " + RESPONSIBLE + " where _id = ? or name = ? and user_name = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{id, username,Constants.U_PHONE_NUMBER});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				tag = true;
			}
		}
		if(cursor != null)
			cursor.close();
		return tag;
	}

	/**
	 *  表 : responsible 更新责任人数据
	 */
	public boolean updateResponsible(Responsible responsible) {
		synchronized (CSYNSIGN) {

			openDB();

			int i = 0;

			ContentValues values = new ContentValues();
			values.put("user_name", responsible.getUserName());
			i = mDB.update(RESPONSIBLE, values, "_id = ?", new String[]{responsible.getId()});
			// Returns false when no row has this id; only user_name is changed.
			return i >= 1 ? true : false;
		}
	}

	/**
	 * 表:responsible 根据id获得责任人Object
	 */
	public Responsible getResponsibleById(String responsible_id) {
		Responsible responsible = null;

		openDB();

		String sql = "select * from " + RESPONSIBLE + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{responsible_id});
		// Only the first matching row is read. Returns null when the id is not found.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			responsible = new Responsible();
			responsible.setId(responsible_id);
			responsible.setName(cursor.getString(cursor.getColumnIndex("name")));
			responsible.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
		}
		if(cursor != null)
			cursor.close();
		return responsible;
	}

	/**
	 * 表:responsible 根据用户名,获得对应的责任人
	 */
	public List<Responsible> getResponsibles(String user_name, String project_id) {
		// Returns an empty list, never null, when nothing matches.
		List<Responsible> responsiList = new ArrayList<Responsible>();

		openDB();

		Cursor cursor;
		// With an empty user name, only responsible persons owned by nobody are returned.
		// Otherwise, the user's own entries are returned together with the unowned ones.
		if (TextUtils.isEmpty(user_name)){
			String sql = "select * from " + RESPONSIBLE + " where user_name is null or user_name = ''";
			cursor = mDB.rawQuery(sql, null);
		} else{
			String sql = "select * from " + RESPONSIBLE + " where user_name = ? or  user_name is null or user_name = ''";
			cursor = mDB.rawQuery(sql, new String[]{user_name});
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Responsible responsible = new Responsible();
				responsible.setId(cursor.getString(cursor.getColumnIndex("_id")));
				responsible.setName(cursor.getString(cursor.getColumnIndex("name")));
				responsible.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				// Rows with an empty name are read but left out of the result.
				if (!TextUtils.isEmpty(responsible.getName())){
					responsiList.add(responsible);
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return responsiList;
	}

	/**
	 * 表:spot_check_record 根据id获得巡检记录Object
	 */
	public SpotCheckRecord getSCRecordById(String sc_id) {
		SpotCheckRecord scRecord = null;
		openDB();
		String sql = "select * from " + SPOT_CHECK_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{sc_id});
		// Returns null when no spot check record has this id.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			scRecord = new SpotCheckRecord();
			scRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
			scRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
			scRecord.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
			scRecord.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
			scRecord.setChapterId(cursor.getString(cursor.getColumnIndex("t_chapter_id")));
			scRecord.setCheckBasis(cursor.getString(cursor.getColumnIndex("check_basis")));
			scRecord.setInspectionFindings(cursor.getInt(cursor.getColumnIndex("inspection_findings")));
			scRecord.setReviewFindings(cursor.getInt(cursor.getColumnIndex("review_findings")));
			scRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
			scRecord.setResponsibleId(cursor.getString(cursor.getColumnIndex("responsible_id")));
			scRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			scRecord.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
			scRecord.setCheckPoint(cursor.getString(cursor.getColumnIndex("check_point")));
			scRecord.setStandardFeedbackId(cursor.getString(cursor.getColumnIndex("standard_feedback_id")));
			scRecord.setFromNet(cursor.getInt(cursor.getColumnIndex("from_net")));
			scRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			scRecord.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		if(cursor != null)
			cursor.close();
		return scRecord;

	}

	/**
	 *  表 ：spot_check_record 插入巡检记录数据
	 */
	public boolean insertSpotCheckRecord(SpotCheckRecord scRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", scRecord.getId());
			values.put("standard_inspection_record_id", scRecord.getStandardInspectionRecordsId());
			values.put("check_time", scRecord.getCheckTime());
			values.put("t_standard_id", scRecord.getStandardId());
			values.put("t_chapter_id", scRecord.getChapterId());
			values.put("check_basis", scRecord.getCheckBasis());
			values.put("inspection_findings", scRecord.getInspectionFindings());
			values.put("review_findings", scRecord.getReviewFindings());
			values.put("review_time", scRecord.getReviewTime());
			values.put("responsible_id", scRecord.getResponsibleId());
			values.put("description", scRecord.getDescription());
			values.put("project_id", scRecord.getProjectId());
			values.put("check_point", scRecord.getCheckPoint());
			values.put("standard_feedback_id", scRecord.getStandardFeedbackId());
			values.put("upload", scRecord.getUploaded());
			values.put("type", scRecord.getType());
			// Returns false when the insert fails, for example when SQLite rejects the row.
			long l = mDB.insert(SPOT_CHECK_RECORD, null,values);
			return l == -1 ? false : true;
		}
	}


	/**
	 * 常规巡检 表 ：spot_check_record 通过网络返回insertOrUpDate巡检记录数据
	 */
	public boolean insertOrUpdateSpotCheckRecord(SportCheckRecordDetail scRecord, String id, String standard_inspection_record_id, long checkTime) {
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues values = new ContentValues();
			long reviewTime = 0;
			// When the server sends no review time, review_time is stored as 0.
			if (!TextUtils.isEmpty(scRecord.reviewTime)){
				reviewTime = TimeUtil.dateToLong3(scRecord.reviewTime);
			}
			values.put("standard_inspection_record_id", standard_inspection_record_id);
			values.put("check_time", checkTime);
			values.put("t_standard_id", scRecord.standardId);
			values.put("t_chapter_id", scRecord.chapterId);
			// The three parts are joined with no separator. For example, "GB1" + "Name" + "3.2"
			// gives "GB1Name3.2".
			values.put("check_basis", scRecord.standardSerialnumber+scRecord.standardName+scRecord.chapterSerialnumber);
			values.put("inspection_findings", scRecord.inspectionFindings);
			values.put("review_findings", scRecord.reviewFindings);
			values.put("review_time", reviewTime);
			values.put("responsible_id", scRecord.responsibleId);
			values.put("description", scRecord.description);
			values.put("project_id", scRecord.projectId);
			values.put("check_point", scRecord.checkPoint);
			// Rows written from the server response are marked as uploaded.
			values.put("upload", 1);

			long l = 0;
			// On update, _id and from_net are left as they were; from_net is set to 1 only when
			// the row is first inserted here. The existence check runs while this thread already
			// holds the lock, and the monitor is reentrant.
			if (isHaveSpotCheckRecord(id)){
				// 更新
				l = mDB.update(SPOT_CHECK_RECORD, values, "_id = ?", new String[]{id});
			}else {
				//插入
				values.put("_id", id);
				values.put("from_net", 1);
				l = mDB.insert(SPOT_CHECK_RECORD, null, values);
			}
			// When the spot check row could not be inserted, the responsible person is not
			// touched.
			if (l == -1){
				return false;
			}else{
				// 判断责任人是否存在，不存在的话插入
				if (!TextUtils.isEmpty(scRecord.responsibleId) && !isHaveResponible(scRecord.responsibleId, scRecord.responsible)){
					Responsible mResponible = new Responsible();
					mResponible.setId(scRecord.responsibleId);
					mResponible.setName(scRecord.responsible);
					mResponible.setUserName(Constants.U_PHONE_NUMBER);
					insertResponsible(mResponible);
				}

				return true;
			}
		}
	}

	/**
	 * 表 ：spot_check_record通过id判断是否有相关数据
	 * */
	public boolean isHaveSpotCheckRecord(String id){
		boolean tag = false;
		String sql = "select * from " + SPOT_CHECK_RECORD + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		if (cursor != null && cursor.moveToFirst()) {
			tag = true;
		}
		if(cursor != null)
			cursor.close();
		return tag;

	}


	/**
	 * 表：review_record 通过巡检记录id判断是否有相关数据
	 * **/
	public boolean isHaveReviewCheckRecord(String spotCheckRecordId){
		boolean tag = false;
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{spotCheckRecordId});
		// Only the first matching row is examined. A stored inspection_findings of -1 counts as
		// having no review, so the method returns false even though a row exists.
		if (cursor != null && cursor.moveToFirst()) {

			if (cursor.getInt(cursor.getColumnIndex("inspection_findings")) != -1){
				tag = true;
			}
			cursor.close();
		}

		return tag;
	}

	/**
	 *  表：spot_check_record 更新巡检记录数据
	 */
	public boolean updateSpotCheckRecord(SpotCheckRecord scRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("standard_inspection_record_id", scRecord.getStandardInspectionRecordsId());
			values.put("check_time", scRecord.getCheckTime());
			values.put("t_standard_id", scRecord.getStandardId());
			values.put("t_chapter_id", scRecord.getChapterId());
			values.put("check_basis", scRecord.getCheckBasis());
			values.put("inspection_findings", scRecord.getInspectionFindings());
			values.put("review_findings", scRecord.getReviewFindings());
			values.put("review_time", scRecord.getReviewTime());
			values.put("responsible_id", scRecord.getResponsibleId());
			values.put("description", scRecord.getDescription());
			values.put("project_id", scRecord.getProjectId());
			values.put("check_point", scRecord.getCheckPoint());
			values.put("standard_feedback_id", scRecord.getStandardFeedbackId());
			values.put("upload", scRecord.getUploaded());
			values.put("type",scRecord.getType());

			// Returns false when no row has this id, so this never creates a row.
			int i = mDB.update(SPOT_CHECK_RECORD, values, "_id = ?",new String[]{scRecord.getId()});

			return i >= 1 ? true : false;
		}
	}

	/**
	 *  表：standard_inspection_record 根据id获得巡检记录数据
	 */
	public StandardInspectionRecord getStaInRecordById(String staInRecord_id) {
		StandardInspectionRecord staInRecord = null;
		openDB();
		String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{staInRecord_id});
		// Returns null when no record has this id.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			staInRecord = new StandardInspectionRecord();
			staInRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
			staInRecord.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
			staInRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
			staInRecord.setStandardEquipCount(cursor.getInt(cursor.getColumnIndex("standard_equip_count")));
			staInRecord.setEquipCount(cursor.getInt(cursor.getColumnIndex("equip_count")));
			staInRecord.setSpotCheckCount(cursor.getInt(cursor.getColumnIndex("spot_check_count")));
			staInRecord.setReviewCount(cursor.getInt(cursor.getColumnIndex("review_count")));
			staInRecord.setBelowStandardCount(cursor.getInt(cursor.getColumnIndex("below_standard_count")));
			staInRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			staInRecord.setIsEquiped(cursor.getInt(cursor.getColumnIndex("is_equiped")));
			staInRecord.setNumber(getString(cursor,"number"));
			staInRecord.setType(getInt(cursor,"type"));
		}
		if(cursor != null)
			cursor.close();
		return staInRecord;
	}

	/**
	 *  表 ： photo 通过巡检记录获得照片数据
	 */
	public List<Photo> getPhotosBySCRecordId(String scRecord_id) {
		List<Photo> list = new ArrayList<Photo>();
		openDB();

		String sql = "select * from " + PHOTO + " where spot_check_record_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scRecord_id});

		// Returns an empty list, never null, when the record has no photos.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Photo photo = new Photo();
				photo.setId(cursor.getString(cursor.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(cursor.getString(cursor.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(cursor.getString(cursor.getColumnIndex("standard_feedback_id")));
				photo.setPath(cursor.getString(cursor.getColumnIndex("path")));
				photo.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				list.add(photo);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}
	/**
	 *  表 ： review_record 通过巡检记录获得复查数据
	 */
	public List<ReviewRecords> getReviewRecordsBySCRecordId(String scRecord_id) {
		List<ReviewRecords> list = new ArrayList<ReviewRecords>();
		openDB();

		// Newest check time first; NULL check times sort last in descending order.
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ? order by check_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scRecord_id});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords reviewRecord = new ReviewRecords();
				reviewRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				reviewRecord.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
				reviewRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				reviewRecord.setInspectionFindings(cursor.getInt(cursor.getColumnIndex("inspection_findings")));
				reviewRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				reviewRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				reviewRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				reviewRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				list.add(reviewRecord);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}

	// 展现现场检查计划的复查数据
	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc(String scRecord_id) {
		List<ReviewRecords> list = new ArrayList<ReviewRecords>();
		openDB();

		// Rows with a NULL check_time are left out here; getReviewRecordBySCRecordId_zxjc returns
		// those instead. There is no ORDER BY, so the row order is whatever SQLite yields.
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ? and check_time  is not null";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scRecord_id});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords reviewRecord = new ReviewRecords();
				reviewRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				reviewRecord.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
				reviewRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				reviewRecord.setInspectionFindings(cursor.getInt(cursor.getColumnIndex("inspection_findings")));
				reviewRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				reviewRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				reviewRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				reviewRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				list.add(reviewRecord);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}


	/**
	 *  表 ： review_record 通过证据巡检记录获得复查数据 并已经没有上传到服务器端的记录
	 */
	public List<ReviewRecords> getReviewRecordsBySCRecordId_zxjc_notUpload(String scRecord_id) {
		List<ReviewRecords> list = new ArrayList<ReviewRecords>();
		openDB();

		// This combines the filter above with upload = 0, so only completed reviews not yet marked
		// as uploaded are returned.
		String sql = "select * from " + REVIEW_RECORD + " where upload = 0 and spot_check_record_id = ? and check_time  is not null";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scRecord_id});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ReviewRecords reviewRecord = new ReviewRecords();
				reviewRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				reviewRecord.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
				reviewRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				reviewRecord.setInspectionFindings(cursor.getInt(cursor.getColumnIndex("inspection_findings")));
				reviewRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				reviewRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				reviewRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				reviewRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				list.add(reviewRecord);
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return list;
	}
	/**
	 * 表 ： review_record 获得巡检记录下 check_time 为空的复查数据
	 */
	public ReviewRecords getReviewRecordBySCRecordId_zxjc(String scRecord_id) {
		// This method never returns null. When no row matches, it returns an empty ReviewRecords.
		// When several rows match, the loop overwrites the same object, so the last row read wins.
		ReviewRecords reviewRecord = new ReviewRecords();
		openDB();

		// This selects only the review row whose check time was stored as NULL by
		// insertReviewRecord.
		String sql = "select * from " + REVIEW_RECORD + " where spot_check_record_id = ? and check_time  is null";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scRecord_id});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				reviewRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				reviewRecord.setSpotCheckRecordsId(cursor.getString(cursor.getColumnIndex("spot_check_record_id")));
				reviewRecord.setCheckTime(cursor.getLong(cursor.getColumnIndex("check_time")));
				reviewRecord.setInspectionFindings(cursor.getInt(cursor.getColumnIndex("inspection_findings")));
				reviewRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				reviewRecord.setReviewTime(cursor.getLong(cursor.getColumnIndex("review_time")));
				reviewRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				reviewRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
			} while (cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
		return reviewRecord;
	}
	/**
	 *  表 ： review_record 插入复查数据
	 */
	public boolean insertReviewRecord(ReviewRecords rRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", rRecord.getId());
			values.put("spot_check_record_id", rRecord.getSpotCheckRecordsId());
			// A check time of 0 is stored as NULL rather than 0. The review_record queries rely on
			// this: "check_time is null" selects the pending review, and "check_time is not null"
			// selects the completed ones.
			values.put("check_time", rRecord.getCheckTime() == 0 ? null : rRecord.getCheckTime());
			values.put("inspection_findings", rRecord.getInspectionFindings());
			values.put("review_time", rRecord.getReviewTime());
			values.put("description", rRecord.getDescription());
			values.put("user_name" ,rRecord.getUserName());
			values.put("upload", rRecord.getUploaded());
			long l = mDB.insert(REVIEW_RECORD, null, values);
			return l == -1 ? false :true;
		}
	}

}
