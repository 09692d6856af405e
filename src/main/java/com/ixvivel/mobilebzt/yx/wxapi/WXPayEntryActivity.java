/*
 * Handles WeChat SDK payment responses and confirms them with the server before showing the order.
 * The IWXAPI built in onCreate routes the launching intent, and later ones from onNewIntent, to
 * onResp. A payment response with errCode 0 shows the loading dialog and calls orderCheck; the
 * inline callback hides the dialog, then on server code "1" opens OrderDetailActivity, calls
 * LoginUtils.login and notifies buy-state observers. Any other payment outcome shows a toast and
 * closes the screen.
 */
package com.ixvivel.mobilebzt.yx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.activity.BuyStandardActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.OrderDetailActivity;
import com.ixvivel.mobilebzt.yx.dialog.LoadingDialog;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

	private IWXAPI api;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog = new LoadingDialog(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			if(resp.errCode == 0) {
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				MobileEduService.getInstance().orderCheck("orderCheck", Constants.U_TOKEN, "",
						"2", new RequestCallBackModel<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								// errorCode comes from RequestCallBackModel and is read after
								// super.onSuccess; only "1" opens the order, only "2" shows a
								// failure toast, and every value ends with finish.
								if ("1".equals(errorCode)) {
									try {
										// The parsed object is discarded, so this line only checks
										// that the reply is valid JSON; a parse failure skips the
										// navigation but still reaches the finish below.
										new JSONObject(responseInfo.result);
										Intent i = new Intent(WXPayEntryActivity.this, OrderDetailActivity.class);
										// The order id comes from the static
										// BuyStandardActivity.mStandardId, so that field must hold
										// the purchased item before payment starts.
										i.putExtra("orderId", BuyStandardActivity.mStandardId);
										i.putExtra("type", "2");
										startActivity(i);
										finish();
										LoginUtils.login(WXPayEntryActivity.this);
										MyApplication.getInstance().updateObserver(MyApplication.BUY_STATE_CHANGE, null, null);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else if ("2".equals(errorCode)) {
									Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
								}
								finish();
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.hide();
								}
								// A network failure leaves the payment outcome unknown, so the
								// toast points the user to their purchase records.
								Toast.makeText(WXPayEntryActivity.this, "支付异常，查询购买记录", Toast.LENGTH_SHORT).show();
								finish();
							}
						});
			}else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
	}
}
