// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.modelbase.BaseResp): the type of the
// request answered (5 for a payment), its error code, and the extras an answering intent carries.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public static final String EXTRA_TYPE = "wx_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_resp_err_str";
    public static final String EXTRA_TRANSACTION = "wx_resp_transaction";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
