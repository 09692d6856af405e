/*
 * Handles WeChat SDK responses to a share and always closes the screen afterwards. The IWXAPI
 * built in onCreate passes the launching intent, and any later one from onNewIntent, to onResp
 * here. A successful share by a logged-in user is reported to the server through the callBack
 * field, whose reply decides the toast and, for user type 2, whether LoginUtils.login runs.
 * Logged-out users only see a local toast.
 */
package com.ixvivel.mobilebzt.yx.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		api.handleIntent(getIntent(), this);
		context = this;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent returning the newest intent rather than the one that first
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// Only ERR_OK is handled; every other error code skips straight to finish with no message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (LoginUtils.isLogin()) {
				// 请求告知服务器分享成功
				MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN,
						Constants.SHARE_FLAG, callBack);
			} else {
				Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		finish();
	}

	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("getShareResult".equals(requestFlag)) {
				// errorCode is inherited from RequestCallBackModel and read after super.onSuccess;
				// "2" and "1" get toasts, and any other value does nothing.
				if ("2".equals(errorCode)) {
					Toast.makeText(context, "分享结果失败", Toast.LENGTH_SHORT).show();

				} else if ("1".equals(errorCode)) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					if (Constants.U_USER_TYPE == 2) {
						try {
							JSONObject jObject = new JSONObject(responseInfo.result);
							int isShared = jObject.getInt("isShared");
							// An isShared of 0 triggers LoginUtils.login; a missing or non-integer
							// isShared throws JSONException, which is only printed.
							if (isShared == 0) {
								LoginUtils.login(context);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			Toast.makeText(context, "分享失败，请重试！", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void re_request(String requestFlag) {
			// A retry resends getShareResult with the literal flag 2 in place of
			// Constants.SHARE_FLAG, reusing this same callback.
			if ("getShareResult".equals(requestFlag)) {
				MobileEduService.getInstance().getShareResult("getShareResult", Constants.U_TOKEN, 2,
						callBack);
			}
		}
	};
}
