package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.bean.SFeedbackRecord;
import com.ixvivel.mobilebzt.yx.bean.SfbAnswer;
import com.ixvivel.mobilebzt.yx.bean.StandardFeedback;
import com.ixvivel.mobilebzt.yx.bean.User;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.util.Constants;
import java.util.ArrayList;
import java.util.List;

public class UserDBOperation {
	private static String STANDARD_FEEDBACK = "standard_feedback";
	private static String HISTORY_RECORD = "history_record";
	private static String FEEDBACK_ANSWER = "feedback_answer";
	private static String USER = "user";
	private static String DOWNLOAD_HISTORY = "download_history";
	
	/**
	 * Static, so it is shared by every instance. getSfeedbackRecords overwrites it on each call.
	 */
	public static long lastAnswerTime = 0;

	private SQLiteDatabase mDB;
	private Context context;
	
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
	
}
