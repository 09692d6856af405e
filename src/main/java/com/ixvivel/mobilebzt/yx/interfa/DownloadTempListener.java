package com.ixvivel.mobilebzt.yx.interfa;

public interface DownloadTempListener {

	/**
	 * 文件下载成功
	 */
	void onSuccess();

	/**
	 * 下载过程中实时的返回此值
	 * @param contentLength 数据总长
	 * @param readLength    以下载的数据长度
	 */
	void onLoading(long contentLength, long readLength);

	/**
	 * 下载失败
	 */
	void onFailure();
}
