/*
 * Downloads each standard's zip archive over HTTP in byte-range segments, resumes unfinished
 * downloads from saved offsets, then unzips the archive and copies its chapter and standard-info
 * tables into the app database. addDownload creates one parent row in download_history and one
 * child row per segment. It then queues a Task per segment on a shared pool, and onStartCommand
 * rebuilds such Tasks from the unfinished rows. Tasks add to a per-standard byte total in
 * completedSizeMap while holding the service's monitor, save offsets to the database every few
 * megabytes, and report progress through uiHandler and standardDetailHandler. onCreate must run
 * first, because it sets localPath and opens db, which every other method uses.
 */
package com.ixvivel.mobilebzt.yx.net.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SdDbToDataDbTools;
import com.ixvivel.mobilebzt.yx.util.UnzipTools;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.open.utils.ThreadManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends Service {
    /**
     * Also the number of segments each archive is split into, because the loop in addDownload runs
     * POOL_SIZE times.
     */
    private static final int POOL_SIZE = 2; // 单个任务最大线程数
    private static final int BUFF_SIZE = 1024 * 4; // 缓冲区大小
    /**
     * 4096 * 512 = 2,097,152 bytes; a segment's offset is written to the database each time its
     * downloaded length passes another multiple of this.
     */
    private static final int BREAKPOINT = BUFF_SIZE * 512; // 断点大小

    /**
     * One fixed pool of two threads serves all downloads, so segments of further standards wait in
     * its queue until a thread frees up.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Parent ids whose segment tasks should not start; a Task that finds its pid here removes that
     * entry and returns.
     */
    private ArrayList<Long> endDownloadIds = new ArrayList<Long>();
    /**
     * Bytes downloaded so far per standard id, summed over all its segments; every read and write
     * happens while synchronized on the service.
     */
    private Map<String, Integer> completedSizeMap = new HashMap<String, Integer>();

    /**
     * Set only in onDestroy; any Task that starts running afterwards returns before opening a
     * connection.
     */
    private boolean endTask;
    private Handler uiHandler;
    private String localPath; // 下载路径
    private SQLiteDatabase db;
    /**
     * Set in onCreate and returned by getDownloadService, so it is null until the service has been
     * created.
     */
    private static DownloadService instance;
    /**
     * Overwritten by each addDownload call, so completion messages go to the handler passed most
     * recently, whichever standard finishes.
     */
    private Handler standardDetailHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.e("dev_tag", "service 开始执行");
        // Archives are saved as localPath + standardId + ".zip" and extracted into localPath +
        // standardId + "/".
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.jky/" + this.getPackageName() + "/html/";
        DownloadDB dlDB = DownloadDB.getInstance(this);
        // A single connection opened here is used by the callback thread, the resume thread,
        // AsyncTasks and pool threads alike.
        db = dlDB.open();
    }


    /**
     * Handles the getNewRevision reply; re_request sends the same request again with this same
     * callback when the flag matches.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // JSON parsing and database updates run on a new thread, not the thread that delivered
            // the response.
            Thread typeTask = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Only a "1" errorCode leads to rows being updated; any other value leaves the
                    // table untouched.
                    if ("1".equals(errorCode)) {
                        // 所有标准
                        try {
                            final JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String standardList = jsonObject.getString("StandardList");
                            final JSONArray jsonArray = new JSONArray(standardList);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                final JSONObject obj = (JSONObject) jsonArray.get(j);
                                String standarId = obj.getString("StandardId");
                                // Sets finish to 3 and completed_size to 0 on every row, parent
                                // and segments, that carries this standard id.
                                updateFinishById(standarId, 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            typeTask.start();
        }

        @Override
        public void re_request(String requestFlag) {
            if ("getNewRevision".equals(requestFlag)) {
                MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN, Utils.getLocalMacAddress(DownloadService.this), callBack);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("111111", "DownloadService token  ***");
        MobileEduService.getInstance().getNewRevision("getNewRevision", Constants.U_TOKEN, Utils.getLocalMacAddress(DownloadService.this), callBack);
        // 查询下载的标准集合
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Selects parent rows (pid -1) whose finish is 0, oldest first; column indexes
                // below follow this select list: 0 _id, 1 standard_id, 2 completed_size, 3 path, 4
                // finish.
                Cursor c = db.rawQuery("select _id,standard_id,completed_size,path,finish from download_history where pid = ? and finish=? order by time ASC", new String[]{"-1", "0"});
                if (c.moveToFirst()) {
                    do {
                        // Seeds the standard's total at zero. Each restored segment adds its own
                        // saved size below.
                        synchronized (DownloadService.this) {
                            completedSizeMap.put(c.getString(1), 0);
                        }
                        int pid = c.getInt(0);
                        // Segment rows point to their parent through pid, which holds the parent's
                        // _id.
                        Cursor c2 = db.rawQuery("select * from download_history where pid=?", new String[]{String.valueOf(pid)});
                        if (c2.moveToFirst()) {
                            do {
                                final Download info = new Download();
                                info.setPid(pid);

                                int id = c2.getInt(c2.getColumnIndex("_id"));
                                info.setId(id);

                                String standard_id = c2.getString(c2.getColumnIndex("standard_id"));
                                info.setStandardId(standard_id);

                                String url = c2.getString(c2.getColumnIndex("url"));
                                info.setUrl(url);

                                String path = c2.getString(c2.getColumnIndex("path"));
                                info.setPath(path);

                                int startPos = c2.getInt(c2.getColumnIndex("startPos"));
                                info.setStartPos(startPos);

                                int endPos = c2.getInt(c2.getColumnIndex("endPos"));
                                info.setEndPos(endPos);

                                int completed_size = c2.getInt(c2.getColumnIndex("completed_size"));
                                info.setCompletedSize(completed_size);
                                synchronized (DownloadService.this) {
                                    completedSizeMap.put(standard_id, completedSizeMap.get(standard_id) + completed_size);
                                }

                                int size = c2.getInt(c2.getColumnIndex("size"));
                                info.setSize(size);

                                int time = c2.getInt(c2.getColumnIndex("time"));
                                info.setTime(time);
                                // Each restored segment is handed to the main thread, which
                                // submits it to the pool; the download itself runs on a pool
                                // thread.
                                ThreadManager.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        pool.execute(new Task(info));
                                    }
                                });
                            } while (c2.moveToNext());
                        } else {
                            // 父节点
                            int finish = c.getInt(4);
                            // A parent with no segment rows is handled here, and only a finish
                            // value of 4 leads to extraction and table copying.
                            if (finish == 4) {
                                String standardId = c.getString(1);
                                String path = localPath + c.getString(1) + "/";
                                String zipPath = c.getString(3);
                                // When the zip is gone, extraction is skipped, and the DB folder
                                // is looked up in whatever earlier extraction left in the target
                                // folder.
                                if (new File(zipPath).exists()) {
                                    try {
                                        UnzipTools.upZipFile(new File(
                                                zipPath), path);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        c2.close();
                                        continue;
                                    }
                                }
                                String dbPath = SdDbToDataDbTools.getDbAbsPath(path + "DB/");
                                if (dbPath != null) {
                                    // Only the chapter table is copied on this path, while a Task
                                    // that finishes a download copies the standard-info table as
                                    // well.
                                    if (BZTSystenDBOperation.getInstance(DownloadService.this).copyChapterDB(dbPath, "t_chapter", standardId)) {
                                        if (uiHandler != null) {
                                            Message msg = new Message();
                                            // arg1 101 tells the list screen a download is
                                            // complete; arg2 carries the parent id.
                                            msg.arg1 = 101;
                                            msg.arg2 = pid;
                                            uiHandler.sendMessage(msg);
                                        }
                                        Utils.deleteDir(new File(path + "DB/"));
                                        updateFinishById(pid, 1);
                                    }
                                }
                                synchronized (DownloadService.this) {
                                    completedSizeMap.remove(standardId);
                                }
                            }
                        }
                        c2.close();
                    } while (c.moveToNext());
                }
                c.close();
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    public static DownloadService getDownloadService() {
        return instance;
    }

    /**
     * 更新下载标准
     */
    public void updateDownloadStandard(final Download info) {
        // 删除下载记录（含父节点）
        deleteDownloadRecord(info.getId(), true);
        addDownload(info, null);
    }

    /**
     * Only the extracted DB folder is deleted; the zip file and the download_history rows are left
     * in place.
     */
    public void cancelDownload(long pid, String standardId) {
        endDownloadIds.add(pid);
        // 删除本地文件
        String path = localPath + standardId + "/";
        Utils.deleteDir(new File(path + "DB/"));
    }

    /**
     * 添加下载
     */
    public void addDownload(final Download info, Handler handler) {
        // Stored in a field rather than captured, so later Tasks of any standard report completion
        // to this handler.
        this.standardDetailHandler = handler;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                boolean addSucceed = true;
                // 设置保存路径
                File file = new File(localPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                HttpURLConnection con = null;
                try {
                    URL url = new URL(info.getUrl());
                    con = (HttpURLConnection) url.openConnection();
                    // Five seconds each for connecting and for reading; a timeout throws and is
                    // reported as a failure below.
                    con.setConnectTimeout(5000);
                    con.setReadTimeout(5000);
                    con.connect();

                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // getContentLength gives -1 when the server sends no length, and the split
                        // below needs a positive size.
                        int length = con.getContentLength();
                        if (length > 0) {
                            // 新建下载信息记录
                            ContentValues values = new ContentValues();
                            values.put("standard_id", info.getStandardId());
                            values.put("standardSerialnumber", info.getStandardSerialnumber());
                            values.put("name", info.getName());
                            values.put("url", info.getUrl());
                            values.put("path", localPath + info.getStandardId() + ".zip");
                            values.put("size", length);
                            values.put("time", System.currentTimeMillis());
                            // insert returns -1 on failure, and then no segments are created.
                            long pid = db.insert("download_history", null, values);
                            if (pid != -1) {
                                synchronized (DownloadService.this) {
                                    // Seeded before any segment is posted, so the first get in
                                    // Task.run finds an Integer to add to.
                                    completedSizeMap.put(info.getStandardId(), 0);
                                }
                                int startPos = 0;
                                int endPos = 0;
                                for (int i = 0; i < POOL_SIZE; i++) {
                                    startPos = endPos;
                                    values.clear();
                                    values.put("pid", pid);
                                    values.put("standard_id", info.getStandardId());
                                    values.put("url", info.getUrl());
                                    values.put("path", localPath + info.getStandardId() + ".zip");
                                    values.put("startPos", startPos);
                                    values.put("size", length);
                                    // Example with length 1001: segment 0 gets 0..500 and segment
                                    // 1 gets 500..1001, the last absorbing the remainder; endPos
                                    // is exclusive because Task requests up to endPos - 1.
                                    endPos = i == POOL_SIZE - 1 ? length : (length / POOL_SIZE) * (i + 1);
                                    values.put("endPos", endPos);

                                    // This row id is what the Task later passes to
                                    // updateCompletedSizeById to save the segment's progress.
                                    long id = db.insert("download_history", null, values);
                                    final Download dInfo = new Download(id, pid, info.getStandardId(), info.getStandardSerialnumber(), info.getUrl(),
                                            localPath + info.getStandardId() + ".zip", startPos, endPos, 0, length);
                                    ThreadManager.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            pool.execute(new Task(dInfo));
                                        }
                                    });
                                }
                            } else {
                                addSucceed = false;
                            }
                        } else {
                            addSucceed = false;
                        }
                    } else {
                        addSucceed = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    addSucceed = false;
                } finally {
                    if (con != null) {
                        con.disconnect();
                    }
                }
                // Only failure is reported from here, as what 2457 with arg1 -1; success is
                // reported by the Task that finishes the standard, with arg1 1.
                if (standardDetailHandler != null) {
                    if (!addSucceed) {
                        standardDetailHandler.sendMessage(standardDetailHandler.obtainMessage(2457, -1, 0, info.getStandardId()));
                    }
                }
                return null;
            }
        };
        task.execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers reach the running service through
        // getDownloadService.
        return null;
    }

    public void setUIHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * 删除下载记录
     */
    private void deleteDownloadRecord(long id, boolean deleteRecord) {
        // Always deletes the rows whose pid is id, and the row with that _id as well when
        // deleteRecord is true; the last statement then sets the table's sqlite_sequence entry to
        // 0.
        db.delete("download_history", " pid=? ", new String[]{String.valueOf(id)});
        if (deleteRecord) {
            db.delete("download_history", " _id=? ", new String[]{String.valueOf(id)});
        }
        db.execSQL("update sqlite_sequence SET seq = 0 where name = 'download_history' ");
    }

    /**
     * 更新下载的文件大小
     */
    private void updateCompletedSizeById(long id, int completedSize) {
        // Called with a segment id to store its own offset and with the parent id to store the
        // standard's total.
        ContentValues values = new ContentValues();
        values.put("completed_size", completedSize);
        db.update("download_history", values, " _id=? ", new String[]{String.valueOf(id)});
    }

    /**
     * Finish values written in this class: 4 when every byte has arrived, 1 after the tables are
     * copied, and 3 from the revision callback; the resume scan looks for 0.
     */
    public void updateFinishById(long id, int finish) {
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        db.update("download_history", values, " _id=? ", new String[]{String.valueOf(id)});
    }

    /**
     * 按标准号更新完成状态，并将已下载大小清零
     */
    private void updateFinishById(String standardId, int finish) {
        ContentValues values = new ContentValues();
        values.put("finish", finish);
        values.put("completed_size", 0);
        db.update("download_history", values, " standard_id=? ", new String[]{standardId});
    }

    /**
     * 下载任务
     */
    class Task implements Runnable {
        private Download info;

        public Task(Download info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (endTask) {
                return;
            }

            // 下载结束或暂停，退出下载
            for (int i = 0; i < endDownloadIds.size(); i++) {
                // A matching parent id is removed the first time it is seen, so it stops only one
                // segment task.
                if (endDownloadIds.get(i) == info.getPid()) {
                    endDownloadIds.remove(i);
                    return;
                }
            }

            HttpURLConnection con = null;
            RandomAccessFile raFile = null;
            InputStream is = null;
            // Starts from the saved offset, so a resumed segment skips bytes it has already
            // written.
            int downloadLength = info.getCompletedSize();
            try {
                URL url = new URL(info.getUrl());
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(5000);
                // Range ends are inclusive; for startPos 0, endPos 500 and 100 bytes already
                // saved, the header is "bytes=100-499".
                con.setRequestProperty("RANGE", "bytes=" + (info.getStartPos() + downloadLength) + "-" + (info.getEndPos() - 1));
                con.connect();
                if (con.getResponseCode() == HttpURLConnection.HTTP_PARTIAL || con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Both segments open the same file and write disjoint ranges; "rws" makes each
                    // write go to storage synchronously.
                    raFile = new RandomAccessFile(info.getPath(), "rws");
                    raFile.seek(info.getStartPos() + downloadLength);
                    is = con.getInputStream();
                    byte[] buff = new byte[BUFF_SIZE];
                    // multiple counts how many BREAKPOINT boundaries this segment has passed since
                    // the task started.
                    int len = -1, multiple = 1;
                    String standardId = info.getStandardId();
                    while ((len = is.read(buff, 0, buff.length)) != -1) {
                        raFile.write(buff, 0, len);

                        downloadLength += len;
                        synchronized (DownloadService.this) {
                            int tmpSize = completedSizeMap.get(standardId) + len;
                            completedSizeMap.put(standardId, tmpSize);
                            // downloadLength includes the restored size, so a segment that reaches
                            // 2,097,152 bytes saves once, and the next save waits for 4,194,304.
                            if (downloadLength >= BREAKPOINT * multiple) {
                                ++multiple;
                                // 更新已完成下载大小
                                updateCompletedSizeById(info.getId(), downloadLength);
                                // 更新父节点下载大小
                                updateCompletedSizeById(info.getPid(), tmpSize);
                            }

                            // The 100L keeps tmpSize * 100 from overflowing an int; for example
                            // 512 of 1024 bytes gives 50, a multiple of 5, so a message is sent.
                            int progress = (int) ((tmpSize * 100L) / info.getSize());// 转换成百分比
                            if (progress % 5 == 0 && uiHandler != null) {
                                Message msg = new Message();
                                msg.arg1 = progress;
                                msg.arg2 = (int) info.getPid();
                                uiHandler.sendMessage(msg);
                            }
                        }
                    }

                    // Each segment checks the shared total when its stream ends, so extraction
                    // runs in whichever segment brings the total up to the full size.
                    synchronized (DownloadService.this) {
                        Integer integer = completedSizeMap.get(standardId);
                        if (integer != null && integer >= info.getSize()) {
                            // The segment rows are deleted while the parent row is kept, and the
                            // parent is marked 4 before extraction begins.
                            deleteDownloadRecord(info.getPid(), false);
                            updateFinishById(info.getPid(), 4);
                            // 先将zip文件解压到和标准号同名的文件夹
                            String path = UnzipTools.upZipFile(new File(
                                    info.getPath()), localPath + info.getStandardId() + "/");
                            String dbPath = SdDbToDataDbTools.getDbAbsPath(path + "DB/");
                            if (dbPath != null) {
                                if (BZTSystenDBOperation.getInstance(DownloadService.this).copyChapterDB(dbPath, "t_chapter", standardId)) {
                                    // Both tables must copy successfully before the parent is
                                    // marked 1; any failure sends arg1 -1 to the list screen
                                    // instead.
                                    if (BZTSystenDBOperation.getInstance(DownloadService.this).copyStandardInfoDB(dbPath, "t_standardInfo", standardId)) {
                                        updateFinishById(info.getPid(), 1);
                                        // 删除db文件夹
                                        Utils.deleteDir(new File(path + "DB/"));
                                        // 更新列表UI
                                        if (uiHandler != null) {
                                            Message msg = new Message();
                                            msg.arg1 = 101;
                                            msg.arg2 = (int) info.getPid();
                                            uiHandler.sendMessage(msg);
                                        }
                                        // 更新标准详情页UI
                                        if (standardDetailHandler != null) {
                                            standardDetailHandler.sendMessage(standardDetailHandler.obtainMessage(2457, 1, 0, info.getStandardId()));
                                        }
                                    } else {
                                        if (uiHandler != null) {
                                            Message msg = new Message();
                                            msg.arg1 = -1;
                                            msg.arg2 = (int) info.getPid();
                                            uiHandler.sendMessage(msg);
                                        }
                                    }
                                } else {
                                    if (uiHandler != null) {
                                        Message msg = new Message();
                                        msg.arg1 = -1;
                                        msg.arg2 = (int) info.getPid();
                                        uiHandler.sendMessage(msg);
                                    }
                                }
                            } else {
                                if (uiHandler != null) {
                                    Message msg = new Message();
                                    msg.arg1 = -1;
                                    msg.arg2 = (int) info.getPid();
                                    uiHandler.sendMessage(msg);
                                }
                            }
                            // Removed whichever way the import ended, so the standard no longer
                            // counts as in progress.
                            completedSizeMap.remove(info.getStandardId());
                        }
                    }
                } else {
                    // Any status other than 206 or 200 is raised as an exception, so it goes
                    // through the same error reporting as a network failure.
                    throw new Exception("HTTP " + con.getResponseCode());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The archive is kept, as on a pause: every segment of this standard shares it,
                // and the progress saved for them still points into it.
                if (uiHandler != null) {
                    Message msg = new Message();
                    msg.arg1 = -1;
                    msg.arg2 = (int) info.getPid();
                    uiHandler.sendMessage(msg);
                }
            } finally {
                // Streams, file and connection are closed whether the download succeeded, failed
                // or stopped partway through.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (raFile != null) {
                        raFile.close();
                    }

                    if (con != null) {
                        con.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdown still runs tasks that are already queued, and endTask makes each of them return
        // without downloading.
        endTask = true;
        pool.shutdown();
        if (db != null) {
            db.close();
        }
        super.onDestroy();
    }

}
