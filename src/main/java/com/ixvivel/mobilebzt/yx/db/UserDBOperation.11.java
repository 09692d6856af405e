package com.ixvivel.mobilebzt.yx.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.bean.SPSortList;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.util.Constants;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Data access for the per-user tables: inspection records, spot checks, browsing history, the user
 * share count and special checks. Each method calls openDB() before it touches mDB. The download
 * history queries use the database from DownloadDB instead of mDB.
 */
public class UserDBOperation {

    // 表名
    private static String STANDARD_INSPECTION_RECORD = "standard_inspection_record";  // 标准检查记录表
    private static String SPOT_CHECK_RECORD = "spot_check_record"; // 抽查记录表
    private static String HISTORY_RECORD = "history_record"; // 历史记录表
    private static String USER = "user";
    private static String DOWNLOAD_HISTORY = "download_history"; // 下载历史

    private static String SPECIAL_CHECK = "special_check"; // 专项检查表
    private static String SPECIAL_CHECK_DETAIL = "special_check_detail"; // 专项检查标准表

    private SQLiteDatabase mDB;
    private Context context = null;

    /**
     * 获取下载数据
     */
    public List<Download> getDownloadDatas(int pageNum, int pageCount) {
        // This opens the download database, not mDB. It needs the context field to reach
        // DownloadDB.
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        List<Download> downloads = new ArrayList<>();
        Cursor cursor;
        // Pages are numbered from 1. The offset is (pageNum - 1) * pageCount, so pageNum 3 with
        // pageCount 20 gives limit 20 offset 40, which is rows 41 to 60. The newest time comes
        // first.
        String sql = " select * from " + DOWNLOAD_HISTORY + " where pid = ? order by time DESC limit " + pageCount
                + " offset " + ((pageNum - 1) * pageCount);
        // Only rows whose pid is -1 are listed. Rows with any other pid never appear in a page.
        cursor = db.rawQuery(sql, new String[]{"-1"});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Download info = new Download();
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    info.setId(id);
                    int pid = cursor.getInt(cursor.getColumnIndex("pid"));
                    info.setPid(pid);
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    info.setName(name);
                    String standard_id = cursor.getString(cursor.getColumnIndex("standard_id"));
                    info.setStandardId(standard_id);
                    String standard_serialnumber = cursor.getString(cursor.getColumnIndex("standardSerialnumber"));
                    info.setStandardSerialnumber(standard_serialnumber);
                    String url = cursor.getString(cursor.getColumnIndex("url"));
                    info.setUrl(url);
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    info.setPath(path);
                    int startPos = cursor.getInt(cursor.getColumnIndex("startPos"));
                    info.setStartPos(startPos);
                    int endPos = cursor.getInt(cursor.getColumnIndex("endPos"));
                    info.setEndPos(endPos);
                    int completed_size = cursor.getInt(cursor.getColumnIndex("completed_size"));
                    info.setCompletedSize(completed_size);
                    int size = cursor.getInt(cursor.getColumnIndex("size"));
                    info.setSize(size);
                    int finish = cursor.getInt(cursor.getColumnIndex("finish"));
                    info.setFinish(finish);
                    int time = cursor.getInt(cursor.getColumnIndex("time"));
                    info.setTime(time);
                    downloads.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return downloads;
    }

    /**
     * 判断标准是否已经下过了
     */
    public boolean isDownloadStandard(String standardId) {
        boolean flag = false;
        SQLiteDatabase db = DownloadDB.getInstance(context).open();
        // count(*) always yields exactly one row. The result is true as soon as one pid -1 row
        // carries this standard id.
        String sql = "select count(*) from " + DOWNLOAD_HISTORY + " where pid = '-1' and standard_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    flag = true;
                }
            }
            cursor.close();
        }
        return flag;
    }

    /**
     * 根据用户名，获取已浏览完的历史记录数
     */
    public int getHistoryRecordCount(String userName) {
        openDB();
        int count = 0;
        // Only rows already marked is_all = 1 for this user are counted. Unfinished standards do
        // not add to the total.
        String sql = "select count(*) from " + HISTORY_RECORD + " where user_name = ? and is_all = 1";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 设置标准的历史记录都已经浏览完
     */
    public void updateHistoryRecord(String userName, String standardId) {
        openDB();
        // This changes every matching row for the user and standard. When no history row exists,
        // nothing is changed and no row is created.
        String sql = "update " + HISTORY_RECORD + " set is_all = '1' where user_name = ? and standard_id = ? ";
        mDB.execSQL(sql, new String[]{userName, standardId});
    }

    /**
     * 获取历史记录信息
     */
    public HistoryRecordEntity getHistoryRecordEntity(String userName, String standardId) {
        openDB();
        // The result stays null when no history row matches. If several rows match, only the first
        // one is read.
        HistoryRecordEntity entity = null;
        String sql = "select * from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName, standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                entity = new HistoryRecordEntity();
                entity.user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                entity.standard_id = cursor.getString(cursor.getColumnIndex("standard_id"));
                entity.name = cursor.getString(cursor.getColumnIndex("name"));
                entity.serialnumber = cursor.getString(cursor.getColumnIndex("serialnumber"));
                entity.type = cursor.getString(cursor.getColumnIndex("type"));
                entity.area_id = cursor.getString(cursor.getColumnIndex("area_id"));
                entity.standard_level = cursor.getString(cursor.getColumnIndex("standard_level"));
                entity.count = cursor.getInt(cursor.getColumnIndex("count"));
                entity.is_all = cursor.getInt(cursor.getColumnIndex("is_all"));
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * 判断标准的历史记录是否浏览完成
     */
    public int getIsAllState(String userName, String standardId) {
        // The result is 0 both when the row has is_all 0 and when no row exists, so callers cannot
        // tell the two apart.
        int state = 0;
        openDB();
        String sql = "select is_all from " + HISTORY_RECORD + " where user_name = ? and standard_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userName, standardId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                state = cursor.getInt(0);
            }
            cursor.close();
        }
        return state;
    }

    /**
     * share_count holds a comma-separated list of numbers, and the result is how many entries are
     * above zero. For example, "0,3,1" gives 2. A missing user or an empty value gives 0.
     */
    public int getFirstShareCount(String userid) {
        int count = 0;
        openDB();
        String sharecount = "";
        String sql = " select share_count from " + USER + " where _id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userid});
        // Only the first row's share_count is used.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            sharecount = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (!TextUtils.isEmpty(sharecount)) {
            // Every piece goes through Integer.parseInt. A piece that is not a plain integer, such
            // as an empty piece from ",,", throws NumberFormatException out of this method.
            for (String a : sharecount.split(",")) {
                if (Integer.parseInt(a) > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取标准检查记录表
     */
    public List<StandardInspectionRecord> getStandardInspectionRecords(String projectId) {
        openDB();
        List<StandardInspectionRecord> staInRecords = new ArrayList<>();
        String sql = " select * from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? and user_name = ? order by check_time desc ";
        // The user filter is the current value of Constants.U_PHONE_NUMBER, not a parameter.
        // Records come back newest check_time first.
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, Constants.U_PHONE_NUMBER});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    StandardInspectionRecord staInRecord = new StandardInspectionRecord();
                    String staInRecordId = getString(cursor, "_id");
                    staInRecord.setId(staInRecordId);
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

                    // Each record triggers its own query on the spot check table. When that query
                    // returns nothing, the record's spot check list is left unset rather than set
                    // to an empty list.
                    List<SpotCheckRecord> spotCheckRecords = getSpotCkRecords(staInRecordId);
                    if (spotCheckRecords != null && spotCheckRecords.size() > 0) {
                        staInRecord.setSpotCheckRecords(getSpotCkRecords(staInRecordId));
                    }
                    staInRecords.add(staInRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return staInRecords;
    }

    /**
     * 根据标准检查记录ID，获取抽查记录集合
     */
    public List<SpotCheckRecord> getSpotCkRecords(String staInRecordId) {
        openDB();
        List<SpotCheckRecord> spotCheckRecords = new ArrayList<>();
        String sql = " select * from " + SPOT_CHECK_RECORD + " where " + "standard_inspection_record_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{staInRecordId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpotCheckRecord spotCheckRecord = new SpotCheckRecord();
                    spotCheckRecord.setId(getString(cursor, "_id"));
                    // The parent id is copied from the argument, not read from the row.
                    spotCheckRecord.setStandardInspectionRecordsId(staInRecordId);
                    spotCheckRecord.setCheckTime(getLong(cursor, "check_time"));
                    spotCheckRecord.setStandardId(getString(cursor, "t_standard_id"));
                    spotCheckRecord.setChapterId(getString(cursor, "t_chapter_id"));
                    spotCheckRecord.setCheckBasis(getString(cursor, "check_basis"));
                    spotCheckRecord.setInspectionFindings(getInt(cursor, "inspection_findings"));
                    spotCheckRecord.setReviewFindings(getInt(cursor, "review_findings"));
                    spotCheckRecord.setReviewTime(getLong(cursor, "review_time"));
                    spotCheckRecord.setResponsibleId(getString(cursor, "responsible_id"));
                    spotCheckRecord.setDescription(getString(cursor, "description"));
                    spotCheckRecord.setProjectId(getString(cursor, "project_id"));
                    spotCheckRecord.setCheckPoint(getString(cursor, "check_point"));
                    spotCheckRecord.setType(getInt(cursor, "type"));
                    spotCheckRecords.add(spotCheckRecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return spotCheckRecords;
    }

    /**
     * 判断现场检查中，检查日期下是否有检查记录，有的话返回检查记录Id
     */
    public String isHaveRecord(String projectId, String startTime, String endTime) {
        // The result is an empty string when no record falls in the range. BETWEEN includes both
        // bounds. The query has no ORDER BY, so with several matches it is not fixed which id
        // comes back.
        String id = "";
        openDB();
        String sql = " select _id from " + STANDARD_INSPECTION_RECORD
                + " where project_id = ? and check_time between ? and ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, startTime, endTime});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getString(0);
            }
            cursor.close();
        }
        return id;
    }

    /**
     * 根据项目和检查日期范围，获取最近一次检查记录的次数
     */
    public int getTimesCount(String projectId, String startTime, String endTime) {
        int times_count = 0;
        openDB();
        // This returns times_count from the row holding the latest check_time in the range. It
        // returns 0 when the range holds no record, because max() is then null and nothing equals
        // it.
        String sql = " select times_count from standard_inspection_record where check_time = (select max(check_time) from standard_inspection_record where project_id = ? and check_time between ? and ? )";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectId, startTime, endTime});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                times_count = cursor.getInt(0);
            }
            cursor.close();
        }
        return times_count;
    }

    /**
     * 专项检查表中是否已有记录
     */
    public boolean isSpecialCheckExist(String id, String projectId, String userId) {
        boolean flag = false;

        // A special check counts as existing when id, project and user all match. The local _id
        // plays no part.
        String sql = "select * from " + SPECIAL_CHECK + " where id = ? and project_id = ? and user_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{id, projectId, userId});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    public void insertSpecialCheck(SpecialCheckNet.SpecialCheck info) {
        // An existing check is left as it is. Its fields are not updated from info. New rows get a
        // random UUID as _id.
        if (!isSpecialCheckExist(info.id, info.projectId, info.userID)) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", UUID.randomUUID().toString());
            values.put("id", info.id);
            values.put("project_id", info.projectId);
            values.put("begin_check_date", info.beginCheckDate);
            values.put("end_check_date", info.endCheckDate);
            values.put("special_check_name", info.specialCheckName);
            values.put("uploaded", info.uploaded);
            values.put("my_version", info.myVersion);
            values.put("user_id", info.userID);
            values.put("responsible_id", info.responsibleId);
            values.put("responsible_name", info.responsible);
            mDB.insert(SPECIAL_CHECK, null, values);
        }
    }

    /**
     * Unlike insertSpecialCheck, this also stores unit_id and unit_name, which getSpecialChecksNew
     * groups on.
     */
    public void insertSpecialCheckNew(SpecialCheckNet.SpecialCheck info) {
        if (!isSpecialCheckExist(info.id, info.projectId, info.userID)) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", UUID.randomUUID().toString());
            values.put("id", info.id);
            values.put("project_id", info.projectId);
            values.put("unit_id", info.unitId);
            values.put("unit_name", info.unitName);
            values.put("begin_check_date", info.beginCheckDate);
            values.put("end_check_date", info.endCheckDate);
            values.put("special_check_name", info.specialCheckName);
            values.put("uploaded", info.uploaded);
            values.put("my_version", info.myVersion);
            values.put("user_id", info.userID);
            values.put("responsible_id", info.responsibleId);
            values.put("responsible_name", info.responsible);
            values.put("unit_id", info.unitId);
            values.put("unit_name", info.unitName);
            mDB.insert(SPECIAL_CHECK, null, values);
        }
    }

    /**
     * 判断专项检查标准是否存在
     */
    public boolean isSpecialCheckDetailExist(String detailID, String projectID, String userID) {
        boolean flag = false;

        // A detail counts as existing when detail id, project and user all match.
        String sql = "select * from " + SPECIAL_CHECK_DETAIL
                + " where special_check_detail_id = ? and project_id = ? and user_id = ?";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{detailID, projectID, userID});
        if (cursor.moveToFirst()) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * 插入专项检查详情标准
     */
    public void insertSpecialCheckDetail(SpecialCheckDetailInfo.SpecialCheckDetail detail) {
        // Details with an empty detail id or project id are skipped without notice. userId is not
        // checked here.
        if (!TextUtils.isEmpty(detail.specialCheckDetailId) && !TextUtils.isEmpty(detail.projectId)
                && detail.projectId != null) {
            if (!isSpecialCheckDetailExist(detail.specialCheckDetailId, detail.projectId, detail.userId)) {
                openDB();
                ContentValues values = new ContentValues();
                values.put("_id", UUID.randomUUID().toString());
                values.put("project_id", detail.projectId);
                values.put("special_check_id", detail.specialCheckId);
                values.put("special_check_detail_pid", detail.pid);
                values.put("special_check_detail_id", detail.specialCheckDetailId);
                values.put("level", detail.level);
                values.put("check_type", detail.checkType);
                values.put("content", detail.content);
                values.put("score_according_to", detail.scoreAccordingTo);
                values.put("score", detail.score);
                values.put("user_id", detail.userId);
                values.put("need_part", detail.needPart);
                values.put("check_part", detail.checkPart);
                values.put("should_score", detail.shouldScore);
                mDB.insert(SPECIAL_CHECK_DETAIL, null, values);
            }
        }
    }

    /**
     * 获取未关联单位的专项检查列表
     */
    public List<SpecialCheckNet.SpecialCheck> getSpecialCheck(String userId, String projectId) {
        List<SpecialCheckNet.SpecialCheck> list = new ArrayList<>();
        SpecialCheckNet.SpecialCheck spcheck;
        openDB();
        String sql = " select * from " + SPECIAL_CHECK
                + " where user_id = ? and project_id = ? and (unit_id = '' or unit_id is null) order by begin_check_date desc";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    spcheck = new SpecialCheckNet.SpecialCheck();
                    spcheck.id = getString(cursor, "id");
                    spcheck.projectId = getString(cursor, "project_id");
                    spcheck.specialCheckName = getString(cursor, "special_check_name");
                    spcheck.beginCheckDate = getString(cursor, "begin_check_date");
                    spcheck.endCheckDate = getString(cursor, "end_check_date");
                    spcheck.myVersion = getString(cursor, "my_version");
                    spcheck.userID = getString(cursor, "user_id");
                    spcheck.uploaded = getString(cursor, "uploaded");
                    spcheck.responsibleId = getString(cursor, "responsible_id");
                    spcheck.responsible = getString(cursor, "responsible_name");
                    list.add(spcheck);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    public List<SpecialCheckNet.SponsorUnit> getSpecialChecksNew(String userId, String projectId) {
        List<SpecialCheckNet.SponsorUnit> units = new ArrayList<>();
        SpecialCheckNet.SponsorUnit unit;
        SpecialCheckNet.SpecialCheck spcheck;
        openDB();
        // Each distinct (unit_id, unit_name) pair becomes one SponsorUnit.
        String sql = "select distinct unit_id, unit_name from " + SPECIAL_CHECK
                + " where user_id = ? and project_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, projectId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    unit = new SpecialCheckNet.SponsorUnit();
                    String unitId = getString(cursor, "unit_id");
                    String unitName = getString(cursor, "unit_name");
                    if (!TextUtils.isEmpty(unitId)) {
                        unit.id = unitId;
                        unit.unitName = unitName;
                        Cursor c;
                        String sql_ = "select * from " + SPECIAL_CHECK
                                + " where user_id = ? and project_id = ? and unit_id = ? ";
                        c = mDB.rawQuery(sql_, new String[]{userId, projectId, unitId});
                        if (c != null) {
                            // When a unit has no matching rows, specialChecks is left unset.
                            if (c.getCount() > 0) {
                                c.moveToFirst();
                                List<SpecialCheckNet.SpecialCheck> list = new ArrayList<>();
                                do {
                                    spcheck = new SpecialCheckNet.SpecialCheck();
                                    spcheck.id = getString(c, "id");
                                    spcheck.projectId = getString(c, "project_id");
                                    spcheck.specialCheckName = getString(c, "special_check_name");
                                    spcheck.beginCheckDate = getString(c, "begin_check_date");
                                    spcheck.endCheckDate = getString(c, "end_check_date");
                                    spcheck.myVersion = getString(c, "my_version");
                                    spcheck.userID = getString(c, "user_id");
                                    spcheck.uploaded = getString(c, "uploaded");
                                    spcheck.responsibleId = getString(c, "responsible_id");
                                    spcheck.responsible = getString(c, "responsible_name");
                                    // Inserting at index 0 reverses row order, so the unit's
                                    // checks come out last row first.
                                    list.add(0, spcheck);
                                } while (c.moveToNext());
                                unit.specialChecks = list;
                            }
                            c.close();
                        }
                        // Units are also inserted at index 0, so they appear in the reverse of
                        // cursor order.
                        units.add(0, unit);
                    } else {
                        unit.id = "0";
                        unit.unitName = "未知单位";
                        unit.specialChecks = getSpecialCheck(userId, projectId);
                        units.add(0, unit);
                    }
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return units;
    }

    /**
     * This flattens the detail tree into one list in display order. Each level 1 item comes first,
     * then each of its children, and each child is followed by its own children. Only check_type 0
     * rows are included at every depth. Depth stops at three layers, and anything below layer 3 is
     * not listed.
     */
    public List<SPSortList> getSpecialCheckSortList(String special_check_id, String projectId) {
        String id1;
        String id2;
        String id3;
        String name1;
        String name2;
        String name3;
        SPSortList list;
        SPSortList list1;
        SPSortList list2;
        // Roots are chosen by level = 1. The deeper layers are found through
        // special_check_detail_pid, not through level.
        String sql1 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                + " where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
        openDB();
        List<SPSortList> lists = new ArrayList<>();
        Cursor cursor1 = mDB.rawQuery(sql1, new String[]{special_check_id, projectId});
        while (cursor1.moveToNext()) {

            id1 = cursor1.getString(0);
            name1 = cursor1.getString(1);

            String sql2 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                    + " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
            Cursor cursor2 = mDB.rawQuery(sql2, new String[]{id1, projectId});

            list = new SPSortList();
            list.setId(id1);
            list.setDataStr(name1);
            list.setExpand(false);
            list.setHasSubDatas(false);
            list.setLayer(1);
            // Root items carry a null pid. Layer 2 items carry the root id, and layer 3 items
            // carry the layer 2 id.
            list.setPid(null);
            // The parent is added before its children so the list keeps tree order. hasSubDatas on
            // this same object is switched to true once a child is found.
            lists.add(list);
            while (cursor2.moveToNext()) {
                id2 = cursor2.getString(0);
                name2 = cursor2.getString(1);

                list1 = new SPSortList();
                list1.setId(id2);
                list1.setDataStr(name2);
                list.setHasSubDatas(true);
                list1.setExpand(false);
                list1.setLayer(2);
                list1.setPid(id1);
                list1.setHasSubDatas(false);
                String sql3 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                        + " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
                Cursor cursor3 = mDB.rawQuery(sql3, new String[]{id2, projectId});
                lists.add(list1);
                while (cursor3.moveToNext()) {
                    id3 = cursor3.getString(0);
                    name3 = cursor3.getString(1);

                    list2 = new SPSortList();
                    list2.setId(id3);
                    list2.setDataStr(name3);
                    list1.setHasSubDatas(true);
                    list2.setHasSubDatas(false);
                    list2.setExpand(false);
                    list2.setLayer(3);
                    list2.setPid(id2);
                    lists.add(list2);
                }
                cursor3.close();
            }
            cursor2.close();
        }
        cursor1.close();
        return lists;
    }

    /**
     * With flag 0, this reads the check_type of one child found through special_check_detail_pid.
     * With flag 1, it reads the row whose local _id equals pid, and that _id is the random UUID,
     * not special_check_detail_id.
     */
    public boolean subIsScoreCheck(String pid, String projectID, int flag) {
        boolean isScoreCheck = false;
        openDB();
        String sql;
        Cursor cursor = null;
        if (flag == 0) {
            sql = "select check_type from " + SPECIAL_CHECK_DETAIL
                    + " where special_check_detail_pid = ? and project_id = ? limit 1 offset 0";
            cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
        } else if (flag == 1) {
            sql = "select check_type from " + SPECIAL_CHECK_DETAIL
                    + " where _id = ? and project_id = ? limit 1 offset 0";
            cursor = mDB.rawQuery(sql, new String[]{pid, projectID});
        }

        if (cursor.moveToFirst()) {
            int type = cursor.getInt(0);
            // check_type 1 means a scored check. Type 2, any other type, or no row at all gives
            // false.
            if (type == 1) {
                isScoreCheck = true;
            } else if (type == 2) {
                isScoreCheck = false;
            }
            cursor.close();
        }
        return isScoreCheck;
    }
}
