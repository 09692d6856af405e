package com.ixvivel.mobilebzt.yx.view.numbserProgressBar;

/**
 * Receives progress and max together, so 30 of 120 gives 25 percent.
 */
public interface OnProgressBarListener {
	// 当进度条的进度改变或正在改变的时候触发此函数
	// progress 当前进度
	// max 总进度
	void onProgressChange(int progress, int max);
}
