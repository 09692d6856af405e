/*
 * Stores download progress in the SQLite database "dl.db" so a download can resume after a pause
 * or restart. task_info keeps one row per base url with the file location and byte counts.
 * thread_info keeps one row per unfinished byte range, linked by base_url. DLManager writes both
 * when a download is split, updates them when threads stop, and deletes them as ranges and tasks
 * finish. Every public method is synchronized on this helper, so calls from several download
 * threads run one at a time.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务和线程信息的数据库，用于断点续传
 */
final class DLDBManager extends SQLiteOpenHelper implements ITaskDAO, IThreadDAO {

    DLDBManager(Context context) {
        super(context, "dl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: queryTaskInfo reads these columns by position, from 0 base_url to
        // 5 current_bytes.
        db.execSQL("CREATE TABLE task_info (base_url TEXT PRIMARY KEY, real_url TEXT, dir_path TEXT,"
                + " file_name TEXT, total_bytes INTEGER, current_bytes INTEGER)");
        db.execSQL("CREATE TABLE thread_info (id TEXT PRIMARY KEY, base_url TEXT, start INTEGER, end INTEGER)");
    }

    /**
     * Empty: the schema has only version 1, so no migration runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void insertTaskInfo(DLInfo info) {
        // Replace on conflict: inserting a task whose base_url already exists overwrites the old
        // row instead of failing.
        getWritableDatabase().insertWithOnConflict("task_info", null, taskValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void updateTaskInfo(DLInfo info) {
        // Changes nothing when no row has this base_url.
        getWritableDatabase().update("task_info", taskValues(info), "base_url=?", new String[]{info.baseUrl});
    }

    @Override
    public synchronized void deleteTaskInfo(String url) {
        getWritableDatabase().delete("task_info", "base_url=?", new String[]{url});
    }

    @Override
    public synchronized DLInfo queryTaskInfo(String url) {
        // A null column list returns every column in table order, which the indices below rely on.
        Cursor c = getReadableDatabase().query("task_info", null, "base_url=?", new String[]{url}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                // No saved task for this url.
                return null;
            }
            DLInfo info = new DLInfo();
            info.baseUrl = c.getString(0);
            info.realUrl = c.getString(1);
            info.dirPath = c.getString(2);
            info.fileName = c.getString(3);
            // Byte counts are read back as int, matching the int fields of DLInfo.
            info.totalBytes = c.getInt(4);
            info.currentBytes = c.getInt(5);
            return info;
        } finally {
            c.close();
        }
    }

    @Override
    public synchronized void insertThreadInfo(DLThreadInfo info) {
        // Thread ids are the primary key, so a re-inserted range replaces its old row.
        getWritableDatabase().insertWithOnConflict("thread_info", null, threadValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void updateThreadInfo(DLThreadInfo info) {
        getWritableDatabase().update("thread_info", threadValues(info), "id=?", new String[]{info.id});
    }

    @Override
    public synchronized void deleteThreadInfo(String id) {
        getWritableDatabase().delete("thread_info", "id=?", new String[]{id});
    }

    @Override
    public synchronized DLThreadInfo queryThreadInfo(String id) {
        // At most one row can match, since id is the primary key; the method returns null when
        // none does.
        List<DLThreadInfo> infos = queryThreads("id=?", id);
        return infos.isEmpty() ? null : infos.get(0);
    }

    @Override
    public synchronized void deleteAllThreadInfo(String url) {
        // Removes every range of one download; this runs before the download is split again.
        getWritableDatabase().delete("thread_info", "base_url=?", new String[]{url});
    }

    @Override
    public synchronized List<DLThreadInfo> queryAllThreadInfo(String url) {
        return queryThreads("base_url=?", url);
    }

    private List<DLThreadInfo> queryThreads(String where, String arg) {
        List<DLThreadInfo> infos = new ArrayList<DLThreadInfo>();
        // The columns are listed explicitly so that indices 0 to 3 match the DLThreadInfo
        // constructor arguments.
        Cursor c = getReadableDatabase().query("thread_info", new String[]{"id", "base_url", "start", "end"},
                where, new String[]{arg}, null, null, null);
        try {
            while (c.moveToNext()) {
                infos.add(new DLThreadInfo(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3)));
            }
        } finally {
            c.close();
        }
        return infos;
    }

    private static ContentValues taskValues(DLInfo info) {
        ContentValues values = new ContentValues();
        values.put("base_url", info.baseUrl);
        values.put("real_url", info.realUrl);
        values.put("dir_path", info.dirPath);
        values.put("file_name", info.fileName);
        values.put("total_bytes", info.totalBytes);
        values.put("current_bytes", info.currentBytes);
        return values;
    }

    private static ContentValues threadValues(DLThreadInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.id);
        values.put("base_url", info.baseUrl);
        values.put("start", info.start);
        values.put("end", info.end);
        return values;
    }
}
