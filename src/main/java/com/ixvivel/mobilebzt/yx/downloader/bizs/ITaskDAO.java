/*
 * Stores, updates, removes and looks up task records keyed by their URL.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

/**
 * 任务信息的数据操作接口
 */
interface ITaskDAO {

    void insertTaskInfo(DLInfo info);

    void updateTaskInfo(DLInfo info);

    void deleteTaskInfo(String url);

    DLInfo queryTaskInfo(String url);

}
