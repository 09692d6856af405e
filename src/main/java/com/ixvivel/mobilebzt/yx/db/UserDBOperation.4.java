package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.net.info.StandardEquipInfo;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DecodeUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Reads and writes the user-side inspection tables: records, check items, standard equipment and
 * the record_equip links between them. Each method opens the database through openDB before using
 * mDB.
 */
public class UserDBOperation {

    private static String CSYNSIGN = "syn";
    private SQLiteDatabase mDB;
    private Context context = null;

    /**
     * 标准检查记录表
     */
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
    /**
     * 抽检记录表
     */
    private static String SPOT_CHECK_RECORD = "spot_check_record";
    /**
     * 盘点记录与标准设备关联表
     */
    private static String RECORD_EQUIP = "record_equip";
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
     * 盘点项目表
     */
    private static String CHECK_ITEM = "check_item";

    /**
     * 标准设备表
     */
    private static String STANDARD_EQUIP = "standard_equip";
}
