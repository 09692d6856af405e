/*
 * One byte range of a download, stored in thread_info; start moves forward as bytes are written,
 * and end -1 means read to the end of the response.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

/**
 * 下载线程信息：负责下载文件的 [start, end] 字节，start随下载前移
 */
public class DLThreadInfo {

    public String id;
    public String baseUrl;
    public int start;
    public int end;
    public volatile boolean isStop;

    public DLThreadInfo(String id, String baseUrl, int start, int end) {
        this.id = id;
        this.baseUrl = baseUrl;
        this.start = start;
        this.end = end;
    }
}
