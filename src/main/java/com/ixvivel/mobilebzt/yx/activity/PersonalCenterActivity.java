/*
 * Shows the user's profile hub: nickname, avatar, account-type label, points, unread-message badge
 * and follow/fan counts, plus rows that open other screens. What it displays comes from static
 * fields in Constants and a cached account-type preference. onCreate and a login-state observer
 * set the first view, and onResume and results from the edit, upgrade and settings screens call
 * getPersonData. Every network reply, including the server report made after a QQ share, goes to
 * the shared callBack. That callback copies server fields into Constants and instance fields and
 * then reruns setAccountType, which picks the label and upgrade link from U_USER_TYPE.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.ConcernOrFansActivity;
import com.ixvivel.mobilebzt.yx.activity.living.PersonalDataEditActivity;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.UserEntity;
import com.ixvivel.mobilebzt.yx.net.info.UserLiveEntity;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.util.TextUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.CircularImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private View mReturn, rl_buy_history, rl_app_market, mEditView;
	private View rl_my_message, rl_feed_back, rl_q_and_s, rl_setting,
			rl_about_us;
	private CircularImageView iv_icon;
	private TextView tv_account, tv_integral;
	private TextView tv_account_type, tv_upgrade_accout, icon_message_circle;
	private UserDBOperation udb;
	/**
	 * Filled from the launching intent's extras in onResume; a result of "1" or "2" picks which
	 * upgrade-outcome toast is shown.
	 */
	private String result, msgtype;
	/**
	 * Doubles as a logged-out marker: onClick compares tv_account's current text with it to decide
	 * whether tapping the avatar or name opens LoginActivity.
	 */
	public static final String NOT_LOGIN_IN = "登录";
	/**
	 * Set in onResume to whether the user was logged in at that point; back navigation launches
	 * HomeActivity only while it is false.
	 */
	private boolean flag;
	/**
	 * Filled from the getUserInfo reply; mApplaymsg becomes the type-2 label, and the other three
	 * are passed to the upgrade screen when that label is tapped.
	 */
	private String mApplaymsg, mCompanyName, mApplyId, mRemark;
	public static final int REQUEST_SETTING_CODE = 0x0330;
	public static final int REQUEST_TWO_CODE = 0x0220;
	private IWXAPI wxApi;
	private int shareType = 1, areaId;

	private TextView tv_concern_count;
	private TextView tv_fans_count;
	private View fans_concern_ll;
	public static final int REQUEST_EDIT_PERSON = 0x0110;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_personal_center);
		// The WeChat API object is created and registered under the same app id string.
		wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
		// Tencent类是SDK的主要实现类，开发者可通过Tencent类访问腾讯开放的OpenAPI。
		// 其中APP_ID是分配给第三方应用的appid，类型为String。
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.context);
		
		// Push starts on every creation of this screen, before any view is bound.
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();//友盟推送
		udb = UserDBOperation.getInstance(context);
		// Views are bound before the observer is registered, so a login-state callback always
		// finds the fields set.
		findView();
		// 注册消息回调
		MyApplication.getInstance().registerObserver(MyApplication.LOGIN_STATE_CHANGED,
				listener);
	}

	/**
	 * 观察者模式，收到消息后的回调函数
	 */
	private ObserverModeListener listener = new ObserverModeListener() {

		// Runs on LOGIN_STATE_CHANGED, treating a non-empty U_TOKEN as logged in. On logout it
		// clears the cached account-type preference so setAccountType can't show a stale label to
		// the next user; on login it refetches profile data.
		@Override
		public void toUpate(Bundle bundle, Object data) {
			if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
				tv_account.setText(Constants.U_NICK_NAME);
				mEditView.setVisibility(View.VISIBLE);
				getPersonData();
			} else  {
				tv_account_type.setVisibility(View.GONE);
				Preferences.getInstance(context).putString("key_account_type_value", "");
				tv_account.setText(NOT_LOGIN_IN);
				mEditView.setVisibility(View.GONE);
			} 
		}

	};

	/**
	 * Both requests share callBack, and the flag string passed first ("getUserInfo" or
	 * "getUserOtherInfo") is what onSuccess dispatches on. The current user's id fills both id
	 * arguments of the second call.
	 */
	public void getPersonData() {
		MobileEduService.getInstance().getUserInfo("getUserInfo", Constants.U_TOKEN,callBack);
		MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, Constants.U_USER_ID, callBack);
	}

	private void findView() {
		mReturn = findViewById(R.id.iv_return);
		rl_buy_history = findViewById(R.id.rl_buy_history);
		rl_app_market = findViewById(R.id.rl_app_market);
		rl_my_message = findViewById(R.id.rl_my_message);
		rl_feed_back = findViewById(R.id.rl_feed_back);
		rl_q_and_s = findViewById(R.id.rl_q_and_s);
		rl_setting = findViewById(R.id.rl_setting);
		rl_about_us = findViewById(R.id.rl_about_us);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		tv_upgrade_accout = (TextView) findViewById(R.id.tv_upgrade_accout);
		tv_integral = (TextView) findViewById(R.id.tv_integral);
		fans_concern_ll = findViewById(R.id.fans_concern_ll);
		iv_icon = (CircularImageView) findViewById(R.id.iv_icon);
		icon_message_circle = (TextView) findViewById(R.id.icon_message_circle);

		tv_concern_count = (TextView) findViewById(R.id.tv_concern_count);
		tv_fans_count = (TextView) findViewById(R.id.tv_fans_count);

		// The app-market row is forced visible whatever the layout's default is.
		rl_app_market.setVisibility(View.VISIBLE);

		findViewById(R.id.ll_concern_container).setOnClickListener(this);
		findViewById(R.id.ll_fans_container).setOnClickListener(this);

		findViewById(R.id.rl_share).setOnClickListener(this);
		mReturn.setOnClickListener(this);
		rl_app_market.setOnClickListener(this);
		rl_my_message.setOnClickListener(this);
		tv_account.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		rl_buy_history.setOnClickListener(this);
		rl_feed_back.setOnClickListener(this);
		rl_q_and_s.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		mEditView = findViewById(R.id.edit_person_iv);
		mEditView.setOnClickListener(this);
		System.out.println("zlw======PerSonalCenter=token=="
				+ Constants.U_TOKEN + "===nickName==" + Constants.U_NICK_NAME);
		// A non-empty token selects the logged-in look; otherwise the follow counts, edit button,
		// type label and points are all hidden and a placeholder avatar is shown.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			tv_account.setText(Constants.U_NICK_NAME);
			// Without an avatar URL a local default image is used, and that image is also
			// Picasso's placeholder.
			if (TextUtils.isEmpty(Constants.U_IMG_URL)) {
				iv_icon.setImageResource(R.drawable.gaoceng);
			} else {
				PicassoUtil.displayImage(context, Constants.U_IMG_URL,
						R.drawable.gaoceng, iv_icon);
			}

			setAccountType();
		} else {
			tv_account.setText(NOT_LOGIN_IN);
			iv_icon.setImageResource(R.drawable.weidenglu);
			fans_concern_ll.setVisibility(View.GONE);
			mEditView.setVisibility(View.GONE);
			tv_account_type.setVisibility(View.GONE);
			tv_integral.setVisibility(View.GONE);
			
		}
	}

	/**
	 * 账号类型：2是企业用户，3是专家用户，4是企业专家，5是企业标准员
	 */
	public void setAccountType() {
		// The cached label is shown first so something appears before the server reply; the type
		// branches below may overwrite it.
		String defaultAccountType = Preferences.getInstance(context).getString("key_account_type_value", "");
		if (!TextUtils.isEmpty(defaultAccountType))
			tv_account_type.setText(defaultAccountType);
		// The badge shows the unread count as text, e.g. 3 becomes "3", and hides when the count
		// is zero or below.
		if(Constants.U_MSG_COUNT > 0){
			icon_message_circle.setVisibility(View.VISIBLE);
			icon_message_circle.setText(""+ Constants.U_MSG_COUNT);
		}else{
			icon_message_circle.setVisibility(View.GONE);
		}
		
		// The visibility of points, type and follow counts follows LoginUtils.isLogin, not
		// U_TOKEN. An empty integral string shows as "积分:0".
		if (LoginUtils.isLogin()) {
			tv_account_type.setVisibility(View.VISIBLE);
			tv_integral.setVisibility(View.VISIBLE);
			fans_concern_ll.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(Constants.U_INTEGRAL))
				tv_integral.setText("积分:" + Constants.U_INTEGRAL);
			else
				tv_integral.setText("积分:0");
		} else {
			fans_concern_ll.setVisibility(View.GONE);
			tv_account_type.setVisibility(View.GONE);
			tv_integral.setVisibility(View.GONE);
		}
		// For type 2, a server application message replaces the label and is cached, and the label
		// becomes clickable only when an apply id exists. Without a message the label hides and
		// the upgrade link shows only when a token is present.
		if (Constants.U_USER_TYPE == 2) {
			if (!TextUtils.isEmpty(mApplaymsg)) {
				tv_account_type.setVisibility(View.VISIBLE);
				tv_upgrade_accout.setVisibility(View.GONE);
				tv_account_type.setText(mApplaymsg);
				Preferences.getInstance(context).putString("key_account_type_value", mApplaymsg);
				if (!TextUtils.isEmpty(mApplyId)) 
					tv_account_type.setOnClickListener(this); 
			} else {
				tv_account_type.setVisibility(View.GONE);
				if (TextUtils.isEmpty(Constants.U_TOKEN)) {
					tv_upgrade_accout.setVisibility(View.GONE);
				} else
					tv_upgrade_accout.setVisibility(View.VISIBLE);
				tv_upgrade_accout.setText("升级为企业账号");
				TextUtil.setUnderline(tv_upgrade_accout, context,
						R.color.white);
				tv_upgrade_accout.setOnClickListener(this);

			}

		} else if (Constants.U_USER_TYPE == 3) {
			// Type 3 gets a fixed label, cached so it shows at once on the next visit.
			tv_upgrade_accout.setVisibility(View.GONE);
			tv_account_type.setText("专家用户");
			Preferences.getInstance(context).putString("key_account_type_value", "专家用户");
		} else {
			tv_upgrade_accout.setVisibility(View.GONE);
			// For other types a non-empty organisation name wins. Otherwise a fixed label is
			// picked per type: type 7 shows 项目标准员, and an unlisted type such as 9 shows 企业用户.
			if (!TextUtils.isEmpty(Constants.U_ORGRNAME)) {
				tv_account_type.setText(Constants.U_ORGRNAME);
				Preferences.getInstance(context).putString("key_account_type_value", Constants.U_ORGRNAME);
			} else {
				if (Constants.U_USER_TYPE == 4) {
					tv_account_type.setText("企业专家");
				} else if (Constants.U_USER_TYPE == 5) {
					tv_account_type.setText("企业标准员");
				} else if (Constants.U_USER_TYPE == 6) {
					tv_account_type.setText("监管机构标准员");
				} else if (Constants.U_USER_TYPE == 7) {
					tv_account_type.setText("项目标准员");
				}else if (Constants.U_USER_TYPE == 8 ) {
					tv_account_type.setText("标准员");
				}else if (Constants.U_USER_TYPE == 10 ) {
					tv_account_type.setText("监管用户");
				}else {
					tv_account_type.setText("企业用户");
				}
				Preferences.getInstance(context).putString("key_account_type_value", "企业用户");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each case is keyed on the clicked view's id. Several rows check login first and show the
		// login dialog instead of opening their screen.
		switch (v.getId()) {
		// The home screen is opened only when the last onResume found no login; either way this
		// screen finishes.
		case R.id.iv_return:
			if (!flag)
				startActivity(new Intent(context, HomeActivity.class));
			finish();
			break;
		// Both follow-list entries open the same screen, with flag 1 for concerns and 2 for fans,
		// each keyed on the current user id.
		case R.id.ll_concern_container:
			Intent intent = new Intent(context, ConcernOrFansActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("hostUid", Constants.U_USER_ID);
			startActivity(intent);
			break;
		case R.id.ll_fans_container:
			Intent inte = new Intent(context, ConcernOrFansActivity.class);
			inte.putExtra("flag", 2);
			inte.putExtra("hostUid", Constants.U_USER_ID);
			startActivity(inte);
			break;

		// Launched for a result, so that returning refreshes the avatar and name in
		// onActivityResult.
		case R.id.edit_person_iv:
			startActivityForResult(new Intent(context,
					PersonalDataEditActivity.class), REQUEST_EDIT_PERSON);
			break;
		case R.id.iv_icon:
			// The check reads the shown text, so it only acts while the placeholder is displayed.
			if (NOT_LOGIN_IN.equals(tv_account.getText().toString().trim()))
				startActivity(new Intent(context, LoginActivity.class));
			break;
		case R.id.tv_account:
			if (NOT_LOGIN_IN.equals(tv_account.getText().toString().trim()))
				startActivity(new Intent(context, LoginActivity.class));
			break;
		// This click arrives only after setAccountType attached the listener, which requires a
		// non-empty apply id.
		case R.id.tv_account_type:
			Intent intentU = new Intent(context, UpgradeCompanyctivity.class);
			intentU.putExtra("companyName", mCompanyName);
			intentU.putExtra("companyId", mApplyId);
			intentU.putExtra("remark", mRemark);
			startActivity(intentU);
			break;
		// When the scan screen returns, onActivityResult refetches profile data so the new account
		// type appears.
		case R.id.tv_upgrade_accout:
			startActivityForResult(
					new Intent(context, TwoDimenCodeActivity.class),
					REQUEST_TWO_CODE);
			break;
		case R.id.rl_my_message: 
			startActivity(new Intent(context, MyMessageActivity.class));
			break;
		case R.id.rl_feed_back:
			MobclickAgent.onEvent(context, "click_grzx_xzjl");
			if (LoginUtils.isLogin()) {
				startActivity(new Intent(context, StandardFBActivity.class));
			} else
				LoginUtils.ifLoginDialog(context);
			break;
		case R.id.rl_q_and_s:
			if (LoginUtils.isLogin())
				startActivity(new Intent(context, QuesAndSugActivity.class));
			else
				LoginUtils.ifLoginDialog(context);
			break;
		case R.id.rl_buy_history:
			if (LoginUtils.isLogin())
				startActivity(new Intent(context, PurchaserHistoryActivity.class));
			else
				LoginUtils.ifLoginDialog(context);
			break;
		// Analytics events are sent before navigating, whether or not the target opens.
		case R.id.rl_app_market:
			MobclickAgent.onEvent(context, "click_grzx_yysc");
			startActivity(new Intent(context, AppMarketActivity.class));
			break;

		case R.id.rl_share:
			MobclickAgent.onEvent(context, "click_grzx_fx");
			// Sharing is blocked with a toast when no network is available.
			if (!Utils.checkNetInfo(context)) {
				showShortToast("请检查网络连接！");
			} else {
				startActivity(new Intent(context, ShareActivity.class));
			}
			break;
		case R.id.rl_setting:
			MobclickAgent.onEvent(context, "click_grzx_sz");
			startActivityForResult(new Intent(context, SettingActivity.class),
					REQUEST_SETTING_CODE);
			break;
		case R.id.rl_about_us:
			MobclickAgent.onEvent(context, "click_grzx_gy");
			startActivity(new Intent(context, AboutActivity.class));
			break;
		}
	}

	@Override
	protected void onResume() {
		// Every extra is read with getString, and only the msgtype and result keys are kept.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			Set<String> keySet = bun.keySet();
			for (String key : keySet) {
				String value = bun.getString(key);
				if (key.equals("msgtype")) {
					msgtype = value;
				} else if (key.equals("result")) {
					result = value;
				}
				Log.w("wbing", "result =  " + result);
			}
			if (!TextUtils.isEmpty(result)) {
				if ("1".equals(result)) {
					showShortToast("您已成功升级为企业用户");
				} else if ("2".equals(result)) {
					showShortToast("您的申请未通过审核");
				}
			}
		}
		// Data is refetched on each resume while logged in. setAccountType runs at once with what
		// is already in Constants, then runs again when the reply arrives.
		if (LoginUtils.isLogin()) {
			flag = true;
			getPersonData();
		} else {
			flag = false;
		}
		if (flag)
			setAccountType();
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ / QQ空间分享的回调请求码
		if (requestCode == 10104
				|| requestCode == 10103) {
			// QQ share results are handed to the SDK, which reports through BaseUiListener.
			Tencent.onActivityResultData(requestCode, resultCode, data,
					BaseUiListener);
		} else if (requestCode == REQUEST_EDIT_PERSON) {
			System.out.println("zlw==onActivityResult======result =   "
					+ Constants.U_IMG_URL
					+ "=====Constants.U_NICK_NAME===" + Constants.U_NICK_NAME);
			// Both memory and network caches are skipped, so an edited avatar saved under the same
			// URL is fetched again rather than served stale.
			if (TextUtils.isEmpty(Constants.U_IMG_URL))
				iv_icon.setImageResource(R.drawable.gaoceng);
			else
				Picasso.with(context).load(Constants.U_IMG_URL).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_icon);
			// The name comes from the Constants fields, which the edit screen is expected to have
			// updated.
			if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
				tv_account.setText(Constants.U_NICK_NAME);
			}
			else {
				tv_account.setText(NOT_LOGIN_IN);
			}
		} else if (requestCode == REQUEST_TWO_CODE) {
			// 企业账号
			getPersonData();
		}else if(requestCode == PersonalCenterActivity.REQUEST_SETTING_CODE){
			// Settings can change login or profile state, so data is refetched on return.
			getPersonData();
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the return button: go home only when not logged in at the last resume.
		if (!flag)
			startActivity(new Intent(context, HomeActivity.class));
		finish();
		super.onBackPressed();
	}

	// --------------------------qq分享。回调-------------
	IUiListener BaseUiListener = new IUiListener() {

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消分享！", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onComplete(Object arg0) {
			// For a logged-in user the share is reported to the server, and the toast then comes
			// from the getShareResult branch of callBack. Guests only see a local success toast.
			if (LoginUtils.isLogin())
				MobileEduService.getInstance().getShareResult("getShareResult",
						Constants.U_TOKEN, Constants.SHARE_FLAG, callBack);
			else
				showShortToast("分享成功！");
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "分享失败！", Toast.LENGTH_SHORT).show();

		}
	};
	// -------------------QQ------------
	private Tencent mTencent;

	/**
	 * super.onSuccess runs before the flag branches, which read errorCode, a field not declared in
	 * this class body. "1" is handled as success and "2" as a share failure.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			System.out.println("zlw==PersonalCenterActivity=======requestFlag=="
					+ requestFlag + "====result====="
					+ responseInfo.result);
			if ("getShareResult".equals(requestFlag)) {
				if ("2".equals(errorCode)) {
					Toast.makeText(context, "分享结果失败,您可以重新分享",
							Toast.LENGTH_SHORT).show();
				}else if ("1".equals(errorCode)) {
					Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					// For a type-2 user, an isShared value of 0 in the reply starts
					// LoginUtils.login. A malformed reply is only logged.
					if (Constants.U_USER_TYPE == 2) {
						try {
							int isShared = new JSONObject(responseInfo.result)
									.getInt("isShared");
							if (isShared == 0) {
								LoginUtils.login(context);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			} else if ("getUserInfo".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					UserEntity userEntity = JsonParse.toObject(
							responseInfo.result, UserEntity.class);
					// The profile fields overwrite the statics, but the organisation name is
					// filled only when it is still empty. The integer points become text, e.g. 120
					// becomes "120", shown as "积分:120".
					Constants.U_NICK_NAME = userEntity.user.displayname;
					Constants.U_IMG_URL = userEntity.user.imgurl;
					if(TextUtils.isEmpty(Constants.U_ORGRNAME))
						Constants.U_ORGRNAME = userEntity.user.orgrname;
					int integral = userEntity.user.integral;
					Constants.U_INTEGRAL = String.valueOf(integral);
					mApplaymsg = userEntity.user.applaymsg;
					mApplyId = userEntity.user.applyId;
					mCompanyName = userEntity.user.companyName;
					mRemark = userEntity.user.remark;

					// The user type is persisted as it stands; this reply does not change it.
					getSharedPreferences(Constants.SP_FILE_NAME,
							MODE_PRIVATE).edit()
							.putInt(Constants.KEY_USER_TYPE, Constants.U_USER_TYPE)
							.commit();

					// Rerun so the new application message and points reach the labels.
					setAccountType();
				}
			}else if ("getUserOtherInfo".equals(requestFlag)) {
				// No errorCode check is made here; the two counts go straight into their counters.
				UserLiveEntity userEntity = JsonParse.toObject(responseInfo.result, UserLiveEntity.class);
				tv_concern_count.setText(userEntity.concernCount);
				tv_fans_count.setText(userEntity.fansCount);
			}else if ("getDevelopInfo".equals(requestFlag)) {
				String result = responseInfo.result;
				if(!TextUtils.isEmpty(result)) {
					DevelopInfoJson developInfoJson = JsonParse.toObject(result, DevelopInfoJson.class);
					int code = developInfoJson.getErrorCode();
					if(code == 1) {
						// The app name is saved, then the local dev-info rows are rebuilt from the
						// two lists.
						context.getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit().putString(Constants.SAVE_APP_NAME, developInfoJson.getAppName()).commit();
						
						final List<DevelopInfoJson.CompanyInfo> developmentUnits= developInfoJson.getDevelopmentUnits();
						final List<DevelopInfoJson.CompanyInfo> technicalSupports = developInfoJson.getTechnicalSupports();

						// Database writes run off the main thread, and AboutActivity opens in
						// onPostExecute only after every row is written.
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								// The table is emptied first so a repeated reply replaces rows
								// instead of adding duplicates. Development units are stored with
								// type 0 and technical supports with 1, all tagged with areaId.
								udb.deleteDevInfo();
								if(developmentUnits != null) {
									for (DevelopInfoJson.CompanyInfo companyInfo : developmentUnits) {
										udb.insertDevInfo(companyInfo, 0, 0, String.valueOf(areaId));
									}
								}
								if(technicalSupports != null) {
									for (DevelopInfoJson.CompanyInfo companyInfo : technicalSupports) {
										udb.insertDevInfo(companyInfo, 1, 0, String.valueOf(areaId));
									}
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								startActivity(new Intent(context, AboutActivity.class));
							}
						}.execute();
					}else if(code == 2){
						startActivity(new Intent(context, AboutActivity.class));
					}
				}else{
					startActivity(new Intent(context, AboutActivity.class));
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On failure the progress indicator is closed and the labels are redrawn from cached
			// values, so the header still renders offline.
			super.onFailure(error, msg);
			closeConnectionProgress();
			setAccountType();
		}

		@Override
		public void re_request(String requestFlag) {
			if ("getShareResult".equals(requestFlag) && LoginUtils.isLogin()) {
				MobileEduService.getInstance().getShareResult("getShareResult",
						Constants.U_TOKEN, 2, callBack);
			} else if ("getUserInfo".equals(requestFlag))
				MobileEduService.getInstance().getUserInfo("getUserInfo",
						Constants.U_TOKEN, callBack);
			else if("getDevelopInfo".equals(requestFlag))
				MobileEduService.getInstance().getDevelopInfo("getDevelopInfo", areaId, callBack);
		}
	};

}
