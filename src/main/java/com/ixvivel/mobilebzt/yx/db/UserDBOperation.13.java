package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionPlanNet;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.ProjectInfoNet;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Local per-user SQLite access for favourites, developer contacts, construction plans, projects,
 * inspection records and chapter equipment records. Writes lock on the static CSYNSIGN, so all
 * instances serialize against each other; most reads run without the lock.
 */
public class UserDBOperation {

	private Context context = null;
	private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
	private static String PROJECT = "project";//项目表
	private static String CHECK_ITEM = "check_item";
	private static String DEV_INFO = "dev_info";//开发商信息表

	private SQLiteDatabase mDB;
	private static String MY_FAVORITE = "my_favorite";//我的收藏夹
	private static String CONSTRUCTION_PLAN = "construction_plan";//施工方案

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
	 * 同步处理
	 */
	private static String CSYNSIGN = "syn";

	private static String CHAPTER_EQUIP_RECORD = "chapter_equip_record";
	
	private static String CHAPTER_EQUIP_DETAIL = "chapter_equip_detail";
	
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
	
	/**
	 * 专检
	 */
	private static String SPECIAL_CHECK_DETAIL = "special_check_detail";
	
	/**
	 * 抽测记录
	 */
	private static String SPOT_CHECK_RECORD = "spot_check_record";
}
