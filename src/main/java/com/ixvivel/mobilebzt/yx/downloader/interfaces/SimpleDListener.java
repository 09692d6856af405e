/*
 * Lets a caller extend it and override only the download callbacks it needs; every method here
 * does nothing.
 */
package com.ixvivel.mobilebzt.yx.downloader.interfaces;

import java.io.File;

/**
 * IDListener的空实现，只覆盖需要的回调
 */
public class SimpleDListener implements IDListener {
	@Override
	public void onFinish(File file) {
	}

	@Override
	public void onStart(String fileName, String realUrl, int fileLength) {
	}

	@Override
	public void onError(int status, String error) {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onStop(int progress) {
	}

	@Override
	public void onPrepare() {
	}
}
