package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.SfbAnswer;
import com.ixvivel.mobilebzt.yx.bean.StandardFeedback;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {

	private static UserDBOperation userdb = null;
	/**
	 * The lock is a string literal, and Java interns literals, so any code anywhere that
	 * synchronizes on "syn" shares this same monitor with every writer below.
	 */
	private static String CSYNSIGN = "syn";
	private static String EVALUATION_CRITERIA = "evaluation_criteria";// 评估标准
	private static String CON_UNIT = "con_unit";// 施工单位
	private static String EVALUATION_RECORD = "evaluation_record";// 评估记录
	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";// 评估记录明细
	private static String STANDARD_FEEDBACK = "standard_feedback";// 标准反馈
	private static String PHOTO = "photo";// 照片
	private static String RESPONSIBLE = "responsible";// 责任人
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";// 标准检查记录
	private static String PROJECT = "project";// 项目
	private static String SPOT_CHECK_RECORD = "spot_check_record";// 抽查
	private static String REVIEW_RECORD = "review_record";// 复查记录
	private static String RECORD_EQUIP = "record_equip";// 记录设备
	private static String STANDARD_EQUIP = "standard_equip";// 标准设备
	private static String CHECK_ITEM = "check_item";// 检查项

	private static String HISTORY_RECORD = "history_record";// 历史记录
	private static String FEEDBACK_ANSWER = "feedback_answer";// 解答
	private static String USER = "user";// 用户
	private static String DOWNLOAD_HISTORY = "download_history";// 下载历史
	private static String SPECIAL_CHECK = "special_check";// 专项
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";// 专项用到的参建单位
	private static String KEY_WORD = "key_word";
	private static String MY_FAVORITE = "my_favorite";
	private SQLiteDatabase mDB;
	private Context context = null;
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

}
