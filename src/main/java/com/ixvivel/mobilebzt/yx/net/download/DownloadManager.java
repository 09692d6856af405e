/*
 * Runs file downloads on a fixed pool of three worker threads and reports each one's start,
 * progress, result or cancellation on the main thread through its RequestCallBack.
 * addNewDownloadWithoutSave records a DownloadInfo in the shared list, posts onStart and hands the
 * same object to the pool, whose run() streams the HTTP body into the target file. Cancelling only
 * sets a flag. stopAll sets it on unfinished entries and posts onCancelled, the copy loop checks
 * it between reads and deletes the partial file, and callbacks sent through post() are dropped if
 * the flag is set by the time they run. Ended entries stay in the list until
 * backupDownloadInfoList or resetDownloadInfoList removes them.
 */
package com.ixvivel.mobilebzt.yx.net.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：AppProtectService持有，下载结果通过RequestCallBack在主线程返回
 */
public class DownloadManager {

    private final Context mContext;
    /**
     * Every callback is posted through this handler, so RequestCallBack methods always run on the
     * main thread whatever thread triggered them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three downloads transfer at once; further ones wait in the executor's queue until a
     * worker is free.
     */
    private final ExecutorService mPool = Executors.newFixedThreadPool(3);
    /**
     * Touched from the caller's thread and the main thread, so every access synchronizes on the
     * list itself.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

    public DownloadManager(Context appContext) {
        mContext = appContext;
    }

    /**
     * 下载url到target，不记入数据库
     */
    public void addNewDownloadWithoutSave(String url, String fileName, String target,
                                          RequestCallBack<File> callBack) {
        final DownloadInfo info = new DownloadInfo(url, fileName, target, callBack);
        synchronized (downloadInfoList) {
            downloadInfoList.add(info);
        }
        // onStart is posted before the task is executed, and the main handler runs messages in
        // order, so it precedes any progress or result the worker posts. If the download is
        // cancelled before this message runs, onStart is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!info.cancelled) {
                    info.callBack.onStart();
                }
            }
        });
        mPool.execute(info);
    }

    /**
     * 换了用户：停止并清空所有下载
     */
    public void resetDownloadInfoList() {
        // Cancels first so that unfinished downloads get onCancelled and their workers stop at the
        // next read. Clearing only drops the references, and a running worker keeps going until it
        // sees its flag.
        stopAll();
        synchronized (downloadInfoList) {
            downloadInfoList.clear();
        }
    }

    public void stopAllDownload() throws DbException {
        stopAll();
    }

    /**
     * 保存下载列表；不记入数据库的下载无需保存，已结束的从列表移除
     */
    public void backupDownloadInfoList() throws DbException {
        synchronized (downloadInfoList) {
            // Walks backwards so that remove(i) never shifts an entry not yet visited. For [A
            // ended, B, C ended], i=2 removes C, i=1 keeps B and i=0 removes A. Cancelled
            // downloads whose worker has not yet finished are kept.
            for (int i = downloadInfoList.size() - 1; i >= 0; i--) {
                if (downloadInfoList.get(i).ended) {
                    downloadInfoList.remove(i);
                }
            }
        }
    }

    private void stopAll() {
        synchronized (downloadInfoList) {
            for (final DownloadInfo info : downloadInfoList) {
                // The flag is only set here, under the list lock, so each download gets at most
                // one onCancelled from this method.
                if (!info.ended && !info.cancelled) {
                    info.cancelled = true;
                    // Posted straight to mHandler rather than through DownloadInfo.post, which
                    // would drop it now that cancelled is true.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            info.callBack.onCancelled();
                        }
                    });
                }
            }
        }
    }

    private class DownloadInfo implements Runnable {
        final String url;
        final String fileName;
        final String target;
        final RequestCallBack<File> callBack;
        /**
         * Both flags are written on one thread and read on another (worker and main thread), hence
         * volatile.
         */
        volatile boolean cancelled;
        volatile boolean ended;

        DownloadInfo(String url, String fileName, String target, RequestCallBack<File> callBack) {
            this.url = url;
            this.fileName = fileName;
            this.target = target;
            this.callBack = callBack;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            final File file = new File(target);
            try {
                // bzt.server (e.g. http://127.0.0.1:8765), when set, takes the url's host, as in HttpUtils
                String server = System.getProperty("bzt.server");
                URL given = new URL(url);
                conn = (HttpURLConnection) (server == null || server.length() == 0 ? given
                        : new URL(server.replaceAll("/+$", "") + given.getFile())).openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                // getResponseCode sends the request. A status of 300 or more becomes an
                // IOException and ends in onFailure.
                if (conn.getResponseCode() >= 300) {
                    throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // This is -1 when the length is unknown. Then current never equals total, and
                // progress is only reported on the 300 ms schedule.
                final long total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastReport = 0;
                    // cancelled is tested before every read, so a cancel stops the copy after at
                    // most one more 8 KB chunk.
                    for (int n; !cancelled && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // lastReport starts at 0, so the first chunk always reports. After that,
                        // reports come at most every 300 ms, plus once when exactly total bytes
                        // have arrived.
                        if (now - lastReport >= 300 || current == total) {
                            lastReport = now;
                            final long done = current;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onLoading(total, done, false);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // A cancelled download leaves no file and posts neither success nor failure; its
                // onCancelled came from stopAll.
                if (cancelled) {
                    file.delete();
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onSuccess(new ResponseInfo<File>(file, null));
                    }
                });
            } catch (final IOException e) {
                // Catches URL, connection, status and write errors alike. Sent through post, so it
                // is dropped if the download was cancelled meanwhile.
                post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e), e.getMessage());
                    }
                });
            } finally {
                // Set in finally so every exit marks the entry as ended, including the early
                // return after a cancel. stopAll and backupDownloadInfoList rely on it.
                ended = true;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * The cancelled test runs when the message is handled on the main thread, not when it is
         * posted. Progress queued before a cancel is therefore dropped as well.
         */
        private void post(final Runnable callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        callback.run();
                    }
                }
            });
        }
    }
}
