package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import java.util.ArrayList;
import java.util.List;

/**
 * Database access for standard equipment, inspection records and responsibles.
 */
public class UserDBOperation {

    /**
     * Write methods lock on this static string so that inserts and record updates from different
     * threads run one at a time. The read methods take no lock.
     */
    private static String CSYNSIGN = "syn";
    private SQLiteDatabase mDB;
    private static String RESPONSIBLE = "responsible";
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";  //巡检记录数据表
    private static String SPOT_CHECK_RECORD = "spot_check_record";
    private static String STANDARD_EQUIP = "standard_equip";//配备状态表
    private static String RECORD_EQUIP = "record_equip";//对应关系

    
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
        if (cursor.getCount() <= 0) cursor = null;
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

}
