// Stand-in for iFlytek's speech error (com.iflytek.cloud.SpeechError).
package com.iflytek.cloud;

/**
 * Unlike iFlytek's class, it offers no getErrorCode(); the code shows only through
 * getPlainDescription(true).
 */
public class SpeechError extends Exception {

    public static final int NO_MATCH = 10118;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + errorCode + ")" : getMessage();
    }
}
