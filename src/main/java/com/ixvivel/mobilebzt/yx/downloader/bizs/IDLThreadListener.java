/*
 * Callbacks for finish and stop, which carry a DLThreadInfo, and for progress counts.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

interface IDLThreadListener {

    void onFinish(DLThreadInfo info);

    void onProgress(int finished);

    void onStop(DLThreadInfo info);

}
