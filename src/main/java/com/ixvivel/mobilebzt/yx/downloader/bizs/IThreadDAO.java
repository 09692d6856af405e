/*
 * Persistence contract for thread records. Writes take a record, deletes take a URL, and both
 * queries accept either a URL or a task id.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

import java.util.List;

/**
 * 线程信息在数据库中的"增、删、改、查"操作接口类
 */
interface IThreadDAO {

    void insertThreadInfo(DLThreadInfo info);

    void updateThreadInfo(DLThreadInfo info);

    void deleteThreadInfo(String url);

    DLThreadInfo queryThreadInfo(String urlOrTaskId);

    void deleteAllThreadInfo(String url);

    List<DLThreadInfo> queryAllThreadInfo(String urlOrTaskId);
}
