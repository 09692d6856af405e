/*
 * Runs multi-threaded, resumable HTTP downloads keyed by their base url. dlStart registers the
 * task in the tasks map and hands it to prepare on a pool thread. prepare resolves redirects, the
 * file name and the length, then resumes the saved ranges or splits the file afresh, and starts
 * one DLThread per range. Each DLThread reports to a shared Task, which adds up progress and, when
 * the last thread ends, removes the task and reports finish, pause or error.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobilebzt.yx.downloader.interfaces.IDListener;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 多线程断点下载管理：dlStart开始（或继续）下载，dlStop暂停，下载位置保存在数据库中
 */
public final class DLManager {

    /**
     * The thread count is total bytes divided by MIN_BYTES_PER_THREAD, clamped to 1..MAX_THREADS:
     * 1.5 MiB gives 1 thread, 2.5 MiB gives 2 and 10 MiB gives 3.
     */
    private static final int MAX_THREADS = 3;
    private static final int MIN_BYTES_PER_THREAD = 1024 * 1024;
    /**
     * Number of redirects followed before prepare gives up; the sixth one fails.
     */
    private static final int MAX_REDIRECTS = 5;

    private static DLManager sManager;

    private final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Maps a base url to its running task. A url stays here from dlStart until it fails or its
     * last thread ends, and while it is here a second dlStart for it is rejected. Also guards each
     * DLInfo's thread list.
     */
    private final Map<String, DLInfo> tasks = new HashMap<String, DLInfo>();
    private final DLDBManager db;

    private DLManager(Context context) {
        db = new DLDBManager(context.getApplicationContext());
    }

    public static synchronized DLManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new DLManager(context);
        }
        return sManager;
    }

    /**
     * @param url      下载地址
     * @param dirPath  保存的目录
     * @param fileName 文件名，为null时取服务器给的文件名或地址的最后一段
     * @param headers  附加的请求头，可为null
     */
    public void dlStart(String url, String dirPath, String fileName, List<DLHeader> headers, IDListener listener) {
        // These checks report through the listener on the caller's thread, before any work is
        // queued.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            listener.onError(DLError.ERROR_INVALID_URL, "invalid url: " + url);
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            listener.onError(DLError.ERROR_CREATE_FILE, "cannot create " + dirPath);
            return;
        }
        final DLInfo info = new DLInfo();
        info.baseUrl = url;
        info.dirPath = dirPath;
        info.fileName = fileName;
        info.requestHeaders = headers;
        info.listener = listener;
        // The check and the insert happen under one lock, so two concurrent starts of the same url
        // cannot both pass.
        synchronized (tasks) {
            if (tasks.containsKey(url)) {
                listener.onError(DLError.ERROR_REPEAT_URL, "already downloading " + url);
                return;
            }
            tasks.put(url, info);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                prepare(info);
            }
        });
    }

    /**
     * Marks the task and its current threads stopped; each thread sees the flag after its next
     * buffer write. A task still in prepare has no threads yet, so prepare copies the flag onto
     * them once they are added.
     */
    public void dlStop(String url) {
        synchronized (tasks) {
            DLInfo info = tasks.get(url);
            if (info != null) {
                info.isStop = true;
                for (DLThreadInfo thread : info.threads) {
                    thread.isStop = true;
                }
            }
        }
    }

    /**
     * Shared by prepare and DLThread: 20-second connect and read timeouts, plus the caller's extra
     * headers.
     */
    static HttpURLConnection openConnection(String url, List<DLHeader> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20 * 1000);
        conn.setReadTimeout(20 * 1000);
        if (headers != null) {
            for (DLHeader header : headers) {
                conn.setRequestProperty(header.key, header.value);
            }
        }
        return conn;
    }

    /**
     * 连接服务器取得真实地址、文件名、长度和是否支持分段，再按数据库中的进度续传或重新分段下载
     */
    private void prepare(DLInfo info) {
        IDListener listener = info.listener;
        listener.onPrepare();
        HttpURLConnection conn = null;
        boolean ranged;
        try {
            String realUrl = info.baseUrl;
            for (int i = 0; ; i++) {
                conn = openConnection(realUrl, info.requestHeaders);
                // Redirects are followed by hand here so that each hop gets the Range probe and
                // the final url can be saved as realUrl.
                conn.setInstanceFollowRedirects(false);
                // Asking for bytes from 0 shows whether the server supports ranges: 206 means it
                // does, and 200 means it sends the whole file.
                conn.setRequestProperty("Range", "bytes=0-");
                int code = conn.getResponseCode();
                // Any status outside 300-399 ends the loop; of those, only 200 and 206 are
                // accepted.
                if (code < 300 || code >= 400) {
                    if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                        fail(info, DLError.ERROR_OPEN_CONNECT, "http status " + code);
                        return;
                    }
                    ranged = code == HttpURLConnection.HTTP_PARTIAL;
                    break;
                }
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                if (TextUtils.isEmpty(location) || i >= MAX_REDIRECTS) {
                    fail(info, DLError.ERROR_UNHANDLED_REDIRECT, "cannot follow redirect of " + realUrl);
                    return;
                }
                // Location may be relative: a value such as "/f/a.mp4" is resolved against the
                // current url and keeps its scheme and host.
                realUrl = new URL(new URL(realUrl), location).toString();
            }
            info.realUrl = realUrl;
            // This is -1 when the server sends no length, and the file is then downloaded by one
            // thread without splitting.
            info.totalBytes = conn.getContentLength();
            if (TextUtils.isEmpty(info.fileName)) {
                info.fileName = fileNameOf(conn, realUrl);
            }
        } catch (IOException e) {
            fail(info, DLError.ERROR_OPEN_CONNECT, e.toString());
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        DLInfo saved = db.queryTaskInfo(info.baseUrl);
        List<DLThreadInfo> threads = db.queryAllThreadInfo(info.baseUrl);
        // Resume only when the saved task matches: the server still supports ranges, the length,
        // file name and folder are the same, unfinished ranges remain, and the partial file
        // exists.
        if (saved != null && ranged && saved.totalBytes == info.totalBytes && info.fileName.equals(saved.fileName)
                && info.dirPath.equals(saved.dirPath) && !threads.isEmpty() && info.getFile().exists()) {
            info.currentBytes = saved.currentBytes;
        } else {
            // Otherwise start over by dropping the old ranges and the partial file.
            db.deleteAllThreadInfo(info.baseUrl);
            info.getFile().delete();
            info.currentBytes = 0;
            threads = new ArrayList<DLThreadInfo>();
            if (ranged && info.totalBytes > 0) {
                // For 2,500,000 bytes: 2500000 / 1048576 = 2 threads, block 1,250,000, giving
                // ranges 0-1249999 and 1250000-2499999. The last range absorbs the remainder of
                // the division.
                int count = Math.max(1, Math.min(MAX_THREADS, info.totalBytes / MIN_BYTES_PER_THREAD));
                int block = info.totalBytes / count;
                for (int i = 0; i < count; i++) {
                    int end = i == count - 1 ? info.totalBytes - 1 : (i + 1) * block - 1;
                    threads.add(new DLThreadInfo(info.baseUrl + "#" + i, info.baseUrl, i * block, end));
                }
            } else {
                // Without range support or a known length, one thread reads the whole response;
                // end -1 tells DLThread to send no Range header.
                threads.add(new DLThreadInfo(info.baseUrl + "#0", info.baseUrl, 0, -1));
            }
            for (DLThreadInfo thread : threads) {
                db.insertThreadInfo(thread);
            }
            db.insertTaskInfo(info);
        }
        // Done under the tasks lock so that a dlStop that ran during prepare still reaches these
        // threads.
        synchronized (tasks) {
            info.threads.addAll(threads);
            if (info.isStop) {
                for (DLThreadInfo thread : threads) {
                    thread.isStop = true;
                }
            }
        }
        listener.onStart(info.fileName, info.realUrl, info.totalBytes);
        // Task counts info.threads in its constructor, so the threads must be added above first.
        Task task = new Task(info);
        for (DLThreadInfo thread : threads) {
            pool.execute(new DLThread(thread, info, task));
        }
    }

    /**
     * Prefers the Content-Disposition name: from attachment; filename="a b.mp4" it takes the text
     * after filename= up to ';', strips the quotes, URL-decodes it and keeps only the last path
     * segment. Otherwise it uses the decoded last segment of the url path, or the url's hash code
     * when that segment is empty.
     */
    private static String fileNameOf(HttpURLConnection conn, String url) throws IOException {
        String disposition = conn.getHeaderField("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                String name = disposition.substring(i + 9);
                int end = name.indexOf(';');
                if (end >= 0) {
                    name = name.substring(0, end);
                }
                name = name.replace("\"", "").trim();
                if (name.length() > 0) {
                    return new File(URLDecoder.decode(name, "UTF-8")).getName();
                }
            }
        }
        String path = new URL(url).getPath();
        String name = new File(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8")).getName();
        return name.length() > 0 ? name : String.valueOf(url.hashCode());
    }

    /**
     * The task is removed first, so the url can be started again even from within onError.
     */
    private void fail(DLInfo info, int code, String msg) {
        synchronized (tasks) {
            tasks.remove(info.baseUrl);
        }
        info.listener.onError(code, msg);
    }

    /**
     * 汇总一个任务各线程的进度：全部完成时回调onFinish；有线程停下时保存进度，
     * 用户暂停回调onStop，网络出错回调onError
     */
    private class Task implements IDLThreadListener {

        private final DLInfo info;
        /**
         * Number of threads not yet ended; it starts at the thread count.
         */
        private int running;
        /**
         * True once any thread has stopped, by pause or by error; the task is then saved instead
         * of finished.
         */
        private boolean stopped;

        Task(DLInfo info) {
            this.info = info;
            this.running = info.threads.size();
        }

        @Override
        public synchronized void onProgress(int finished) {
            info.currentBytes += finished;
            info.listener.onProgress(info.currentBytes);
        }

        @Override
        public synchronized void onFinish(DLThreadInfo thread) {
            // A finished range is deleted so that a later resume skips it.
            db.deleteThreadInfo(thread.id);
            threadEnded();
        }

        @Override
        public synchronized void onStop(DLThreadInfo thread) {
            // One thread stopping stops all the others, so the task ends as a whole and each
            // range's position is saved.
            stopped = true;
            db.updateThreadInfo(thread);
            for (DLThreadInfo other : info.threads) {
                other.isStop = true;
            }
            threadEnded();
        }

        /**
         * Runs at every thread end; only the last one, when running reaches 0, reports.
         */
        private void threadEnded() {
            if (--running > 0) {
                return;
            }
            synchronized (tasks) {
                tasks.remove(info.baseUrl);
            }
            if (!stopped) {
                db.deleteTaskInfo(info.baseUrl);
                info.listener.onFinish(info.getFile());
            } else {
                db.updateTaskInfo(info);
                // info.isStop is set only by dlStop, so a stop without it came from a thread's
                // error.
                if (info.isStop) {
                    info.listener.onStop(info.currentBytes);
                } else {
                    info.listener.onError(DLError.ERROR_OPEN_CONNECT, "download of " + info.baseUrl + " broke off");
                }
            }
        }
    }
}
