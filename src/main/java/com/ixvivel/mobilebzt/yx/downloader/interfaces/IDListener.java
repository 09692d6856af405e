/*
 * Callbacks a downloader reports through: preparing, start with file name, real URL and length,
 * progress, stop, error and the finished file.
 */
package com.ixvivel.mobilebzt.yx.downloader.interfaces;

import java.io.File;

public interface IDListener {
	public void onFinish(File file);// 下载完成
	public void onStart(String fileName,String realUrl,int fileLength);// 开始下载
	public void onError(int status,String error);// 下载出错
	public void onProgress(int progress);// 下载进度
	public void onStop(int progress);// 停止下载
	
	public void onPrepare();// 正在准备中（获取文件信息...）
}
