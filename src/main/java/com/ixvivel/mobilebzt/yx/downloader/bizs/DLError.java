/*
 * Integer codes that say why a download failed. The values are not contiguous, so compare against
 * these constants rather than against ranges.
 */
package com.ixvivel.mobilebzt.yx.downloader.bizs;

/**
 * 下载异常错误代码
 */
public final class DLError {

    /**
     * The private constructor stops this constants holder from being instantiated.
     */
    private DLError() {
    }

    /**
     * 网络未连接
     */
    public static final int ERROR_NOT_NETWORK = 0;

    /**
     * 创建本地文件失败
     */
    public static final int ERROR_CREATE_FILE = 1;

    /**
     * 无效的Url链接
     */
    public static final int ERROR_INVALID_URL = 2;

    /**
     * 重复下载的Url
     */
    public static final int ERROR_REPEAT_URL = 101;

    /**
     * 无法处理的重定向
     */
    public final static int ERROR_UNHANDLED_REDIRECT = 333;

    /**
     * 解析不到下载地址
     */
    public static final int ERROR_CANNOT_GET_URL = 137;

    /**
     * 打开网络连接失败
     */
    public static final int ERROR_OPEN_CONNECT = 138;
}
