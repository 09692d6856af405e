/*
 * Downloads one byte range into the shared file, writing at the range's current start so that
 * several threads fill one file in parallel. It reports each buffer to the Task's listener and
 * ends by calling onFinish or onStop.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

/**
 * 下载一个线程负责的字节段；end为-1时不分段，一直读到结束
 */
class DLThread implements Runnable {

    private final DLThreadInfo info;
    private final DLInfo task;
    private final IDLThreadListener listener;

    DLThread(DLThreadInfo info, DLInfo task, IDLThreadListener listener) {
        this.info = info;
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream is = null;
        // A resumed range whose start has already passed its end is fully written, so it finishes
        // without connecting.
        if (info.end >= 0 && info.start > info.end) {
            listener.onFinish(info);
            return;
        }
        try {
            conn = DLManager.openConnection(task.realUrl, task.requestHeaders);
            if (info.end >= 0) {
                conn.setRequestProperty("Range", "bytes=" + info.start + "-" + info.end);
            }
            // A ranged request must get 206; a 200 would carry the whole file from byte 0 into
            // this range's offset, so it is treated as an error.
            if (info.end >= 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("no partial content for range of " + task.realUrl);
            }
            is = conn.getInputStream();
            raf = new RandomAccessFile(task.getFile(), "rw");
            // Seeks to the range start so that resumed and parallel ranges land at their own
            // offsets.
            raf.seek(info.start);
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                // start advances after each write, so a saved stop resumes at the next unwritten
                // byte.
                info.start += len;
                listener.onProgress(len);
                // The stop flag is checked once per buffer of up to 8 KiB.
                if (info.isStop) {
                    listener.onStop(info);
                    return;
                }
            }
            listener.onFinish(info);
        } catch (Exception e) {
            e.printStackTrace();
            // Marks only this range stopped; the task flag stays false, so Task reports an error
            // rather than a pause.
            info.isStop = true;
            listener.onStop(info);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
