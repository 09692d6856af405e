package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionPlanNet;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.bean.EvaluationCriteria;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.KeyWord;
import com.ixvivel.mobilebzt.yx.bean.MyFavorite;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.ProjectInfoNet;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SFeedbackRecord;
import com.ixvivel.mobilebzt.yx.bean.SPSortList;
import com.ixvivel.mobilebzt.yx.bean.SfbAnswer;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo.SpecialCheckDetail;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardFeedback;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.net.info.SportCheckRecordDetail;
import com.ixvivel.mobilebzt.yx.net.info.StandardEquipInfo;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DecodeUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Reads and writes the evaluation and spot-check tables through mDB. Writes hold the static
 * CSYNSIGN lock, which all instances share, so two writes never run at once. Reads take no lock.
 * Rows are filtered by the logged-in phone number in Constants.U_PHONE_NUMBER and by
 * Constants.U_USER_TYPE.
 *
 * Reads and writes the user-side inspection tables: records, check items, standard equipment and
 * the record_equip links between them. Each method opens the database through openDB before using
 * mDB.
 *
 * Queries and updates the standard equipment, check item and record-equipment relation tables. In
 * the relation table, t_item_id holds a comma-separated list of check item ids.
 *
 * Database access for standard equipment, inspection records and responsibles.
 *
 * Data access for the local inspection tables: responsible persons, spot checks, standard
 * inspections, photos and reviews. Each method opens the database itself before use. Cursors are
 * closed on all paths.
 *
 * Every query calls openDB() before touching mDB and closes its cursor before returning. List and
 * map results are empty, never null, when no rows match.
 *
 * Data access for the per-user tables: inspection records, spot checks, browsing history, the user
 * share count and special checks. Each method calls openDB() before it touches mDB. The download
 * history queries use the database from DownloadDB instead of mDB.
 *
 * Data access for the local check, review, photo, keyword and favorite tables. Every method calls
 * openDB before it touches mDB.
 *
 * Local per-user SQLite access for favourites, developer contacts, construction plans, projects,
 * inspection records and chapter equipment records. Writes lock on the static CSYNSIGN, so all
 * instances serialize against each other; most reads run without the lock.
 *
 * Reads and writes the local inspection tables. Most queries are limited to the user in
 * Constants.U_PHONE_NUMBER.
 */
public class UserDBOperation {

	private static UserDBOperation userdb = null;
	/**
	 * The lock is a string literal, and Java interns literals, so any code anywhere that
	 * synchronizes on "syn" shares this same monitor with every writer below.
	 *
	 * Every write method locks on this string object, so inserts, updates and deletes from
	 * different threads run one at a time, while the read methods take no lock. Because the
	 * literal is interned, any other code that locks on "syn" shares this same lock.
	 *
	 * Static lock object shared by every instance. The delete methods synchronize on it so their
	 * multi-step changes do not interleave.
	 *
	 * Write methods lock on this static string so that inserts and record updates from different
	 * threads run one at a time. The read methods take no lock.
	 *
	 * String literals are interned, so every UserDBOperation instance, and any other code that
	 * locks on the literal "syn", shares this one monitor. That is what serializes the writes
	 * below. The read-only queries in this class do not take the lock.
	 *
	 * 同步锁对象
	 *
	 * This literal is interned by Java, so any synchronized block on an equal "syn" string
	 * anywhere in the process shares this lock. In this class only updateProjectById takes it; the
	 * reads do not.
	 *
	 * CSYNSIGN is used only as a lock object. The other strings are table names joined into the
	 * SQL text.
	 *
	 * 同步处理
	 */
	private static String CSYNSIGN = "syn";
	private static String EVALUATION_CRITERIA = "evaluation_criteria";// 评估标准
	private static String CON_UNIT = "con_unit";// 施工单位
	private static String EVALUATION_RECORD = "evaluation_record";// 评估记录
	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";// 评估记录明细
	private static String STANDARD_FEEDBACK = "standard_feedback";// 标准反馈
	/**
	 * 表
	 */
	private static String PHOTO = "photo";// 照片
	private static String RESPONSIBLE = "responsible";// 责任人
	/**
	 * 标准检查记录表
	 *
	 * Table names are concatenated into the SQL text, while row values are always passed as ?
	 * arguments.
	 *
	 * 表名
	 *
	 * These table names are joined directly into SQL strings, so they must stay valid SQL
	 * identifiers.
	 */
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 标准检查记录
	private static String PROJECT = "project";// 项目
	/**
	 * 抽检记录表
	 *
	 * 抽测记录
	 */
	private static String SPOT_CHECK_RECORD = "spot_check_record";// 抽查
	private static String REVIEW_RECORD = "review_record";// 复查记录
	/**
	 * 盘点记录与标准设备关联表
	 *
	 * 设备检查记录设备关系表
	 */
	private static String RECORD_EQUIP = "record_equip";// 记录设备
	/**
	 * 标准设备表
	 *
	 * 标准设备表
	 */
	private static String STANDARD_EQUIP = "standard_equip";// 标准设备
	/**
	 * 盘点项目表
	 *
	 * 检查项表
	 */
	private static String CHECK_ITEM = "check_item";// 检查项

	private static String HISTORY_RECORD = "history_record";// 历史记录
	private static String FEEDBACK_ANSWER = "feedback_answer";// 解答
	private static String USER = "user";// 用户
	private static String DOWNLOAD_HISTORY = "download_history";// 下载历史
	private static String SPECIAL_CHECK = "special_check";// 专项
	/**
	 * 专检
	 */
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";// 专项用到的参建单位
	private static String KEY_WORD = "key_word";
	private static String MY_FAVORITE = "my_favorite";
	/**
	 * Every public method calls openDB() before using this handle, except addFcEquipDetail.
	 */
	private SQLiteDatabase mDB;
	private Context context = null;
	/**
	 * Static, so it is shared by every instance. getSfeedbackRecords overwrites it on each call.
	 */
	public static long lastAnswerTime = 0;
	private static String DEV_INFO = "dev_info";
	private static String CONSTRUCTION_PLAN = "construction_plan";
	private static String CHAPTER_EQUIP_RECORD = "chapter_equip_record";
	private static String CHAPTER_EQUIP_DETAIL = "chapter_equip_detail";

	private UserDBOperation(Context context) {
		this.context = context;
	}

	/**
	 * The first Context passed is kept for the life of the process, and later calls ignore their
	 * argument.
	 */
	public static UserDBOperation getInstance(Context context) {
		if (userdb == null) {
			userdb = new UserDBOperation(context);
		}
		return userdb;
	}

	public void copyDataBase(Context context) // 向sd卡初始化数据
	{
		// This directory path is built the same way in writeData and deleteDataBase, and the three
		// must stay in step or the copy, import and delete reach different files.
		File dir = new File(Constants.SDPATH + ".jky" + File.separator + context.getPackageName());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			InputStream myInput = context.getAssets().open("evaluation_criteria");
			File f = new File(dir.getAbsolutePath() + "/" + "evaluation_criteria");
			if (!f.exists()) {
				f.createNewFile();
			}

			// FileOutputStream truncates an existing file, so each call replaces the whole copy
			// with the asset's contents.
			FileOutputStream myOutput = new FileOutputStream(f);
			byte[] buffer = new byte[1024];
			int length;
			// The asset is copied in 1 KB chunks, and the loop ends when read returns 0 or -1.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			Log.w("DbTag", "拷贝数据库成功");
			myOutput.flush();

			myOutput.close();
			myInput.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.w("DbTagB", "拷贝数据库失败");
		}
	}

	public boolean writeData(Context context) {
		File path = new File(Constants.SDPATH + ".jky" + File.separator + context.getPackageName() + "/" + "evaluation_criteria");
		// The source table must hold at least one row, because the do/while reads the first row
		// without checking that moveToFirst succeeded.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
		String sql = "select * from " + EVALUATION_CRITERIA;
		Cursor c = db.rawQuery(sql, null);
		SQLiteDatabase update = DBHelper.getInstance(context).open();
		boolean isOk = true;
		update.beginTransaction();
		c.moveToFirst();
		do {
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id", c.getString(c.getColumnIndex("_id")));
			contentValues.put("criteria_content", c.getString(c.getColumnIndex("criteria_content")));
			contentValues.put("max_score", c.getString(c.getColumnIndex("max_score")));
			contentValues.put("min_score", c.getString(c.getColumnIndex("min_score")));
			contentValues.put("pid", c.getString(c.getColumnIndex("pid")));
			contentValues.put("sort", c.getString(c.getColumnIndex("sort")));

			// A row is copied only when its _id is not yet in the app database, so running the
			// import again adds nothing twice.
			Cursor cursor = update.rawQuery("select count(*) from " + EVALUATION_CRITERIA + " where _id = ?", new String[] { c.getString(c.getColumnIndex("_id")) });
			int count = 0;
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			if (count <= 0) {
				long insert = update.insert(EVALUATION_CRITERIA, null, contentValues);
				if (insert == -1) {
					isOk = false;
					break;
				}
			}
		} while (c.moveToNext());
		// The transaction is marked successful even after a failed insert breaks the loop, so rows
		// inserted before the failure are still committed and the false return is the only sign.
		update.setTransactionSuccessful();
		update.endTransaction();
		if (c != null) {
			c.close();
		}
		db.close();
		return isOk;
	}

	public void deleteDataBase(Context context) {
		File file = new File(Constants.SDPATH + ".jky" + File.separator + context.getPackageName() + "/" + "evaluation_criteria");
		// SQLite keeps its rollback journal next to the database under the "-journal" suffix. It
		// is removed only when the main file exists.
		File file_ = new File(Constants.SDPATH + ".jky" + File.separator + context.getPackageName() + "/" + "evaluation_criteria-journal");
		if (file.exists()) {
			boolean delete = file.delete();
			file_.delete();
			if (delete) {
				Log.e("DbTag", "删除成功");
			}
		}
	}

	private void openDB() {
		// The connection opens on first use and again after it has been closed elsewhere.
		if (mDB == null || !mDB.isOpen()) {
			mDB = DBHelper.getInstance(context).open();
		}
	}

	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * getColumnIndex gives -1 for an unknown column name, so a misspelt name fails only when the
	 * value is read.
	 */
	private String getString(Cursor cursor, String colum) {
		return cursor.getString(cursor.getColumnIndex(colum));
	}

	private int getInt(Cursor cursor, String colum) {
		return cursor.getInt(cursor.getColumnIndex(colum));
	}

	private long getLong(Cursor cursor, String colum) {
		return cursor.getLong(cursor.getColumnIndex(colum));
	}

	public void deletePhoto(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(PHOTO, "_id = ?", new String[] { id });
		}
	}

	public void insertPhotos(List<Photo> photos) {
		synchronized (CSYNSIGN) {
			openDB();
			// All photos are committed together. Unlike insertPhoto, empty link ids are written as
			// given rather than left out.
			mDB.beginTransaction();
			for (Photo photo : photos) {
				ContentValues values = new ContentValues();
				values.put("_id", photo.getId());
				values.put("standard_inspection_record_id", photo.getStandardInspectionRecordsId());
				values.put("spot_check_record_id", photo.getSpotCheckRecordsId());
				values.put("review_record_id", photo.getReviewRecordsId());
				values.put("standard_feedback_id", photo.getStandardFeedbackId());
				values.put("path", photo.getPath());
				values.put("upload", photo.getUploaded());
				mDB.insert(PHOTO, null, values);
			}
			mDB.setTransactionSuccessful();
			mDB.endTransaction();
		}
	}

	// 新增照片,关联ID只在非空时写入
	public void insertPhoto(Photo photo) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", photo.getId());

			if (!TextUtils.isEmpty(photo.getStandardInspectionRecordsId())) {
				values.put("standard_inspection_record_id", photo.getStandardInspectionRecordsId());
			}
			if (!TextUtils.isEmpty(photo.getSpotCheckRecordsId())) {
				values.put("spot_check_record_id", photo.getSpotCheckRecordsId());
			}
			if (!TextUtils.isEmpty(photo.getReviewRecordsId())) {
				values.put("review_record_id", photo.getReviewRecordsId());
			}
			if (!TextUtils.isEmpty(photo.getStandardFeedbackId())) {
				values.put("standard_feedback_id", photo.getStandardFeedbackId());
			}
			values.put("path", photo.getPath());
			values.put("upload", photo.getUploaded());
			mDB.insert(PHOTO, null, values);
		}
	}

	public void updatePhoto(Photo photo) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			// Every link column is overwritten, so an empty id in the bean replaces a stored one.
			values.put("standard_inspection_record_id", photo.getStandardInspectionRecordsId());
			values.put("spot_check_record_id", photo.getSpotCheckRecordsId());
			values.put("review_record_id", photo.getReviewRecordsId());
			values.put("standard_feedback_id", photo.getStandardFeedbackId());
			values.put("path", photo.getPath());
			values.put("upload", photo.getUploaded());
			mDB.update(PHOTO, values, "_id = ?", new String[] { photo.getId() });
		}
	}

	// 修改上传状态
	public void updatePhotoUploaded(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			// 1 marks the photo as uploaded, and getPhotosBySFeedbackId only returns photos still
			// at 0.
			values.put("upload", 1);
			mDB.update(PHOTO, values, "_id = ?", new String[] { id });
		}
	}

	/**
	 * This read takes no lock, so it can run while a writer holds CSYNSIGN.
	 */
	public boolean isPhoto(String id) {
		boolean bl = false;
		openDB();
		String sql = "select * from " + PHOTO + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			bl = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return bl;
	}

	public List<StandardFeedback> getSFeedbacksByUser(String user, int count, int offset) {
		List<StandardFeedback> sFeedbackList = new ArrayList<StandardFeedback>();
		openDB();
		String str = " limit " + count + " offset " + offset;
		// Rows with an empty or null user_name match every user, and newest come first. With count
		// 20 and offset 40 the query returns rows 41 to 60, the third page.
		String sql = "select * from " + STANDARD_FEEDBACK + " where user_name = ? or user_name = '' or"
				+ " user_name is null order by feedback_time desc" + str;
		Cursor cursor = mDB.rawQuery(sql, new String[] { user });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StandardFeedback sFeedback = new StandardFeedback();
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				int feedbackType = cursor.getInt(cursor.getColumnIndex("feedback_type"));
				long feedbackTime = cursor.getLong(cursor.getColumnIndex("feedback_time"));
				String standardDescribe = cursor.getString(cursor.getColumnIndex("standard_describe"));
				String feedbackDescribe = cursor.getString(cursor.getColumnIndex("feedback_describe"));
				String standardId = cursor.getString(cursor.getColumnIndex("t_standard_id"));
				String chapterId = cursor.getString(cursor.getColumnIndex("t_chapter_id"));
				int uploaded = cursor.getInt(cursor.getColumnIndex("upload"));

				sFeedback.setId(id);
				sFeedback.setFeedbackTime(feedbackTime);
				sFeedback.setFeedback_type(feedbackType);
				sFeedback.setStandardDescribe(standardDescribe);
				sFeedback.setFeedbackDescribe(feedbackDescribe);
				sFeedback.setChapterId(chapterId);
				sFeedback.setStandardId(standardId);
				// Every returned item gets Constants.U_PHONE_NUMBER as its user name, whatever the
				// row holds, including the shared rows with no owner.
				sFeedback.setUserName(Constants.U_PHONE_NUMBER);
				sFeedback.setUploaded(uploaded);
				sFeedbackList.add(sFeedback);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return sFeedbackList;
	}

	public StandardFeedback getSFeedbacksById(String id, int status) {
		StandardFeedback sFeedback = null;
		openDB();
		// Only rows whose upload is still 0 are found, so an uploaded feedback gives null here,
		// the same as a missing id.
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ? and upload = '0'";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sFeedback = new StandardFeedback();
			String sId = cursor.getString(cursor.getColumnIndex("_id"));
			int feedbackType = cursor.getInt(cursor.getColumnIndex("feedback_type"));
			long feedbackTime = cursor.getLong(cursor.getColumnIndex("feedback_time"));
			String standardDescribe = cursor.getString(cursor.getColumnIndex("standard_describe"));
			String feedbackDescribe = cursor.getString(cursor.getColumnIndex("feedback_describe"));
			String standardId = cursor.getString(cursor.getColumnIndex("t_standard_id"));
			String chapterId = cursor.getString(cursor.getColumnIndex("t_chapter_id"));
			int uploaded = cursor.getInt(cursor.getColumnIndex("upload"));
			sFeedback.setId(sId);
			sFeedback.setFeedbackTime(feedbackTime);
			sFeedback.setFeedback_type(feedbackType);
			sFeedback.setStandardDescribe(standardDescribe);
			sFeedback.setFeedbackDescribe(feedbackDescribe);
			sFeedback.setChapterId(chapterId);
			sFeedback.setStandardId(standardId);
			sFeedback.setUserName(Constants.U_PHONE_NUMBER);
			sFeedback.setUploaded(uploaded);
		}
		if (cursor != null) {
			cursor.close();
		}
		return sFeedback;
	}

	public StandardFeedback getSFeedback(String id) {
		StandardFeedback sFeedback = null;
		openDB();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		// Returns null when no row has this id.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			sFeedback = new StandardFeedback();
			String tid = cursor.getString(cursor.getColumnIndex("_id"));
			long feedbackTime = cursor.getLong(cursor.getColumnIndex("feedback_time"));
			int feedbackType = cursor.getInt(cursor.getColumnIndex("feedback_type"));
			String standardId = cursor.getString(cursor.getColumnIndex("t_standard_id"));
			String chapterId = cursor.getString(cursor.getColumnIndex("t_chapter_id"));
			String standardDescribe = cursor.getString(cursor.getColumnIndex("standard_describe"));
			String feedbackDescribe = cursor.getString(cursor.getColumnIndex("feedback_describe"));
			String userName = cursor.getString(cursor.getColumnIndex("user_name"));
			int uploaded = cursor.getInt(cursor.getColumnIndex("upload"));
			int fromNet = cursor.getInt(cursor.getColumnIndex("from_net"));
			String standardSerialnumber = cursor.getString(cursor.getColumnIndex("standard_serialnumber"));
			String standardName = cursor.getString(cursor.getColumnIndex("standard_name"));
			String chapterSerialnumber = cursor.getString(cursor.getColumnIndex("chapter_serialnumber"));
			String pid = cursor.getString(cursor.getColumnIndex("pid"));

			sFeedback.setId(tid);
			sFeedback.setFeedbackTime(feedbackTime);
			sFeedback.setFeedback_type(feedbackType);
			sFeedback.setStandardId(standardId);
			sFeedback.setChapterId(chapterId);
			sFeedback.setStandardDescribe(standardDescribe);
			sFeedback.setFeedbackDescribe(feedbackDescribe);
			sFeedback.setUserName(userName);
			sFeedback.setUploaded(uploaded);
			sFeedback.setFromNet(fromNet);
			sFeedback.setStandardSerialnumber(standardSerialnumber);
			sFeedback.setStandardName(standardName);
			sFeedback.setChapterSerialnumber(chapterSerialnumber);
			sFeedback.setPid(pid);

			// The answer fields are copied from the answer record for this same feedback id.
			SfbAnswer sfb_answer = getAnswerBySfbId(sFeedback.getId());
			sFeedback.setAnswerTime(sfb_answer.getAnswerTime());
			sFeedback.setAnswerContent(sfb_answer.getAnswerContent());
			sFeedback.setAnswerName(sfb_answer.getAnswerName());
		}
		if (cursor != null) {
			cursor.close();
		}
		return sFeedback;
	}

	public boolean insertSFeedback(StandardFeedback sFeedback) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean bl = true;
			ContentValues values = new ContentValues();
			values.put("_id", sFeedback.getId());
			values.put("feedback_time", sFeedback.getFeedbackTime());
			values.put("feedback_type", sFeedback.getFeedback_type());
			values.put("t_standard_id", sFeedback.getStandardId());
			values.put("t_chapter_id", sFeedback.getChapterId());
			values.put("standard_describe", sFeedback.getStandardDescribe());
			values.put("feedback_describe", sFeedback.getFeedbackDescribe());
			values.put("user_name", sFeedback.getUserName());
			values.put("upload", sFeedback.getUploaded());
			values.put("pid", sFeedback.getPid());
			values.put("feedback_to", sFeedback.getFeedbackTo());
			values.put("standard_serialnumber", sFeedback.getStandardSerialnumber());
			values.put("standard_name", sFeedback.getStandardName());
			values.put("chapter_serialnumber", sFeedback.getChapterSerialnumber());
			values.put("answered", sFeedback.getIsAnswered());
			values.put("from_net", sFeedback.getFromNet());

			// insert gives -1 when the row could not be written, and the method then returns
			// false.
			if (mDB.insert(STANDARD_FEEDBACK, null, values) == -1) {
				bl = false;
			}
			return bl;
		}
	}

	public boolean updateSFeedback(StandardFeedback sFeedback) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean bl = true;
			ContentValues values = new ContentValues();
			values.put("feedback_time", sFeedback.getFeedbackTime());
			values.put("feedback_type", sFeedback.getFeedback_type());
			values.put("t_standard_id", sFeedback.getStandardId());
			values.put("t_chapter_id", sFeedback.getChapterId());
			values.put("standard_describe", sFeedback.getStandardDescribe());
			values.put("feedback_describe", sFeedback.getFeedbackDescribe());
			values.put("user_name", sFeedback.getUserName());
			values.put("upload", sFeedback.getUploaded());
			values.put("pid", sFeedback.getPid());
			values.put("feedback_to", sFeedback.getFeedbackTo());
			values.put("standard_serialnumber", sFeedback.getStandardSerialnumber());
			values.put("standard_name", sFeedback.getStandardName());
			values.put("chapter_serialnumber", sFeedback.getChapterSerialnumber());
			values.put("answered", sFeedback.getIsAnswered());
			values.put("from_net", sFeedback.getFromNet());

			// false means no row has this id, so nothing was changed.
			if (mDB.update(STANDARD_FEEDBACK, values, "_id = ?", new String[] { sFeedback.getId() }) <= 0) {
				bl = false;
			}
			return bl;
		}
	}

	public void updateSFeedbackAnswered(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			// The answered flag is set only on a feedback that already exists. Unknown ids are
			// ignored.
			if (isHaveFeedback(id)) {
				ContentValues values = new ContentValues();
				values.put("answered", 1);
				mDB.update(STANDARD_FEEDBACK, values, " _id = ? ", new String[] { id });
			}
		}
	}

	public void insertOrUpdateSFeedback(ContentValues values, String id) {
		synchronized (CSYNSIGN) {
			openDB();
			if (isHaveFeedback(id)) {
				mDB.update(STANDARD_FEEDBACK, values, "_id = ?", new String[] { id });
			} else {
				// The insert path adds _id and from_net = 1 to the caller's own ContentValues, so
				// that object is changed after the call.
				values.put("_id", id);
				// A row created here is marked as coming from the network; local inserts take
				// from_net from the bean instead.
				values.put("from_net", 1);
				mDB.insert(STANDARD_FEEDBACK, null, values);
			}
		}
	}

	/**
	 * This locks the instance, not CSYNSIGN; callers that already hold CSYNSIGN take the two locks
	 * in the order CSYNSIGN, then this object.
	 */
	public synchronized boolean isHaveFeedback(String id) {
		boolean flag = true;
		openDB();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		// true as soon as at least one row has this id.
		if (cursor == null || ((cursor != null) && (!cursor.moveToFirst()))) {
			flag = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	public void updateSFeedback(String tid) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			// Marks the feedback as uploaded so getSFeedbacksById no longer finds it.
			values.put("upload", 1);
			mDB.update(STANDARD_FEEDBACK, values, "_id = ?", new String[] { tid });

		}
	}

	/**
	 * Unlike the other writes, this delete takes no lock, and photos linked to the feedback stay
	 * in their table.
	 */
	public boolean deleteSFbackById(String sfb_id) {
		boolean bl = false;
		openDB();
		int rows = mDB.delete(STANDARD_FEEDBACK, "_id = ?", new String[] { sfb_id });
		if (rows > 0) {
			bl = true;
		}
		return bl;
	}

	public List<Photo> getPhotosBySFeedbackId(String sfbId) {
		List<Photo> photoList = new ArrayList<Photo>();
		openDB();
		// Only photos not yet uploaded are returned, so they can be sent with their feedback.
		String sql = "select * from " + PHOTO + " where standard_feedback_id = ? and upload = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[] { sfbId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Photo photo = new Photo();
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String sirId = cursor.getString(cursor.getColumnIndex("standard_inspection_record_id"));
				String scrId = cursor.getString(cursor.getColumnIndex("spot_check_record_id"));
				String reviewRecord = cursor.getString(cursor.getColumnIndex("review_record_id"));
				String sfbackId = cursor.getString(cursor.getColumnIndex("standard_feedback_id"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int uploaded = cursor.getInt(cursor.getColumnIndex("upload"));
				photo.setId(id);
				photo.setStandardInspectionRecordsId(sirId);
				photo.setSpotCheckRecordsId(scrId);
				photo.setReviewRecordsId(reviewRecord);
				photo.setStandardFeedbackId(sfbackId);
				photo.setPath(path);
				photo.setUploaded(uploaded);
				photoList.add(photo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return photoList;
	}

	// 根据ID查找所有照片,不考虑是否上传
	public List<Photo> getPhotosBySFbackId(String sfbId) {
		List<Photo> photoList = new ArrayList<Photo>();
		openDB();
		String sql = "select * from " + PHOTO + " where standard_feedback_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { sfbId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Photo photo = new Photo();
				String id = cursor.getString(cursor.getColumnIndex("_id"));
				String sirId = cursor.getString(cursor.getColumnIndex("standard_inspection_record_id"));
				String scrId = cursor.getString(cursor.getColumnIndex("spot_check_record_id"));
				String reviewRecord = cursor.getString(cursor.getColumnIndex("review_record_id"));
				String sfbackId = cursor.getString(cursor.getColumnIndex("standard_feedback_id"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int uploaded = cursor.getInt(cursor.getColumnIndex("upload"));
				photo.setId(id);
				photo.setStandardInspectionRecordsId(sirId);
				photo.setSpotCheckRecordsId(scrId);
				photo.setReviewRecordsId(reviewRecord);
				photo.setStandardFeedbackId(sfbackId);
				photo.setPath(path);
				photo.setUploaded(uploaded);
				photoList.add(photo);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return photoList;
	}



	/* 项目表添加 */

	public int insertProject(Project project) {
		// Returns 1 and writes nothing when a top-level project with this name already exists;
		// otherwise inserts the row and returns 0.
		int result = 0;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = null;
			// With no user name, the check covers every user's top-level projects; with one, only
			// that user's. Child rows (pid not '0') never count as duplicates.
			if (TextUtils.isEmpty(project.getUserName())) {
				sql = "select _id from " + PROJECT
						+ " where project_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql, new String[] { project
						.getProjectName() });
			} else {
				sql = "select _id from " + PROJECT
						+ " where project_name = ? and user_name = ? and pid = '0'";
				cursor = mDB.rawQuery(sql,
						new String[] { project.getProjectName(),
								project.getUserName() });
			}
			int nums = cursor.getCount();
			if (nums > 0) {// 说明已有该项目名称
				result = 1;
			} else {
				ContentValues values = new ContentValues();
				values.put("_id", project.getId());
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("con_unit_id", project.getConUnitId());

				values.put("pid", project.getParentId());
				values.put("project_state", project.getProjectState());
				// The owner column always takes Constants.U_PHONE_NUMBER; project.getUserName()
				// only narrows the duplicate check above.
				values.put("user_name", Constants.U_PHONE_NUMBER);

				values.put("add_time", project.getAdd_time());
				values.put("area_id", project.getAreaId());
				values.put("upload", project.getUploaded());

				mDB.insert(PROJECT, null, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public void deleteProjectByUserName(String username) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(PROJECT, "user_name = ?", new String[] { username });
		}
	}

	/* 项目表添加 */
	public int insertOrUpdateProject(Project project) {
		// Returns 1 when a row with this id was updated and 0 when a new row was inserted.
		int nums = 0;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = null;
			sql = "select _id from " + PROJECT + " where _id = ?";
			cursor = mDB.rawQuery(sql, new String[] { project.getId() });
			ContentValues values = new ContentValues();

			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("con_unit_id", project.getConUnitId());

			values.put("pid", project.getParentId());
			values.put("project_state", project.getProjectState());
			values.put("user_name", Constants.U_PHONE_NUMBER);

			values.put("add_time", project.getAdd_time());
			values.put("area_id", project.getAreaId());
			values.put("upload", project.getUploaded());
			nums = cursor.getCount();
			if (nums > 0) {
				nums = 1;

				mDB.update(PROJECT, values, "_id = ?",
						new String[] { project.getId() });
			} else {
				// _id is put only for the insert, so an update never rewrites the key.
				values.put("_id", project.getId());
				mDB.insert(PROJECT, null, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return nums;
	}

	public void insertProjectUnit(Project project) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("con_unit_id", project.getConUnitId());
			values.put("pid", project.getParentId());
			values.put("project_state", project.getProjectState());
			values.put("user_name", Constants.U_PHONE_NUMBER);

			values.put("add_time", project.getAdd_time());
			values.put("area_id", project.getAreaId());
			values.put("upload", project.getUploaded());

			// There is no duplicate check here. If the _id is already present,
			// SQLiteDatabase.insert returns -1 instead of throwing, and no row is written.
			mDB.insert(PROJECT, null, values);
		}
	}

	/* 项目表修改 */

	public int updateProject(Project project) {
		int result = 0;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = null;
			Cursor cursor = null;
			// The name check excludes the project's own row through "_id is not ?". Unlike
			// insertProject, it does not filter on pid, so child rows are counted too.
			if (TextUtils.isEmpty(project.getUserName())) {
				sql = "select _id from " + PROJECT
						+ " where project_name = ? and  _id is not ?";
				cursor = mDB.rawQuery(sql, new String[] {
						project.getProjectName(), project.getId() });
			} else {
				sql = "select _id from " + PROJECT
						+ " where project_name = ? and user_name = ? and _id is not ?";
				cursor = mDB.rawQuery(
						sql,
						new String[] { project.getProjectName(),
								project.getUserName(), project.getId() });
			}

			int nums = cursor.getCount();
			if (nums > 1) {// 说明已有该项目名称
				result = 1;
			} else {

				ContentValues values = new ContentValues();
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("con_unit_id", project.getConUnitId());
				values.put("pid", project.getParentId());
				values.put("project_state", project.getProjectState());
				values.put("user_name", Constants.U_PHONE_NUMBER);

				values.put("area_id", project.getAreaId());
				values.put("add_time", project.getAdd_time());
				values.put("upload", project.getUploaded());

				// Every column except _id is rewritten, including add_time and the owner.
				mDB.update(PROJECT, values, "_id = ?",
						new String[] { project.getId() });
			}
			cursor.close();
			return result;
		}
	}

	/* 项目表查询 */
	public Project getProjectById(String proId) {
		// Returns null when no row has this id. add_time is not read into the result.
		Project project = null;
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { proId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			project = new Project();
			project.setId(cursor.getString(cursor.getColumnIndex("_id")));
			project.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			project.setParentId(cursor.getString(cursor
					.getColumnIndex("pid")));
			project.setProjectName(cursor.getString(cursor
					.getColumnIndex("project_name")));
			project.setProjectType(cursor.getString(cursor
					.getColumnIndex("project_type")));
			project.setConUnitId(cursor.getString(cursor
					.getColumnIndex("con_unit_id")));
			project.setProjectState(cursor.getString(cursor
					.getColumnIndex("project_state")));
			project.setAreaId(cursor.getString(cursor
					.getColumnIndex("area_id")));
			project.setUploaded(cursor.getInt(cursor
					.getColumnIndex("upload")));

		}
		if (cursor != null) {
			cursor.close();
		}
		return project;
	}

	/* 项目表查询 */
	public List<Project> getProjectsBypId(String p_id) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		// Newest first by add_time; an empty list when nothing has this parent.
		String sql = "select * from " + PROJECT + " where pid = ? order by  add_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { p_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				project.setParentId(cursor
						.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor
						.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor
						.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor
						.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor
						.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor
						.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor
						.getColumnIndex("area_id")));
				

				projects.add(project);
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	public Integer getProjectCount(String username) {
		Integer nums = 0;
		openDB();
		// Counts only the user's top-level projects (pid '0'); 0 when there are none.
		String sql = "select _id from " + PROJECT
				+ " where user_name = ? and pid = '0' ";
		Cursor corsor = mDB.rawQuery(sql, new String[] { username });
		if (corsor != null && corsor.getCount() >= 0) {
			nums = corsor.getCount();
		}
		if (corsor != null) {
			corsor.close();
		}
		return nums;
	}

	/* 项目表查询 */

	public Project getProjectByStaRecordId(String record_id) {
		Project project = null;
		openDB();
		// If the record is missing or its project_id points at no project, the subquery gives
		// NULL, nothing matches and null is returned.
		String sql = "select * from "
				+ PROJECT
				+ " where _id = (select project_id from "+STANDARD_INSPECTION_RECORD+" where _id = ?)";
		Cursor cursor = mDB.rawQuery(sql, new String[] { record_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			project = new Project();
			project.setId(cursor.getString(cursor.getColumnIndex("_id")));
			project.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			project.setParentId(cursor
					.getString(cursor.getColumnIndex("pid")));
			project.setProjectName(cursor.getString(cursor
					.getColumnIndex("project_name")));
			project.setProjectType(cursor.getString(cursor
					.getColumnIndex("project_type")));
			project.setConUnitId(cursor.getString(cursor
					.getColumnIndex("con_unit_id")));
			project.setProjectState(cursor.getString(cursor
					.getColumnIndex("project_state")));
			project.setAreaId(cursor.getString(cursor
					.getColumnIndex("area_id")));
			project.setUploaded(cursor.getInt(cursor
					.getColumnIndex("upload")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return project;
	}

	public List<Project> getProjectsByStaRecordId(String record_id) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		// Returns the children of the record's project, newest first, or an empty list.
		String sql = "select * from " + PROJECT + " where pid = (select project_id from "+STANDARD_INSPECTION_RECORD+" where _id = ?) order by  add_time desc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { record_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				project.setParentId(cursor
						.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor
						.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor
						.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor
						.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor
						.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor
						.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor
						.getColumnIndex("area_id")));

				projects.add(project);
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}

	public boolean isHaveProject(String proId) {
		boolean flag = false;
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { proId });
		if (cursor != null && cursor.getCount() > 0) {
			flag = true;
		} else {
			flag = false;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/* 删除项目 */
	public void deleteProject(String proId) {
		synchronized (CSYNSIGN) {
			openDB();
			// Removes the project and every row whose pid is proId, i.e. its direct children, in
			// one statement.
			mDB.delete(PROJECT, "_id = ? or pid = ?",
					new String[] { proId, proId });
		}
	}

	/* 建设单位表添加 */
	public int insertConUnit(ConstructionUnits conUnit) {

		Cursor cursor = null;
		int sign = 0;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = null;
			// As with projects, an empty user name checks the name across all users. Returns 1
			// without writing if the name is taken; otherwise inserts and returns 0. Unlike
			// projects, the stored owner is conUnit.getUserName().
			if (TextUtils.isEmpty(conUnit.getUserName())) {
				sql = "select _id from " + CON_UNIT
						+ " where con_unit_name = ?";
				cursor = mDB.rawQuery(sql,
						new String[] { conUnit.getUnitsName() });
			} else {
				sql = "select _id from " + CON_UNIT
						+ " where con_unit_name = ? and user_name = ?";
				cursor = mDB.rawQuery(sql, new String[] {
						conUnit.getUnitsName(), conUnit.getUserName() });
			}

			int nums = cursor.getCount();
			if (nums > 0) {
				sign = 1;
			} else {
				ContentValues values = new ContentValues();
				values.put("_id", conUnit.getId());
				values.put("con_unit_name", conUnit.getUnitsName());
				values.put("user_name", conUnit.getUserName());
				values.put("add_time", conUnit.getAdd_time());
				mDB.insert(CON_UNIT, null, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sign;
	}

	/**
	 * 建设单位表添加
	 * 
	 * @param conUnit
	 */
	public int insertOrUpdateConUnit(ConstructionUnits conUnit) {

		Cursor cursor = null;
		int sign = 0;
		// Returns 1 when the row with this id was updated and 0 when it was inserted.
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select _id from " + CON_UNIT + " where _id = ?";
			cursor = mDB.rawQuery(sql, new String[] { conUnit.getId() });

			ContentValues values = new ContentValues();
			values.put("con_unit_name", conUnit.getUnitsName());
			values.put("user_name", conUnit.getUserName());
			values.put("add_time", conUnit.getAdd_time());
			int nums = cursor.getCount();
			if (nums > 0) {
				sign = 1;
				mDB.update(CON_UNIT, values, "_id = ?",
						new String[] { conUnit.getId() });
			} else {
				values.put("_id", conUnit.getId());
				mDB.insert(CON_UNIT, null, values);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return sign;
	}

	/**
	 * 在建设单位表中指定unit_id的单位是否存在
	 * */
	public boolean isHaveConUnit(String conUnitId) {
		String sql = "select * from " + CON_UNIT + " where _id = ?";
		openDB();
		boolean flag = false;
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
		// moveToFirst returns false on an empty result, which gives the same meaning as getCount()
		// > 0 in isConUnit.
		if (cursor != null && cursor.moveToFirst()) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * 从建设单位表中删除指定单位
	 * */
	public void deleteConUnit(String conUnitId) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(CON_UNIT, "_id = ?", new String[] { conUnitId });
		}
	}

	// 在建设单位表中查询指定ID的单位是否存在
	public boolean isConUnit(String unit_id) {
		boolean flag = false;
		openDB();
		String sql = "select * from " + CON_UNIT + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { unit_id });
		if (cursor != null && cursor.getCount() > 0) {
			flag = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/* 建设单位表修改 */
	public int updateConUnit(ConstructionUnits conUnit) {
		int nums = 0;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			openDB();
			String sql = null;
			// The name check does not exclude the unit's own _id, so saving a unit under its
			// current name matches itself, returns 1 and writes nothing. Only a rename to a name
			// not yet in the table is stored.
			if (TextUtils.isEmpty(conUnit.getUserName())) {
				sql = "select _id from " + CON_UNIT
						+ " where con_unit_name = ?";
				cursor = mDB.rawQuery(sql,
						new String[] { conUnit.getUnitsName() });
			} else {
				sql = "select _id from " + CON_UNIT
						+ " where con_unit_name = ? and user_name = ?";
				cursor = mDB.rawQuery(sql, new String[] {
						conUnit.getUnitsName(), conUnit.getUserName() });
			}

			nums = cursor.getCount();
			if (nums > 0) {
				nums = 1;
			} else {
				ContentValues values = new ContentValues();
				values.put("con_unit_name", conUnit.getUnitsName());
				values.put("user_name", conUnit.getUserName());
				values.put("add_time", conUnit.getAdd_time());
				mDB.update(CON_UNIT, values, "_id = ?",
						new String[] { conUnit.getId() });
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return nums;
	}

	// 根据建设单位ID查询出单位的实体类
	public ConstructionUnits getConUnitByConUnitId(String constructionUnitsId) {
		String sql = "select * from " + CON_UNIT + " where _id = ?";
		ConstructionUnits conUnit = null;
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { constructionUnitsId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			conUnit = new ConstructionUnits();
			// _id is taken from the argument rather than read from the row.
			conUnit.setId(constructionUnitsId);
			conUnit.setUnitsName(cursor.getString(cursor
					.getColumnIndex("con_unit_name")));
			conUnit.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			conUnit.setAdd_time(cursor.getLong(cursor
					.getColumnIndex("add_time")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return conUnit;
	}

	// 根据建设单位名称查询出单位的实体类
	public ConstructionUnits getConUnitByConUnitName(String con_unit_name) {
		// Names are not unique in this table, so with several matches the first row the cursor
		// returns is used.
		String sql = "select * from " + CON_UNIT + " where con_unit_name = ?";
		ConstructionUnits conUnit = null;
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { con_unit_name });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			conUnit = new ConstructionUnits();
			conUnit.setId(cursor.getString(cursor.getColumnIndex("_id")));
			conUnit.setUnitsName(cursor.getString(cursor
					.getColumnIndex("con_unit_name")));
			conUnit.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));
			conUnit.setAdd_time(cursor.getLong(cursor
					.getColumnIndex("add_time")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return conUnit;
	}

	public List<Project> getProjects(
			Map<String, List<StandardInspectionRecord>> maps, int projectType) {
		List<Project> projects = new ArrayList<Project>();
		openDB();
		String sql = null;
		Cursor cursor = null;
		// projectType -1 selects every type. Any other value is matched against project_type as
		// text, e.g. 3 becomes project_type = '3'.
		if (projectType == -1) {
			// With no phone number set, cursor stays null, so the list comes back empty and maps
			// is left unchanged.
			if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
				if(Constants.U_USER_TYPE == 2){
					sql = "select * from " + PROJECT
							+ " where pid = '0' and  user_name = ?  ";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				}else{
					sql = "select * from " + PROJECT
							+ " where pid = '0' and user_name = ?";
					cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
				}

			}
		} else {
			if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
				if(Constants.U_USER_TYPE == 2){
					sql = "select * from " + PROJECT
							+ " where pid = '0' and  user_name = ?  and project_type = '"+projectType+"'";
				}else{
					sql = "select * from " + PROJECT
							+ " where pid = '0' and  user_name = ? and project_type = '"+projectType+"'";
				}
				
				cursor = mDB.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });

			}
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project project = new Project();
				project.setId(cursor.getString(cursor.getColumnIndex("_id")));
				project.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				project.setParentId(cursor
						.getString(cursor.getColumnIndex("pid")));
				project.setProjectName(cursor.getString(cursor
						.getColumnIndex("project_name")));
				project.setProjectType(cursor.getString(cursor
						.getColumnIndex("project_type")));
				project.setConUnitId(cursor.getString(cursor
						.getColumnIndex("con_unit_id")));
				project.setProjectState(cursor.getString(cursor
						.getColumnIndex("project_state")));
				project.setUploaded(cursor.getInt(cursor
						.getColumnIndex("upload")));
				project.setAreaId(cursor.getString(cursor
						.getColumnIndex("area_id")));
				project.setAdd_time(cursor.getLong(cursor
						.getColumnIndex("add_time")));

				// Inserting at index 0 reverses cursor order. The query has no order by, so the
				// list ends up in the reverse of SQLite's row order.
				projects.add(0, project);
				Cursor _cursor = null;
				String _sql = "select * from " + STANDARD_INSPECTION_RECORD
						+ " where project_id = ? and user_name = ?";
				// User type 1 sees only its own inspection records. Other types also see records
				// whose owner is empty or null.
				if (Constants.U_USER_TYPE == 1) {
					_sql = "select * from " + STANDARD_INSPECTION_RECORD
							+ " where project_id = ? and user_name = ?";
				} else {
					_sql = "select * from " + STANDARD_INSPECTION_RECORD
							+ " where project_id = ? and (user_name = ? or user_name = '' or user_name is null)";
				}
				_cursor = mDB.rawQuery(_sql, new String[] { project.getId(),
						Constants.U_PHONE_NUMBER });
				if (_cursor != null && _cursor.getCount() > 0) {
					List<StandardInspectionRecord> records = new ArrayList<StandardInspectionRecord>();
					_cursor.moveToFirst();
					do {
						StandardInspectionRecord record = new StandardInspectionRecord();
						record.setId(_cursor.getString(_cursor
								.getColumnIndex("_id")));
						record.setProjectId(_cursor.getString(_cursor
								.getColumnIndex("project_id")));
						record.setCheckTime(_cursor.getLong(_cursor
								.getColumnIndex("check_time")));
						record.setStandardEquipCount(_cursor.getInt(_cursor
								.getColumnIndex("standard_equip_count")));
						record.setEquipCount(_cursor.getInt(_cursor
								.getColumnIndex("equip_count")));
						record.setSpotCheckCount(_cursor.getInt(_cursor
								.getColumnIndex("spot_check_count")));
						record.setReviewCount(_cursor.getInt(_cursor
								.getColumnIndex("review_count")));
						record.setBelowStandardCount(_cursor.getInt(_cursor
								.getColumnIndex("below_standard_count")));
						record.setUploaded(_cursor.getInt(_cursor
								.getColumnIndex("upload")));
						record.setIsEquiped(_cursor.getInt(_cursor
								.getColumnIndex("is_equiped")));
						record.setNumber(getString(_cursor, "number"));
						record.setType(getInt(_cursor, "type"));
						records.add(0, record);
					} while (_cursor.moveToNext());
					// maps gets an entry only for projects with at least one record, and an
					// existing entry for the same id is replaced. Records are added at index 0, so
					// they come out reversed from cursor order.
					maps.put(project.getId(), records);
				}
				// Closed on every pass, so only one inner cursor is open at a time.
				if (_cursor != null) {
					_cursor.close();
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return projects;
	}


	// 获取某一个单位名称下，对应的评估记录列表
	public List<ConstructionUnits> getConUnit(
			Map<String, List<EvaluationRecords>> maps) {
		List<ConstructionUnits> conUnits = new ArrayList<ConstructionUnits>();
		// 不是登录状态，查询user_name为空的单位名称列表
		Cursor cursor = null;
		openDB();
		String sql;
		// With no phone number only rows with no owner are shown (empty or null user_name). With a
		// phone number, type 2 also sees those unowned rows; every other type sees only its own
		// rows.
		if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {// 判断手机号码是否存在
			sql = "select * from " + CON_UNIT
					+ " where (user_name = '' or user_name is null) "
					+ " order by add_time desc ";
			cursor = mDB.rawQuery(sql, null);
		} else {
			if (Constants.U_USER_TYPE == 2) {
				sql = "select * from " + CON_UNIT
						+ " where (user_name = ? or user_name is null or user_name = '') "
						+ " order by add_time desc ";
			} else if (Constants.U_USER_TYPE == 1) {
				sql = "select * from " + CON_UNIT
						+ " where user_name = ? order by add_time desc ";
			} else if (Constants.U_USER_TYPE == 3
					|| Constants.U_USER_TYPE == 4) {
				sql = "select * from " + CON_UNIT
						+ " where user_name = ? order by add_time desc ";
			} else {
				sql = "select * from " + CON_UNIT
						+ " where user_name = ? order by add_time desc ";
			}
			if (!TextUtils.isEmpty(sql)) {
				cursor = mDB
						.rawQuery(sql, new String[] { Constants.U_PHONE_NUMBER });
			}
		}
		// The count check is needed because a do/while runs its body once even when the cursor is
		// empty.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ConstructionUnits conUnit = new ConstructionUnits();
				conUnit.setId(cursor.getString(cursor.getColumnIndex("_id")));
				conUnit.setUnitsName(cursor.getString(cursor
						.getColumnIndex("con_unit_name")));
				conUnit.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				conUnit.setAdd_time(cursor.getLong(cursor
						.getColumnIndex("add_time")));
				// Inserting at index 0 reverses the cursor order. The query sorts by add_time
				// descending, so the list ends up oldest first: add_time 30, 20, 10 becomes 10,
				// 20, 30.
				conUnits.add(0, conUnit);

				String s_ = "select * from " + EVALUATION_RECORD
						+ " where con_unit_id = ?";
				String _sql;
				String[] _args;
				if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
					_sql = "select * from " + EVALUATION_RECORD
							+ " where con_unit_id = ?"
							+ " and (user_name = '' or user_name is null)";
					_args = new String[] { conUnit.getId() };
				} else {
					if (Constants.U_USER_TYPE == 2) {
						/**
						 * 用户类型为2时，user_name为空、没值或等于当前登录手机号的记录都可以看到。
						 */
						_sql = "select * from " + EVALUATION_RECORD
								+ " where con_unit_id = ?"
								+ " and (user_name = ''"
								+ " or user_name is null or user_name = ?)";

					} else {// 其他类型只能查询user_name等于当前登录手机号的记录
						_sql = "select * from " + EVALUATION_RECORD
								+ " where con_unit_id = ?"
								+ " and (user_name = ?)";
					}
					// Both branches below use two placeholders, con_unit_id and then the phone
					// number, so the argument order must match.
					_args = new String[] { conUnit.getId(), Constants.U_PHONE_NUMBER };
				}
				Cursor _cursor = mDB.rawQuery(_sql, _args);

				if (_cursor != null && _cursor.getCount() > 0) {
					List<EvaluationRecords> evaRecords = new ArrayList<EvaluationRecords>();
					_cursor.moveToFirst();
					do {
						EvaluationRecords evaRecord = new EvaluationRecords();
						evaRecord.setId(_cursor.getString(_cursor
								.getColumnIndex("_id")));
						evaRecord.setCheckTime(_cursor.getLong(_cursor
								.getColumnIndex("check_time")));
						evaRecord.setScore(_cursor.getInt(_cursor
								.getColumnIndex("score")));
						evaRecord.setDeductionItem(_cursor.getInt(_cursor
								.getColumnIndex("deduction_item")));
						evaRecord.setFullMarkItem(_cursor.getInt(_cursor
								.getColumnIndex("full_mark_item")));
						evaRecord.setConUnitId(_cursor.getString(_cursor
								.getColumnIndex("con_unit_id")));
						evaRecord.setUserName(_cursor.getString(_cursor
								.getColumnIndex("user_name")));
						evaRecord.setUploaded(_cursor.getInt(_cursor
								.getColumnIndex("upload")));

						// Index 0 again reverses the cursor order. This query has no order by, so
						// the list is the reverse of whatever order SQLite returns.
						evaRecords.add(0, evaRecord);

					} while (_cursor.moveToNext());
					// A unit gets a map entry only when it has at least one visible record, so
					// units with no records have no key. An entry already in maps under the same
					// id is replaced.
					maps.put(conUnit.getId(), evaRecords);
				}
				if (_cursor != null) {
					_cursor.close();
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return conUnits;
	}

	// 通过 ID 获取评估记录详情
	public EvaluationRecords getEvaRecordsById(String evaRecordId) {
		EvaluationRecords evaRecord = null;
		openDB();
		String sql = "select * from " + EVALUATION_RECORD + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { evaRecordId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			evaRecord = new EvaluationRecords();
			evaRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
			evaRecord.setCheckTime(cursor.getLong(cursor
					.getColumnIndex("check_time")));
			evaRecord.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			evaRecord.setDeductionItem(cursor.getInt(cursor
					.getColumnIndex("deduction_item")));
			evaRecord.setFullMarkItem(cursor.getInt(cursor
					.getColumnIndex("full_mark_item")));
			evaRecord.setConUnitId(cursor.getString(cursor
					.getColumnIndex("con_unit_id")));
			evaRecord.setUserName(cursor.getString(cursor
					.getColumnIndex("user_name")));

			evaRecord.setUploaded(cursor.getInt(cursor
					.getColumnIndex("upload")));
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaRecord;
	}

	/**
	 * 通过父 ID 来查询评价标准内容
	 * 
	 * @param pid
	 * @return
	 */
	public List<EvaluationCriteria> getEvaCriterias(String pid) {
		openDB();
		List<EvaluationCriteria> evaCriterias = new ArrayList<EvaluationCriteria>();
		EvaluationCriteria evaCriteria;
		String sql = "select * from " + EVALUATION_CRITERIA
				+ " where pid = ? order by sort";
		Cursor cursor = mDB.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				evaCriteria = new EvaluationCriteria();
				evaCriteria.setId(cursor.getString(cursor
						.getColumnIndex("_id")));
				evaCriteria.setCriteriaContent(cursor.getString(cursor
						.getColumnIndex("criteria_content")));
				evaCriteria.setMax_score(cursor.getInt(cursor
						.getColumnIndex("max_score")));
				evaCriteria.setMin_score(cursor.getInt(cursor
						.getColumnIndex("min_score")));
				evaCriteria.setPid(pid);
				evaCriteria.setSort(cursor.getInt(cursor.getColumnIndex("sort")));

				evaCriterias.add(evaCriteria);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaCriterias;
	}

	/**
	 * 根据子标准ID，查询父ID
	 * 
	 * @param _id
	 * @return
	 */
	public String getEvaCriteriasPid(String _id) {
		openDB();
		String pid = null;
		String sql = "select pid from " + EVALUATION_CRITERIA + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			pid = cursor.getString(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return pid;
	}

	// 获取某一个评估记录下，对应的评估细则详情列表
	public List<EvaluationRecordsDetail> getEvaRecordDetails(String evaRecordId) {
		List<EvaluationRecordsDetail> details = new ArrayList<EvaluationRecordsDetail>();
		openDB();
		String sql = "select * from " + EVA_RECORD_DETAIL
				+ " where evaluation_record_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { evaRecordId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				EvaluationRecordsDetail detail = new EvaluationRecordsDetail();
				detail.setId(cursor.getString(cursor.getColumnIndex("_id")));
				detail.setEvaluationRecordsId(cursor.getString(cursor
						.getColumnIndex("evaluation_record_id")));
				detail.setEvaluationCriteriaId(cursor.getString(cursor
						.getColumnIndex("evaluation_criteria_id")));
				detail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				detail.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				details.add(detail);

			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return details;
	}

	/**
     * 插入评估_详情表数据
     * @param evaDetail
     */
	public void insertEvaRecordDetails(EvaluationRecordsDetail evaDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", evaDetail.getId());
			values.put("evaluation_record_id",
					evaDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id",
					evaDetail.getEvaluationCriteriaId());
			values.put("score", evaDetail.getScore());
			values.put("upload", evaDetail.getUploaded());

			// insert returns -1 when the row cannot be written, for example on a duplicate _id,
			// and that value is only logged.
			long rowId = mDB.insert(EVA_RECORD_DETAIL, null, values);
			Log.e("dbtrace", "rowId = " + rowId);
		}

	}

	/**
	 * True when at least one detail row has this _id.
	 */
	public boolean isHaveERDetail(String evaDetailId) {
		boolean flag = false;
		openDB();
		String sql = "select * from " + EVA_RECORD_DETAIL + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { evaDetailId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				flag = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * Same check as isHaveERDetail: true when a detail row with this _id exists.
	 */
	public boolean evaDetailExist(String _id) {
		boolean flag = false;
		openDB();
		String sql = "select * from " + EVA_RECORD_DETAIL + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				flag = true;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	/**
	 * 更新评估记录详情数据
	 * 
	 * @param evaDetail
	 */
	public void updateEvaRecordDetails(EvaluationRecordsDetail evaDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("evaluation_record_id",
					evaDetail.getEvaluationRecordsId());
			values.put("evaluation_criteria_id",
					evaDetail.getEvaluationCriteriaId());
			values.put("score", evaDetail.getScore());
			values.put("upload", evaDetail.getUploaded());

			// _id is not in values. It only selects the row, so the id never changes. rows is 0
			// when no detail has that id.
			int rows = mDB.update(EVA_RECORD_DETAIL, values, "_id = ?", new String[] { evaDetail.getId() });
			Log.w("dbtrace", "rows = " + rows);
		}

	}

	/**
	 * 删除一条评估记录_详情表数据
	 * 
	 * @param evaDetailId
	 */
	public void deleteEvaRecordDetailById(String evaDetailId) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(EVA_RECORD_DETAIL, "_id = ?", new String[] { evaDetailId });
		}
	}

	/**
	 * Removes every detail row belonging to one evaluation record.
	 */
	public void deleteERDByERId(String evaRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.delete(EVA_RECORD_DETAIL, "evaluation_record_id = ?", new String[] { evaRecordId });
		}
	}

	/**
	 * 插入一条评估记录
	 * 
	 * @param evaRecord
	 */
	public void insertEvaRecord(EvaluationRecords evaRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", evaRecord.getId());
			values.put("check_time", evaRecord.getCheckTime());
			values.put("score", evaRecord.getScore());
			values.put("deduction_item", evaRecord.getDeductionItem());
			values.put("full_mark_item", evaRecord.getFullMarkItem());
			values.put("con_unit_id", evaRecord.getConUnitId());

			values.put("user_name", evaRecord.getUserName());
			values.put("upload", evaRecord.getUploaded());
			mDB.insert(EVALUATION_RECORD, null, values);

		}
	}

	/**
	 * True when an evaluation record with this id exists.
	 */
	public boolean isHaveEvaRecord(String id) {
		String sql = "select * from " + EVALUATION_RECORD + " where _id = ?";
		boolean flag = false;
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				flag = true;
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return flag;
	}

	// 更新单条评估记录
	public void updateEvaRecord(EvaluationRecords evaRecord) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("check_time", evaRecord.getCheckTime());
			values.put("score", evaRecord.getScore());
			values.put("deduction_item", evaRecord.getDeductionItem());
			values.put("full_mark_item", evaRecord.getFullMarkItem());
			values.put("con_unit_id", evaRecord.getConUnitId());
			values.put("user_name", evaRecord.getUserName());
			values.put("upload", evaRecord.getUploaded());
			// Every column except _id is overwritten from evaRecord, so fields left unset there
			// are written as they are.
			mDB.update(EVALUATION_RECORD, values, "_id = ?",
					new String[] { evaRecord.getId() });

		}
	}

	/**
	 * 通过单位名称id以及排序来获取评估记录
	 * 
	 * @param order
	 *            （0代表正序，1代表倒序）
	 */
	public List<EvaluationRecords> getEvaRecordsByConUnitId(String conUnitId,
			int order) {
		openDB();
		List<EvaluationRecords> evaRecords = new ArrayList<EvaluationRecords>();
		EvaluationRecords evaRecord;
		String sql = "";

		// 0 sorts by check_time ascending and 1 sorts descending.
		if (order == 0) {
			sql = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? order by check_time";
		} else if (order == 1) {
			sql = "select * from " + EVALUATION_RECORD + " where con_unit_id = ? order by check_time desc";
		}
		Cursor cursor = mDB.rawQuery(sql, new String[] { conUnitId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				evaRecord = new EvaluationRecords();
				evaRecord.setId(cursor.getString(cursor.getColumnIndex("_id")));
				evaRecord.setCheckTime(cursor.getLong(cursor
						.getColumnIndex("check_time")));
				evaRecord.setScore(cursor.getInt(cursor.getColumnIndex("score")));
				evaRecord.setDeductionItem(cursor.getInt(cursor.getColumnIndex("deduction_item")));
				evaRecord.setFullMarkItem(cursor.getInt(cursor.getColumnIndex("full_mark_item")));
				evaRecord.setConUnitId(cursor.getString(cursor.getColumnIndex("con_unit_id")));
				
				evaRecord.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				evaRecord.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
				evaRecords.add(evaRecord);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return evaRecords;
	}

	/**
	 * 获取今天复查问题列表
	 * 
	 * @return
	 */
	public Cursor getToadayReviewCursor(String recheckTime) {
		openDB();
		String sql;
		Cursor cursor;
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				sql = "select A._id, A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) " 
						+ " and A.project_id = B._id and A.review_time >= ? " +
								" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)  
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";

				cursor = mDB.rawQuery(sql, new String[] { recheckTime, Constants.U_PHONE_NUMBER });
			} else {
				sql = "select A._id, A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and A.review_time >= ? " +
								" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)
						+ " and B.user_name = ? ";

				cursor = mDB.rawQuery(sql, new String[] { recheckTime, Constants.U_PHONE_NUMBER });
			}
		} else {
			sql = "select A._id, A.check_point, A.description, B.project_name from "
					+ SPOT_CHECK_RECORD
					+ " A , "
					+ PROJECT
					+ " B where A.inspection_findings = 2 " +
							" and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and A.review_time >= ? " +
							" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[] { recheckTime });
		}

		// The cursor is returned open, and the caller must close it.
		return cursor;
	}
	
	

	/**
	 * Matches the project itself and its direct children, so projectId is bound twice. Same login
	 * filtering as getToadayReviewCursor(String). The cursor is returned open for the caller to
	 * close.
	 */
	public Cursor getToadayReviewCursor_new(String recheckTime, String projectId) {
		openDB();
		String sql;
		Cursor cursor;
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				sql = "select A._id, A.standard_inspection_record_id,A.review_time,A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) " 
						+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) " 
						+ " and A.review_time >= ? " +
								" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)  
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";

				cursor = mDB.rawQuery(sql, new String[] {projectId, projectId, recheckTime, Constants.U_PHONE_NUMBER });
		

			} else {
				sql = "select A._id,A.standard_inspection_record_id,A.review_time, A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) " 
						+ " and A.review_time >= ? " +
								" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)
						+ " and B.user_name = ? ";
				cursor = mDB.rawQuery(sql, new String[] {projectId, projectId, recheckTime, Constants.U_PHONE_NUMBER });
			
			}
		} else {
			sql = "select A._id,A.standard_inspection_record_id,A.review_time, A.check_point, A.description, B.project_name from "
					+ SPOT_CHECK_RECORD
					+ " A , "
					+ PROJECT
					+ " B where A.inspection_findings = 2 " +
							" and (A.review_findings = -1 or A.review_findings = 2) "
					+ " and A.project_id = B._id and ( B._id = ? or B.pid = ? ) and A.review_time >= ? " +
							" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[] { projectId, projectId, recheckTime });
		}

		return cursor;
	}

	/**
	 * 获取指定时间、项目下的复查 已整改和不合格的项
	 * 
	 * @param recheckTime
	 *            
	 * @param projectId
	 * @return
	 */
	public Cursor getToadayReviewCursor(String recheckTime, String projectId) {
		openDB();
		String sql;
		Cursor cursor;
		if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			if (Constants.U_USER_TYPE == 2) {
				sql = "select A._id, A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and B.pid = ? " 
						+ " and A.review_time >= ? " 
						+ " and A.review_time < "	
						+ (Long.valueOf(recheckTime) + 86400000L)
						+ " and (B.user_name = ? or B.user_name is null or B.user_name = '') ";

				cursor = mDB.rawQuery(sql, new String[] {projectId, recheckTime, Constants.U_PHONE_NUMBER });
			} else {
				sql = "select A._id, A.check_point, A.description, B.project_name from "
						+ SPOT_CHECK_RECORD
						+ " A , "
						+ PROJECT
						+ " B where A.inspection_findings = 2 " +
								" and (A.review_findings = -1 or A.review_findings = 2) "
						+ " and A.project_id = B._id and B.pid = ? "
						+ " and A.review_time >= ? " +
								" and A.review_time < "
						+ (Long.valueOf(recheckTime) + 86400000L)
						+ " and B.user_name = ? ";

				cursor = mDB.rawQuery(sql, new String[] {projectId, recheckTime, Constants.U_PHONE_NUMBER });
			}
		} else {
			sql = "select A._id, A.check_point, A.description, B.project_name from "
					+ SPOT_CHECK_RECORD
					+ " A , "
					+ PROJECT
					+ " B where A.inspection_findings = 2 " +
							" and (A.review_findings = -1" +
							" or A.review_findings = 2) "
					+ " and A.project_id = B._id and B.pid = ? " 
					+ " and A.review_time >= ? " +
							" and A.review_time < "
					+ (Long.valueOf(recheckTime) + 86400000L)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[] {projectId, recheckTime });
		}

		return cursor;
	}

	/**
	 * 通过某一个项目、某个时间（大于等于该时间到小于其后一天），获取复查记录的数量
	 * 
	 * @param recheckTime
	 * @param projectId
	 * @return
	 */
	public int getSpecialCheckReviewNumber(String recheckTime, String projectId) {
		int number = 0;
		openDB();

		String sql = "select A._id, A.check_point, A.description, B.project_name from "
				+ SPOT_CHECK_RECORD
				+ " A , "
				+ PROJECT
				+ " B where A.inspection_findings = 2 " +
						" and (A.review_findings = -1 or A.review_findings = 2) "
				+ " and A.project_id = B._id and B._id = ? "
				+ " and A.review_time >= ? " +
						" and A.review_time < "
				+ (Long.valueOf(recheckTime) + 86400000L)
				+ " and B.user_name = ? ";

		Cursor cursor = mDB.rawQuery(sql, new String[] { projectId, recheckTime, Constants.U_PHONE_NUMBER });

		if (cursor != null && cursor.getCount() > 0) {
			number = cursor.getCount();
		}
		if (cursor != null) {
			cursor.close();
		}

		return number;
	}

    /**
     * Holds one standard while linking it to a record. groupId is set only for standards that come
     * from customize groups.
     */
    class Standard {
        String _id;
        String standard_type;
        String standard_level;
        String name;
        String serialnumber;
        String groupId;
        /**
         * 通过_id判断两个标准是否相等
         */
        @Override
        public boolean equals(Object o) {
            // Two Standard objects are equal exactly when their _id strings match, and hashCode
            // uses the same field, so _id must be set before an instance goes into a hash-based
            // collection.
            return this == o ? true :
                o.getClass() == Standard.class ? ((Standard)o)._id.equals(_id) : false;
        }

        @Override
        public int hashCode() {
            return _id.hashCode();
        }
    }

    public List<CheckItem> getCheckItems(String proId) {
        List<CheckItem> checkItems = new ArrayList<CheckItem>();
        openDB();
        // Only the project's latest record by check_time is used. Its check items are returned,
        // and the list is empty when the project has no record or the record has no items.
        String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where project_id = ? order by check_time desc ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { proId });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String staInRecordId = cursor.getString(cursor.getColumnIndex("_id"));

                cursor.close();

                String sql_2 = "select * from " + CHECK_ITEM + " where standard_inspection_record_id = ?";
                Cursor cursor_2 = mDB.rawQuery(sql_2, new String[]{staInRecordId});
                if (cursor_2 != null) {
                    if (cursor_2.getCount() > 0) {
                        cursor_2.moveToFirst();
                        do {
                            CheckItem checkItem = new CheckItem();
                            checkItem.setId(cursor_2.getString(cursor_2.getColumnIndex("_id")));
                            checkItem.setStandardInspectionRecordsId(cursor_2.getString(cursor_2.getColumnIndex("standard_inspection_record_id")));
                            checkItem.setItemId(cursor_2.getString(cursor_2.getColumnIndex("t_item_id")));
                            checkItem.setItemName(cursor_2.getString(cursor_2.getColumnIndex("t_item_name")));
                            checkItem.setSubDepId(cursor_2.getString(cursor_2.getColumnIndex("t_sub_dep_id")));
                            checkItem.setSubDepName(cursor_2.getString(cursor_2.getColumnIndex("t_sub_dep_name")));
                            checkItem.setDepId(cursor_2.getString(cursor_2.getColumnIndex("t_dep_id")));
                            checkItem.setDepName(cursor_2.getString(cursor_2.getColumnIndex("t_dep_name")));
                            checkItem.setCategory(cursor_2.getInt(cursor_2.getColumnIndex("category")));
                            checkItem.setUploaded(cursor_2.getInt(cursor_2.getColumnIndex("upload")));
                            checkItems.add(checkItem);
                        } while (cursor_2.moveToNext());
                    }
                }
                if (cursor_2 != null)
                    cursor_2.close();
            }
        }
        if (cursor != null)
            cursor.close();

        return checkItems;
    }
    /**
     * 插入标准盘点记录表，返回记录Id
     */
    public String addCheckRecord(StandardInspectionRecord staRecord, String proid) {
        openDB();

        long curTime = System.currentTimeMillis();
        long startTime = TimeUtil.getTimesMorning(curTime);
        long endTime = TimeUtil.getTimesNight(curTime);
        // times_count is one more than getTimesCount returns for this project between
        // TimeUtil.getTimesMorning and getTimesNight of the current time. For example, a result of
        // 2 stores 3 on the new record.
        int timesCount = getTimesCount(proid, String.valueOf(startTime), String.valueOf(endTime));

        String staId = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("_id", staId);
        values.put("project_id", proid);
        // check_time is read from the clock again, so it can differ by a few milliseconds from
        // curTime used for the count window.
        values.put("check_time", System.currentTimeMillis());
        values.put("standard_equip_count",
            staRecord.getStandardEquipCount());
        values.put("equip_count", staRecord.getEquipCount());
        values.put("spot_check_count",
            staRecord.getSpotCheckCount());
        values.put("review_count", staRecord.getReviewCount());
        values.put("user_name", Constants.U_PHONE_NUMBER);
        values.put("below_standard_count",
            staRecord.getBelowStandardCount());
        values.put("is_equiped", staRecord.getIsEquiped());
        values.put("upload", 0);
        values.put("times_count", timesCount + 1);
        values.put("type",staRecord.getType());

        mDB.insert(STANDARD_INSPECTION_RECORD, null, values);
        return staId;
    }

    /**
     * 插入标准盘点记录表，返回记录Id
     */
    public String addCheckRecord(StandardInspectionRecord staRecord, String proid, int type) {
        openDB();

        long curTime = System.currentTimeMillis();
        long startTime = TimeUtil.getTimesMorning(curTime);
        long endTime = TimeUtil.getTimesNight(curTime);
        int timesCount = getTimesCount(proid, String.valueOf(startTime), String.valueOf(endTime));

        String staId = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("_id", staId);
        values.put("project_id", proid);
        values.put("check_time", System.currentTimeMillis());
        values.put("standard_equip_count",
                staRecord.getStandardEquipCount());
        values.put("equip_count", staRecord.getEquipCount());
        values.put("spot_check_count",
                staRecord.getSpotCheckCount());
        values.put("review_count", staRecord.getReviewCount());
        values.put("user_name", Constants.U_PHONE_NUMBER);
        values.put("below_standard_count",
                staRecord.getBelowStandardCount());
        values.put("is_equiped", staRecord.getIsEquiped());
        values.put("upload", 0);
        values.put("type",type);
        values.put("times_count", timesCount + 1);
        mDB.insert(STANDARD_INSPECTION_RECORD, null, values);
        return staId;
    }
    /**
     * 插入或更新标准盘点记录表
     */
    public int insertOrUpdateSIRecord(StandardInspectionRecord staRecord) {
        openDB();

        long curTime = System.currentTimeMillis();
        long startTime = TimeUtil.getTimesMorning(curTime);
        long endTime = TimeUtil.getTimesNight(curTime);
        // The count window is taken from the current time, not from the record's own check_time.
        int timesCount = getTimesCount(staRecord.getProjectId(), String.valueOf(startTime),
            String.valueOf(endTime));

        ContentValues values = new ContentValues();
        values.put("project_id", staRecord.getProjectId());
        values.put("check_time", staRecord.getCheckTime());
        values.put("standard_equip_count",
            staRecord.getStandardEquipCount());
        values.put("equip_count", staRecord.getEquipCount());
        values.put("spot_check_count",
            staRecord.getSpotCheckCount());
        values.put("review_count", staRecord.getReviewCount());
        values.put("below_standard_count",
            staRecord.getBelowStandardCount());
        values.put("user_name", Constants.U_PHONE_NUMBER);
        values.put("is_equiped", staRecord.getIsEquiped());
        // Rows written through this method carry upload 1, while records created locally by
        // addCheckRecord start at 0.
        values.put("upload", 1);
        values.put("times_count", timesCount + 1);
        values.put("finish", staRecord.getFinish());
        values.put("type",staRecord.getType());
        // The upload value of an existing row decides the action. -1 (no row) inserts under the
        // given _id, 1 overwrites the row, and 0 leaves the locally created, not yet uploaded row
        // unchanged. The caller gets that prior state back.
        int uploaded = isHaveSIRecord(staRecord.getId(), staRecord.getCheckTime());
        if (uploaded == -1) {
            values.put("_id", staRecord.getId());
            mDB.insert(STANDARD_INSPECTION_RECORD, null, values);
        } else if (uploaded == 1) {
            mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?",
                new String[]{staRecord.getId()});
        }
        return uploaded;
    }

    /**
     * 根据记录ID查询上传状态，没有此记录时返回-1
     */
    public int isHaveSIRecord(String id, long localTime) {
        openDB();
        // Stays -1 when no row has this _id. Otherwise it holds that row's upload value.
        int uploaded = -1;
        String sql = "select upload from "
            + STANDARD_INSPECTION_RECORD + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if (cursor != null && cursor.moveToFirst()) {
            uploaded = cursor.getInt(0);
        }
        if (cursor != null)
            cursor.close();
        return uploaded;
    }

    /**
     * 获取均检数
     */
    public int checkCount(String staRecordId) {
        int spotCheckCount = 0;
        openDB();
        String sql = "select spot_check_count from "
            + STANDARD_INSPECTION_RECORD + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { staRecordId });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                spotCheckCount = Integer.parseInt("" + cursor.getInt(0));
            }
            cursor.close();
        }
        return spotCheckCount;
    }

    /**
     * 获取某个项目盘点记录的条数
     */
    public int getStaRecordCount(String projectId) {
        int staCount = 0;
        openDB();
        String sql = "select _id from " + STANDARD_INSPECTION_RECORD + " where project_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { projectId });
        if (cursor != null) {
            // A count of zero yields 0.
            if (cursor.getCount() >= 0) {
                staCount = cursor.getCount();
            }
            cursor.close();
        }
        return staCount;
    }

    /**
     * 计算某条盘点记录下抽检记录的条数
     */
    public int getSpotCheckRecordCount(String staRecordId) {
        int scCount = 0;
        openDB();
        String sql = " select * from " + SPOT_CHECK_RECORD
            + " where standard_inspection_record_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[] { staRecordId });
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                scCount = cursor.getCount();
            }
            cursor.close();
        }
        return scCount;
    }

    /**
     * 根据某条标准设备盘点记录的Id删除对应的一条记录
     */
    public boolean deleteStaRecordById(String staRecordId) {
        boolean isDelete = false;
        // The lock is a static String, so every instance of this class shares it. It serializes
        // only the code that takes this same lock.
        synchronized (CSYNSIGN) {
            openDB();
            int raw = mDB.delete(STANDARD_INSPECTION_RECORD, "_id = ?", new String[] { staRecordId });
            if (raw > 0) {
                isDelete = true;
            }
            return isDelete;
        }
    }

    /**
     * 删除未完成或设备量为0的盘点记录
     */
    public boolean deleteStaRecords() {
        boolean isDelete = false;
        synchronized (CSYNSIGN) {
            openDB();
            // A row whose finish is NULL does not match finish = 0 under SQL comparison, so only
            // an explicit 0 or a zero equip_count removes it.
            int raw = mDB.delete(STANDARD_INSPECTION_RECORD, "finish = 0 or equip_count = 0",
                null);
            if (raw > 0) {
                isDelete = true;
            }
            return isDelete;
        }
    }

    /**
     * 插入盘点项目，已有时不插入
     */
    public String addCheckItem(String sid, String itemId, String itemName, String subDepId,
                               String subDepName, String depId, String depName, int category) {
        openDB();
        String id = UUID.randomUUID().toString();
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("standard_inspection_record_id", sid);
        values.put("t_item_id", itemId);
        values.put("t_item_name", itemName);
        values.put("t_sub_dep_id", subDepId);
        values.put("t_sub_dep_name", subDepName);
        values.put("t_dep_id", depId);
        values.put("t_dep_name", depName);
        values.put("category", category);
        values.put("upload", 0);
        // When the record already has this item id, nothing is written.
        if (!isHaveCheckItem(sid, itemId)) {
            mDB.insert(CHECK_ITEM, null, values);
        }
        return id;
    }

    /**
     * 插入或更新盘点项目表
     */
    public void insertOrUpdateCheckItem(CheckItem item) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("standard_inspection_record_id",
            item.getStandardInspectionRecordsId());
        values.put("t_item_id", item.getItemId());
        values.put("t_item_name", item.getItemName());
        values.put("t_sub_dep_id", item.getSubDepId());
        values.put("t_sub_dep_name", item.getSubDepName());
        values.put("t_dep_id", item.getDepId());
        values.put("t_dep_name", item.getDepName());
        values.put("category", item.getCategory());
        values.put("upload", 1);
        // An item is identified by its record id and t_item_id, not by _id. A fresh _id is
        // generated only on insert, and an update keeps the existing one.
        if (!isHaveCheckItem(item.getStandardInspectionRecordsId(), item.getItemId())) {
            values.put("_id", UUID.randomUUID().toString());
            mDB.insert(CHECK_ITEM, null, values);
        } else {
            mDB.update(CHECK_ITEM, values, "standard_inspection_record_id = ? and t_item_id = ?",
                new String[]{item.getStandardInspectionRecordsId(), item.getItemId()});
        }
    }


    /**
     * 根据盘点记录Id和盘点项目Id判断是否已有该盘点项
     */
    public boolean isHaveCheckItem(String sir_id, String itemId) {
        boolean isHave = false;
        openDB();
        String sql = "select * from " + CHECK_ITEM
            + " where standard_inspection_record_id = ? and t_item_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{sir_id, itemId});
        if (cursor != null && cursor.moveToFirst()) {
            isHave = true;
        }
        if (cursor != null)
            cursor.close();
        return isHave;
    }

    /**
     * 根据盘点项目Id删除盘点项目
     */
    public void deleteCheckItem(String id) {
        openDB();
        mDB.execSQL("delete from " + CHECK_ITEM + " where _id = ? ", new String[] { id });
    }

    /**
     * 删除某条盘点记录关联的记录设备数据
     */
    public void deleteRecordEquip(String id) {
        openDB();
        // Removes every equipment link of the record but leaves the standard_equip rows in place.
        mDB.execSQL("delete from " + RECORD_EQUIP
            + " where standard_inspection_record_id= ?", new String[] { id });
    }

    /**
     * 删除盘点项目
     */
    public void deleteCheckItem(String recordId, String itemId) {
        openDB();
        mDB.execSQL(" delete from " + CHECK_ITEM
            + " where standard_inspection_record_id = ? and t_item_id = ?",
            new String[]{recordId, itemId});
    }

    /**
     * 根据StandardInspectionRecordID删除该检查记录下的所有CheckItem
     */
    public boolean deleteCheckItemBYStaId(String staRecordId) {
        boolean isSuccess = false;
        openDB();

        synchronized (CSYNSIGN) {
            // Returns false when the record had no check items to delete.
            int raw = mDB.delete(CHECK_ITEM, " standard_inspection_record_id = ? ",
                new String[]{staRecordId});

            if (raw > 0) {
                isSuccess = true;
            }
            return isSuccess;

        }
    }

    public String getCheckItemId(String staRecordId, String itemID, int category) {
        String checkItemId = null;
        openDB();
        Cursor cursor = mDB.rawQuery(" select _id from "
            + CHECK_ITEM + " where standard_inspection_record_id = ? and t_item_id =? and category = ? ",
            new String[]{staRecordId, itemID, String.valueOf(category)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Returns null when no check item matches all of record id, item id and category.
                checkItemId = cursor.getString(cursor.getColumnIndex("_id"));
            }
        }
        if (cursor != null)
        cursor.close();
        return checkItemId;
    }

    /**
     * 向standard_equip添加数据
     */
    public void addStandardEquip(String proID, String itemId, String stinrID, String areaId) {
        openDB();
        // Candidate standards for the item and area are read through BZTSystenDBOperation, and
        // each is then matched against this project's standard_equip rows by t_standard_id.
        Cursor cursor = BZTSystenDBOperation.getInstance(context).findAllStandardByItemId(itemId, areaId);
        List<Standard> standardLists = new ArrayList<Standard>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Standard standard = new Standard();
                standard._id = cursor.getString(cursor.getColumnIndex("_id"));
                standard.serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
                String name = "";
                int isJM = cursor.getInt(cursor.getColumnIndex("encryptState"));

                // An encryptState of 0 means the name is read as plain text, and 1 means it is
                // read as a blob and passed through DecodeUtil.decode. Any other state leaves the
                // name as an empty string.
                if (isJM == 0) {
                    name = cursor.getString(cursor.getColumnIndex("name"));
                } else if (isJM == 1) {
                    name = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("name")));
                }
                standard.name = name;
                standard.standard_type = cursor.getString(cursor.getColumnIndex("category"));
                standard.standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
                standardLists.add(standard);
            } while (cursor.moveToNext());
        }

        if (cursor != null)
            cursor.close();

        if (standardLists.size() > 0) {
            for (Standard standard : standardLists) {
                String id = findStandardEquipByProIdandiItemid(proID, standard._id);
                if (!TextUtils.isEmpty(id)) {
                    RecordsEquip re = findRecordsEquip(stinrID, id);
                    if(re == null) {
                        ContentValues cv = new ContentValues();
                        cv.put("standard_inspection_record_id", stinrID);
                        cv.put("standard_equip_id", id);
                        cv.put("t_item_id", itemId);
                        insertRecordsEquip(cv);
                    } else {
                        // Only links of type 0 are extended here. A link created by
                        // addCustomizeStandardEquip has type 1, and its group ids are left
                        // untouched by this method.
                        if (re.getType() == 0) {
                            boolean _re = findRecordsEquip(stinrID, id, itemId);
                            if (!_re) {
                                // Instead of adding a second row for the same record and
                                // equipment, the item id is appended to the link's t_item_id,
                                // which makes it a comma-separated list. For example, "a1" plus
                                // item "b2" becomes "a1,b2". The three-argument findRecordsEquip
                                // check keeps the same id from being appended twice.
                                updateRecordsEquipItemId(re.getId(), re.getItemId() + "," + itemId);
                            }
                        }
                    }
                } else {
                    id = UUID.randomUUID().toString();
                    ContentValues cv = new ContentValues();
                    cv.put("_id", id);
                    cv.put("project_id", proID);
                    cv.put("equip_state", "1");
                    cv.put("t_standard_id", standard._id);
                    cv.put("serialnumber", standard.serialnumber);
                    cv.put("standard_name", standard.name);
                    cv.put("standard_type", standard.standard_type);
                    cv.put("standard_level", standard.standard_level);
                    // A failed insert clears id, so no record_equip link is written for equipment
                    // that was never stored.
                    boolean isSucc = insertStandardEquip(cv);
                    if (isSucc) {

                    } else {
                        id = null;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        cv.clear();
                        cv.put("standard_inspection_record_id", stinrID);
                        cv.put("standard_equip_id", id);
                        cv.put("t_item_id", itemId);
                        insertRecordsEquip(cv);
                    }
                }
            }
        }
    }

    /**
     * 添加自定义项目
     */
    public void addCustomizeStandardEquip(List<CustomizeGroup.Group> groups, String projectId, String staRecordId) {
        List<Standard> standardLists = new ArrayList<>();
        for(CustomizeGroup.Group group : groups) {
            List<CustomizeGroup.Standard> standards = group.standards;
            for (CustomizeGroup.Standard standard : standards) {
                Standard sta = new Standard();
                sta._id = standard.standardId;
                sta.name = standard.standardName;
                sta.serialnumber = standard.standardSerialnumber;
                sta.groupId = group.groupId;
                // Customize groups carry no type or level, so both are stored as "-1".
                sta.standard_type = "-1";
                sta.standard_level = "-1";
                standardLists.add(sta);
            }
        }

        if (standardLists.size() > 0) {
            for (Standard standard : standardLists) {
                String id = findStandardEquipByProIdandiItemid(projectId, standard._id);
                if (!TextUtils.isEmpty(id)) {
                    RecordsEquip re = findRecordsEquip(staRecordId, id);
                    if(re == null) {
                        ContentValues cv = new ContentValues();
                        cv.put("standard_inspection_record_id", staRecordId);
                        cv.put("standard_equip_id", id);
                        // For customize standards, the group id goes into t_item_id and the link
                        // is marked type "1", which getSelectGroupIds and getOldSelectGroupIds
                        // filter on.
                        cv.put("t_item_id", standard.groupId);
                        cv.put("type", "1");
                        insertRecordsEquip(cv);
                    } else {
                        boolean _re = findRecordsEquip(staRecordId, id, standard.groupId);
                        if (!_re) {
                            // Unlike addStandardEquip, this extends the existing link whatever its
                            // type, appending the group id after a comma.
                            updateRecordsEquipItemId(re.getId(), re.getItemId() + "," + standard.groupId);
                        }
                    }
                } else {
                    id = UUID.randomUUID().toString();
                    ContentValues cv = new ContentValues();
                    cv.put("_id", id);
                    cv.put("project_id", projectId);
                    cv.put("equip_state", "1");
                    cv.put("t_standard_id", standard._id);
                    cv.put("serialnumber", standard.serialnumber);
                    cv.put("standard_name", standard.name);
                    cv.put("standard_type", standard.standard_type);
                    cv.put("standard_level", standard.standard_level);
                    boolean isSucc = insertStandardEquip(cv);
                    if (isSucc) {

                    } else {
                        id = null;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        cv.clear();
                        cv.put("standard_inspection_record_id", staRecordId);
                        cv.put("standard_equip_id", id);
                        cv.put("t_item_id", standard.groupId);
                        cv.put("type", "1");
                        insertRecordsEquip(cv);
                    }
                }
            }
        }
    }

    /**
     * 根据StaRecordId获取群组id列表
     */
    public List<String> getSelectGroupIds(String staRecordId) {
        List<String> itemIds = new ArrayList<>();
        openDB();
        String sql = "select t_item_id from " + RECORD_EQUIP
                + " where standard_inspection_record_id = ?" +
                " and type = '1'" +
                " group by t_item_id";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Set<String> sets = new HashSet<>();
                do {
                    String itemId_seg = getString(cursor, "t_item_id");
                    // A t_item_id value may be a comma-separated list, so group by only merges
                    // identical strings. Splitting each value into a set removes ids shared across
                    // rows. For example, rows "g1,g2" and "g2" yield g1 and g2 once each. The
                    // order of the returned list follows the HashSet and is not fixed.
                    String[] segs = itemId_seg.split(",");
                    for (String seg : segs) {
                        sets.add(seg);
                    }
                }while (cursor.moveToNext());
                itemIds.addAll(sets);
            }
            cursor.close();
        }
        return itemIds;
    }

    /**
     * 获取该项目最近一次盘点记录的群组id列表
     */
    public List<String> getOldSelectGroupIds(String projectId) {
        List<String> itemIds = new ArrayList<>();
        openDB();
        // The subquery picks the project's record with the latest check_time. When the project has
        // no record, the subquery is NULL, the comparison matches no rows, and the list comes back
        // empty.
        String sql = "select t_item_id from " + RECORD_EQUIP
                + " where standard_inspection_record_id = "
                + "( select _id from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? order by "
                + "check_time desc limit 1 offset 0)"
                + " and type = '1'"
                + " group by t_item_id";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                Set<String> sets = new HashSet<>();
                do {
                    String itemId_seg = getString(cursor, "t_item_id");
                    String[] segs = itemId_seg.split(",");
                    for (String seg : segs) {
                        sets.add(seg);
                    }
                }while (cursor.moveToNext());
                itemIds.addAll(sets);
            }
            cursor.close();
        }
        return itemIds;
    }

    /**
     * 保存标准设备
     */
    public boolean insertStandardEquip(ContentValues cv) {
        openDB();
        // SQLiteDatabase.insert returns -1 on failure, which is mapped to false here.
        long de = mDB.insert(STANDARD_EQUIP, null, cv);
        return de != -1;
    }

    /**
     * 插入或更新标准设备表
     */
    public void insertOrUpdateStandardEquip(StandardEquipInfo equip) {
        ContentValues values = new ContentValues();
        values.put("project_id", equip.getProjectId());
        values.put("equip_state", equip.getEquipState());
        values.put("t_standard_id", equip.getStandardId());
        values.put("serialnumber", equip.getSerialnumber());
        values.put("standard_name", equip.getStandardName());
        values.put("standard_type", equip.getStandardType());
        values.put("standard_level", equip.getStandardLevel());
        values.put("upload", 1);

        openDB();
        if (isHaveStandardEquip(equip.getId())) {
            mDB.update(STANDARD_EQUIP, values, "_id = ?", new String[]{equip.getId()});
        } else {
            // _id is put only for the insert, because the update selects the row by that same _id.
            values.put("_id", equip.getId());
            mDB.insert(STANDARD_EQUIP, null, values);
        }
    }

    /**
     * 根据id判断数据库是否已有该标准设备
     */
    public boolean isHaveStandardEquip(String id) {
        boolean isHave = false;
        openDB();
        String sql = "select * from " + STANDARD_EQUIP + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        if (cursor != null && cursor.moveToFirst()) {
            isHave = true;
        }
        if (cursor != null)
            cursor.close();
        return isHave;
    }



	/**
	 * 设备检查记录设备关系表：插入(先判断是否存在数据)
	 * @param cv
	 * @return
	 */
	public boolean insertRecordsEquip(ContentValues cv) {
		boolean isSucc = false;
		openDB();
		
			/*如果重复了则不增加*/
			int count = 0;
			// A duplicate is a relation row for the same record with no item ids whose standard
			// equipment has the same standard_name. The order by clause does not change a count.
			String sql = " select count(*) from "
					+ STANDARD_EQUIP + " s, " + RECORD_EQUIP+ "  r where ( r.t_item_id is null or r.t_item_id = '' ) "
					+ " and s.standard_name = ? "
					+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
					+ " order by s.standard_level asc";
			
			
			// Both values must be stored as String in cv, or these casts throw.
			String standardName = (String)cv.get("standard_name");
			String record_id = (String)cv.get("standard_inspection_record_id");
			Cursor cursor = mDB.rawQuery(sql,
					new String[] { standardName==null?"":standardName, record_id });
			if (cursor != null && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			if (cursor != null) {
				cursor.close();
			}
			
			long isSucc2 = -1;
			// Inserts only when no duplicate exists. The method returns false both for a duplicate
			// and for a failed insert (-1).
			if(count <= 0){
				isSucc2 = mDB.insert(RECORD_EQUIP, null, cv);
			}
			if(isSucc2 != -1){
				isSucc = true;
			}
		return isSucc;
	}
	
	public void updateRecordsEquipItemId(String id,String ItemId){
		openDB();
			mDB.execSQL(" update "+ RECORD_EQUIP + " set t_item_id = ? where _id = ?",
					new String[]{ItemId,id});
	}
	
	/**
	 * 根据项目id和标准检查id找到标准设备_id
	 * @param projectRId
	 * @param staId
	 * @return
	 */
	public String findStandardEquipByProIdandiItemid(String projectRId, String staId) {
		openDB();
		String _id = "";

			Cursor cur = mDB.rawQuery(" select _id from "+ STANDARD_EQUIP
					+ " where project_id = ? "
					+ " and t_standard_id = ? ", new String[] { projectRId,staId });
			if (cur != null && cur.moveToFirst()) {
				// Takes the first match only. Returns "" when nothing matches.
				_id = cur.getString(0);
			}
			if(cur != null){
				cur.close();
			}
		return _id;
	}
	/**
	 * 通过项目-检查项-检查标准查询定制标记（RECORD_EQUIP表）
	 * @param projectRId
	 * @param staId
	 * @param staRecordId
	 * @return
	 */
	public boolean getIsCustomizeGroup(String projectRId, String staId,
			String staRecordId) {
		openDB();
		boolean flag = false;
		String sql = "select R.type from " + RECORD_EQUIP + " R, "
				+ STANDARD_EQUIP + " S where S.project_id = ? "
				+ "and S.t_standard_id = ? "
				+ "and R.standard_inspection_record_id = ? "
				+ "and R.standard_equip_id = S._id";
		Cursor cursor = null;
		cursor = mDB.rawQuery(sql, new String[] { projectRId, staId, staRecordId });
		if (cursor != null && cursor.moveToFirst()) {
			// Only the first matching row is read. Type 1 marks a customized group.
			int gr = getInt(cursor, "type");
			if (gr == 1) {
				flag = true;
			}
		}
		if(cursor != null) {
			cursor.close();
		}
	
		return flag;
	}
	/** 设备检查记录设备关系表：按检查记录id和设备id查询 */
		public RecordsEquip findRecordsEquip(String inspectionRecordsId,String equipId){
			RecordsEquip re = null;
			openDB();

				Cursor cur = mDB.rawQuery(" select * from "
						+ RECORD_EQUIP
						+ " where standard_inspection_record_id = ? "
						+ " and standard_equip_id = ? ", new String[] { inspectionRecordsId,equipId });
				// Only the first matching relation row is mapped; further rows are ignored.
				if (cur != null && cur.moveToFirst()) {
					re = new RecordsEquip(
							getString(cur, "_id"),
							getString(cur,"standard_inspection_record_id"),
							getString(cur,"standard_equip_id"),
							getString(cur,"t_item_id"),
							getInt(cur,"type"));
					cur.close();
				}else{
				if (cur != null) {
					cur.close();
				}
			}
		return re;
	}
	/**
	 * 通过itemId查询是否存在关系记录
	 * @param staRecordId
	 * @param realtionId
	 * @param itemId
	 * @return
	 */
	public boolean findRecordsEquip(String staRecordId,String realtionId,String itemId) {
		boolean flag = false;
		openDB();
			Cursor cur = mDB.rawQuery(" select _id from "+ RECORD_EQUIP
					+ " where standard_inspection_record_id = ? "
					+ " and standard_equip_id = ? and t_item_id like ? ",new String[] {staRecordId,realtionId,"%"+itemId+"%"});
			if (cur != null && cur.moveToFirst()) {
				flag = true;
			}
			if(cur != null){
				cur.close();
			}
		return flag;
	}
	/**
	 * 通过itemId查找type
	 * @param staRecordId
	 * @param realtionId
	 * @param itemId
	 * @return
	 */
	public int getRecordsEquip(String staRecordId,String realtionId,String itemId) {
		// Returns 0 when no row matches. The LIKE pattern matches itemId anywhere in the stored
		// list.
		int flag = 0;
		openDB();
			Cursor cur = mDB.rawQuery(" select type from "+ RECORD_EQUIP
					+ " where standard_inspection_record_id = ? "
					+ " and standard_equip_id = ? and t_item_id like ? ",new String[] {staRecordId,realtionId,"%"+itemId+"%"});
			if (cur != null && cur.moveToFirst()) {
				flag = getInt(cur, "type");
			}
			if(cur != null){
				cur.close();
			}
		return flag;
	}
	
	/**
	 * 通过检查记录id和设备id查询关系表，返回关系表实体
	 * @param staRecordId
	 * @param equipId
	 * @return
	 */
	public RecordsEquip getRecordsEquip(String staRecordId, String equipId) {
		openDB();
		RecordsEquip recordsEquip = null;

		String sql = " select * from " + RECORD_EQUIP
				+ " where standard_inspection_record_id = ? "
				+ " and standard_equip_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { staRecordId, equipId });
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				// The record and equipment ids are copied from the arguments rather than the
				// cursor, since the query filters on exactly those values.
				recordsEquip = new RecordsEquip();
				recordsEquip.setId(getString(cursor, "_id"));
				recordsEquip
						.setStandardInspectionRecordId(staRecordId);
				recordsEquip.setStandardEquipId(equipId);
				recordsEquip.setItemId(getString(cursor, "t_item_id"));
				recordsEquip.setType(getInt(cursor, "type"));
			}
			cursor.close();
		}
		return recordsEquip;
	}
    /**
	 * 根据设备_id和标准id删除标准设备
	 * @param realtionId
	 * @param id
	 * @return
	 */
	public boolean deleteStandardEquip(String realtionId,String id){
		boolean flag = false;
		openDB();
		synchronized (CSYNSIGN) {
			// The first argument is matched against _id and the second against t_standard_id.
			int delete = mDB.delete(STANDARD_EQUIP, "_id = ? and t_standard_id = ?",new String[]{realtionId,id});
			if (delete>0) {
				flag = true;
			}
			return flag;
		}
	}

	/**
	 * 通过记录_id和实体id查询配备设备的类型
	 * @param recordId
	 * @param equipId
	 * @return
	 */
	public int getRecordEquipType(String recordId,String equipId) {
		openDB();
		int type = 0;
		String sql = "select * from "
				+ RECORD_EQUIP
				+ " where standard_inspection_record_id = ? "
				+ " and standard_equip_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { recordId, equipId });
		if(cursor != null){
			// Returns 0 when no relation row exists, so 0 cannot tell a missing row from a stored
			// type of 0.
			if(cursor.getCount()>0){
				cursor.moveToFirst();
				type = getInt(cursor,
						"type");
			}
			cursor.close();
		}
		return type;
	}

	/**
	 * 根据记录id，设备id，更新检查项id
	 * @param staRecordId
	 * @param staEquipId
	 * @param itemId
	 */
	public void updateRecordEquip(String staRecordId,String staEquipId,String itemId) {
		openDB();
		
			ContentValues cv =new ContentValues();
			cv.put("t_item_id", itemId);
			// Replaces the whole item id list for every matching row. isSucc2 is the number of
			// rows changed.
			int isSucc2 = mDB.update(RECORD_EQUIP, cv, "standard_inspection_record_id = ? and standard_equip_id = ?",new String[]{staRecordId,staEquipId});
			Log.e("wbing", "配备记录关系表更新    ："+isSucc2);
	}
	public boolean deleteRecordEquipNew(String recordId,String equipId){
    	boolean flag = false;
        openDB();
		synchronized (CSYNSIGN) {
			int delete = mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",new String[]{recordId,equipId});
			if(delete>0){
				flag = true;
			}
			return flag;
		}
    }
	public void deleteEquip(String itemId, String staInRecordId) {
		synchronized (CSYNSIGN) {
			openDB();
			deleteRecordEquip(itemId, staInRecordId);
		}
	}
	public boolean deleteEquipStandard(String recordId, String item_id){
		openDB();
			// Removes the relation rows for this record and equipment, but not the standard
			// equipment row itself.
			int delete=mDB.delete(RECORD_EQUIP, "standard_inspection_record_id = ? and standard_equip_id = ?",new String[]{recordId,item_id});
			if(delete>0){
				return true;
			}
		return false;
	}

	/**
	 * 从标准下的关系记录中移除检查项id，移除后为空则删除该关系记录
	 * @param rId
	 * @param recordId
	 * @param equip_item_id
	 */
	public void deleteEquipStandard(String rId, String recordId, String equip_item_id) {
		synchronized (CSYNSIGN) {
			openDB();
			String sql = " select r.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
					+ "  r where "
					+ " s.t_standard_id = ? and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
					+ " order by s.standard_level asc";
			Cursor cursor = mDB.rawQuery(sql, new String[] { rId, recordId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String id = cursor.getString(cursor
							.getColumnIndex("_id"));
					String itemIds = cursor.getString(cursor
							.getColumnIndex("t_item_id"));
					List<String> itemList = new ArrayList<String>();
					// The contains test is only a prefilter. The split below removes exact
					// matches, so "3" is not removed from "13".
					if (itemIds.contains(equip_item_id)) {
						String[] split = itemIds.split(",");
						String idStr = "";
						itemList.clear();
						for (int i = 0; i < split.length; i++) {
							itemList.add(split[i]);
						}
						for (int i = 0; i < itemList.size(); i++) {
							if (itemList.get(i).equals(equip_item_id)) {
								itemList.remove(i);
								// Steps back so the element that shifted into slot i is checked
								// too. "3,5,3" without "3" becomes "5".
								i--;
							}
						}
						for (int i = 0; i < itemList.size(); i++) {
							idStr += itemList.get(i) + ",";
						}
						// Strips the trailing comma left by the join loop.
						if (idStr.lastIndexOf(",") != -1) {
							idStr = idStr.substring(0, idStr.length() - 1);
						}
						ContentValues cv = new ContentValues();
						cv.put("t_item_id", idStr);
						// A row whose list becomes empty is deleted instead of being stored with
						// an empty t_item_id.
						if (TextUtils.isEmpty(idStr)) {
							mDB.delete(RECORD_EQUIP, "_id = ?",
									new String[] { id });
						} else {
							mDB.update(RECORD_EQUIP, cv, "_id = ?",
									new String[] { id });
						}
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 删除配备设备：删除只关联该检查项的标准设备及其关系记录，并从其余关系记录中移除该检查项id
	 * @param item_id
	 * @param recordId
	 */
	public void deleteRecordEquip(String item_id,String recordId) {
		// Does not call openDB(). deleteEquip opens mDB and holds the CSYNSIGN lock before calling
		// this.
		Log.e("wangbing", "执行了删除方法==========="+item_id+"======"+recordId);
			// Exact match on t_item_id picks relation rows linked to this one item only. Their
			// standard equipment rows are deleted outright.
			String sql = "select * from "+RECORD_EQUIP+" where t_item_id = ? and  standard_inspection_record_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[]{item_id,recordId});
			if(cursor != null && cursor.getCount()>0){
				cursor.moveToFirst();
				do {
					int delete = mDB.delete(STANDARD_EQUIP, "_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("standard_equip_id"))});
					// The relation row is removed only when its standard equipment row was
					// actually deleted.
					if(delete>0){
						int delete2 = mDB.delete(RECORD_EQUIP, "_id = ?", new String[]{cursor.getString(cursor.getColumnIndex("_id"))});
						Log.w("", delete2+"");
					}
				} while (cursor.moveToNext());
			}
			if(cursor!=null){
				cursor.close();
			}
			// Second pass: rows whose comma-separated list still contains the id, linked to other
			// items as well. The LIKE test can also match the id inside a longer id; the split
			// below compares exact pieces.
			String sql_1 = "select * from "+RECORD_EQUIP+" where t_item_id like ? and  standard_inspection_record_id = ?";
			Cursor cursor2 = mDB.rawQuery(sql_1, new String[]{"%"+item_id+"%",recordId});
			if(cursor2 != null && cursor2.getCount()>0){
				cursor2.moveToFirst();
				do {
					String itemIds = cursor2.getString(cursor2.getColumnIndex("t_item_id"));
					String[] split = itemIds.split(",");
					StringBuffer sb=new StringBuffer();
					for(int i=0;i<split.length;i++){
						String id = split[i];
						if(!item_id.equals(id)){
							sb.append(id).append(",");
						} 
					}
					// Drops the trailing comma. Removing "7" from "2,7,9" stores "2,9".
					String newItemIds = sb.substring(0, sb.length()-1);
					ContentValues cv = new ContentValues();
					cv.put("t_item_id", newItemIds);
					mDB.update(RECORD_EQUIP, cv, "_id = ?", new String[]{cursor2.getString(cursor2.getColumnIndex("_id"))});
				} while (cursor2.moveToNext());
			}
			if(cursor2!=null){
				cursor2.close();
			}
	}

	// 根据标准检查id查询所有生成的检查标准
	public List<CheckItem> getAllCheckItem(String id) {
		List<CheckItem> list = new ArrayList<CheckItem>();
		openDB();
			Cursor cursor = mDB.rawQuery(" select * from " + CHECK_ITEM
					+ " where standard_inspection_record_id = ? ",
					new String[] { id });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					CheckItem pro = new CheckItem();
					pro.setId(cursor
							.getString(cursor
									.getColumnIndex("_id")));
					pro.setStandardInspectionRecordsId(cursor
							.getString(cursor
									.getColumnIndex("standard_inspection_record_id")));
					pro.setItemId(cursor
							.getString(cursor
									.getColumnIndex("t_item_id")));
					pro.setItemName(cursor
							.getString(cursor
									.getColumnIndex("t_item_name")));
					pro.setSubDepId(cursor
							.getString(cursor
									.getColumnIndex("t_sub_dep_id")));
					pro.setSubDepName(cursor
							.getString(cursor
									.getColumnIndex("t_sub_dep_name")));
					pro.setDepId(cursor
							.getString(cursor
									.getColumnIndex("t_dep_id")));
					pro.setDepName(cursor
							.getString(cursor
									.getColumnIndex("t_dep_name")));
					pro.setUploaded(cursor.getInt(cursor
							.getColumnIndex("upload")));
					pro.setCategory(cursor
							.getInt(cursor
									.getColumnIndex("category")));
					list.add(pro);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		return list;
	}

	public boolean isHasEquip(String id, String item_id) {
		boolean flag = false;
		openDB();
			String sql = "select count(*) from "
					+ RECORD_EQUIP
					+ " where standard_inspection_record_id = ? "
					+ " and t_item_id like ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { id, "%" + item_id + "%" });

			// True when at least one relation row for the record has item_id within its t_item_id
			// list.
			if (cursor != null && cursor.moveToFirst()
					&& cursor.getInt(0) > 0) {
				flag = true;
			}
			if (cursor != null) {
				cursor.close();
			}
		return flag;
	}

	/**
	 * 通过检查记录id得到关联的设备，无数据时返回null
	 * 
	 * @param id
	 * @return
	 */
	public Cursor getStandardEquip(String id) {
		openDB();
		Cursor cursor = null;
			String sql = " select s.* from " + STANDARD_EQUIP + " s, "
					+ RECORD_EQUIP + " r where "
					+ " r.standard_inspection_record_id = ? and s._id = r.standard_equip_id";
			// A non-null return is an open cursor, and the caller must close it. No matching rows
			// gives null instead of an empty cursor.
			cursor = mDB.rawQuery(sql, new String[] { id });
			if (cursor == null || cursor.getCount() <= 0) {
				cursor = null;
			}
		return cursor;
	}
	/**
	 * 通过检查记录查询配备设备的条数
	 */
	public int getStandardEquipCount(String staRecordId){
		openDB();
		int count = 0;
			String sql = " select count(s._id) from "
					+ STANDARD_EQUIP + " s, " + RECORD_EQUIP+ " r where  r.standard_inspection_record_id = ? and s._id = r.standard_equip_id ";
			Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId});
			if(cursor != null && cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
			if(cursor != null){
				cursor.close();
			}
		return count;
	}
	/**
	 * 通过检查记录查询指定设备状态的配备设备条数
	 */
	public int getStandardEquipCount(String staRecordId,int equipState){
		openDB();
		int count = 0;
			String sql = " select count(s._id) from "
					+ STANDARD_EQUIP + " s, " + RECORD_EQUIP+ " r where  r.standard_inspection_record_id = ? and s._id = r.standard_equip_id ";
			sql += " and s.equip_state = ?"; 
			// The state is bound as text. SQLite compares it according to the equip_state column's
			// type affinity.
			Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId,String.valueOf(equipState)});
			if(cursor != null && cursor.moveToFirst()){
				count = cursor.getInt(0);
			}
			if(cursor != null){
				cursor.close();
			}
		return count;
	}
	/**
	 * 通过检查记录查询配备设备信息（状态，id,名称等）
	 */
	public List<StandardEquip> getStandardEquipIdList(String staRecordId,
			int count, int offset) {
		List<StandardEquip> list = new ArrayList<StandardEquip>();
		openDB();
			// count and offset are ints, so they are concatenated rather than bound. For example,
			// count 20 with offset 40 returns the third page of 20.
			String limt = " limit " + count + " " + "offset " + offset;
			String sql = " select s.* from "
					+ STANDARD_EQUIP
					+ " s, "
					+ RECORD_EQUIP
					+ " r where "
					+ " r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
					+ " order by s.standard_level asc" + limt;
			Cursor cursor = mDB.rawQuery(sql, new String[] { staRecordId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					StandardEquip standardEquip = new StandardEquip();
					standardEquip
							.setId(cursor
									.getString(cursor
											.getColumnIndex("_id")));
					standardEquip
							.setEquipState(cursor
									.getString(cursor
											.getColumnIndex("equip_state")));
					// A null t_standard_id is reported as "0" so the result always has a standard
					// id.
					if(!cursor.isNull(cursor.getColumnIndex("t_standard_id"))){
						standardEquip
						.setStandardId(cursor
								.getString(cursor
										.getColumnIndex("t_standard_id")));
					}else{
						standardEquip
						.setStandardId("0");
					}
					standardEquip
							.setSerialnumber(cursor
									.getString(cursor
											.getColumnIndex("serialnumber")));
					standardEquip
							.setStandardName(cursor
									.getString(cursor
											.getColumnIndex("standard_name")));
					standardEquip
							.setStandardType(cursor
									.getString(cursor
											.getColumnIndex("standard_type")));
					standardEquip
							.setStandardLevel(cursor
									.getString(cursor
											.getColumnIndex("standard_level")));
					standardEquip
							.setUploaded(cursor
									.getInt(cursor
											.getColumnIndex("upload")));
					list.add(standardEquip);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		return list;
	}
	public List<StandardEquip> getStandardEquipByRId(String staRecordId,
			int count, int offset,String item_id) {
		List<StandardEquip> list = new ArrayList<StandardEquip>();
		openDB();
			String limt = " limit " + count + " " + "offset " + offset;
			String sql = "";
			List<String> args = new ArrayList<String>();
			// With no item ids, only equipment not yet linked to any check item is returned.
			if (TextUtils.isEmpty(item_id)) {
				sql = " select s.* from "
						+ STANDARD_EQUIP
						+ " s, "
						+ RECORD_EQUIP
						+ "  r where "
						+ " ( r.t_item_id is null or r.t_item_id = '' ) "
						+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
						+ " order by s.standard_level asc" + limt;
			} else {
				String[] split = item_id.split(",");
				StringBuffer sBuffer = new StringBuffer();
				// Each comma-separated id adds one LIKE placeholder, and the first id adds two, so
				// n ids give n + 1 placeholders. For "4,8" the clause is three LIKE tests bound to
				// %4%, %4%, %8%; args must grow in the same order as the placeholders.
				for(int i=0; i<split.length;i++){
					if(i == 0){
						sBuffer.append("r.t_item_id like ? ");
						args.add("%" + split[0] + "%");
					}
					sBuffer.append("or r.t_item_id like ? ");
					args.add("%" + split[i] + "%");
				}
				// Besides rows matching any given id, rows with no item ids at all are included.
				sql = " select s.* from "
						+ STANDARD_EQUIP
						+ " s, "
						+ RECORD_EQUIP
						+ "  r where ( "+sBuffer.toString()
						+ " or r.t_item_id is null or r.t_item_id = '' ) "
						+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
						+ " order by s.standard_level asc" + limt;
			}
			// The record id placeholder comes after every LIKE placeholder in the SQL, so it has
			// to be added to args last.
			args.add(staRecordId);
			Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					StandardEquip standardEquip = new StandardEquip();
					standardEquip
							.setId(cursor
									.getString(cursor
											.getColumnIndex("_id")));
					standardEquip
							.setStandardInspectionRecordId(staRecordId);
					standardEquip
							.setEquipState(cursor
									.getString(cursor
											.getColumnIndex("equip_state")));
					standardEquip
					.setStandardId(cursor
							.getString(cursor
									.getColumnIndex("t_standard_id")));
					standardEquip
							.setSerialnumber(cursor
									.getString(cursor
											.getColumnIndex("serialnumber")));
					standardEquip
							.setStandardName(cursor
									.getString(cursor
											.getColumnIndex("standard_name")));
					standardEquip
							.setStandardType(cursor
									.getString(cursor
											.getColumnIndex("standard_type")));
					standardEquip
							.setStandardLevel(cursor
									.getString(cursor
											.getColumnIndex("standard_level")));
					standardEquip
							.setUploaded(cursor
									.getInt(cursor
											.getColumnIndex("upload")));
					list.add(standardEquip);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		Log.w("wangbing", "list.size = " + list.size());
		return list;
	}
	/**
	 * 查询配备设备，flag为0时包含未关联检查项的设备，为1时只查关联了指定检查项的设备
	 * @param staRecordId
	 * @param count
	 * @param offset
	 * @param item_id
	 * @param flag
	 * @return
	 */
	public List<StandardEquip> getStandardEquipByRId(String staRecordId,
			int count, int offset,String item_id, int flag) {
		List<StandardEquip> list = new ArrayList<StandardEquip>();
		openDB();
			String limt = " limit " + count + " " + "offset " + offset;
			String sql = "";
			List<String> args = new ArrayList<String>();
			if (TextUtils.isEmpty(item_id)) {
				sql = " select s.* from "
						+ STANDARD_EQUIP
						+ " s, "
						+ RECORD_EQUIP
						+ "  r where "
						+ " ( r.t_item_id is null or r.t_item_id = '' ) "
						+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
						+ " order by s.standard_level asc" + limt;
			} else {
				String[] split = item_id.split(",");
				StringBuffer sBuffer = new StringBuffer();
				// Same placeholder building as the five-argument overload: "4,8" gives args %4%,
				// %4%, %8%, and the record id goes last.
				for(int i=0; i<split.length;i++){
					if(i == 0){
						sBuffer.append("r.t_item_id like ? ");
						args.add("%" + split[0] + "%");
					}
					sBuffer.append("or r.t_item_id like ? ");
					args.add("%" + split[i] + "%");
				}
				// With flag 0, rows with no item ids are returned as well; with flag 1 only rows
				// matching an id are returned.
				if(flag == 0){
					sql = " select s.* from "
							+ STANDARD_EQUIP
							+ " s, "
							+ RECORD_EQUIP
							+ "  r where ( "+sBuffer.toString()
							+ " or r.t_item_id is null or r.t_item_id = '' ) "
							+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
							+ " order by s.standard_level asc" + limt;
				}else if(flag ==1){
					sql = " select s.* from "
							+ STANDARD_EQUIP
							+ " s, "
							+ RECORD_EQUIP
							+ " r where ( "+sBuffer.toString()
							+ " ) "
							+ " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
							+ " order by s.standard_level asc" + limt;
				}
			}
			// Added after the LIKE arguments to match the position of
			// standard_inspection_record_id in the SQL.
			args.add(staRecordId);
			Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					StandardEquip standardEquip = new StandardEquip();
					standardEquip
							.setId(cursor
									.getString(cursor
											.getColumnIndex("_id")));
					standardEquip
							.setEquipState(cursor
									.getString(cursor
											.getColumnIndex("equip_state")));
					standardEquip
					.setStandardId(cursor
							.getString(cursor
									.getColumnIndex("t_standard_id")));
					standardEquip
							.setSerialnumber(cursor
									.getString(cursor
											.getColumnIndex("serialnumber")));
					standardEquip
							.setStandardName(cursor
									.getString(cursor
											.getColumnIndex("standard_name")));
					standardEquip
							.setStandardType(cursor
									.getString(cursor
											.getColumnIndex("standard_type")));
					standardEquip
							.setStandardLevel(cursor
									.getString(cursor
											.getColumnIndex("standard_level")));
					standardEquip
							.setUploaded(cursor
									.getInt(cursor
											.getColumnIndex("upload")));
					list.add(standardEquip);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		Log.w("wangbing", "list.size = " + list.size());
		return list;
	}
	



    
    /**
     * 根据巡检记录获取配备设备的信息
     */
    public List<StandardEquip> getStandardEquips(String staRecordId, int count, int offset, String itemId, int flag, String standard_type) {
        // Pages the equipment linked to one inspection record, skipping equip_state 2 and ordered
        // by standard_level. standard_type "-1" means no type filter and "6" also takes type 0.
        // standard_type must not be null. With items given, flag 0 adds rows that have no item and
        // flag 1 keeps only rows that match an item.
        List<StandardEquip> list = new ArrayList<StandardEquip>();
        openDB();
        // count and offset are ints, so concatenating them cannot change the statement. For
        // example, count 10 with offset 20 returns rows 21 to 30.
        String limit = " limit " + count + " offset " + offset;
        String sql = "";
        List<String> args = new ArrayList<String>();
        String standard_type_sql;
        if (standard_type.equals("-1")) {
            standard_type_sql = "";
        } else if(standard_type.equals("6")) {
            // One placeholder serves both tests, so "6" still binds a single argument.
            standard_type_sql = "and (s.standard_type = ? or s.standard_type = 0) ";
        } else {
            standard_type_sql = "and s.standard_type = ?";
        }
        if (TextUtils.isEmpty(itemId)) {  //没有指定item的巡检
            sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( r.t_item_id is null or r.t_item_id = '' )  and r.standard_inspection_record_id = ? "
                    + standard_type_sql + " and s._id = r.standard_equip_id  and s.equip_state <> 2  order by s.standard_level asc"
                    + limit;
        } else {
            // Each comma-separated id becomes its own LIKE test, joined by OR, so "3,5" yields two
            // tests and two args.
            String[] split = itemId.split(",");
            StringBuffer sBuffer = new StringBuffer();
            List<String> itemArgs = new ArrayList<String>();
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    sBuffer.append("r.t_item_id like ? ");
                    // Wrapping the id in % matches any t_item_id that contains it as a substring,
                    // not only an exact entry.
                    itemArgs.add("%" + split[0] + "%");
                } else {
                    sBuffer.append("or r.t_item_id like ? ");
                    itemArgs.add("%" + split[i] + "%");
                }
            }

            if (flag == 0) {
                args.addAll(itemArgs);
                sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                        + "  r where ( " + sBuffer.toString() + " or r.t_item_id is null or r.t_item_id = '' )  and r.standard_inspection_record_id = ? "
                        + standard_type_sql + " and s._id = r.standard_equip_id  and s.equip_state <> 2  order by s.standard_level asc"
                        + limit;
            } else if (flag == 1) {
                args.addAll(itemArgs);
                sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + " r where ( "
                        + sBuffer.toString() + " )  and r.standard_inspection_record_id = ?  " + standard_type_sql
                        + " and s._id = r.standard_equip_id  and s.equip_state <> 2  order by s.standard_level asc"
                        + limit;
            }
        }
        Cursor cursor;
        // Argument order must follow placeholder order in the SQL: item patterns, then the record
        // id, then the type. Moving standard_type_sql ahead of the record id test would misbind
        // them.
        args.add(staRecordId);
        // No type argument is added for "-1" because standard_type_sql is empty then.
        if(!standard_type.equals("-1")) {
            args.add(standard_type);
        }
        cursor = mDB.rawQuery(sql, args.toArray(new String[args.size()]));
        // The do-while reads the first row before any check, hence the count test before it.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip standardEquip = new StandardEquip();
                standardEquip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                standardEquip.setStandardInspectionRecordId(staRecordId);
                standardEquip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
                standardEquip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                standardEquip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                standardEquip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                standardEquip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
                standardEquip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
                standardEquip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                list.add(standardEquip);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Log.w("equipdb", "list.size = " + list.size());
        return list;
    }

    /**
     * Same join without item or type filters. A null t_standard_id is returned as "0" rather than
     * null.
     */
    public List<StandardEquip> getStandardEquips(String staRecordId, int count, int offset) {
        List<StandardEquip> list = new ArrayList<StandardEquip>();
        openDB();
        String limt = " limit " + count + " offset " + offset;
        String sql = " select s.* from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP +" r where "
                    +" r.standard_inspection_record_id = ? "
                    +" and s.equip_state <> 2  and s._id = r.standard_equip_id  order by s.standard_level asc "
                    +limt;
        Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                StandardEquip standardEquip = new StandardEquip();
                standardEquip.setId(cursor.getString(cursor.getColumnIndex("_id")));
                standardEquip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
                if(!cursor.isNull(cursor.getColumnIndex("t_standard_id"))) {
                    standardEquip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
                } else {
                    standardEquip.setStandardId("0");
                }
                standardEquip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                standardEquip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                standardEquip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
                standardEquip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
                standardEquip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
                list.add(standardEquip);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }


    /**
     * 获取配备的standard ids对应的id
     */
    public String getStandardIds(String staRecordId, String itemId) {
        // Returns the t_standard_id values of state '1' equipment for the record, comma-joined,
        // for example "7,9". No rows gives "".
        String ids = "";
        List<String> standardIds = new ArrayList<String>();
        openDB();
        String sql;
        List<String> args = new ArrayList<String>();
        if (TextUtils.isEmpty(itemId)) {  //没有指定item的巡检
            sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
                    + " and s.equip_state = '1'  order by s.standard_level asc";
        } else {
            String[] split = itemId.split(",");
            StringBuffer sBuff = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                // For i == 0 both appends run, so n ids produce n+1 placeholders and n+1 args. The
                // repeated first pattern changes nothing inside an OR.
                if (i == 0) {
                    sBuff.append("r.t_item_id like ?");
                    args.add("%" + split[0] + "%");
                }
                sBuff.append(" or r.t_item_id like ?");
                args.add("%" + split[i] + "%");
            }
            sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP
                    + "  r where ( " + sBuff.toString() + " or r.t_item_id is null or r.t_item_id = '' ) "
                    + " and r.standard_inspection_record_id = ? and s._id = r.standard_equip_id "
                    + " and s.equip_state = '1'  order by s.standard_level asc";
        }
        // The record id binds last because its placeholder follows all LIKE tests.
        args.add(staRecordId);
        Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[args.size()]));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String standardId = cursor.getString(cursor.getColumnIndex("t_standard_id"));
                    standardIds.add(standardId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        Log.e("equipdb", "standardIds.size = " + standardIds.size());
        StringBuffer sBuffer = new StringBuffer();
        if (standardIds.size() > 0) {
            for (int i = 0; i < standardIds.size(); i++) {
                String id = standardIds.get(i);
                if (i == standardIds.size() - 1) {
                    sBuffer.append(id);
                } else {
                    sBuffer.append(id).append(",");
                }
            }
            ids = sBuffer.toString();
        }
        return ids;
    }

    /**
     * 获取配备的standard ids对应的id
     */
    public List<String> getStandardIds(String staRecordId, int equipState) {
        // equipState is bound as text and compared with equip_state.
        List<String> ids = new ArrayList<String>();
        openDB();
        String sql = " select s.t_standard_id from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + " r "
                + "where  r.standard_inspection_record_id = ? "
                + "and s._id = r.standard_equip_id "
                + " and s.equip_state = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId, String.valueOf(equipState)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    String id = getString(cursor, "t_standard_id");
                    ids.add(id);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ids;
    }

    /**
     * 更改配备设备信息
     *
     * @param count  配备设备的总数
     */
    public void updateStandardInspectionRecord(int count, String proID, String staRId) {
        // Only a row matching both project and record id is changed. Otherwise the statement still
        // succeeds and touches nothing.
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD
                + " set standard_equip_count = ? where project_id = ? and _id = ? ",
                new String[]{String.valueOf(count), proID, staRId});
    }


    public void updateStaInRecord(int standard_equip_count, int finish, String id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("standard_equip_count", standard_equip_count);
        values.put("finish", finish);
        int count = mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{id});
        // 0 rows means no record has this id. The result is only logged, not returned to the
        // caller.
        if (count > 0) {
            Log.e("eqdb", "更新配备记录数据库成功");
        } else {
            Log.e("eqdb", "更新失败");
        }
    }

    public void updateStaInRecord(int standard_equip_count, int equip_count, int finish, String id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("standard_equip_count", standard_equip_count);
        values.put("equip_count", equip_count);
        values.put("finish", finish);
        int count = mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{id});
        if (count > 0) {
            Log.e("eqdb", "更新配备记录数据库成功");
        } else {
            Log.e("eqdb", "更新失败");
        }
    }

    /**
     * Sets equip_count to the same value as standard_equip_count.
     */
    public void updateStaInRecord(int standard_equip_count, String id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("standard_equip_count", standard_equip_count);
        values.put("equip_count", standard_equip_count);
        int count = mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{id});
        if (count > 0) {
            Log.e("eqdb", "更新配备记录数据库成功");
        } else {
            Log.e("eqdb", "更新失败");
        }
    }

    public void updateStaInRecordFinish(int finish, String id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        int count = mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{id});
        if (count > 0) {
            Log.e("eqdb", "更新配备记录数据库成功");
        } else {
            Log.e("eqdb", "更新失败");
        }
    }

    public void updateEquipCountSINR(int equip_count, int standard_equip_count, String proID, String staRId) {
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD
                        + " set equip_count = ?, standard_equip_count = ?  where project_id = ? and _id = ? ",
                new String[]{String.valueOf(equip_count), String.valueOf(standard_equip_count), proID, staRId});
    }


    /**
     * 获取配备的个数
     */
    public int getStandardEquipState(String standard_inspection_record_id) {
        // One equipment row may link to the record through several record_equip rows. Grouping by
        // s._id makes the row count the number of distinct state '1' equipment.
        int result = 0;
        openDB();
        Cursor cursor = mDB.rawQuery(" select s._id from " + STANDARD_EQUIP + " s, " + RECORD_EQUIP + " r "
                + "where r.standard_inspection_record_id = ? "
                + "and s._id = r.standard_equip_id "
                + "and equip_state = '1' "
                + "group by s._id", new String[]{String.valueOf(standard_inspection_record_id)});
        if (cursor != null && cursor.getCount() > 0) {
            result = cursor.getCount();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public List<String> getStandardEquipIds(String staInRecord_id) {
        List<String> standardEquipIds = new ArrayList<String>();
        openDB();
        // distinct drops repeats when several links point to the same equipment.
        String sql = "select distinct " + "standard_equip_id" + " from " + RECORD_EQUIP + " where " + "standard_inspection_record_id" + " = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staInRecord_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                standardEquipIds.add(cursor.getString(cursor.getColumnIndex("standard_equip_id")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return standardEquipIds;
    }

    public StandardEquip getStandardEquipById(String staEq_id) {
        // Returns null when no row has this _id.
        StandardEquip standardEquip = null;
        openDB();
        String sql = "select * from " + STANDARD_EQUIP + " where _id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staEq_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            standardEquip = new StandardEquip();
            standardEquip.setId(cursor.getString(cursor.getColumnIndex("_id")));
            standardEquip.setEquipState(cursor.getString(cursor.getColumnIndex("equip_state")));
            standardEquip.setStandardId(cursor.getString(cursor.getColumnIndex("t_standard_id")));
            standardEquip.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
            standardEquip.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
            standardEquip.setStandardType(cursor.getString(cursor.getColumnIndex("standard_type")));
            standardEquip.setStandardLevel(cursor.getString(cursor.getColumnIndex("standard_level")));
            standardEquip.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return standardEquip;
    }

    public int getType(String standardEquipId, String staEquipRecordId) {
        openDB();
        // Returns 0 when no link row exists. With several links, only the first row is read.
        int type = 0;
        String sql = " select type from " + RECORD_EQUIP
                + "  where standard_equip_id = ? and standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardEquipId, staEquipRecordId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                type = getInt(cursor, "type");
            }
            cursor.close();
        }
        return type;
    }

    public String getItemIds_(String standardEquipId, String staEquipRecordId) {
        openDB();
        // Returns "" when no link row exists.
        String itemIds = "";
        String sql = " select t_item_id from " + RECORD_EQUIP
                + "  where standard_equip_id = ? and standard_inspection_record_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standardEquipId, staEquipRecordId});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                itemIds = getString(cursor, "t_item_id");
            }
            cursor.close();
        }
        return itemIds;
    }

    public void updateEquipCountSINR(int equip_count, String proID, String staRId) {
        openDB();
        mDB.execSQL(" update " + STANDARD_INSPECTION_RECORD
                        + " set equip_count = ? where project_id = ? and _id = ? ",
                new String[]{String.valueOf(equip_count), proID, staRId});
    }

    public void updateaddEquipState(int state, String _id) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("equip_state", state);
        mDB.update(STANDARD_EQUIP, values, "_id = ?", new String[]{_id});
    }


    /**
     * 根据标准唯一id更新配备状态
     */
    public void updateEquipState(String equip_state, String id) {
        openDB();
        // Both branches run the same update. A null id passes through String.valueOf and binds as
        // the text "null", so it only matches rows holding that text.
        if (id == null) {
            String sql = " update " + STANDARD_EQUIP
                    + " set equip_state = ? " +
                    "where t_standard_id = ? ";
            mDB.execSQL(sql, new Object[]{String.valueOf(equip_state), String.valueOf(id)});
        } else  {
            String sql = " update " + STANDARD_EQUIP
                    + " set equip_state = ? " +
                    "where t_standard_id = ? ";
            mDB.execSQL(sql, new Object[]{String.valueOf(equip_state), String.valueOf(id)});
        }

    }

    public void updateEquipState_(String equip_state, String id) {
        // There is no openDB call here, so mDB must already be open from an earlier call on this
        // object.
        String sql = " update " + STANDARD_EQUIP
                + " set equip_state = ? " +
                "where _id = ? ";
        mDB.execSQL(sql, new Object[]{String.valueOf(equip_state), String.valueOf(id)});
    }

    /**
     * 获取抽查记录
     *
     * @param flag        抽查
     *                    ，复查，超标
     * @return the matching records, or null when there are none
     */
    public Cursor getSpotCheckRecords(String staRecordId, int flag) {
        // flag 0 lists all spot checks and flag 1 only those with inspection_findings '0'. flag 2
        // lists those with findings '1' or '2' and review_findings '-1', '1' or '2'. All are
        // ordered newest check_time first. The caller owns a non-null returned cursor and must
        // close it.
        String sql = "";
        openDB();
        if (flag == 0) {//抽查
            sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? order by check_time desc";
        } else if (flag == 1) {//复查
            sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ? " +
                    " and inspection_findings = '0' order by check_time desc";

        } else if (flag == 2) {   //超标
            sql = "select * from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?" +
                    " and (inspection_findings = '1' or inspection_findings = '2') " +
                    " and (review_findings = '-1' or review_findings = '1' or review_findings = '2') " +
                    " order by check_time desc";
        }
        Cursor cursor = mDB.rawQuery(sql, new String[]{staRecordId});
        // Null, not an empty cursor, signals no rows, so callers must test for null before use.
        if (cursor.getCount() <= 0) {
            cursor.close();
            cursor = null;
        }
        return cursor;
    }

    public String getItemId(String project_id, String standard_id, String staInRecord_id) {
        // Reads the first column of the first matching row, and returns "" when there is none.
        String items = "";
        openDB();
        String sql = "select " + RECORD_EQUIP + ".t_item_id from " + RECORD_EQUIP + " , " + STANDARD_EQUIP + " " +
                "where " + STANDARD_EQUIP + ".project_id = ? and " + STANDARD_EQUIP + ".t_standard_id = ? " +
                "" +
                " and " + STANDARD_EQUIP + "._id = " + RECORD_EQUIP + ".standard_equip_id " +
                "and " + RECORD_EQUIP + "." + "standard_inspection_record_id" + " = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{project_id, standard_id, staInRecord_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            items = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    public String getItemId(String standard_id, String staInRecord_id) {
        String items = "";
        openDB();
        String sql = " select " + RECORD_EQUIP + ".t_item_id from " + RECORD_EQUIP + ", " + STANDARD_EQUIP + " " +
                " where " + STANDARD_EQUIP + "._id = " + RECORD_EQUIP + ".standard_equip_id " +
                "and " + STANDARD_EQUIP + ".t_standard_id = ? " +
                " and " + RECORD_EQUIP + "." + "standard_inspection_record_id" + " = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{standard_id, staInRecord_id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            items = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return items;
    }

    public int getStandardInspectionRecordsCount(String staRecordId, String peojectId) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select spot_check_count from " + STANDARD_INSPECTION_RECORD + " " +
                "where _id = ? and project_id = ? ", new String[]{staRecordId, peojectId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("spot_check_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public int getStandardInspectionRecordsCount1(String staRecordId, String projectId) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select below_standard_count from " + STANDARD_INSPECTION_RECORD + " " +
                "where _id = ?", new String[]{staRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("below_standard_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    public int getStandardInspectionRecordsCount2(String staRecordId, String projectId) {
        int count = 0;
        openDB();
        Cursor cursor = mDB.rawQuery("select review_count from " + STANDARD_INSPECTION_RECORD + " " +
                "where _id = ?", new String[]{staRecordId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("review_count"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    //更新StandardInspectionRecord表
    public void updateStaInRecord(StandardInspectionRecord staInReco) {
        // Every column listed here is overwritten, so staInReco must carry current values for all
        // of them, not only the changed ones.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("project_id", staInReco.getProjectId());
            values.put("check_time", staInReco.getCheckTime());
            values.put("standard_equip_count", staInReco.getStandardEquipCount());
            values.put("equip_count", staInReco.getEquipCount());
            values.put("spot_check_count", staInReco.getSpotCheckCount());
            values.put("review_count", staInReco.getReviewCount());
            values.put("below_standard_count", staInReco.getBelowStandardCount());
            values.put("is_equiped", staInReco.getIsEquiped());
            values.put("upload", staInReco.getUploaded());
            values.put("number", staInReco.getNumber());
            values.put("finish", staInReco.getFinish());
            values.put("type", staInReco.getType());
            // Rows are matched by _id only. project_id is written, not used as a filter.
            mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{staInReco.getId()});
        }

    }


    public void updateStaInRecord(String staRecId, int finish, int uploadFlag) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("finish", finish);
            values.put("upload", uploadFlag);
            mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{staRecId});
        }
    }

    //insert into responsible table
    public boolean insertResponsible(Responsible responsible) {
        // Returns false both when a matching responsible already exists and when insert fails with
        // -1.
        boolean isok = false;
        if (!isHaveResponible(responsible.getId(), responsible.getName())) {
            synchronized (CSYNSIGN) {
                openDB();
                ContentValues values = new ContentValues();
                // _id is taken from the bean rather than generated by the table.
                values.put("_id", responsible.getId());
                values.put("name", responsible.getName());
                values.put("user_name", responsible.getUserName());
                values.put("project_id", responsible.getProjectId());
                long count = mDB.insert(RESPONSIBLE, null, values);
                if (count == -1) {
                    isok = false;
                } else {
                    isok = true;
                }
            }

        }
        return isok;
    }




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
		}
		if (cursor != null) {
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
			staInRecord.setFinish(getInt(cursor,"finish"));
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
	 * 传入项目id集合，累加这些项目的检查记录数量
	 * 
	 * @param idList
	 * @return
	 */
	public int getCheckCount(List<String> idList) {

		int count = 0;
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
						+ " and (t_sub_dep_id is null or t_sub_dep_id = '') and (t_dep_id <> '' and t_dep_id is not null) group by t_dep_id ";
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
	

	/**
	 * Returns the project of an inspection record only while it is not uploaded, otherwise null.
	 * Only the first row is read.
	 */
	public Project getNoUploadProjectById(String record_id) {
		Project p = null;

		openDB();
		// The subquery turns a record _id into its project_id. If the record is missing, the
		// comparison matches nothing. The method also returns null when the project exists but
		// upload is not 0.
		String sql = "select * from " + PROJECT
				+ " where _id = (select project_id from "
				+ STANDARD_INSPECTION_RECORD + " where _id = ?) and upload = 0";
		Cursor c = mDB.rawQuery(sql, new String[] { record_id });
		// Checking the count before moveToFirst keeps an empty result from being read. A missing
		// project yields null.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			p = new Project();
			p.setId(c.getString(c.getColumnIndex("_id")));
			p.setUserName(c.getString(c.getColumnIndex("user_name")));
			p.setParentId(c.getString(c.getColumnIndex("pid")));
			p.setProjectName(c.getString(c.getColumnIndex("project_name")));
			p.setProjectType(c.getString(c.getColumnIndex("project_type")));
			p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
			p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
			p.setProjectState(c.getString(c.getColumnIndex("project_state")));
			p.setAreaId(c.getString(c.getColumnIndex("area_id")));
			p.setUploaded(c.getInt(c.getColumnIndex("upload")));
		}
		if (c != null) {
			c.close();
		}
		return p;
	}

	/**
	 * Returns the project of an inspection record whatever its upload flag is, or null. Unlike
	 * getNoUploadProjectById, area_id is not read, so areaId stays unset.
	 */
	public Project getProjectByRecordId(String record_id) {
		Project p = null;

		openDB();
		String sql = "select * from " + PROJECT
				+ " where _id = (select project_id from "
				+ STANDARD_INSPECTION_RECORD + " where _id = ?)";
		Cursor c = mDB.rawQuery(sql, new String[] { record_id });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			p = new Project();
			p.setId(c.getString(c.getColumnIndex("_id")));
			p.setUserName(c.getString(c.getColumnIndex("user_name")));
			p.setParentId(c.getString(c.getColumnIndex("pid")));
			p.setProjectName(c.getString(c.getColumnIndex("project_name")));
			p.setProjectType(c.getString(c.getColumnIndex("project_type")));
			p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
			p.setProjectState(c.getString(c.getColumnIndex("project_state")));
			p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
			p.setUploaded(c.getInt(c.getColumnIndex("upload")));
		}
		if (c != null) {
			c.close();
		}
		return p;
	}

	/**
	 * 按照项目id更新项目
	 * 
	 * @param project
	 */
	public void updateProjectById(Project project) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("project_name", project.getProjectName());
			cv.put("project_type", project.getProjectType());
			cv.put("con_unit_id", project.getConUnitId());
			cv.put("pid", project.getParentId());
			cv.put("project_state", project.getProjectState());
			cv.put("user_name", project.getUserName());
			cv.put("add_time", project.getAdd_time());
			cv.put("upload", project.getUploaded());
			// Rows are matched by _id only, and every listed column is overwritten, including with
			// nulls from the bean. area_id is not written, so it keeps its stored value. If no row
			// has this id, nothing is inserted and the row count is ignored.
			mDB.update(PROJECT, cv, "_id = ?", new String[] { project.getId() });
		}
	}

	/**
	 * 上传项目的时候，如果没有user_id并且是每个子类
	 * 
	 * @param conUnitId
	 * @return
	 */
	public List<Project> getNoUserIdOfProjectsByConUnitId(String conUnitId) {
		List<Project> ps = new ArrayList<Project>();
		openDB();
		// A project with a null or an empty user_name counts as having no user.
		String sql = "select * from " + PROJECT
				+ " where con_unit_id = ?  and (user_name is null or user_name = '') ";

		Cursor c = mDB.rawQuery(sql, new String[] { conUnitId });

		// The do-while reads the first row before calling moveToNext, so it relies on the count
		// check to skip empty cursors.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				Project p = new Project();
				p.setId(c.getString(c.getColumnIndex("_id")));
				p.setUserName(c.getString(c.getColumnIndex("user_name")));
				p.setParentId(c.getString(c.getColumnIndex("pid")));
				p.setProjectName(c.getString(c.getColumnIndex("project_name")));
				p.setProjectType(c.getString(c.getColumnIndex("project_type")));
				p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
				p.setProjectState(c.getString(c.getColumnIndex("project_state")));
				p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
				p.setUploaded(c.getInt(c.getColumnIndex("upload")));
				ps.add(p);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return ps;

	}

	/**
	 * 根据父项目获取未上传的子项目
	 * 
	 * @param pid
	 * @return
	 */
	public List<Project> getProjectsByPid(String pid) {
		List<Project> ps = new ArrayList<Project>();
		openDB();
		// Only children with upload = 0 are returned. The parent id is set from the argument
		// below, which the WHERE clause makes equal to the stored pid.
		String sql = "select * from " + PROJECT
				+ " where pid = ? and upload = 0";

		Cursor c = mDB.rawQuery(sql, new String[] { pid });

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				Project p = new Project();
				p.setId(c.getString(c.getColumnIndex("_id")));
				p.setProjectName(c.getString(c.getColumnIndex("project_name")));
				p.setProjectType(c.getString(c.getColumnIndex("project_type")));
				p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
				p.setParentId(pid);
				p.setProjectState(c.getString(c.getColumnIndex("project_state")));
				p.setUserName(c.getString(c.getColumnIndex("user_name")));
				p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
				p.setUploaded(c.getInt(c.getColumnIndex("upload")));
				ps.add(p);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return ps;
	}

	// 根据项目id 获取项目
	public Project getProject(String id) {
		Project p = null;
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ? ";
		Cursor c = mDB.rawQuery(sql, new String[] { id });
		if (c != null) {
			// moveToFirst is false on an empty cursor, so an unknown id returns null.
			if (c.moveToFirst()) {
				p = new Project();
				p.setId(c.getString(c.getColumnIndex("_id")));
				p.setProjectName(c.getString(c.getColumnIndex("project_name")));
				p.setProjectType(c.getString(c.getColumnIndex("project_type")));
				p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
				p.setParentId(c.getString(c.getColumnIndex("pid")));
				p.setProjectState(c.getString(c.getColumnIndex("project_state")));
				p.setUserName(c.getString(c.getColumnIndex("user_name")));
				p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
				p.setUploaded(c.getInt(c.getColumnIndex("upload")));
			}
			c.close();
		}
		return p;
	}

	/**
	 * 根据父项目id获取所有子项目
	 * 
	 * @param id
	 * @return
	 */
	public List<Project> getProjects(String id) {
		List<Project> ps = new ArrayList<Project>();
		openDB();
		String sql = "select * from " + PROJECT + " where pid = ? ";

		Cursor c = mDB.rawQuery(sql, new String[] { id });

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				Project p = new Project();
				p.setId(c.getString(c.getColumnIndex("_id")));
				p.setProjectName(c.getString(c.getColumnIndex("project_name")));
				p.setProjectType(c.getString(c.getColumnIndex("project_type")));
				p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
				p.setParentId(c.getString(c.getColumnIndex("pid")));
				p.setProjectState(c.getString(c.getColumnIndex("project_state")));
				p.setUserName(c.getString(c.getColumnIndex("user_name")));
				p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
				p.setUploaded(c.getInt(c.getColumnIndex("upload")));
				ps.add(p);
			} while (c.moveToNext());
		}

		if (c != null) {

			c.close();
		}
		return ps;
	}

	public List<Project> getProjectsByUserName(String userName) {
		List<Project> ps = new ArrayList<Project>();
		openDB();
		// 只取该用户的顶级项目（pid 为 '0'）
		String sql = "select * from " + PROJECT
				+ " where user_name = ?  and pid = '0' ";

		Cursor c = mDB.rawQuery(sql, new String[] { userName });

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				Project p = new Project();
				p.setId(c.getString(c.getColumnIndex("_id")));
				p.setProjectName(c.getString(c.getColumnIndex("project_name")));
				p.setProjectType(c.getString(c.getColumnIndex("project_type")));
				p.setConUnitId(c.getString(c.getColumnIndex("con_unit_id")));
				p.setParentId(c.getString(c.getColumnIndex("pid")));
				p.setProjectState(c.getString(c.getColumnIndex("project_state")));
				p.setUserName(c.getString(c.getColumnIndex("user_name")));
				p.setAdd_time(c.getLong(c.getColumnIndex("add_time")));
				p.setUploaded(c.getInt(c.getColumnIndex("upload")));
				ps.add(p);
			} while (c.moveToNext());
		}
		if (c != null)
			c.close();
		return ps;

	}

	// 根据PID查询project的数量
	public int getProjectByPid(String pid) {
		int number = 0;
		openDB();
		// Counts every child row, uploaded or not, unlike getProjectsByPid. Returns 0 when there
		// are none.
		String sql = "select * from " + PROJECT + " where pid = ?";
		Cursor c = mDB.rawQuery(sql, new String[] { pid });
		if (c != null && c.getCount() > 0) {
			number = c.getCount();
		}
		if (c != null) {
			c.close();
		}
		return number;
	}

	/**
	 * 根据标准检查记录_id，获取检查项信息
	 * 
	 * @param staInRecord_id
	 * @return
	 */
	public List<CheckItem> getCheckItemByStaInRecordId(String staInRecord_id) {
		List<CheckItem> citems = new ArrayList<CheckItem>();
		openDB();
		String sql = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ?";
		Cursor c = mDB.rawQuery(sql, new String[] { staInRecord_id });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				CheckItem cItem = new CheckItem();
				cItem.setId(c.getString(c.getColumnIndex("_id")));
				// The record id comes from the argument, which the WHERE clause makes equal to the
				// stored column.
				cItem.setStandardInspectionRecordsId(staInRecord_id);
				cItem.setItemId(c.getString(c.getColumnIndex("t_item_id")));
				cItem.setItemName(c.getString(c.getColumnIndex("t_item_name")));
				cItem.setSubDepId(c.getString(c.getColumnIndex("t_sub_dep_id")));
				cItem.setSubDepName(c.getString(c.getColumnIndex("t_sub_dep_name")));
				cItem.setDepId(c.getString(c.getColumnIndex("t_dep_id")));
				cItem.setDepName(c.getString(c.getColumnIndex("t_dep_name")));
				cItem.setCategory(c.getInt(c.getColumnIndex("category")));
				cItem.setUploaded(c.getInt(c.getColumnIndex("upload")));
				citems.add(cItem);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return citems;

	}

	// 获取正在检查中的检查项Ids
	public List<String> getCheckItemIds(String staRecordId, String secondId) {
		List<String> ids = new ArrayList<String>();
		openDB();
		String sql = " select t_item_id from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ?  and  t_sub_dep_id = ? ";
		Cursor c = mDB.rawQuery(sql, new String[] { staRecordId, secondId });
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String id = getString(c, "t_item_id");
					ids.add(id);
				} while (c.moveToNext());
			}
			c.close();
		}
		return ids;
	}

	/**
	 * 根据标准检查记录id获取检查记录
	 * 
	 * @param staInRecord_id
	 * @return
	 */
	public List<SpotCheckRecord> getSCheckRecordsBySIRecordId(
			String staInRecord_id) {
		List<SpotCheckRecord> scRecords = new ArrayList<SpotCheckRecord>();
		openDB();
		// Only spot check records not yet uploaded are returned. The list is empty when none
		// remain.
		String sql = "select * from " + SPOT_CHECK_RECORD
				+ " where standard_inspection_record_id = ? and upload = 0";
		Cursor c = mDB.rawQuery(sql, new String[] { staInRecord_id });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();

			do {
				SpotCheckRecord scRecord = new SpotCheckRecord();

				scRecord.setId(c.getString(c.getColumnIndex("_id")));
				scRecord.setCheckTime(c.getLong(c.getColumnIndex("check_time")));
				scRecord.setStandardInspectionRecordsId(c.getString(c
						.getColumnIndex("standard_inspection_record_id")));
				scRecord.setStandardId(c.getString(c
						.getColumnIndex("t_standard_id")));
				scRecord.setChapterId(c.getString(c
						.getColumnIndex("t_chapter_id")));
				scRecord.setCheckBasis(c.getString(c
						.getColumnIndex("check_basis")));
				scRecord.setInspectionFindings(c.getInt(c
						.getColumnIndex("inspection_findings")));
				scRecord.setReviewFindings(c.getInt(c
						.getColumnIndex("review_findings")));
				scRecord.setReviewTime(c.getLong(c
						.getColumnIndex("review_time")));
				scRecord.setResponsibleId(c.getString(c
						.getColumnIndex("responsible_id")));
				scRecord.setDescription(c.getString(c
						.getColumnIndex("description")));
				scRecord.setProjectId(c.getString(c
						.getColumnIndex("project_id")));
				scRecord.setCheckPoint(c.getString(c
						.getColumnIndex("check_point")));
				scRecord.setStandardFeedbackId(c.getString(c
						.getColumnIndex("standard_feedback_id")));
				scRecord.setUploaded(c.getInt(c.getColumnIndex("upload")));
				// 标准抽查类型
				scRecord.setType(c.getInt(c.getColumnIndex("type")));

				scRecords.add(scRecord);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return scRecords;

	}

	/**
	 * 根据标准检查记录id获取整改记录
	 * 
	 * @param staInRecord_id
	 * @return
	 */
	public List<ReviewRecords> getReviewRecordsByStaInRecordId(
			String staInRecord_id) {
		List<ReviewRecords> reviewRecords = new ArrayList<ReviewRecords>();
		openDB();
		// Only review_record columns come back through C.*, so the unqualified names below read
		// the review row. The upload = 0 test applies to the review record alone, so the spot
		// check record it belongs to may already be uploaded.
		String sql = "select C.* from " + REVIEW_RECORD + " C, "
				+ SPOT_CHECK_RECORD + " A where A._id = C"
				+ ".spot_check_record_id and  A"
				+ ".standard_inspection_record_id = ? and C.upload = 0";
		Cursor c = mDB.rawQuery(sql, new String[] { staInRecord_id });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				ReviewRecords record = new ReviewRecords();
				record.setId(c.getString(c.getColumnIndex("_id")));
				record.setSpotCheckRecordsId(c.getString(c
						.getColumnIndex("spot_check_record_id")));
				record.setCheckTime(c.getLong(c.getColumnIndex("check_time")));
				record.setInspectionFindings(c.getInt(c
						.getColumnIndex("inspection_findings")));
				record.setReviewTime(c.getLong(c.getColumnIndex("review_time")));
				record.setDescription(c.getString(c
						.getColumnIndex("description")));
				record.setUserName(c.getString(c.getColumnIndex("user_name")));
				record.setUploaded(c.getInt(c.getColumnIndex("upload")));
				reviewRecords.add(record);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return reviewRecords;

	}

	/**
	 * 根据检查记录id得到该检查记录下的所有的照片
	 * 
	 * @param staInRecord_id
	 * @return
	 */

	public List<Photo> getPhotosByStaInRecordId(String staInRecord_id) {
		List<Photo> photos = new ArrayList<Photo>();

		openDB();
		// Only photos with upload = 0 are returned, across all spot check and review records of
		// this inspection record.
		String sql = "select * from " + PHOTO
				+ " where standard_inspection_record_id = ? and upload = 0";

		Cursor c = mDB.rawQuery(sql, new String[] { staInRecord_id });

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				Photo photo = new Photo();
				photo.setId(c.getString(c.getColumnIndex("_id")));
				photo.setStandardInspectionRecordsId(c.getString(c
						.getColumnIndex("standard_inspection_record_id")));
				photo.setSpotCheckRecordsId(c.getString(c
						.getColumnIndex("spot_check_record_id")));
				photo.setReviewRecordsId(c.getString(c
						.getColumnIndex("review_record_id")));
				photo.setStandardFeedbackId(c.getString(c
						.getColumnIndex("standard_feedback_id")));
				photo.setPath(c.getString(c.getColumnIndex("path")));
				photo.setUploaded(c.getInt(c.getColumnIndex("upload")));
				photos.add(photo);

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return photos;

	}

	/**
	 * 得到checkItem表中已经选的三级检查项
	 * 
	 */

	public List<CheckItem> getSelectThirdItems(String staRecordId,
			String secondId, String category) {
		List<CheckItem> items = new ArrayList<CheckItem>();

		openDB();

		String sql = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? "
				+ " and t_sub_dep_id = ? and category = ?";

		// The category is bound as a string argument to the SQL query.
		Cursor c = mDB.rawQuery(sql, new String[] { staRecordId, secondId,
				category });

		// A null cursor returns the empty list. Otherwise moveToFirst below guards against an
		// empty result.
		if (c == null)
			return items;

		if (c.moveToFirst()) {
			do {
				CheckItem item = new CheckItem();
				item.setId(c.getString(c.getColumnIndex("_id")));
				item.setStandardInspectionRecordsId(c.getString(c
						.getColumnIndex("standard_inspection_record_id")));
				item.setItemId(c.getString(c.getColumnIndex("t_item_id")));
				item.setItemName(c.getString(c.getColumnIndex("t_item_name")));
				item.setSubDepId(c.getString(c.getColumnIndex("t_sub_dep_id")));
				item.setSubDepName(c.getString(c
						.getColumnIndex("t_sub_dep_name")));
				item.setDepId(c.getString(c.getColumnIndex("t_dep_id")));
				item.setDepName(c.getString(c.getColumnIndex("t_dep_name")));
				item.setCategory(c.getInt(c.getColumnIndex("category")));
				item.setUploaded(c.getInt(c.getColumnIndex("upload")));
				items.add(item);

			} while (c.moveToNext());
		}

		if (c != null) {
			c.close();
		}
		return items;

	}

	// 获取当前标准记录下的所有选中的检查项 根据id为key，若id为子项则放到子项父类id集合中，否则id为key集合中
	public Map<String, List<CheckItem>> getSelectItems(String staRecordId,
			String category) {
		// Keys from item, dep and sub-dep levels share one map, so equal ids at different levels
		// merge into one list. HashMap gives no key order, while each list keeps cursor row order.
		Map<String, List<CheckItem>> itemMaps = new HashMap<String, List<CheckItem>>();
		openDB();
		String sql = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? and category = ?";
		Cursor c = mDB.rawQuery(sql, new String[] { staRecordId, category });
		if (c != null && c.moveToFirst()) {
			do {
				CheckItem item = new CheckItem();
				item.setId(c.getString(c.getColumnIndex("_id")));
				item.setStandardInspectionRecordsId(c.getString(c
						.getColumnIndex("standard_inspection_record_id")));
				String itemId = c.getString(c.getColumnIndex("t_item_id"));
				item.setItemId(itemId);
				item.setItemName(c.getString(c.getColumnIndex("t_item_name")));
				String subDepId = c
						.getString(c.getColumnIndex("t_sub_dep_id"));
				item.setSubDepId(subDepId);
				item.setSubDepName(c.getString(c
						.getColumnIndex("t_sub_dep_name")));
				String depId = c.getString(c.getColumnIndex("t_dep_id"));
				String depName = c.getString(c.getColumnIndex("t_dep_name"));
				item.setDepId(depId);
				item.setDepName(depName);
				item.setCategory(c.getInt(c.getColumnIndex("category")));
				item.setUploaded(c.getInt(c.getColumnIndex("upload")));
				// Every row in this table is a chosen item, so each one is marked selected.
				item.isSelected = true;
				// 若检查项depId为""则放到itemId中
				if (TextUtils.isEmpty(depId)) {
					List<CheckItem> cItem = itemMaps.get(itemId);
					if (cItem == null) {
						cItem = new ArrayList<CheckItem>();
						cItem.add(item);
						itemMaps.put(itemId, cItem);
					} else {
						cItem.add(item);
					}
					// 若检查项subDepId为空则放到depId
				} else if (TextUtils.isEmpty(subDepId)) {
					List<CheckItem> cItem = itemMaps.get(depId);
					if (cItem == null) {
						cItem = new ArrayList<CheckItem>();
						cItem.add(item);
						itemMaps.put(depId, cItem);
					} else {
						cItem.add(item);
					}
					// 否则放到subDepId中
				} else {
					List<CheckItem> cItem = itemMaps.get(subDepId);
					if (cItem == null) {
						cItem = new ArrayList<CheckItem>();
						cItem.add(item);
						itemMaps.put(subDepId, cItem);
					} else {
						cItem.add(item);
					}
				}

			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return itemMaps;
	}


	
	/**
	 * 更新（或插入）历史纪录
	 * 
	 * @param historyRecord
	 */
	public void insertOrUpdateHistoryRecord(HistoryRecordEntity historyRecord) {
		openDB();
		String sql = "select _id, count from " + HISTORY_RECORD
				+ " where user_name =? and standard_id=? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				historyRecord.user_name, historyRecord.standard_id });
		ContentValues cv = new ContentValues();
		// On an existing (user_name, standard_id) row, the stored count is incremented and written
		// back into historyRecord.count as well. A new row instead stores whatever count the
		// caller set. Only the first matching row is updated.
		if (cursor.moveToFirst()) {
			int _id = cursor.getInt(0);
			int count = cursor.getInt(1);
			count++;
			historyRecord.count = count;
			cv.put("user_name", historyRecord.user_name);
			cv.put("standard_id", historyRecord.standard_id);
			cv.put("name", historyRecord.name);
			cv.put("serialnumber", historyRecord.serialnumber);
			cv.put("type", historyRecord.type);
			cv.put("area_id", historyRecord.area_id);
			cv.put("standard_level", historyRecord.standard_level);
			cv.put("count", historyRecord.count);
			cv.put("is_all", historyRecord.is_all);
			cv.put("date", historyRecord.date);
			mDB.update(HISTORY_RECORD, cv, " _id=? ", new String[] { String
					.valueOf(_id) });
		} else {
			cv.put("user_name", historyRecord.user_name);
			cv.put("standard_id", historyRecord.standard_id);
			cv.put("name", historyRecord.name);
			cv.put("serialnumber", historyRecord.serialnumber);
			cv.put("type", historyRecord.type);
			cv.put("area_id", historyRecord.area_id);
			cv.put("standard_level", historyRecord.standard_level);
			cv.put("count", historyRecord.count);
			cv.put("is_all", historyRecord.is_all);
			cv.put("date", historyRecord.date);
			mDB.insert(HISTORY_RECORD, null, cv);
		}
		cursor.close();
	}

	/**
	 * 查询历史纪录
	 * 
	 * @param pageNum
	 * @param user_name
	 * @return
	 */
	public List<HistoryRecordEntity> queryHistoryRecords(int pageNum, String user_name) {
		int counts = 20;
		// Pages hold 20 rows and pageNum starts at 1. For example, page 3 skips 40 rows.
		int fromLine = (pageNum - 1) * counts;
		List<HistoryRecordEntity> historyRecords = new ArrayList<HistoryRecordEntity>();
		openDB();
		// In SQLite "limit a,b" means skip a rows and return b rows, so fromLine is the offset and
		// counts is the page size.
		String sql = "select * from " + HISTORY_RECORD + " where user_name = ? "
				+ "order by date desc limit " + fromLine
				+ "," + counts;
		// String.valueOf turns a null user_name into the text "null", so a null name matches
		// nothing rather than throwing.
		Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(user_name) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// Only the standard fields are filled. user_name, count, is_all and date are left
				// unset in the returned entities.
				HistoryRecordEntity record = new HistoryRecordEntity();
				record.standard_id = cursor.getString(cursor
						.getColumnIndex("standard_id"));
				record.name = cursor.getString(cursor.getColumnIndex("name"));
				record.serialnumber = cursor.getString(cursor
						.getColumnIndex("serialnumber"));
				record.type = cursor.getString(cursor.getColumnIndex("type"));
				record.area_id = cursor.getString(cursor
						.getColumnIndex("area_id"));
				record.standard_level = cursor.getString(cursor
						.getColumnIndex("standard_level"));
				historyRecords.add(record);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return historyRecords;
	}

	/**
	 * 删除指定的历史纪录
	 * 
	 * @param standard_id
	 * @return
	 */
	public boolean deleteHistoryRecord(String standard_id, String user_name) {
		openDB();
		boolean flag = false;
		int count = mDB
				.delete(HISTORY_RECORD,
						"standard_id = ? and user_name = ? ",
						new String[] { standard_id, user_name });
		// True when at least one row for this standard and user was removed.
		flag = count > 0;
		return flag;
	}

	/**
	 * 获取数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getUserDB() {
		openDB();
		return mDB;
	}

	/**
	 * 插入或更新用户
	 * 
	 * @param user
	 * @return
	 */
	public boolean insertUser(User user) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", user.getUserId());
		cv.put("user_name", user.getUserName());
		cv.put("user_type", user.getUserType());
		boolean flag = false;
		// Chooses insert or update by the id check. The result is false when the insert returns -1
		// or the update touches no row.
		if (!isHaveUser(user.getUserId())) {
			long index = mDB.insert(USER, null, cv);
			if (index == -1) {
				flag = false;
			} else {
				flag = true;
			}
		} else {
			int row = mDB.update(USER, cv, "_id = ?",
					new String[] { user.getUserId() });
			if (row > 0) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 更新用户
	 * 
	 * @param user
	 * @return
	 */
	public boolean updateUser(User user) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", user.getUserId());
		cv.put("user_name", user.getUserName());
		cv.put("user_type", user.getUserType());
		boolean flag = false;
		int row = mDB.update(USER, cv, "_id = ?",
				new String[] { user.getUserId() });
		// False when no user row has this id. No row is created in that case.
		if (row > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断当前id的用户在数据库中是否存在
	 * 
	 * @param _id
	 * @return
	 */
	public boolean isHaveUser(String _id) {
		openDB();
		String sql = "select * from " + USER + " where _id = ?";
		boolean flag = false;
		Cursor cursor = mDB.rawQuery(sql, new String[] { _id });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}

	/**
	 * 保存答案
	 * 
	 * @param answer
	 * @return
	 */
	public boolean insertAnswers(SfbAnswer answer) {
		openDB();
		boolean flag = false;
		ContentValues cv = new ContentValues();
		cv.put("_id", answer.getId());
		cv.put("feedback_id", answer.getFeedbackId());
		cv.put("answer_id", answer.getAnswerId());
		cv.put("answer_name", answer.getAnswerName());
		cv.put("answer_time", answer.getAnswerTime());
		cv.put("answer_content", answer.getAnswerContent());
		long count = mDB.insert(FEEDBACK_ANSWER, null, cv);
		if (count != -1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 根据sfb的id获取答案
	 * 
	 * @param feedbackId
	 * @return
	 */
	public SfbAnswer getAnswerBySfbId(String feedbackId) {
		openDB();
		// Always returns a non-null object. When no row matches feedback_id, its fields stay at
		// the bean's defaults. When several rows match, only the first is used.
		SfbAnswer answer = new SfbAnswer();
		String sql = " select * from " + FEEDBACK_ANSWER
				+ " where feedback_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { feedbackId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				answer.setId(cursor.getString(cursor.getColumnIndex("_id")));
				answer.setFeedbackId(cursor.getString(cursor
						.getColumnIndex("feedback_id")));
				answer.setAnswerId(cursor.getString(cursor
						.getColumnIndex("answer_id")));
				answer.setAnswerName(cursor.getString(cursor
						.getColumnIndex("answer_name")));
				answer.setAnswerTime(cursor.getLong(cursor
						.getColumnIndex("answer_time")));
				answer.setAnswerContent(cursor.getString(cursor
						.getColumnIndex("answer_content")));
			}
			cursor.close();
		}

		return answer;
	}

	/**
	 * 查询反馈集合
	 * 
	 * @param feedbackType
	 *            (1，答复；0，反馈)
	 * @param answerType
	 *            答复类型(全部[0])
	 * @param resultType
	 *            过程(全部[0])
	 */
	public List<StandardFeedback> getSFeedbacks(int feedbackType,
			int answerType, int resultType, int pageNum, int pageCount) {
		openDB();
		List<StandardFeedback> feedbacks = new ArrayList<StandardFeedback>();
		Cursor cursor = null;
		String sql = null;
		// A value of 0 for answerType or resultType means "no filter". Each non-zero value adds a
		// condition: answerType matches feedback_to and resultType matches answered. Only
		// top-level rows (pid = 0) of the user in Constants.U_PHONE_NUMBER are returned.
		if (answerType == 0 && resultType == 0) {// 全部
			sql = "select * from " + STANDARD_FEEDBACK + " where ";
			sql += "( pid = 0 and feedback_type = ? " + "and user_name = ? "
					+ " ) ";
			// pageNum starts at 1. With pageCount 10, page 1 has offset 0 and page 3 has offset
			// 20.
			sql += "order by " + "feedback_time desc limit " + pageCount
					+ " offset " + (pageNum - 1) * pageCount;
			cursor = mDB.rawQuery(sql, new String[] {
					String.valueOf(feedbackType), Constants.U_PHONE_NUMBER });
		} else if (answerType != 0 && resultType == 0) {
			sql = "select * from " + STANDARD_FEEDBACK + " where ";
			sql += "pid = 0 and feedback_type = ? and feedback_to = ? and user_name = ? ";
			sql += " order by feedback_time desc " + " limit " + pageCount
					+ " offset " + (pageNum - 1) * pageCount;
			cursor = mDB.rawQuery(sql, new String[] {
					String.valueOf(feedbackType), String.valueOf(answerType),
					Constants.U_PHONE_NUMBER });
		} else if (answerType == 0 && resultType != 0) {
			sql = "select * from " + STANDARD_FEEDBACK + " where ";
			sql += "pid = 0 and feedback_type = ? and answered = ? "
					+ " and user_name = ? ";
			sql += " order by feedback_time desc " + " limit " + pageCount
					+ " offset " + (pageNum - 1) * pageCount;
			cursor = mDB.rawQuery(sql, new String[] {
					String.valueOf(feedbackType), String.valueOf(resultType),
					Constants.U_PHONE_NUMBER });
		} else if (answerType != 0 && resultType != 0) {
			sql = "select * from " + STANDARD_FEEDBACK + " where ";
			sql += "pid = 0 and feedback_type = ? and feedback_to = ? "
					+ " and answered = ? and user_name = ? ";
			sql += " order by feedback_time desc " + " limit " + pageCount
					+ " offset " + (pageNum - 1) * pageCount;
			cursor = mDB.rawQuery(sql, new String[] {
					String.valueOf(feedbackType), String.valueOf(answerType),
					String.valueOf(resultType), Constants.U_PHONE_NUMBER });
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					StandardFeedback feedback = new StandardFeedback();
					feedback.setId(cursor.getString(cursor
							.getColumnIndex("_id")));
					feedback.setFeedbackTime(cursor.getLong(cursor
							.getColumnIndex("feedback_time")));
					feedback.setFeedback_type(cursor.getInt(cursor
							.getColumnIndex("feedback_type")));
					feedback.setStandardId(cursor.getString(cursor
							.getColumnIndex("t_standard_id")));
					feedback.setChapterId(cursor.getString(cursor
							.getColumnIndex("t_chapter_id")));
					feedback.setStandardDescribe(cursor.getString(cursor
							.getColumnIndex("standard_describe")));
					feedback.setFeedbackDescribe(cursor.getString(cursor
							.getColumnIndex("feedback_describe")));
					feedback.setUserName(cursor.getString(cursor
							.getColumnIndex("user_name")));
					feedback.setFromNet(cursor.getInt(cursor
							.getColumnIndex("from_net")));
					feedback.setUploaded(cursor.getInt(cursor
							.getColumnIndex("upload")));
					feedback.setPid(cursor.getString(cursor
							.getColumnIndex("pid")));
					feedback.setFeedbackTo(cursor.getInt(cursor
							.getColumnIndex("feedback_to")));
					feedback.setStandardSerialnumber(cursor.getString(cursor
							.getColumnIndex("standard_serialnumber")));
					feedback.setStandardName(cursor.getString(cursor
							.getColumnIndex("standard_name")));
					feedback.setChapterSerialnumber(cursor.getString(cursor
							.getColumnIndex("chapter_serialnumber")));
					feedback.setIsAnswered(cursor.getInt(cursor
							.getColumnIndex("answered")));
					// Answer fields are looked up only for replies (feedbackType 1). This costs
					// one extra query per row.
					if (feedbackType == 1) {
						// 如果是答复的话，再去获取相关的内容
						SfbAnswer answer = getAnswerBySfbId(feedback.getId());
						feedback.setAnswerTime(answer.getAnswerTime());
						feedback.setAnswerContent(answer.getAnswerContent());
						feedback.setAnswerName(answer.getAnswerName());
					}
					feedbacks.add(feedback);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return feedbacks;
	}

	/**
	 * 查询一条反馈的内容
	 * 
	 * @param feedbackId
	 * @return
	 */
	public List<StandardFeedback> getSFeedbacks(String feedbackId) {
		openDB();
		// The list holds the feedback with this _id first, then every row whose pid equals it.
		// Each entry carries its answer fields. The list is empty when the id is not found.
		List<StandardFeedback> feedbacks = new ArrayList<StandardFeedback>();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { feedbackId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				StandardFeedback feedback = new StandardFeedback();
				feedback.setId(cursor.getString(cursor.getColumnIndex("_id")));
				feedback.setFeedbackTime(cursor.getLong(cursor
						.getColumnIndex("feedback_time")));
				feedback.setFeedback_type(cursor.getInt(cursor
						.getColumnIndex("feedback_type")));
				feedback.setStandardId(cursor.getString(cursor
						.getColumnIndex("t_standard_id")));
				feedback.setChapterId(cursor.getString(cursor
						.getColumnIndex("t_chapter_id")));
				feedback.setStandardDescribe(cursor.getString(cursor
						.getColumnIndex("standard_describe")));
				feedback.setFeedbackDescribe(cursor.getString(cursor
						.getColumnIndex("feedback_describe")));
				feedback.setUserName(cursor.getString(cursor
						.getColumnIndex("user_name")));
				feedback.setUploaded(cursor.getInt(cursor
						.getColumnIndex("upload")));
				feedback.setFromNet(cursor.getInt(cursor
						.getColumnIndex("from_net")));
				feedback.setStandardSerialnumber(cursor.getString(cursor
						.getColumnIndex("standard_serialnumber")));
				feedback.setStandardName(cursor.getString(cursor
						.getColumnIndex("standard_name")));
				feedback.setChapterSerialnumber(cursor.getString(cursor
						.getColumnIndex("chapter_serialnumber")));
				feedback.setPid(cursor.getString(cursor.getColumnIndex("pid")));

				// 准备获取对应的答案信息
				SfbAnswer answer = getAnswerBySfbId(feedback.getId());
				feedback.setAnswerTime(answer.getAnswerTime());
				feedback.setAnswerContent(answer.getAnswerContent());
				feedback.setAnswerName(answer.getAnswerName());
				feedbacks.add(feedback);

				// 查询同一pid的补充反馈的信息
				String bfSql = "select * from " + STANDARD_FEEDBACK
						+ " where pid = ?";
				Cursor cursor2 = mDB.rawQuery(bfSql, new String[] { feedbackId });
				if (cursor2 != null) {
					if (cursor2.moveToFirst()) {
						do {
							StandardFeedback sfeedback = new StandardFeedback();
							sfeedback.setId(cursor2.getString(cursor2
									.getColumnIndex("_id")));
							sfeedback.setFeedbackTime(cursor2.getLong(cursor2
									.getColumnIndex("feedback_time")));
							sfeedback.setFeedback_type(cursor2.getInt(cursor2
									.getColumnIndex("feedback_type")));
							sfeedback.setStandardId(cursor2.getString(cursor2
									.getColumnIndex("t_standard_id")));
							sfeedback.setChapterId(cursor2.getString(cursor2
									.getColumnIndex("t_chapter_id")));
							sfeedback.setStandardDescribe(cursor2.getString(cursor2
									.getColumnIndex("standard_describe")));
							sfeedback.setFeedbackDescribe(cursor2.getString(cursor2
									.getColumnIndex("feedback_describe")));
							sfeedback.setUserName(cursor2.getString(cursor2
									.getColumnIndex("user_name")));
							sfeedback.setUploaded(cursor2.getInt(cursor2
									.getColumnIndex("upload")));
							sfeedback.setFromNet(cursor2.getInt(cursor2
									.getColumnIndex("from_net")));
							sfeedback.setStandardSerialnumber(cursor2.getString(cursor2
									.getColumnIndex("standard_serialnumber")));
							sfeedback.setStandardName(cursor2.getString(cursor2
									.getColumnIndex("standard_name")));
							sfeedback.setChapterSerialnumber(cursor2.getString(cursor2
									.getColumnIndex("chapter_serialnumber")));
							sfeedback.setPid(cursor2.getString(cursor2
									.getColumnIndex("pid")));
							
							// 准备获取对应的答案信息
							SfbAnswer sAnswer = getAnswerBySfbId(sfeedback.getId());
							sfeedback.setAnswerTime(sAnswer.getAnswerTime());
							sfeedback.setAnswerContent(sAnswer.getAnswerContent());
							sfeedback.setAnswerName(sAnswer.getAnswerName());
							
							feedbacks.add(sfeedback);
						} while (cursor2.moveToNext());
					}
					cursor2.close();
				}
			}
			cursor.close();
		}
		return feedbacks;
	}
	
	/**
	 * 查询一条反馈的内容
	 * 
	 * @param feedbackId
	 * @return
	 */
	public List<SFeedbackRecord> getSfeedbackRecords(String feedbackId) {
		// Reset first so lastAnswerTime only reflects the records of this feedback. It ends as the
		// largest time among the main feedback, the follow-ups and their answers.
		lastAnswerTime = 0;
		openDB();
		List<SFeedbackRecord> feedbacks = new ArrayList<SFeedbackRecord>();
		String sql = "select * from " + STANDARD_FEEDBACK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { feedbackId });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int type = cursor.getInt(cursor
						.getColumnIndex("feedback_type"));
				SFeedbackRecord record = new SFeedbackRecord();
				record.setId(cursor.getString(cursor.getColumnIndex("_id")));
				// mainFeedback marks the role of each record: 0 for the main feedback, 1 for a
				// follow-up with the same pid, -1 for an answer.
				record.setMainFeedback(0);
				// feedback_type 0 becomes recordType 2 and type 1 becomes recordType 0. Any other
				// type leaves recordType at the bean's default.
				if (type == 0) {// 反馈
					record.setRecordType(2);
				} else if (type == 1) {// 答复
					record.setRecordType(0);
				}
				record.setTime(cursor.getLong(cursor
						.getColumnIndex("feedback_time")));
				record.setAnswerName("");
				record.setUploaded(true);
				record.setContent(cursor.getString(cursor.getColumnIndex("feedback_describe")));
				
				if (lastAnswerTime < record.getTime()) {
					lastAnswerTime = record.getTime();
				}
				
				feedbacks.add(record);

				// 查找答案
				SfbAnswer answer = getAnswerBySfbId(feedbackId);
				if (answer != null && !TextUtils.isEmpty(answer.getId())) {
					SFeedbackRecord record_answer = new SFeedbackRecord();
					record_answer.setId(answer.getId());
					record_answer
							.setMainFeedback(-1);
					record_answer.setRecordType(1);
					record_answer.setTime(answer.getAnswerTime());
					record_answer.setAnswerName(answer.getAnswerName());
					record_answer.setContent(answer.getAnswerContent());
					// answerType is set to 2 only when the stored answer has an answer_id.
					// Otherwise it keeps the bean's default.
					if (!TextUtils.isEmpty(answer.getAnswerId())) {
						record_answer
								.setAnswerType(2);
					}
					if (lastAnswerTime <= record_answer.getTime()) {
						lastAnswerTime = record_answer.getTime();
					}
					feedbacks.add(record_answer);
					
				}

				// Follow-ups are rows whose pid is this feedback's id. Each is added right after
				// the previous one, and its own answer, if any, follows it directly.
				sql = "select * from " + STANDARD_FEEDBACK + " where pid = ?";
				Cursor cursorFbs = mDB.rawQuery(sql, new String[] { feedbackId });
				if (cursorFbs != null) {
					if (cursorFbs.moveToFirst()) {
						do {
							SFeedbackRecord record_second_record = new SFeedbackRecord();
							// Follow-ups take the recordType of the main feedback's type, not the
							// feedback_type stored in their own row.
							if (type == 0) {// 反馈
								record_second_record.setRecordType(2);
							} else if (type == 1) {// 答复
								record_second_record.setRecordType(0);
							}
							record_second_record.setId(cursorFbs
									.getString(cursorFbs.getColumnIndex("_id")));
							record_second_record.setMainFeedback(1);
							record_second_record.setTime(cursorFbs.getLong(cursorFbs
									.getColumnIndex("feedback_time")));
							record_second_record.setAnswerName("");
							record_second_record.setUploaded(true);
							record_second_record.setContent(cursorFbs
									.getString(cursorFbs
											.getColumnIndex("feedback_describe")));
							feedbacks.add(record_second_record);
							SfbAnswer answer_second = getAnswerBySfbId(record_second_record
									.getId());
							if (answer_second != null && !TextUtils.isEmpty(answer_second.getId())) {
								SFeedbackRecord record_answer_second = new SFeedbackRecord();
								record_answer_second.setId(answer_second.getId());
								record_answer_second
										.setMainFeedback(-1);
								record_answer_second
										.setRecordType(1);
								record_answer_second.setTime(answer_second
										.getAnswerTime());
								record_answer_second.setAnswerName(answer_second
										.getAnswerName());
								record_answer_second.setContent(answer_second
										.getAnswerContent());
								if (!TextUtils.isEmpty(answer_second.getAnswerId())) {
									record_answer_second
											.setAnswerType(2);
								}
								feedbacks.add(record_answer_second);
								if (lastAnswerTime <= record_answer_second.getTime()) {
									lastAnswerTime = record_answer_second.getTime();
								}
							}
							if (lastAnswerTime <= record_second_record.getTime()) {
								lastAnswerTime = record_second_record.getTime();
							}
						} while (cursorFbs.moveToNext());
					}
					cursorFbs.close();
				}
			}
			cursor.close();
		}
		return feedbacks;
	}
	

	/**
	 * 判断该反馈是否已经上传
	 * 
	 * @param feedback_id
	 * @return
	 */
	public boolean isUploaded(String feedback_id) {
		openDB();
		boolean flag = false;
		String sql = "select upload from " + STANDARD_FEEDBACK
				+ " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { feedback_id });
		// True only when upload is exactly 1. A missing row also gives false.
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int upload = cursor.getInt(0);
				if (upload == 1) {
					flag = true;
				} else {
					flag = false;
				}
			}
			cursor.close();
		}
		return flag;
	}

	/**
	 * 判断该条历史记录是否已存在
	 * 
	 * @param user_name
	 * @param standard_id
	 * @return
	 */
	public boolean isHistoryBrowsed(String user_name, String standard_id) {
		openDB();
		boolean flag = false;
		int count = 0;
		String sql = "select _id from " + HISTORY_RECORD + " where user_name =? and standard_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {user_name, standard_id });
		if (cursor != null) {
			// Any matching row counts as browsed. The row's own count column is not consulted.
			if (cursor.moveToFirst()) {
				count = 1;
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		flag = count > 0;
		return flag;
	}
	
	/**
	 * 添加PDF下载记录（已存在时不再插入）
	 * @param info
	 * @return
	 */
	public boolean addPdfDownload(Download info){
		boolean flag = false;
		// Download records live in DownloadDB's database, not in mDB. context must be set for
		// getInstance.
		SQLiteDatabase db = DownloadDB.getInstance(context).open();
		ContentValues cv = new ContentValues();
		cv.put("pid", info.getPid());
		cv.put("name", info.getName());
		cv.put("standard_id", info.getStandardId());
		cv.put("standardSerialnumber", info.getStandardSerialnumber());
		cv.put("url", info.getUrl());
		cv.put("path", info.getPath());
		cv.put("size", info.getSize());
		cv.put("finish", info.getFinish());
		// The time is taken at the moment of this call, not from info.
		cv.put("time", System.currentTimeMillis());
		// Uniqueness is by standard_id only. An existing record is neither replaced nor updated,
		// and the method still returns true.
		if(!isHavePdfRecord(info.getStandardId())){
			long count = db.insert(DOWNLOAD_HISTORY, null, cv);
			if(count != -1){
				flag = true;
			}
		}else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断该条下载记录是否已存在
	 * @param standard_id
	 * @return
	 */
	private boolean isHavePdfRecord(String standard_id){
		boolean flag = false;
		int count = 0;
		SQLiteDatabase db = DownloadDB.getInstance(context).open();
		// count(*) always yields one row, so the count is 0 rather than missing when nothing
		// matches.
		String sql = "select count(*) from " + DOWNLOAD_HISTORY + " where standard_id = ?";
		Cursor cursor = db.rawQuery(sql, new String[] {standard_id });
		if(cursor != null){
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			if(count > 0){
				flag = true;
			}
			cursor.close();
		}
		return flag;
	}
	
	/**
	 * 查询单个PDF下载状态
	 * @param standard_id
	 * @return
	 */
	public int getDownloadState(String standard_id){
		SQLiteDatabase db = DownloadDB.getInstance(context).open();
		// 0 is returned when no download record exists for this standard. If several rows exist,
		// the first row's finish value is used.
		int download_state = 0;
		//查询下载状态
		String sql = "select finish from " + DOWNLOAD_HISTORY + " where standard_id = ? ";
		Cursor cursor = db.rawQuery(sql, new String[] {standard_id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				download_state = cursor.getInt(0);
			}
			cursor.close();
		}
		
		return download_state;
	}
	


    /**
     * 获取下载数据
     */
    public List<Download> getDownloadDatas(int pageNum, int pageCount) {
        // This opens the download database, not mDB. It needs the context field to reach
        // DownloadDB.
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        List<Download> downloads = new ArrayList<>();
        Cursor cursor;
        // Pages are numbered from 1. The offset is (pageNum - 1) * pageCount, so pageNum 3 with
        // pageCount 20 gives limit 20 offset 40, which is rows 41 to 60. The newest time comes
        // first.
        String sql = " select * from " + DOWNLOAD_HISTORY + " where pid = ? order by time DESC limit " + pageCount
                + " offset " + ((pageNum - 1) * pageCount);
        // Only rows whose pid is -1 are listed. Rows with any other pid never appear in a page.
        cursor = db.rawQuery(sql, new String[]{"-1"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Download info = new Download();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    info.setId(id);
                    int pid = cursor.getInt(cursor.getColumnIndex("pid"));
                    info.setPid(pid);
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    info.setName(name);
                    String standard_id = cursor.getString(cursor.getColumnIndex("standard_id"));
                    info.setStandardId(standard_id);
                    String standard_serialnumber = cursor.getString(cursor.getColumnIndex("standardSerialnumber"));
                    info.setStandardSerialnumber(standard_serialnumber);
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    info.setUrl(url);
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    info.setPath(path);
                    int startPos = cursor.getInt(cursor.getColumnIndex("startPos"));
                    info.setStartPos(startPos);
                    int endPos = cursor.getInt(cursor.getColumnIndex("endPos"));
                    info.setEndPos(endPos);
                    int completed_size = cursor.getInt(cursor.getColumnIndex("completed_size"));
                    info.setCompletedSize(completed_size);
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    info.setSize(size);
                    int finish = cursor.getInt(cursor.getColumnIndex("finish"));
                    info.setFinish(finish);
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    info.setTime(time);
                    downloads.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return downloads;
    }

    /**
     * 判断标准是否已经下过了
     */
    public boolean isDownloadStandard(String standardId) {
        boolean flag = false;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // count(*) always yields exactly one row. The result is true as soon as one pid -1 row
        // carries this standard id.
        String sql = "select count(*) from " + DOWNLOAD_HISTORY + " where pid = '-1' and standard_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    flag = true;
                }
            }
            cursor.close();
        }
        return flag;
    }

    /**
     * 根据用户名，获取已浏览完的历史记录数
     */
    public int getHistoryRecordCount(String userName) {
        openDB();
        int count = 0;
        // Only rows already marked is_all = 1 for this user are counted. Unfinished standards do
        // not add to the total.
        String sql = "select count(*) from " + HISTORY_RECORD + " where user_name = ? and is_all = 1";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 设置标准的历史记录都已经浏览完
     */
    public void updateHistoryRecord(String userName, String standardId) {
        openDB();
        // This changes every matching row for the user and standard. When no history row exists,
        // nothing is changed and no row is created.
        String sql = "update " + HISTORY_RECORD + " set is_all = '1' where user_name = ? and standard_id = ? ";
        mDB.execSQL(sql, new String[]{userName, standardId});
    }

    /**
     * 获取历史记录信息
     */
    public HistoryRecordEntity getHistoryRecordEntity(String userName, String standardId) {
        openDB();
        // The result stays null when no history row matches. If several rows match, only the first
        // one is read.
        HistoryRecordEntity entity = null;
        String sql = "select * from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName, standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = new HistoryRecordEntity();
                entity.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                entity.standard_id = cursor.getString(cursor.getColumnIndex("standard_id"));
                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
                entity.type = cursor.getString(cursor.getColumnIndex("type"));
                entity.area_id = cursor.getString(cursor.getColumnIndex("area_id"));
                entity.standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
                entity.count = cursor.getInt(cursor.getColumnIndex("count"));
                entity.is_all = cursor.getInt(cursor.getColumnIndex("is_all"));
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * 判断标准的历史记录是否浏览完成
     */
    public int getIsAllState(String userName, String standardId) {
        // The result is 0 both when the row has is_all 0 and when no row exists, so callers cannot
        // tell the two apart.
        int state = 0;
        openDB();
        String sql = "select is_all from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName, standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                state = cursor.getInt(0);
            }
            cursor.close();
        }
        return state;
    }

    /**
     * share_count holds a comma-separated list of numbers, and the result is how many entries are
     * above zero. For example, "0,3,1" gives 2. A missing user or an empty value gives 0.
     */
    public int getFirstShareCount(String userid) {
        int count = 0;
        openDB();
        String sharecount = "";
        String sql = " select share_count from " + USER + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userid});
        // Only the first row's share_count is used.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sharecount = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!TextUtils.isEmpty(sharecount)) {
            // Every piece goes through Integer.parseInt. A piece that is not a plain integer, such
            // as an empty piece from ",,", throws NumberFormatException out of this method.
            for (String a : sharecount.split(",")) {
                if (Integer.parseInt(a) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取标准检查记录表
     */
    public List<StandardInspectionRecord> getStandardInspectionRecords(String projectId) {
        openDB();
        List<StandardInspectionRecord> staInRecords = new ArrayList<>();
        String sql = " select * from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? and user_name = ? order by check_time desc ";
        // The user filter is the current value of Constants.U_PHONE_NUMBER, not a parameter.
        // Records come back newest check_time first.
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, Constants.U_PHONE_NUMBER});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    StandardInspectionRecord staInRecord = new StandardInspectionRecord();
                    String staInRecordId = getString(cursor, "_id");
                    staInRecord.setId(staInRecordId);
                    staInRecord.setProjectId(getString(cursor, "project_id"));
                    staInRecord.setCheckTime(getLong(cursor, "check_time"));
                    staInRecord.setStandardEquipCount(getInt(cursor, "standard_equip_count"));
                    staInRecord.setEquipCount(getInt(cursor, "equip_count"));
                    staInRecord.setSpotCheckCount(getInt(cursor, "spot_check_count"));
                    staInRecord.setReviewCount(getInt(cursor, "review_count"));
                    staInRecord.setBelowStandardCount(getInt(cursor, "below_standard_count"));
                    staInRecord.setUserName(getString(cursor, "user_name"));
                    staInRecord.setUploaded(getInt(cursor, "upload"));
                    staInRecord.setTimesCount(getInt(cursor, "times_count"));
                    staInRecord.setIsEquiped(getInt(cursor, "is_equiped"));
                    staInRecord.setNumber(getString(cursor, "number"));
                    staInRecord.setType(getInt(cursor, "type"));
                    staInRecord.setFinish(getInt(cursor, "finish"));

                    // Each record triggers its own query on the spot check table. When that query
                    // returns nothing, the record's spot check list is left unset rather than set
                    // to an empty list.
                    List<SpotCheckRecord> spotCheckRecords = getSpotCkRecords(staInRecordId);
                    if (spotCheckRecords != null && spotCheckRecords.size() > 0) {
                        staInRecord.setSpotCheckRecords(getSpotCkRecords(staInRecordId));
                    }
                    staInRecords.add(staInRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return staInRecords;
    }

    /**
     * 根据标准检查记录ID，获取抽查记录集合
     */
    public List<SpotCheckRecord> getSpotCkRecords(String staInRecordId) {
        openDB();
        List<SpotCheckRecord> spotCheckRecords = new ArrayList<>();
        String sql = " select * from " + SPOT_CHECK_RECORD + " where " + "standard_inspection_record_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staInRecordId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpotCheckRecord spotCheckRecord = new SpotCheckRecord();
                    spotCheckRecord.setId(getString(cursor, "_id"));
                    // The parent id is copied from the argument, not read from the row.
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
                    spotCheckRecord.setType(getInt(cursor, "type"));
                    spotCheckRecords.add(spotCheckRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return spotCheckRecords;
    }

    /**
     * 判断现场检查中，检查日期下是否有检查记录，有的话返回检查记录Id
     */
    public String isHaveRecord(String projectId, String startTime, String endTime) {
        // The result is an empty string when no record falls in the range. BETWEEN includes both
        // bounds. The query has no ORDER BY, so with several matches it is not fixed which id
        // comes back.
        String id = "";
        openDB();
        String sql = " select _id from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? and check_time between ? and ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, startTime, endTime});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * 根据项目和检查日期范围，获取最近一次检查记录的次数
     */
    public int getTimesCount(String projectId, String startTime, String endTime) {
        int times_count = 0;
        openDB();
        // This returns times_count from the row holding the latest check_time in the range. It
        // returns 0 when the range holds no record, because max() is then null and nothing equals
        // it.
        String sql = " select times_count from standard_inspection_record where check_time = (select max(check_time) from standard_inspection_record where project_id = ? and check_time between ? and ? )";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, startTime, endTime});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                times_count = cursor.getInt(0);
            }
            cursor.close();
        }
        return times_count;
    }

    /**
     * 专项检查表中是否已有记录
     */
    public boolean isSpecialCheckExist(String id, String projectId, String userId) {
        boolean flag = false;

        // A special check counts as existing when id, project and user all match. The local _id
        // plays no part.
        String sql = "select * from " + SPECIAL_CHECK + " where id = ? and project_id = ? and user_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{id, projectId, userId});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    public void insertSpecialCheck(SpecialCheckNet.SpecialCheck info) {
        // An existing check is left as it is. Its fields are not updated from info. New rows get a
        // random UUID as _id.
        if (!isSpecialCheckExist(info.id, info.projectId, info.userID)) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", UUID.randomUUID().toString());
            values.put("id", info.id);
            values.put("project_id", info.projectId);
            values.put("begin_check_date", info.beginCheckDate);
            values.put("end_check_date", info.endCheckDate);
            values.put("special_check_name", info.specialCheckName);
            values.put("uploaded", info.uploaded);
            values.put("my_version", info.myVersion);
            values.put("user_id", info.userID);
            values.put("responsible_id", info.responsibleId);
            values.put("responsible_name", info.responsible);
            mDB.insert(SPECIAL_CHECK, null, values);
        }
    }

    /**
     * Unlike insertSpecialCheck, this also stores unit_id and unit_name, which getSpecialChecksNew
     * groups on.
     */
    public void insertSpecialCheckNew(SpecialCheckNet.SpecialCheck info) {
        if (!isSpecialCheckExist(info.id, info.projectId, info.userID)) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", UUID.randomUUID().toString());
            values.put("id", info.id);
            values.put("project_id", info.projectId);
            values.put("unit_id", info.unitId);
            values.put("unit_name", info.unitName);
            values.put("begin_check_date", info.beginCheckDate);
            values.put("end_check_date", info.endCheckDate);
            values.put("special_check_name", info.specialCheckName);
            values.put("uploaded", info.uploaded);
            values.put("my_version", info.myVersion);
            values.put("user_id", info.userID);
            values.put("responsible_id", info.responsibleId);
            values.put("responsible_name", info.responsible);
            values.put("unit_id", info.unitId);
            values.put("unit_name", info.unitName);
            mDB.insert(SPECIAL_CHECK, null, values);
        }
    }

    /**
     * 判断专项检查标准是否存在
     */
    public boolean isSpecialCheckDetailExist(String detailID, String projectID, String userID) {
        boolean flag = false;

        // A detail counts as existing when detail id, project and user all match.
        String sql = "select * from " + SPECIAL_CHECK_DETAIL
                + " where special_check_detail_id = ? and project_id = ? and user_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{detailID, projectID, userID});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 插入专项检查详情标准
     */
    public void insertSpecialCheckDetail(SpecialCheckDetailInfo.SpecialCheckDetail detail) {
        // Details with an empty detail id or project id are skipped without notice. userId is not
        // checked here.
        if (!TextUtils.isEmpty(detail.specialCheckDetailId) && !TextUtils.isEmpty(detail.projectId)
                && detail.projectId != null) {
            if (!isSpecialCheckDetailExist(detail.specialCheckDetailId, detail.projectId, detail.userId)) {
                openDB();
                ContentValues values = new ContentValues();
                values.put("_id", UUID.randomUUID().toString());
                values.put("project_id", detail.projectId);
                values.put("special_check_id", detail.specialCheckId);
                values.put("special_check_detail_pid", detail.pid);
                values.put("special_check_detail_id", detail.specialCheckDetailId);
                values.put("level", detail.level);
                values.put("check_type", detail.checkType);
                values.put("content", detail.content);
                values.put("score_according_to", detail.scoreAccordingTo);
                values.put("score", detail.score);
                values.put("user_id", detail.userId);
                values.put("need_part", detail.needPart);
                values.put("check_part", detail.checkPart);
                values.put("should_score", detail.shouldScore);
                mDB.insert(SPECIAL_CHECK_DETAIL, null, values);
            }
        }
    }

    /**
     * 获取未关联单位的专项检查列表
     */
    public List<SpecialCheckNet.SpecialCheck> getSpecialCheck(String userId, String projectId) {
        List<SpecialCheckNet.SpecialCheck> list = new ArrayList<>();
        SpecialCheckNet.SpecialCheck spcheck;
        openDB();
        String sql = " select * from " + SPECIAL_CHECK
                + " where user_id = ? and project_id = ? and (unit_id = '' or unit_id is null) order by begin_check_date desc";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    spcheck = new SpecialCheckNet.SpecialCheck();
                    spcheck.id = getString(cursor, "id");
                    spcheck.projectId = getString(cursor, "project_id");
                    spcheck.specialCheckName = getString(cursor, "special_check_name");
                    spcheck.beginCheckDate = getString(cursor, "begin_check_date");
                    spcheck.endCheckDate = getString(cursor, "end_check_date");
                    spcheck.myVersion = getString(cursor, "my_version");
                    spcheck.userID = getString(cursor, "user_id");
                    spcheck.uploaded = getString(cursor, "uploaded");
                    spcheck.responsibleId = getString(cursor, "responsible_id");
                    spcheck.responsible = getString(cursor, "responsible_name");
                    list.add(spcheck);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    public List<SpecialCheckNet.SponsorUnit> getSpecialChecksNew(String userId, String projectId) {
        List<SpecialCheckNet.SponsorUnit> units = new ArrayList<>();
        SpecialCheckNet.SponsorUnit unit;
        SpecialCheckNet.SpecialCheck spcheck;
        openDB();
        // Each distinct (unit_id, unit_name) pair becomes one SponsorUnit.
        String sql = "select distinct unit_id, unit_name from " + SPECIAL_CHECK
                + " where user_id = ? and project_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    unit = new SpecialCheckNet.SponsorUnit();
                    String unitId = getString(cursor, "unit_id");
                    String unitName = getString(cursor, "unit_name");
                    if (!TextUtils.isEmpty(unitId)) {
                        unit.id = unitId;
                        unit.unitName = unitName;
                        Cursor c;
                        String sql_ = "select * from " + SPECIAL_CHECK
                                + " where user_id = ? and project_id = ? and unit_id = ? ";
                        c = mDB.rawQuery(sql_, new String[]{userId, projectId, unitId});
                        if (c != null) {
                            // When a unit has no matching rows, specialChecks is left unset.
                            if (c.getCount() > 0) {
                                c.moveToFirst();
                                List<SpecialCheckNet.SpecialCheck> list = new ArrayList<>();
                                do {
                                    spcheck = new SpecialCheckNet.SpecialCheck();
                                    spcheck.id = getString(c, "id");
                                    spcheck.projectId = getString(c, "project_id");
                                    spcheck.specialCheckName = getString(c, "special_check_name");
                                    spcheck.beginCheckDate = getString(c, "begin_check_date");
                                    spcheck.endCheckDate = getString(c, "end_check_date");
                                    spcheck.myVersion = getString(c, "my_version");
                                    spcheck.userID = getString(c, "user_id");
                                    spcheck.uploaded = getString(c, "uploaded");
                                    spcheck.responsibleId = getString(c, "responsible_id");
                                    spcheck.responsible = getString(c, "responsible_name");
                                    // Inserting at index 0 reverses row order, so the unit's
                                    // checks come out last row first.
                                    list.add(0, spcheck);
                                } while (c.moveToNext());
                                unit.specialChecks = list;
                            }
                            c.close();
                        }
                        // Units are also inserted at index 0, so they appear in the reverse of
                        // cursor order.
                        units.add(0, unit);
                    } else {
                        unit.id = "0";
                        unit.unitName = "未知单位";
                        unit.specialChecks = getSpecialCheck(userId, projectId);
                        units.add(0, unit);
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return units;
    }

    /**
     * This flattens the detail tree into one list in display order. Each level 1 item comes first,
     * then each of its children, and each child is followed by its own children. Only check_type 0
     * rows are included at every depth. Depth stops at three layers, and anything below layer 3 is
     * not listed.
     */
    public List<SPSortList> getSpecialCheckSortList(String special_check_id, String projectId) {
        String id1;
        String id2;
        String id3;
        String name1;
        String name2;
        String name3;
        SPSortList list;
        SPSortList list1;
        SPSortList list2;
        // Roots are chosen by level = 1. The deeper layers are found through
        // special_check_detail_pid, not through level.
        String sql1 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                + " where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
        openDB();
        List<SPSortList> lists = new ArrayList<>();
        Cursor cursor1 = mDB.rawQuery(sql1, new String[]{special_check_id, projectId});
        while (cursor1.moveToNext()) {

            id1 = cursor1.getString(0);
            name1 = cursor1.getString(1);

            String sql2 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                    + " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
            Cursor cursor2 = mDB.rawQuery(sql2, new String[]{id1, projectId});

            list = new SPSortList();
            list.setId(id1);
            list.setDataStr(name1);
            list.setExpand(false);
            list.setHasSubDatas(false);
            list.setLayer(1);
            // Root items carry a null pid. Layer 2 items carry the root id, and layer 3 items
            // carry the layer 2 id.
            list.setPid(null);
            // The parent is added before its children so the list keeps tree order. hasSubDatas on
            // this same object is switched to true once a child is found.
            lists.add(list);
            while (cursor2.moveToNext()) {
                id2 = cursor2.getString(0);
                name2 = cursor2.getString(1);

                list1 = new SPSortList();
                list1.setId(id2);
                list1.setDataStr(name2);
                list.setHasSubDatas(true);
                list1.setExpand(false);
                list1.setLayer(2);
                list1.setPid(id1);
                list1.setHasSubDatas(false);
                String sql3 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                        + " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
                Cursor cursor3 = mDB.rawQuery(sql3, new String[]{id2, projectId});
                lists.add(list1);
                while (cursor3.moveToNext()) {
                    id3 = cursor3.getString(0);
                    name3 = cursor3.getString(1);

                    list2 = new SPSortList();
                    list2.setId(id3);
                    list2.setDataStr(name3);
                    list1.setHasSubDatas(true);
                    list2.setHasSubDatas(false);
                    list2.setExpand(false);
                    list2.setLayer(3);
                    list2.setPid(id2);
                    lists.add(list2);
                }
                cursor3.close();
            }
            cursor2.close();
        }
        cursor1.close();
        return lists;
    }

    /**
     * With flag 0, this reads the check_type of one child found through special_check_detail_pid.
     * With flag 1, it reads the row whose local _id equals pid, and that _id is the random UUID,
     * not special_check_detail_id.
     */
    public boolean subIsScoreCheck(String pid, String projectID, int flag) {
        boolean isScoreCheck = false;
        openDB();
        String sql;
        Cursor cursor = null;
        if (flag == 0) {
            sql = "select check_type from " + SPECIAL_CHECK_DETAIL
                    + " where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
            cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
        } else if (flag == 1) {
            sql = "select check_type from " + SPECIAL_CHECK_DETAIL
                    + " where _id = ? and project_id = ? limit 1 offset 0";
            cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
        }

        if (cursor.moveToFirst()) {
            int type = cursor.getInt(0);
            // check_type 1 means a scored check. Type 2, any other type, or no row at all gives
            // false.
            if (type == 1) {
                isScoreCheck = true;
            } else if (type == 2) {
                isScoreCheck = false;
            }
            cursor.close();
        }
        return isScoreCheck;
    }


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
		cursor.close();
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
		cursor.close();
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
				cursor2.close();
			}
		}
		if (cursor != null) {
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
			cursor.close();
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
		if (cursor != null) {
			cursor.close();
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
		if (cursor != null) {
			cursor.close();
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


	/**
	 * 删除收藏
	 * @param user_name
	 * @param standard_id
     */
	public boolean deleteFavorite (String user_name, String standard_id) {
		boolean flag = false;
		// Returns true when at least one favourite row matched both the user and the standard.
		synchronized (CSYNSIGN) {
			openDB();
			int values = mDB.delete(MY_FAVORITE, "user_name = ? and standard_id = ?", new String[]{user_name, standard_id});
			if (values != 0) {
				flag = true;
			}
			return flag;
		}
	}
	
	/**
	 * 插入开发商联系方式
	 */
	public boolean insertDevInfo(DevelopInfoJson.CompanyInfo comInfo,int type
			,int is_delete,String area_id) {
		boolean flg = false;
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("company_name", comInfo.getCompanyName());
			values.put("telephone", comInfo.getTelephone());
			values.put("address", comInfo.getAddress());
			values.put("type", type);
			values.put("is_delete", is_delete);
			values.put("area_id", area_id);
			// SQLiteDatabase.insert returns -1 on failure, so the flag reports whether the row was
			// written.
			long value = mDB.insert(DEV_INFO, null, values);
			if (value != -1) {
				flg = true;
			}
		}
		return flg;
	}
	
	/**
	 * 获取开发商信息
	 */
	public List<DevelopInfoJson.CompanyInfo> getDevInfos(String area_id,int type) {
		List<DevelopInfoJson.CompanyInfo> infos = new ArrayList<DevelopInfoJson.CompanyInfo>();
		openDB();
		// Rows with a non-zero is_delete stay in the table but are never returned here.
		String sql = " select company_name, telephone, address from "
                + DEV_INFO + " where area_id = ? and type = ? and is_delete = 0 ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { area_id, String.valueOf(type) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// CompanyInfo is an inner class, so each entry needs its own outer DevelopInfoJson
				// instance.
				DevelopInfoJson.CompanyInfo info = new DevelopInfoJson().new CompanyInfo();
				info.setCompanyName(getString(cursor, "company_name"));
				info.setTelephone(getString(cursor, "telephone"));
				info.setAddress(getString(cursor, "address"));
				infos.add(info);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return infos;
	}
	
	/**
	 * 删除开发商信息表
	 */
	public void deleteDevInfo(){
		openDB();
		synchronized (CSYNSIGN) {
			mDB.delete(DEV_INFO, null, null);
			// Deleting the rows does not reset an AUTOINCREMENT counter. Zeroing the
			// sqlite_sequence entry makes new ids start again from 1. This has no effect if the
			// table has no such entry.
			mDB.execSQL("update sqlite_sequence SET seq = 0 where name = '"+DEV_INFO+"'");
		}
	}
	
	/**
	 * 判断专检是否完成
	 * @param special_check_id
	 * @param project_id
	 * @param user_id
	 */
	public boolean isCompleteSpecialCheck(String special_check_id,String project_id,String user_id) {
		boolean b = false;
		openDB();
		String sql = "select _id from "+ SPECIAL_CHECK_DETAIL +" where special_check_id = ? " +
				"and project_id = ? and user_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] { special_check_id,project_id,user_id });
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					String _id = getString(cursor, "_id");
					// The detail row's _id is matched against standard_inspection_record_id in the
					// spot-check table.
					sql="select count(*) from " + SPOT_CHECK_RECORD + " where standard_inspection_record_id = ?";
					Cursor cu = mDB.rawQuery(sql,new String[]{_id});
					if(cu != null){
						if(cu.getCount() > 0){
							cu.moveToFirst();
							int count = cu.getInt(0);
							if(count <= 0){
								b = true;
								cu.close();
								break;
							}
						}
						cu.close();
					}
				}while(cursor.moveToNext());
			}
			cursor.close();
		}
		return b;
	}
		
	/**
	 * 获取施工方案
	 * @param id
	 */
	public ConstructionPlanNet.ConstructionPlan getConPlan(String id) {
		// Never returns null. When no row matches, the plan comes back with its fields unset.
		ConstructionPlanNet.ConstructionPlan conPlan = new ConstructionPlanNet().new ConstructionPlan();
		openDB();
		String sql = " select * from " + CONSTRUCTION_PLAN + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			conPlan.id = getString(cursor, "_id");
			conPlan.name = getString(cursor, "name");
			conPlan.url = getString(cursor, "url");
			conPlan.itemid = getString(cursor, "item_id");
		}
		if (cursor != null) {
			cursor.close();
		}
		return conPlan;
	}
	
	/**
	 * 判断是否存在施工方案
	 * @param id
	 */
	private boolean isHaveConPlan(String id) {
		boolean flg = false;
		String sql = " select count(*) from " + CONSTRUCTION_PLAN + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int nums = cursor.getInt(0);
				if (nums > 0) {
					flg = true;
				}
			}
			cursor.close();
		}
		return flg;
	}

	/**
	 * 插入施工方案
     */
	public void insertConPlans (final List<ConstructionPlanNet.ConstructionPlan> conPlans) {
		synchronized (CSYNSIGN) {
			openDB();
			mDB.beginTransaction();
			for (ConstructionPlanNet.ConstructionPlan conPlan : conPlans) {
				ContentValues values = new ContentValues();
				values.put("_id", conPlan.id);
				values.put("name", conPlan.name);
				values.put("url", conPlan.url);
				values.put("item_id", conPlan.itemid);
				// This check runs inside the open transaction, so it also sees plans inserted
				// earlier in this loop. An id repeated in the list, or already stored, is inserted
				// only once.
				if (!isHaveConPlan(conPlan.id)) {
					mDB.insert(CONSTRUCTION_PLAN, null, values);
				}
			}
			mDB.setTransactionSuccessful();
			mDB.endTransaction();
		}
	}

	/**
	 * 判断是否存在项目详情
	 * @param id
     */
	public boolean isHaveProjectDetail(String id) {
		boolean flg = false;
		String sql = " select count(*) from " + PROJECT + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int nums = cursor.getInt(0);
				if (nums > 0) {
					flg = true;
				}
			}
			cursor.close();
		}
		return flg;
	}

	/**
	 * Every project row is stamped with the current Constants.U_PHONE_NUMBER and upload = 1,
	 * whatever the source object holds. Record queries filter on that same user name.
	 */
	private ContentValues getValues(ProjectInfoNet.ProjectDetail proDetail) {
		ContentValues values = new ContentValues();
		values.put("_id", proDetail.id);
		values.put("project_name", proDetail.projectName);
		values.put("project_type", proDetail.projectType);
		values.put("con_unit_id", proDetail.constructionUnitsId);
		values.put("pid", proDetail.parentId);
		values.put("project_state", proDetail.projectState);
		values.put("user_name", Constants.U_PHONE_NUMBER);
		values.put("area_id", proDetail.areaId);
		values.put("add_time", TimeUtil.dateToLong3(proDetail.addTime));
		values.put("upload", 1);
		return values;
	}

	/**
	 * 插入项目详情
	 * @param proDetail
     */
	public void insertProjectDetails (ProjectInfoNet.ProjectDetail proDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = getValues(proDetail);
			// If the parent id already exists, the whole insert is skipped, so neither the parent
			// nor its children are updated.
			if (!isHaveProjectDetail(proDetail.id)) {

				mDB.beginTransaction();
				mDB.insert(PROJECT, null, values);

				List<ProjectInfoNet.ProjectDetail> pitems = proDetail.pitem;
				// pitem must be non-null. The generated child is appended to proDetail.pitem
				// itself, so the caller's object gains it too. It gets a fresh random UUID on each
				// call and points back to the parent through parentId.
				if (pitems.size() <= 0) {
					// 没有子项时, 用父项目的信息生成一个子项
					ProjectInfoNet.ProjectDetail pitem = new ProjectInfoNet().new ProjectDetail();
					pitem.id = UUID.randomUUID().toString();
					pitem.projectName = proDetail.projectName;
					pitem.addTime = proDetail.addTime;
					pitem.constructionUnitsId = proDetail.constructionUnitsId;
					pitem.constructionUnitsName = proDetail.constructionUnitsName;
					pitem.parentId = proDetail.id;
					pitem.areaId = proDetail.areaId;
					pitem.projectState = proDetail.projectState;
					pitem.objid = proDetail.objid;
					pitem.projectType = proDetail.projectType;
					pitems.add(pitem);
				}
				// Children are inserted without an existence check, unlike the parent.
				for (ProjectInfoNet.ProjectDetail item : pitems) {
					ContentValues singleValues = getValues(item);
					mDB.insert(PROJECT, null, singleValues);
				}
				mDB.setTransactionSuccessful();
				mDB.endTransaction();
			}
		}
	}

	public void deleteStaEquipRecord () {
		openDB();
		// Only unfinished records (finish = 0) are removed.
		mDB.delete(STANDARD_INSPECTION_RECORD, "finish = ?", new String[]{"0"});
	}
	
	public void deleteFcEquipRecord () {
		openDB();
		mDB.delete(CHAPTER_EQUIP_RECORD, "finish = ?", new String[]{"0"});
	}
	
	/**
	 * 获取标准检测数据
	 * @param project_id
	 */
	public List<StandardInspectionRecord> getStaEquipRecords(String project_id) {
		openDB();
		List<StandardInspectionRecord> staEquipRecords = new ArrayList<StandardInspectionRecord>();
		String sql = " select * from " + STANDARD_INSPECTION_RECORD + 
				" where project_id = ? and user_name = ? order by check_time desc ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {project_id, Constants.U_PHONE_NUMBER});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					StandardInspectionRecord staInRecord = new StandardInspectionRecord();
					String staInRecord_id = getString(cursor, "_id");
					staInRecord.setId(staInRecord_id);
					staInRecord.setProjectId(getString(cursor, "project_id"));
					staInRecord.setCheckTime(getLong(cursor, "check_time"));
					staInRecord.setStandardEquipCount(getInt(cursor, "standard_equip_count"));
					staInRecord.setEquipCount(getInt(cursor, "equip_count"));
					staInRecord.setSpotCheckCount(getInt(cursor, "spot_check_count"));
					staInRecord.setReviewCount(getInt(cursor, "review_count"));
					staInRecord.setBelowStandardCount(getInt(cursor, "below_standard_count"));
					staInRecord.setUserName(getString(cursor, "user_name"));
					staInRecord.setUploaded(getInt(cursor, "upload"));
					staInRecord.setTimesCount(getInt(cursor, "times_count"));
					staInRecord.setIsEquiped(getInt(cursor, "is_equiped"));
					staInRecord.setNumber(getString(cursor, "number"));
					staInRecord.setType(getInt(cursor, "type"));

                    List<ItemEquipCondition> conditions = getItemEquipCondition (staInRecord_id);
                    if (conditions != null && conditions.size() > 0) {
                        staInRecord.setEquipConditions(conditions);
                        // When a record has no conditions, its conditions list and check-item
                        // count keep the bean's defaults.
                        staInRecord.setCheckItemsCount(conditions.size());
                    }

					staEquipRecords.add(staInRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return staEquipRecords;
	}

	/**
	 * 根据项目id 以及分页加载标准检测数据
	 * @param projectId
	 * @param page
	 * @param pageSize
     */
	public List<StandardInspectionRecord> getStaEquipRecords(String projectId, int page, int pageSize) {
		openDB();
		List<StandardInspectionRecord> staEquipRecords = new ArrayList<StandardInspectionRecord>();
		String sql = " select * from " + STANDARD_INSPECTION_RECORD +
				" where project_id = ? and user_name = ?  order by check_time desc limit "+ pageSize + " offset "+ (page - 1) * pageSize;
		Cursor cursor = mDB.rawQuery(sql, new String[] {projectId, Constants.U_PHONE_NUMBER});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					StandardInspectionRecord staInRecord = new StandardInspectionRecord();
					String staInRecord_id = getString(cursor, "_id");
					staInRecord.setId(staInRecord_id);
					staInRecord.setProjectId(getString(cursor, "project_id"));
					staInRecord.setCheckTime(getLong(cursor, "check_time"));
					staInRecord.setStandardEquipCount(getInt(cursor, "standard_equip_count"));
					staInRecord.setEquipCount(getInt(cursor, "equip_count"));
					staInRecord.setSpotCheckCount(getInt(cursor, "spot_check_count"));
					staInRecord.setReviewCount(getInt(cursor, "review_count"));
					staInRecord.setBelowStandardCount(getInt(cursor, "below_standard_count"));
					staInRecord.setUserName(getString(cursor, "user_name"));
					staInRecord.setUploaded(getInt(cursor, "upload"));
					staInRecord.setTimesCount(getInt(cursor, "times_count"));
					staInRecord.setIsEquiped(getInt(cursor, "is_equiped"));
					staInRecord.setNumber(getString(cursor, "number"));
					staInRecord.setType(getInt(cursor, "type"));

					List<ItemEquipCondition> conditions = getItemEquipCondition (staInRecord_id);
					if (conditions != null && conditions.size() > 0) {
						staInRecord.setEquipConditions(conditions);
						staInRecord.setCheckItemsCount(conditions.size());
					}

					staEquipRecords.add(staInRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return staEquipRecords;
	}

	/**
	 * 获取每个标准的条件
	 * @param id
     */
	public List<ItemEquipCondition> getItemEquipCondition (String id) {
		openDB();
		List<ItemEquipCondition> conditions = new ArrayList<ItemEquipCondition>();
		List<CheckItem> checkItems = getCheckItems_ (id);
		List<String> itemIds = new ArrayList<String>();
		for (CheckItem item : checkItems) {
			String depId = item.getDepId();
			String subDepId = item.getSubDepId();
			String itemId = item.getItemId();

			String strId = "";
			// For each check item, take the broadest id that is set: dep id, then sub-dep id, then
			// item id. Each id is collected once, so several items under one dep produce a single
			// lookup id.
			if (!TextUtils.isEmpty(depId)) {
				strId = depId;
			} else {
				if (TextUtils.isEmpty(depId) && !TextUtils.isEmpty(subDepId)) {
					strId = item.getSubDepId();
				} else {
					if (TextUtils.isEmpty(depId) && TextUtils.isEmpty(subDepId)
							&& !TextUtils.isEmpty(itemId)) {
						strId = item.getItemId();
					}

				}
			}
			if (!itemIds.contains(strId)) {
				itemIds.add(strId);
			}
		}
		// No check items means no call to the system database and an empty list.
		if (itemIds.size() > 0) {
			conditions = BZTSystenDBOperation.getInstance(context).getConditions(id, itemIds);
		}

		return conditions;
	}
	/**
	 * 根据检查记录ID获取所有选择的检查项
	 * @param id
	 */
	public List<CheckItem> getCheckItems_(String id) {
		List<CheckItem> checkItems = new ArrayList<CheckItem>();
		openDB();
		String sql = "select * from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CheckItem checkItem = new CheckItem();
				checkItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
				checkItem.setStandardInspectionRecordsId(cursor.getString(cursor.getColumnIndex("standard_inspection_record_id")));
				checkItem.setItemId(cursor.getString(cursor.getColumnIndex("t_item_id")));
				checkItem.setItemName(cursor.getString(cursor.getColumnIndex("t_item_name")));
				checkItem.setSubDepId(cursor.getString(cursor.getColumnIndex("t_sub_dep_id")));
				checkItem.setSubDepName(cursor.getString(cursor.getColumnIndex("t_sub_dep_name")));
				checkItem.setDepId(cursor.getString(cursor.getColumnIndex("t_dep_id")));
				checkItem.setDepName(cursor.getString(cursor.getColumnIndex("t_dep_name")));
				checkItem.setCategory(cursor.getInt(cursor.getColumnIndex("category")));
				checkItem.setUploaded(cursor.getInt(cursor.getColumnIndex("upload")));

				checkItems.add(checkItem);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return checkItems;
	}

	/**
	 * 获取一个大项的实测实量个数
	 * @param id
	 * @param depId
     */
	public int getItemEquipCount(String id, String depId) {
		openDB();
		int count = 0;

		// Builds one parenthesised OR group of substring LIKE tests: one per item id, plus one for
		// depId that is always present. For items "a" and "b", the group has three tests with args
		// "%a%", "%b%", "%dep%", followed by the record id. The parentheses keep the ORs from
		// escaping the AND on the record id.
		List<String> checkItems = getItemIds(id, depId);
        StringBuilder sub = new StringBuilder();
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < checkItems.size(); i++) {
            String itemId = checkItems.get(i);
            if (i == 0) {
                sub.append("(R.[t_item_id] like ?");
            } else {
                sub.append(" or R.[t_item_id] like ?");
            }
            args.add("%" + itemId + "%");
        }
        // With no item ids, the group is just the depId test, so the SQL stays valid.
        sub.append(checkItems.isEmpty() ? "(R.[t_item_id] like ?)" : " or R.[t_item_id] like ?)");
        args.add("%" + depId + "%");
        args.add(id);

        // 根据记录id获取所有成员信息

        String sql = "select S.* from record_equip R, standard_equip S "
                + " where " + sub.toString() + " and R.[standard_inspection_record_id]"
                + " = ? " + " and R.[standard_equip_id]" + " = S.[_id] ";

        Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));

		if (cursor != null) {
			// The count is the number of joined rows, not of distinct standards.
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * 获取所有子项id
     */
	public List<String> getItemIds (String id, String depId) {
		openDB();

		List<String> ids = new ArrayList<String>();
		// depId may be an id at any of the three levels; the item id of every matching check item
		// is returned.
		String sql = "select t_item_id from " + CHECK_ITEM
				+ " where standard_inspection_record_id = ? "
				+ " and (t_item_id = ? or t_sub_dep_id = ? or t_dep_id = ?)";
		Cursor cursor = mDB.rawQuery(sql, new String[] { id, depId, depId, depId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String staEquipId = getString(cursor, "t_item_id");
				ids.add(staEquipId);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return ids;
	}

	/**
	 * 获取一个项目下的所有标准
	 * @param id
	 * @param depId
     */
	public List<StandardEquip> getStandardEquips(String id, String depId) {
		openDB();
		List<StandardEquip> equips = new ArrayList<StandardEquip>();

		List<String> itemIds = getItemIds(id, depId);

		// Same WHERE construction as getItemEquipCount, so both methods see the same rows.
		StringBuilder sub = new StringBuilder();
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < itemIds.size(); i++) {
			String itemId = itemIds.get(i);
			if (i == 0) {
				sub.append("(R.[t_item_id] like ?");
			} else {
				sub.append(" or R.[t_item_id] like ?");
			}
			args.add("%" + itemId + "%");
		}
		sub.append(itemIds.isEmpty() ? "(R.[t_item_id] like ?)" : " or R.[t_item_id] like ?)");
		args.add("%" + depId + "%");
		args.add(id);

		// 根据记录id获取所有成员信息


		String sql = "select S.* from record_equip R, standard_equip S "
				+ " where " + sub.toString() + " and R.[standard_inspection_record_id]"
				+ " = ? " + " and R.[standard_equip_id]" + " = S.[_id] ";
		Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// Walks the cursor from last to first, so the list is in reverse of the query's
				// row order.
				cursor.moveToLast();
				do {
					StandardEquip standardEquip = new StandardEquip();
					String staEquipId = getString(cursor, "_id");
					standardEquip.setId(staEquipId);
					standardEquip.setStandardInspectionRecordId(id);
					standardEquip.setEquipState(getString(cursor, "equip_state"));

					// A null standard id is stored as "0", and that value is what getItemId
					// receives.
					if (!cursor.isNull(cursor
							.getColumnIndex("t_standard_id"))) {
						standardEquip.setStandardId(getString(cursor, "t_standard_id"));
					} else {
						standardEquip.setStandardId("0");
					}

					// 由标准id获取检查项

					standardEquip.setItemId(getItemId(standardEquip.getStandardId(), id));
					standardEquip.setSerialnumber(getString(cursor, "serialnumber"));
					standardEquip.setStandardName(getString(cursor, "standard_name"));
					standardEquip.setStandardType(getString(cursor, "standard_type"));
					standardEquip.setStandardLevel(getString(cursor, "standard_level"));
					standardEquip.setUploaded(getInt(cursor, "upload"));
					equips.add(standardEquip);
				} while (cursor.moveToPrevious());
			}

			cursor.close();
		}

		return equips;
	}
	
	/**
	 * 根据id删除实体
	 * @param _id
	 */
	public boolean deleteFcEquipRecordById (String _id) {
		boolean flag = false;
		synchronized (CSYNSIGN) {
			openDB();
			int va = mDB.delete(CHAPTER_EQUIP_RECORD, "_id = ?", new String[]{_id});
			if (va > 0) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 根据记录id删除其详细数据
	 */
	public boolean deleteFcEquipDetail (String _id) {
		boolean flag = false;
		synchronized (CSYNSIGN) {
			openDB();
			int va = mDB.delete(CHAPTER_EQUIP_DETAIL, "chapter_equip_record_id = ?", new String[]{_id});
			if (va > 0) {
				flag = true;
			}
		}
		return flag;
	}
	
	/**
	 * 删除无效数据
	 */
	public void deleteFcEquipRecordAndDetail () {
		synchronized (CSYNSIGN) {
			openDB();
			
			// A record counts as invalid when it is unfinished or its totalCount is 0.
			String deleteSql = "select _id from "+CHAPTER_EQUIP_RECORD+" where finish = 0 or totalCount = 0";
			
			Cursor cursor = mDB.rawQuery(deleteSql, null);
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					do{
						String id = getString(cursor, "_id");
						// Details are deleted before their record, so no detail rows are left
						// referring to a removed record. Both calls take CSYNSIGN again, which the
						// reentrant lock allows.
						deleteFcEquipDetail(id);
						deleteFcEquipRecordById(id);
					}while(cursor.moveToNext());
				}
				cursor.close();
			}
		}
	}



    // 获取该项目下所有的分册巡查标准记录
    public List<FcEquipRecord> getFcEquipRecords(String projectId) {
        openDB();

        List<FcEquipRecord> fcEquipRecords = new ArrayList<FcEquipRecord>();
        FcEquipRecord fcEquipRecord;

        String sql = "select * from " + CHAPTER_EQUIP_RECORD
                + " where project_id = ? and user_name = ? order by check_time desc ";

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, Constants.U_PHONE_NUMBER});


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    fcEquipRecord = new FcEquipRecord();

                    fcEquipRecord.id = getString(cursor, "_id");
                    fcEquipRecord.staRecordId = getString(cursor, "standard_inspection_record_id");
                    // projectId and userName are filled from the query arguments rather than the
                    // columns. They are equal, because the query filters on both.
                    fcEquipRecord.projectId = projectId;
                    fcEquipRecord.number = getString(cursor, "number");
                    fcEquipRecord.userName = Constants.U_PHONE_NUMBER;
                    fcEquipRecord.checkTime = getLong(cursor, "check_time");
                    fcEquipRecord.totalCount = getInt(cursor, "totalCount");
                    fcEquipRecord.uninvolveCount = getInt(cursor, "uninvolveCount");
                    fcEquipRecord.finish = getInt(cursor, "finish");
                    fcEquipRecord.upload = getInt(cursor, "upload");
                    fcEquipRecord.type = getInt(cursor, "type");


                    // 获取标准记录中的检查时间和标准编号
                    String staSql = " select * from " + STANDARD_INSPECTION_RECORD + " where _id = ? ";

                    Cursor staCursor = mDB.rawQuery(staSql, new String[]{fcEquipRecord.staRecordId});

                    if (staCursor != null) {
                        if (staCursor.getCount() > 0) {
                            staCursor.moveToFirst();
                            fcEquipRecord.staRecordCheckTime = TimeUtil.longToDate2(getLong(staCursor, "check_time"));
                            fcEquipRecord.staRecordNumber = getString(staCursor, "number");
                        }

                        staCursor.close();
                    }


                    // itemCount always equals the number of detail rows stored for this record.
                    fcEquipRecord.details = getFcEquipDetails(fcEquipRecord.id);
                    fcEquipRecord.itemCount = fcEquipRecord.details.size();

                    fcEquipRecords.add(fcEquipRecord);

                } while (cursor.moveToNext());

            }

            cursor.close();
        }

        return fcEquipRecords;
    }

    // 分页
    public List<FcEquipRecord> getFcEquipRecords(String projectId, int pageNum, int pageCount) {
        openDB();

        List<FcEquipRecord> fcEquipRecords = new ArrayList<FcEquipRecord>();
        FcEquipRecord fcEquipRecord;

        String sql = "select * from " + CHAPTER_EQUIP_RECORD
                + " where project_id = ? and user_name = ? order by check_time desc limit " + pageCount + " offset " + (pageNum - 1) * pageCount;

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, Constants.U_PHONE_NUMBER});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    fcEquipRecord = new FcEquipRecord();

                    fcEquipRecord.id = getString(cursor, "_id");
                    fcEquipRecord.staRecordId = getString(cursor, "standard_inspection_record_id");
                    fcEquipRecord.projectId = projectId;
                    fcEquipRecord.number = getString(cursor, "number");
                    fcEquipRecord.userName = Constants.U_PHONE_NUMBER;
                    fcEquipRecord.checkTime = getLong(cursor, "check_time");
                    fcEquipRecord.totalCount = getInt(cursor, "totalCount");
                    fcEquipRecord.uninvolveCount = getInt(cursor, "uninvolveCount");
                    fcEquipRecord.finish = getInt(cursor, "finish");
                    fcEquipRecord.upload = getInt(cursor, "upload");
                    fcEquipRecord.type = getInt(cursor, "type");


                    // 获取标准记录中的检查时间和标准编号
                    String staSql = " select * from " + STANDARD_INSPECTION_RECORD + " where _id = ? ";

                    Cursor staCursor = mDB.rawQuery(staSql, new String[]{fcEquipRecord.staRecordId});

                    if (staCursor != null) {
                        if (staCursor.getCount() > 0) {
                            staCursor.moveToFirst();
                            fcEquipRecord.staRecordCheckTime = TimeUtil.longToDate2(getLong(staCursor, "check_time"));
                            fcEquipRecord.staRecordNumber = getString(staCursor, "number");
                        }

                        staCursor.close();
                    }


                    fcEquipRecord.details = getFcEquipDetails(fcEquipRecord.id);
                    fcEquipRecord.itemCount = fcEquipRecord.details.size();

                    fcEquipRecords.add(fcEquipRecord);

                } while (cursor.moveToNext());

            }

            cursor.close();
        }

        return fcEquipRecords;
    }

    // 获取每一个分册巡查设备记录
    public FcEquipRecord getFcEquipRecord(String fcRecordId) {
        openDB();

        FcEquipRecord equipRecord = null;

        String sql = " select * from " + CHAPTER_EQUIP_RECORD + " where _id = ?";

        Cursor cursor = mDB.rawQuery(sql, new String[]{fcRecordId});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                equipRecord = new FcEquipRecord();

                equipRecord.id = getString(cursor, "_id");
                equipRecord.staRecordId = getString(cursor, "standard_inspection_record_id");
                equipRecord.projectId = getString(cursor, "project_id");
                equipRecord.number = getString(cursor, "number");
                equipRecord.userName = getString(cursor, "user_name");
                equipRecord.checkTime = getLong(cursor, "check_time");
                equipRecord.totalCount = getInt(cursor, "totalCount");
                equipRecord.uninvolveCount = getInt(cursor, "uninvolveCount");
                equipRecord.finish = getInt(cursor, "finish");
                equipRecord.upload = getInt(cursor, "upload");
                equipRecord.type = getInt(cursor, "type");

                // 获取标准记录中的检查时间和标准编号
                String staSql = " select * from " + STANDARD_INSPECTION_RECORD + " where _id = ? ";

                Cursor staCursor = mDB.rawQuery(staSql, new String[]{equipRecord.staRecordId});

                if (staCursor != null) {
                    if (staCursor.getCount() > 0) {
                        staCursor.moveToFirst();
                        equipRecord.staRecordCheckTime = TimeUtil.longToDate2(getLong(staCursor, "check_time"));
                        equipRecord.staRecordNumber = getString(staCursor, "number");
                    }

                    staCursor.close();
                }

                equipRecord.details = getFcEquipDetails(equipRecord.id);
                equipRecord.itemCount = equipRecord.details.size();
            }

            cursor.close();
        }

        return equipRecord;
    }


    // 获取分册巡查设备记录下的各项明细
    public List<FcEquipRecord.FcEquipDetail> getFcEquipDetails(String id) {
        openDB();

        List<FcEquipRecord.FcEquipDetail> details = new ArrayList<FcEquipRecord.FcEquipDetail>();
        FcEquipRecord.FcEquipDetail detail;

        String sql = " select * from " + CHAPTER_EQUIP_DETAIL + " where chapter_equip_record_id = ? ";

        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    detail = new FcEquipRecord.FcEquipDetail();

                    detail.id = getString(cursor, "_id");
                    detail.fcEquipRecordId = getString(cursor, "chapter_equip_record_id");
                    detail.depId = getString(cursor, "depId");
                    detail.depName = getString(cursor, "depName");
                    detail.itemIds = getString(cursor, "item_id");
                    detail.totalCount = getInt(cursor, "totalCount");
                    detail.uninvolveCount = getInt(cursor, "uninvolveCount");
                    detail.uninvolveChapterids = getString(cursor, "uninvolveChapterids");

                    details.add(detail);

                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return details;
    }

    // 添加或更新分册巡查标准记录
    public void addOrUpdateFcEquipRecord(FcEquipRecord fcEquipRecord, String projectId) {
        openDB();

        ContentValues values = new ContentValues();

        values.put("_id", fcEquipRecord.id);
        values.put("standard_inspection_record_id", fcEquipRecord.staRecordId);
        // project_id comes from the argument and user_name from the current user, so the record's
        // own fields for these are not written.
        values.put("project_id", projectId);
        values.put("number", fcEquipRecord.number);
        values.put("user_name", Constants.U_PHONE_NUMBER);
        // check_time is reset to the current time on every save, not taken from the record. This
        // is what makes a just-saved record come first in the check_time desc lists.
        values.put("check_time", System.currentTimeMillis());
        values.put("totalCount", fcEquipRecord.totalCount);
        values.put("uninvolveCount", fcEquipRecord.uninvolveCount);
        values.put("finish", fcEquipRecord.finish);
        values.put("upload", fcEquipRecord.upload);
        values.put("type", fcEquipRecord.type);


        // Whether to update or insert depends on a separate lookup by _id. The two steps do not
        // run in one transaction.
        boolean isHave = isHaveFcEquipRecord(fcEquipRecord.id);

        if (isHave) {
            mDB.update(CHAPTER_EQUIP_RECORD, values, "_id = ?", new String[]{fcEquipRecord.id});
        } else
            mDB.insert(CHAPTER_EQUIP_RECORD, null, values);
    }

    // 判断分册巡查标准记录是否存在
    private boolean isHaveFcEquipRecord(String id) {
        boolean isHave = false;

        String sql = " select * from " + CHAPTER_EQUIP_RECORD + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isHave = true;
            }
            cursor.close();
        }

        return isHave;
    }


    /**
     * Every detail is inserted without checking whether its _id already exists. An empty list
     * writes nothing.
     */
    public void addFcEquipDetails(List<FcEquipRecord.FcEquipDetail> details) {
        openDB();

        for (FcEquipRecord.FcEquipDetail detail : details) {
            ContentValues values = new ContentValues();

            values.put("_id", detail.id);
            values.put("chapter_equip_record_id", detail.fcEquipRecordId);
            values.put("depId", detail.depId);
            values.put("depName", detail.depName);
            values.put("item_id", detail.itemIds);
            values.put("totalCount", detail.totalCount);
            values.put("uninvolveCount", detail.uninvolveCount);
            values.put("uninvolveChapterids", detail.uninvolveChapterids);

            mDB.insert(CHAPTER_EQUIP_DETAIL, null, values);
        }
    }

    /**
     * Unlike the other methods, this one does not call openDB(). mDB must already have been opened
     * by an earlier call on this object.
     */
    public void addFcEquipDetail(FcEquipRecord.FcEquipDetail detail) {
        ContentValues values = new ContentValues();

        values.put("_id", detail.id);
        values.put("chapter_equip_record_id", detail.fcEquipRecordId);
        values.put("depId", detail.depId);
        values.put("depName", detail.depName);
        values.put("item_id", detail.itemIds);
        values.put("totalCount", detail.totalCount);
        values.put("uninvolveCount", detail.uninvolveCount);
        values.put("uninvolveChapterids", detail.uninvolveChapterids);

        mDB.insert(CHAPTER_EQUIP_DETAIL, null, values);
    }

    // 根据项目Id查询最大巡查编号的standard_inspection_record_id
    public String getLastStaRecordId(String projectId) {
        openDB();

        String id = "";

        // The subquery takes the highest non-null number among this user's records in the project,
        // and the outer query returns that record's _id. If several rows share that number, only
        // the first row's _id is read. The result is "" when there is none.
        String sql = "select _id from " + STANDARD_INSPECTION_RECORD
                + " where user_name = ? and project_id = ? and number = ( select max(number) from " + STANDARD_INSPECTION_RECORD
                + " where user_name = ? and project_id = ? and number is not null )";

        Cursor cursor = mDB.rawQuery(sql, new String[]{Constants.U_PHONE_NUMBER, projectId, Constants.U_PHONE_NUMBER, projectId});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = getString(cursor, "_id");
            }
            cursor.close();
        }

        return id;
    }

    // 根据项目Id和类型查询最大巡查编号的standard_inspection_record_id
    public String getLastStaRecordId(String projectId, int type) {
        openDB();

        String id = "";

        String sql = "select _id from " + STANDARD_INSPECTION_RECORD
                + " where user_name = ? and project_id = ? " +
                " and number = (select max(number) from " + STANDARD_INSPECTION_RECORD
                + " where user_name = ? and project_id = ? and type = '" + type + "' and number is not null)";

        Cursor cursor = mDB.rawQuery(sql, new String[]{Constants.U_PHONE_NUMBER, projectId, Constants.U_PHONE_NUMBER, projectId});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = getString(cursor, "_id");
            }
            cursor.close();
        }

        return id;
    }

    /**
     * Returns null when no detail row has this _id.
     */
    public FcEquipRecord.FcEquipDetail getFcEquipDetail(String id) {
        openDB();

        FcEquipRecord.FcEquipDetail detail = null;

        String sql = " select * from " + CHAPTER_EQUIP_DETAIL + " where _id = ?";

        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                detail = new FcEquipRecord.FcEquipDetail();

                detail.id = getString(cursor, "_id");
                detail.fcEquipRecordId = getString(cursor, "chapter_equip_record_id");
                detail.depId = getString(cursor, "depId");
                detail.depName = getString(cursor, "depName");
                detail.itemIds = getString(cursor, "item_id");
                detail.totalCount = getInt(cursor, "totalCount");
                detail.uninvolveCount = getInt(cursor, "uninvolveCount");
                detail.uninvolveChapterids = getString(cursor, "uninvolveChapterids");
            }

            cursor.close();
        }

        return detail;
    }

    public String getFcStandardIds(String fcRecordId, String depId) {
        openDB();
        String standardIds = "";

        String recordId = getStaEquipId(fcRecordId);

        List<String> itemIds = getItemIds(recordId, depId);

        StringBuilder sub = new StringBuilder();
        // like 条件的参数
        List<String> args = new ArrayList<String>();

        for (int i = 0; i < itemIds.size(); i++) {

            String id = itemIds.get(i);

            if (i == 0) {
                // Each item id becomes a substring LIKE test on t_item_id. For example, items "a"
                // and "b" with depId "d" give "(R.[t_item_id] like ? or R.[t_item_id] like ? or
                // R.[t_item_id] like ?)" with args "%a%", "%b%", "%d%".
                sub.append("(R.[t_item_id] like ?");
            } else {
                sub.append(" or R.[t_item_id] like ?");
            }
            args.add("%" + id + "%");
        }

        // This final term closes the parenthesis opened by the first item term, so the item terms
        // and the depId term form one OR group. Without the group, AND would bind tighter than OR
        // and the record filter would apply only to the last term.
        sub.append(" or R.[t_item_id] like ?)");
        args.add("%" + depId + "%");
        // The record id must be added after every LIKE argument, because its placeholder comes
        // last in the SQL text.
        args.add(recordId);

        // The table names record_equip and standard_equip are written out here rather than taken
        // from the fields, so renaming a table means changing this string as well.
        String sql = "select S.* from record_equip R, standard_equip S  where " + sub.toString()
                + " and R.[standard_inspection_record_id] = ? " +
                " and R.[standard_equip_id] = S.[_id] ";

        Cursor cursor = mDB.rawQuery(sql, args.toArray(new String[0]));

        StringBuffer sBuffer = new StringBuffer();


        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    String standardId = getString(cursor, "t_standard_id");
                    sBuffer.append(standardId + ",");
                } while (cursor.moveToNext());

            }
            cursor.close();
        }

        if (sBuffer.length() > 0) {
            // This drops the trailing comma, so "s1,s2," becomes "s1,s2". When no rows match, the
            // result stays "".
            standardIds = sBuffer.substring(0, sBuffer.length() - 1);
        }

        return standardIds;
    }

    // 获取标准巡查记录Id
    private String getStaEquipId(String fcRecordId) {
        openDB();

        String id = "";

        String sql = " select standard_inspection_record_id from " + CHAPTER_EQUIP_RECORD + " where _id = ?";

        Cursor cursor = mDB.rawQuery(sql, new String[]{fcRecordId});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                id = getString(cursor, "standard_inspection_record_id");
            }
            cursor.close();
        }
        return id;
    }


    /**
     * Only the counts and the uninvolved chapter ids change. The record link, the department and
     * the item ids stay as they were.
     */
    public void updateFcEquipDetail(String detailId, int totalCount, int uninvolveCount, String uninvolveChapterids) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("totalCount", totalCount);
        values.put("uninvolveCount", uninvolveCount);
        values.put("uninvolveChapterids", uninvolveChapterids);

        mDB.update(CHAPTER_EQUIP_DETAIL, values, "_id = ?", new String[]{detailId});
    }


    /**
     * Saving new counts also marks the record finished. The upload flag and the number are left
     * unchanged.
     */
    public void updateFcEquipRecord(String fcRecordId, int totalCount, int uninvolveCount) {
        openDB();

        ContentValues values = new ContentValues();

        values.put("totalCount", totalCount);
        values.put("uninvolveCount", uninvolveCount);
        values.put("finish", 1); // 设置为完成

        mDB.update(CHAPTER_EQUIP_RECORD, values, "_id = ?", new String[]{fcRecordId});
    }

    /**
     * Assigning a number marks the record both finished and uploaded. The counts are left
     * unchanged.
     */
    public void updateFcEquipRecord(String fcRecordId, String number) {
        openDB();

        ContentValues values = new ContentValues();

        values.put("number", number);
        values.put("finish", 1); // 设置为完成
        values.put("upload", 1); //设置为已上传

        mDB.update(CHAPTER_EQUIP_RECORD, values, "_id = ?", new String[]{fcRecordId});
    }


    /**
     * Only records of the current user that are marked uploaded (upload = 1) are included. Their
     * ids are joined with commas and no trailing comma. The result is "" when there are none.
     */
    public String getStandardEquipRecordIds(String projectId) {
        openDB();

        String sql = " select _id from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? and user_name = ? and upload = 1";

        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, Constants.U_PHONE_NUMBER});

        List<String> ids = new ArrayList<String>();

        if (cursor != null) {

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    ids.add(getString(cursor, "_id"));

                } while (cursor.moveToNext());


            }

            cursor.close();
        }


        StringBuffer sBuffer = new StringBuffer();

        // The separator is added after every id except the last. For example, ids x, y, z give
        // "x,y,z".
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1)
                sBuffer.append(ids.get(i));
            else sBuffer.append(ids.get(i) + ",");
        }

        return sBuffer.toString();
    }

    /**
     * Insert or update is chosen by whether a row with this _id already exists. All listed columns
     * are overwritten on update.
     */
    public void addorUpdateStandardEquipCheckRecord(StandardInspectionRecord staEquipCheckRecord) {

        openDB();

        ContentValues values = new ContentValues();

        values.put("_id", staEquipCheckRecord.getId());
        values.put("project_id", staEquipCheckRecord.getProjectId());
        values.put("check_time", staEquipCheckRecord.getCheckTime());
        values.put("number", staEquipCheckRecord.getNumber());
        values.put("standard_equip_count", staEquipCheckRecord.getStandardEquipCount());
        values.put("equip_count", staEquipCheckRecord.getEquipCount());
        values.put("upload", staEquipCheckRecord.getUploaded());
        values.put("finish", staEquipCheckRecord.getFinish());
        values.put("is_equiped", staEquipCheckRecord.getIsEquiped());
        values.put("user_name", staEquipCheckRecord.getUserName());
        values.put("finish", staEquipCheckRecord.getFinish());
        values.put("type", staEquipCheckRecord.getType());


        boolean isHave = isHaveStandardEquipCheckRecord(staEquipCheckRecord.getId());

        if (isHave) {
            mDB.update(STANDARD_INSPECTION_RECORD, values, "_id = ?", new String[]{staEquipCheckRecord.getId()});
        } else
            mDB.insert(STANDARD_INSPECTION_RECORD, null, values);

    }

    // 判断设备标准巡查记录是否已经存在
    private boolean isHaveStandardEquipCheckRecord(String id) {

        boolean isHave = false;

        String sql = "select * from " + STANDARD_INSPECTION_RECORD + " where _id = ?";


        Cursor cursor = mDB.rawQuery(sql, new String[]{id});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isHave = true;
            }

            cursor.close();
        }

        return isHave;
    }

    public void addStandardEquip(StandardEquip equip) {
        openDB();

        ContentValues values = new ContentValues();

        values.put("_id", equip.getId());
        values.put("project_id", equip.getProjectId());
        values.put("equip_state", equip.getEquipState());
        values.put("t_standard_id", equip.getStandardId());
        values.put("serialnumber", equip.getSerialnumber());
        values.put("standard_name", equip.getStandardName());
        values.put("standard_type", equip.getStandardType());
        values.put("standard_level", equip.getStandardLevel());
        values.put("upload", equip.getUploaded());

        mDB.insert(STANDARD_EQUIP, null, values);
    }

    public void addRecordEquip(RecordsEquip recordEquip) {
        openDB();

        ContentValues values = new ContentValues();

        // No _id is supplied for this row, unlike the other insert methods.
        values.put("standard_inspection_record_id", recordEquip.getStandardInspectionRecordId());
        values.put("standard_equip_id", recordEquip.getStandardEquipId());
        values.put("t_item_id", recordEquip.getItemId());
        values.put("type", recordEquip.getType());

        mDB.insert(RECORD_EQUIP, null, values);
    }

    public void addCheckItem(CheckItem checkItem) {
        openDB();

        ContentValues values = new ContentValues();

        values.put("_id", checkItem.getId());
        values.put("standard_inspection_record_id", checkItem.getStandardInspectionRecordsId());
        values.put("t_item_id", checkItem.getItemId());
        values.put("t_item_name", checkItem.getItemName());
        values.put("t_sub_dep_id", checkItem.getSubDepId());
        values.put("t_sub_dep_name", checkItem.getSubDepName());
        values.put("t_dep_id", checkItem.getDepId());
        values.put("t_dep_name", checkItem.getDepName());
        values.put("category", checkItem.getCategory());
        values.put("upload", checkItem.getUploaded());

        mDB.insert(CHECK_ITEM, null, values);
    }

}
