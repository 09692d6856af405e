/*
 * One download's state, shared by DLManager, its Task and the DLThreads; currentBytes sums the
 * bytes written by all threads.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

import com.ixvivel.mobilebzt.yx.downloader.interfaces.IDListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务信息
 */
public class DLInfo {

    public String baseUrl;
    public String realUrl;
    public String dirPath;
    public String fileName;
    public int totalBytes;
    public int currentBytes;
    /**
     * Set by dlStop on the caller's thread and read on download threads, hence volatile; true
     * means the user paused.
     */
    public volatile boolean isStop;

    List<DLHeader> requestHeaders;
    IDListener listener;
    final List<DLThreadInfo> threads = new ArrayList<DLThreadInfo>();

    public File getFile() {
        return new File(dirPath, fileName);
    }
}
