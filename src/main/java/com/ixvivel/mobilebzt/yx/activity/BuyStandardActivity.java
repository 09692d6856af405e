/*
 * Lets the user buy a standard for a chosen number of years and pay through Alipay or WeChat.
 * initView reads the standard id, name and per-year price from the launching intent, fills the
 * labels and registers this activity as click listener. onClick changes the year count and total,
 * switches the payment method, toggles the com_fp_ll section and, on confirm, sends a purchase
 * request through MobileEduService. The shared callBack reads the order id from the reply and then
 * either starts AlipayUtils.pay or sends a WeChat PayReq. After a successful Alipay payment,
 * payListener opens OrderDetailActivity and posts BUY_STATE_CHANGE.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.alipay.AlipayUtils;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买标准界面
 */
public class BuyStandardActivity extends BaseActivity implements View.OnClickListener {
	private View mReturn;
	private TextView mStandardNameTv;
	/**
	 * Static, so the id from the latest launching intent is shared by every instance; payListener
	 * forwards it to the order detail screen.
	 */
	public static String mStandardId;
	private String mStandardName;
	private TextView mStandardPriceTv;
	private EditText mYearEt;
	private TextView mPriceCountTv;
	// 默认购买年数
	private int mCountYear = 1;
	private View mWechatRl;
	private View mZfbRl;
	// 默认支付方式
	private int mPayWay = 1;
	private EditText mAddressEt;
	private EditText mCompanyNameEt;
	private String mOrderid;
	private IWXAPI api;
	/**
	 * Per-year price taken from the intent; it stays 0 when the "price" extra is missing, which
	 * makes every total 0.
	 */
	private int mPrice = 0;
	/**
	 * Tracks whether com_fp_ll is shown; it starts true, so the first fp_rl click hides the
	 * section.
	 */
	private boolean flag = true;

	/**
	 * Called by AlipayUtils after pay(). On success it opens the order detail with type "2",
	 * closes this screen and posts BUY_STATE_CHANGE. A failed payment leaves the screen as it is.
	 */
	public AlipayUtils.PayListener payListener = new AlipayUtils.PayListener() {
		public void payResult(boolean payResult) {
			if (payResult) {
				Intent i = new Intent(context, OrderDetailActivity.class);
				i.putExtra("orderId", mOrderid);
				i.putExtra("mStandardId", mStandardId);
				i.putExtra("type", "2");
				startActivity(i);
				finish();
				MyApplication.getInstance().updateObserver(
						MyApplication.BUY_STATE_CHANGE, null, null);
			}
		}
	};
	/**
	 * Amount handed to Alipay, kept equal to mPrice × mCountYear; for example, price 300 and 2
	 * years gives 600.0.
	 */
	private float totalMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_standard);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initView();
	}

	private void initView() {
		mStandardId = getIntent().getStringExtra("standardId");
		mStandardName = getIntent().getStringExtra("standardName");
		mPrice = getIntent().getIntExtra("price", 0);
		mReturn = findViewById(R.id.iv_return);
		mStandardNameTv = (TextView) findViewById(R.id.standard_name_tv);
		mStandardNameTv.setText(mStandardName);
		mStandardPriceTv = (TextView) findViewById(R.id.standard_price_tv);
		mYearEt = (EditText) findViewById(R.id.year_et);
		mPriceCountTv = (TextView) findViewById(R.id.price_count_tv);
		mWechatRl = findViewById(R.id.wechat_rl);

		mZfbRl = findViewById(R.id.zfb_rl);
		mAddressEt = (EditText) findViewById(R.id.address_et);
		mCompanyNameEt = (EditText) findViewById(R.id.company_name_et);
		mStandardPriceTv.setText(String.valueOf(mPrice));
		mPriceCountTv.setText(String.valueOf(mPrice));
		// 默认一年的总价
		totalMoney = mPrice;
		mWechatRl.setOnClickListener(this);
		mZfbRl.setOnClickListener(this);
		mReturn.setOnClickListener(this);
		findViewById(R.id.fp_rl).setOnClickListener(this);
		findViewById(R.id.sure_tv).setOnClickListener(this);
		findViewById(R.id.minus_tv).setOnClickListener(this);
		findViewById(R.id.plus_tv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.minus_tv:
			// The count never drops below 1, so pressing minus at 1 only rewrites the same text
			// and total.
			if (mCountYear > 1) {
				mCountYear--;
			}
			mYearEt.setText(mCountYear + "年");
			mPriceCountTv.setText(mPrice * mCountYear + "");
			// The int product is turned into a float through its string form, so 300 × 3 gives
			// "900" and then 900.0.
			totalMoney = Float.parseFloat((mPrice * mCountYear) + "");
			break;
		case R.id.plus_tv:
			// No upper limit is applied to the year count here.
			mCountYear = mCountYear + 1;
			mYearEt.setText(mCountYear + "年");
			mPriceCountTv.setText(mPrice * mCountYear + "");
			totalMoney = Float.parseFloat((mPrice * mCountYear) + "");
			break;
		case R.id.zfb_rl:
			mPayWay = 1;
			mWechatRl.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			mZfbRl.setBackgroundColor(context.getResources().getColor(
					R.color.buy_stand_color));
			break;
		case R.id.wechat_rl:
			mPayWay = 2;
			mWechatRl.setBackgroundColor(context.getResources().getColor(
					R.color.buy_stand_color));
			mZfbRl.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			break;
		case R.id.fp_rl:
			if (flag) {
				findViewById(R.id.com_fp_ll).setVisibility(View.GONE);
				flag = false;
			} else {
				findViewById(R.id.com_fp_ll).setVisibility(View.VISIBLE);
				flag = true;
			}
			break;
		case R.id.sure_tv:
			String address = mAddressEt.getText().toString();
			String compaynName = mCompanyNameEt.getText().toString();

			if (mPayWay == 2) {
				// 微信支付所需的最低版本
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (!isPaySupported) {
					Toast.makeText(BuyStandardActivity.this, "您没安装最新版的微信！",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
			// Both requests send the same fields under different action names. The year count is
			// sent as a string, and the reply goes to callBack.
			if (mPayWay == 1) {
				MobileEduService.getInstance()
						.buyStandardForZfb("buyVipService", compaynName,
								address, mStandardId, "" + mCountYear,
								callBack);
			} else {
				MobileEduService.getInstance()
						.buyStandardForWX("buyVipServiceWX", compaynName,
								address, mStandardId, "" + mCountYear,
								callBack);
			}
			break;
		default:
			break;
		}
	}

	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			responseInfo.getRequestFlag();
			System.out.println("zlw==========" + responseInfo.result);
			// Only "99", "2" and "1" are handled; any other code leaves the screen unchanged.
			if ("99".equals(errorCode)) {
				// 登录失效
				showShortToast("与服务器断开连接，请重新登录！");
			} else if ("2".equals(errorCode)) {
				// 请求失败
				showShortToast("请求失败，请重试！");
			} else if ("1".equals(errorCode)) {
				try {
					JSONObject jObject = new JSONObject(responseInfo.result);
					// If orderId is absent or the reply fails to parse, mOrderid keeps its
					// previous value, which is null before the first order.
					if (!jObject.isNull("orderId")) {
						mOrderid = jObject.getString("orderId");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Builds a title such as "Name x2" from the displayed name and the year count.
				mStandardName = mStandardNameTv.getText().toString();
				String orderTitle = mStandardName + "x" + mCountYear;
				if (mPayWay == 1) {
					AlipayUtils alipayUtils = new AlipayUtils(
							BuyStandardActivity.this.context);
					alipayUtils.pay(orderTitle, mOrderid, totalMoney + "");
					alipayUtils.setPayListener(payListener);
				} else {
					// The WeChat reply must carry appid, partnerid, prepayid, noncestr, timestamp,
					// package and sign. A missing key throws JSONException, which is only logged,
					// so no payment starts.
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (null != json) {
							mOrderid = json.getString("orderId");
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							req.extData = "app data";
							api.sendReq(req);
						} else {
							Log.d("PAY_GET",
									"返回错误" + json.getString("retmsg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("PAY_GET", "异常：" + e.getMessage());
					}
				}
			}
		}

		@Override
		public void re_request(String requestFlag) {

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			closeConnectionProgress();
			showShortToast("请求失败，请重试！");
		}

	};

}
