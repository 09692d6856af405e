package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationCriteria;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the evaluation and spot-check tables through mDB. Writes hold the static
 * CSYNSIGN lock, which all instances share, so two writes never run at once. Reads take no lock.
 * Rows are filtered by the logged-in phone number in Constants.U_PHONE_NUMBER and by
 * Constants.U_USER_TYPE.
 */
public class UserDBOperation {
	private static String CSYNSIGN = "syn";
	private static String EVALUATION_CRITERIA = "evaluation_criteria";
	private static String CON_UNIT = "con_unit";
	private static String EVALUATION_RECORD = "evaluation_record";
	private static String EVA_RECORD_DETAIL = "evaluation_record_detail";

	private static String PROJECT = "project";
	private static String SPOT_CHECK_RECORD = "spot_check_record";
	private SQLiteDatabase mDB;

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
					+ " and A.project_id = B._id and A.review_time >= ? " +
							" and A.review_time < " + (Long.valueOf(recheckTime) + 86400000L)
					+ " and (B.user_name is null or B.user_name = '') ";
			cursor = mDB.rawQuery(sql, new String[] { recheckTime });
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
}
