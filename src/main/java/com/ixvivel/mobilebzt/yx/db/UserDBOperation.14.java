package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the local inspection tables. Most queries are limited to the user in
 * Constants.U_PHONE_NUMBER.
 */
public class UserDBOperation {


    /**
     * These table names are joined directly into SQL strings, so they must stay valid SQL
     * identifiers.
     */
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";
    private static String RECORD_EQUIP = "record_equip";
    private static String STANDARD_EQUIP = "standard_equip";
    private static String CHECK_ITEM = "check_item";

    private static String CHAPTER_EQUIP_RECORD = "chapter_equip_record";
    private static String CHAPTER_EQUIP_DETAIL = "chapter_equip_detail";

    /**
     * Every public method calls openDB() before using this handle, except addFcEquipDetail.
     */
    private SQLiteDatabase mDB;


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


    class Standard {

        String _id;
        String name;
        String serialnumber;
        String standard_type;
        String standard_level;
        String groupId;

        /**
         * Two Standard objects are equal exactly when their _id values are equal, and hashCode
         * uses the same field. _id must be set before a Standard is compared or put into a hash
         * collection.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if( o.getClass() == Standard.class){
                Standard s = (Standard) o;
                return s._id.equals(this._id);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return this._id.hashCode();
        }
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
