package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every query calls openDB() before touching mDB and closes its cursor before returning. List and
 * map results are empty, never null, when no rows match.
 */
public class UserDBOperation {
	private SQLiteDatabase mDB;

	/**
	 * Table names are concatenated into the SQL text, while row values are always passed as ?
	 * arguments.
	 */
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";

	private static String PROJECT = "project";

	private static String SPOT_CHECK_RECORD = "spot_check_record";

	private static String CHECK_ITEM = "check_item";

	private static String REVIEW_RECORD = "review_record";

	private static String PHOTO = "photo";
	
	/**
	 * This literal is interned by Java, so any synchronized block on an equal "syn" string
	 * anywhere in the process shares this lock. In this class only updateProjectById takes it; the
	 * reads do not.
	 */
	private static String CSYNSIGN = "syn";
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

}
