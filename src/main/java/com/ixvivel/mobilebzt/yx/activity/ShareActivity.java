/*
 * Shares a promotional web page to four channels: QQ, Qzone, WeChat chat and WeChat Moments. Each
 * share first stores a channel code in the global Constants.SHARE_FLAG. QQ and Qzone results reach
 * BaseUiListener, directly or through onActivityResult. For a logged-in user that listener reports
 * the share to the server, and callBack then reads the reply. callBack also handles getUserInfo
 * replies by copying the user fields into Constants. The WeChat path builds a request and hands it
 * to the WeChat API.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.UserEntity;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private IWXAPI wxApi;
    private Tencent mTencent;
    /**
     * Used as the Qzone req_type; nothing in this class changes it from 1.
     */
    private int shareType = 1;
    /**
     * Built once when the activity is constructed, so a later change to Constants.U_PHONE_NUMBER
     * is not picked up. For example, the number 123 gives "?uid=123&type=2&app=2", which is
     * appended to every target URL.
     */
    private String U_PHONE = "?uid=" + Constants.U_PHONE_NUMBER + "&type=2&app=2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();

        setContentView(R.layout.activity_share);

        init();

    }

    private void init() {
        // Registering the app id before any sendReq lets the WeChat client accept requests from
        // this API object. The Tencent instance is created here as well, so mTencent is set before
        // any click.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        View iv_return = findViewById(R.id.iv_return);
        TextView tv_share_qq = (TextView) findViewById(R.id.tv_share_qq);
        TextView tv_share_qq_kj = (TextView) findViewById(R.id.tv_share_qq_kj);
        TextView tv_share_wx = (TextView) findViewById(R.id.tv_share_wx);
        TextView tv_share_wx_pyq = (TextView) findViewById(R.id.tv_share_wx_pyq);
        iv_return.setOnClickListener(this);
        tv_share_qq.setOnClickListener(this);
        tv_share_qq_kj.setOnClickListener(this);
        tv_share_wx.setOnClickListener(this);
        tv_share_wx_pyq.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_share_qq:
                share2QQ();
                break;
            case R.id.tv_share_qq_kj:
                share2Qzone();
                break;
            case R.id.tv_share_wx:
                // Both WeChat options check that WeChat is installed first; the QQ and Qzone paths
                // have no such check.
                if (Utils.isWeixinAvilible(context)) {
                    wxShare(0);
                } else {
                    showShortToast("对不起，当前设备没有安装微信！");
                }
                break;
            case R.id.tv_share_wx_pyq:
                if (Utils.isWeixinAvilible(context)) {
                    wxShare(1);
                } else {
                    showShortToast("对不起，当前设备没有安装微信！");
                }
                break;
            default:
                break;
        }
    }

    /**
     * QQ分享
     */
    private void share2QQ() {
        // SHARE_FLAG is a shared static, set before the share starts so the completion callback
        // and any retry report the right channel. A second share started before the first
        // completes overwrites it.
        Constants.SHARE_FLAG = 1;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "标准通");
        params.putString("targetUrl", "http://www.app-host.example/IntegralShare/Index" + U_PHONE);
        params.putString("summary",
                "玉溪标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件");
        params.putString("imageUrl", "http://www.app-host.example/Images/icon.png");
        // The share call is posted to the SDK's main-thread handler instead of being run inline.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(ShareActivity.this, params, BaseUiListener);
                }
            }
        });
    }

    /**
     * One listener serves QQ, Qzone and the results forwarded from onActivityResult, so it cannot
     * tell which channel finished except through SHARE_FLAG.
     */
    IUiListener BaseUiListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // Logged-in users get their feedback from callBack after the server report; logged-out
            // users only see a local success toast.
            if (LoginUtils.isLogin()) {
                MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG,
                        callBack);
            } else {
                showShortToast("分享成功！");
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();
        }

        protected void doComplete(JSONObject values) {

        }
    };
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // errorCode is not declared here; it is a String field inherited from
            // RequestCallBackModel and is read after super.onSuccess runs.
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // One callback serves both request kinds, so requestFlag decides which reply is being
            // parsed.
            if ("getShareResult".equals(requestFlag)) {
                if ("2".equals(errorCode))
                    Toast.makeText(context, "分享结果失败,您可以重新分享", Toast.LENGTH_SHORT).show();
                else if ("1".equals(errorCode)) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                    // Only user type 2 reads isShared. A value of 0 calls LoginUtils.login, and a
                    // parse error is only logged, after the success toast has already shown.
                    if (Constants.U_USER_TYPE == 2) {
                        try {
                            JSONObject data = new JSONObject(responseInfo.result);
                            int isShared = data.getInt("isShared");
                            if (isShared == 0) {
                                LoginUtils.login(context);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if ("getUserInfo".equals(requestFlag)) {
                System.out.println("dev======" + responseInfo.result);
                if ("1".equals(errorCode)) {
                    // Copies the profile into global Constants. Integer.parseInt throws if
                    // userType is not numeric, and nothing here catches it. An integral of 120 is
                    // stored as the string "120".
                    UserEntity userEntity = JsonParse.toObject(responseInfo.result, UserEntity.class);
                    Constants.U_NICK_NAME = userEntity.user.displayname;
                    Constants.U_IMG_URL = userEntity.user.imgurl;
                    Constants.U_USER_TYPE = Integer.parseInt(userEntity.user.userType);
                    Constants.U_ORGRNAME = userEntity.user.orgrname;
                    int integral = userEntity.user.integral;
                    Constants.U_INTEGRAL = String.valueOf(integral);
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Calls closeConnectionProgress after the base failure handling for either request
            // kind.
            closeConnectionProgress();
        }

        @Override
        public void re_request(String requestFlag) {
            // getShareResult is retried only while still logged in, getUserInfo is always retried,
            // and any other flag is ignored.
            if ("getShareResult".equals(requestFlag) && LoginUtils.isLogin()) {
                MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
            } else if ("getUserInfo".equals(requestFlag)) {
                MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN, callBack);
            }
        }
    };

    /**
     * QQ空间分享
     */
    private void share2Qzone() {
        Constants.SHARE_FLAG = 2;
        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", "标准通");
        params.putString("summary",
                "玉溪标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件");
        params.putString("targetUrl", "http://www.app-host.example/IntegralShare/Index" + U_PHONE);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://www.app-host.example/Images/icon.png");
        // Qzone receives the image as a list of URLs under "imageUrl", unlike the single string
        // used in share2QQ.
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(params);
    }

    private void doShareToQzone(final Bundle params) {
        // QZone分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQzone(ShareActivity.this, params, BaseUiListener);
                }
            }
        });
    }

    /**
     * 微信分享
     *
     * @param flag 0-分享到好友，1-分享到朋友圈
     */
    private void wxShare(final int flag) {
        // Flag 0 sets code 3 and flag 1 sets code 4; any other flag leaves SHARE_FLAG unchanged.
        // That case still goes to Moments, because only 0 selects the chat scene below.
        if (flag == 0) {
            Constants.SHARE_FLAG = 3;
        } else if (flag == 1) {
            Constants.SHARE_FLAG = 4;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.app-host.example/IntegralShare/Index" + U_PHONE;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "玉溪标准通—示例开发团队";
        msg.description = "玉溪标准通提供标准规范等全面信息的行业知识库，并为现场管理人员提供检查工具与依据，将检查记录电子化，可联网上传检查记录的建设工程行业专用检索查询、标准检查软件";
        // The thumbnail is decoded from the launcher icon on each share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current milliseconds; for example, 5000 ms
        // gives "webpage5000".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type yields only the millisecond count as the id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handed to Tencent.onActivityResultData, which passes
        // the QQ or Qzone outcome on to BaseUiListener.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, BaseUiListener);
        }
    }
}
