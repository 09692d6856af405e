package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserDBOperation {

	/**
	 * Every write method locks on this string object, so inserts, updates and deletes from
	 * different threads run one at a time, while the read methods take no lock. Because the
	 * literal is interned, any other code that locks on "syn" shares this same lock.
	 */
	private static String CSYNSIGN = "syn";
	private static String PROJECT = "project";
	private static String CON_UNIT = "con_unit";

	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";

	private SQLiteDatabase mDB;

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
}
