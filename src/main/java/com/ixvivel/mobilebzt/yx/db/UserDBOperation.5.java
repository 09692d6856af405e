package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries and updates the standard equipment, check item and record-equipment relation tables. In
 * the relation table, t_item_id holds a comma-separated list of check item ids.
 */
public class UserDBOperation {

	/**
	 * Static lock object shared by every instance. The delete methods synchronize on it so their
	 * multi-step changes do not interleave.
	 */
	private static String CSYNSIGN = "syn"; // 同步声明
	
	/**标准设备表*/
	private static String STANDARD_EQUIP = "standard_equip";
	/**检查项表*/
	private static String CHECK_ITEM = "check_item";
	/** 设备检查记录设备关系表*/
	private static String RECORD_EQUIP = "record_equip";

	private SQLiteDatabase mDB;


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
	

}
