/*
 * Runs the launch screen: it reads the saved token, area id and first-run flag, builds a four-page
 * guide pager, and starts a background task that prepares the database files. All later steps pass
 * through mHandler. The copy task posts WHAT_1, which fires UPDATE_PACKET observers; the
 * UPDATE_PACKET observer set up in checkUpdate answers with WHAT_3 to update local data. A
 * CHECK_UPDATE notification posts WHAT_4, which swaps in any backup database, dismisses the
 * progress dialog and, after 1200 ms, shows the guide on first run or hands off to startNext. The
 * entry button on the last guide page clears the first-run flag, so later launches skip the guide.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ViewPagerAdapter;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.dialog.ProgresssDialog;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.UpdateLocalData;
import com.ixvivel.mobilebzt.yx.net.download.AppProtectService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OperateDbFile;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("Override")
public class SplashActivity extends BaseActivity {

	/**
	 * Message codes dispatched by mHandler. WHAT_1 comes from copyDbFileTask, WHAT_3 from the
	 * UPDATE_PACKET observer and WHAT_4 from the CHECK_UPDATE observer. WHAT_2 is matched but does
	 * nothing.
	 */
	private static int WHAT_1 = 0xb9;
	private static int WHAT_2 = 0xba;
	private static int WHAT_3 = 0x111;
	private static int WHAT_4 = 0x112;

	private View mVSplash;
	private View mVContainer;
	private View mVContainerBig;
	private View mVContainerSmall;
	private TextView mTvAppnameBig;
	private TextView mTvAppnameSmall;
	private TextView mTvDevCompanyOne;
	private TextView mTvDevCompanyTwo;
	private TextView mText;
	private UserDBOperation udb;
	private ProgresssDialog mProgressDialog;

	private Handler mHandler;

	private SharedPreferences sp;

	private String token;

	List<DevelopInfoJson.CompanyInfo> developmentUnits;
	List<DevelopInfoJson.CompanyInfo> technicalSupports;

	/** viewpaper */
	private ViewPager viewpager;
	private ViewPagerAdapter vpAdapter;
	private List<View> views = new ArrayList<View>();
	/**
	 * The length of this array sets both the number of guide pages built in init and the number of
	 * dots built in initDot, so adding a drawable adds a page and its dot together.
	 */
	private static final int[] ids = { R.drawable.new_sp_2,
			R.drawable.new_sp_3, R.drawable.new_sp_4, R.drawable.new_sp_5 };
	private RelativeLayout rl_pager_container;
	/** dot container */
	private LinearLayout ll_dot_container;
	/** splash pic */
	private RelativeLayout rl_sp_1_container;
	/** entry app */
	private TextView tv_entry;
	/**
	 * Stays -1 when no area id has been saved yet.
	 */
	private int areaId = -1;
	/**
	 * Controls whether init shows the progress dialog; the dialog is dismissed only in the WHAT_4
	 * branch.
	 */
	private boolean isShowDialog = true;
	private RelativeLayout rll_entry;

	private String splashAppName;

	/**
	 * Directory that holds jkybzt.db and its backup; the WHAT_4 branch builds its file paths from
	 * it.
	 */
	private String path = Constants.SDPATH + "/.jky/"
			+ "com.ixvivel.mobilebzt.yx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_splash);
		/*
		 * 判断activity是否被启动两次， 如果两次，则finish这个activity，只执行第一次启动的操作
		 */
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
		udb = UserDBOperation.getInstance(context);
		developmentUnits = new ArrayList<DevelopInfoJson.CompanyInfo>();
		technicalSupports = new ArrayList<DevelopInfoJson.CompanyInfo>();
		mProgressDialog = new ProgresssDialog(context);
		// 取出SharedPreferences文件中的token，名称，和areaid
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		// Null when nothing is stored. startNext and initView test it with TextUtils.isEmpty, so
		// null and "" are handled the same way.
		token = sp.getString(Constants.KEY_USER_TOKEN, null);
		areaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
		splashAppName = sp.getString(Constants.SAVE_APP_NAME, "");
		// Defaults to true until the entry button writes false.
		isFirstAccessApp = sp.getBoolean("isFirstAccessApp", true);
		// Area 4 replaces the saved app name with a fixed one; area 27 leaves it unchanged.
		if (areaId == 4) {
			splashAppName = "重庆市工程建设标准通";
		} else if (areaId == 27) {
		}
		initView();

	}

	private void initView() {
		mVSplash = findViewById(R.id.rl_splash);
		mVContainer = findViewById(R.id.rl_container);
		mVContainerBig = findViewById(R.id.ll_container_big);
		mVContainerSmall = findViewById(R.id.ll_container_small);
		mTvAppnameBig = (TextView) findViewById(R.id.tv_appname_big);
		mTvAppnameSmall = (TextView) findViewById(R.id.tv_appname_small);
		mTvDevCompanyOne = (TextView) findViewById(R.id.tv_dev_company_one);
		mTvDevCompanyTwo = (TextView) findViewById(R.id.tv_dev_company_two);
		mText = (TextView) findViewById(R.id.tv_text);
		rll_entry = (RelativeLayout) findViewById(R.id.rll_entry);

		// 统计分析--友盟
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();

		// This Handler is built on the main thread from onCreate, so every message, including the
		// delayed Runnable, runs on the UI thread and may touch views.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The UPDATE_PACKET observer registered in checkUpdate turns this broadcast into
				// WHAT_3, but only when MyApplication.isFinish is set.
				if (msg.what == WHAT_1) {// 断点更新消息包
					MyApplication.getInstance().updateObserver(
							Constants.UPDATE_PACKET, null, null);
				} else if (msg.what == WHAT_2) {
				} else if (msg.what == WHAT_3) {
					// The callbacks only write log lines; the progress of this update has no
					// effect on the screen.
					AppProtectService.toUpdateLocalData(context,
							new UpdateLocalData.UpdateCompleteListener() {

								@Override
								public void startUpdate() {
									Log.w("SplashLog", "开始数据包更新...");
								}

								@Override
								public void onLoading(long total, long current) {
								}

								@Override
								public void isFirstInit(boolean isFirst) {
								}

								@Override
								public void error() {
									Log.e("SplashLog", "数据包更新出错");
								}

								@Override
								public void endUpdate() {
									Log.w("SplashLog", "数据包更新完成");
								}
							});
				} else if (msg.what == WHAT_4) {
					// A backup database, when present, replaces jkybzt.db: the live file is
					// deleted first, the backup is then renamed into its place, and the backup's
					// leftover journal is removed. Without a backup, the live file is left
					// untouched. The open handle on the live file is closed first, so the next
					// query opens the replaced one.
					File file = new File(path + File.separator
							+ "jkybzt_backup.db");
					if (file.exists()) {
						Log.w("SplashLog", "backup db is have");
						BZTSystenDBOperation.getInstance(context).closeDatabase();
						FileUtils.deleteFile(path + File.separator
								+ "jkybzt.db");
						FileUtils.renameFile(path, "jkybzt_backup.db",
								"jkybzt.db");

						FileUtils.deleteFile(path + File.separator
								+ "jkybzt_backup.db-journal");
					}
					// The delay keeps the splash visible for 1200 ms before it switches to the
					// guide or to the next screen.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// On first run the guide pager stays up and waits for the entry
							// button; otherwise the splash moves straight on.
							if (isFirstAccessApp) {// 第一次进入app
								mVSplash.setVisibility(View.GONE);
								rl_pager_container.setVisibility(View.VISIBLE);
							} else {// 不是第一次
								rl_pager_container.setVisibility(View.GONE);
								startNext(true);
							}
						}
					}, 1200);
					// The field is set to null after dismissal, so a repeated WHAT_4 does not
					// dismiss the dialog a second time.
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				}
			}
		};

		mVSplash.setBackgroundResource(R.drawable.splash_default_bg);
		mVContainer.setVisibility(View.GONE);
		mVContainerBig.setVisibility(View.GONE);
		mVContainerSmall.setVisibility(View.GONE);
		// Creates the app directory on external storage before init starts the copy task.
		File f = new File(Constants.SDPATH + ".jky" + File.separator
				+ context.getPackageName());
		if (!f.exists()) {
			f.mkdirs();
		}
		// Must run after mHandler is assigned, because the copy task posts to it when done. init
		// also finds rl_pager_container, which the WHAT_4 Runnable uses.
		init();

		// Only the stored preference changes here; the areaId field keeps the value read in
		// onCreate.
		context.getSharedPreferences(Constants.SP_FILE_NAME,
				Context.MODE_PRIVATE).edit()
				.putInt(Constants.KEY_USER_AREAID, 24).commit();

		mVContainerSmall.setVisibility(View.VISIBLE);
		mTvDevCompanyOne.setVisibility(View.VISIBLE);
		mTvDevCompanyTwo.setVisibility(View.GONE);
		mText.setVisibility(View.GONE);
		mVContainer.setVisibility(View.VISIBLE);
		// The copy task's onPostExecute is queued on the main thread, so it cannot run before this
		// method returns. The observers registered here are therefore in place before WHAT_1
		// arrives.
		checkUpdate();

		System.out.println("dev====splashactivity===token=="
				+ (TextUtils.isEmpty(token) ? token : "***"));
		// Login is started only when a token was saved, and isupdatePersonalinfo is cleared first.
		if (!TextUtils.isEmpty(token)) {// token不为空，登录成功后再更新
			Constants.isupdatePersonalinfo = false;
			LoginUtils.login(context);
		}
	}

	/**
	 * With false the activity just finishes. With true it opens LoginActivity with flag 100 when
	 * there is no token or Constants.LOGIN_SUCCESS is false, and HomeActivity otherwise. For
	 * example, a saved token with LOGIN_SUCCESS still false leads to LoginActivity.
	 */
	private void startNext(boolean isFirstRun) {
		if (isFirstRun) {
			// 首次执行，正常进入界面
			if (rl_pager_container.isShown())
				rl_pager_container.setVisibility(View.GONE);
			Intent intent;
			if (TextUtils.isEmpty(token)) {
				intent = new Intent(context, LoginActivity.class);
				intent.putExtra("flag", 100);
				// 从splash界面进入登录界面
			} else {
				// The flag is read when startNext runs, not when login was started in initView.
				if (Constants.LOGIN_SUCCESS) {
					// 登录界面登录成功->进入首页
					intent = new Intent(context, HomeActivity.class);
				} else {
					// 未登录成功
					intent = new Intent(context, LoginActivity.class);
					intent.putExtra("flag", 100);
					// 从splash界面进入登录界面
				}
			}
			startActivity(intent);
			finish();
		}
		finish();
	}

	/**
	 * 检查是否需要更新
	 */
	private void checkUpdate() {
		// CHECK_UPDATE is the notification that ends the splash, by way of WHAT_4.
		MyApplication.getInstance().registerObserver(MyApplication.CHECK_UPDATE,
				new ObserverModeListener() {

					@Override
					public void toUpate(Bundle extra, Object object) {
						mHandler.sendEmptyMessage(WHAT_4);
					}
				});
		MyApplication.getInstance().registerObserver(Constants.UPDATE_PACKET,
				new ObserverModeListener() {
					@Override
					public void toUpate(Bundle extra, Object object) {
						// Without isFinish set, UPDATE_PACKET notifications are ignored and no
						// WHAT_3 is sent.
						if (MyApplication.isFinish) {
							mHandler.sendEmptyMessage(WHAT_3);
						}
					}
				});
	}

	/**
	 * 数据请求回调
	 */
	RequestCallBackModel<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			if (!TextUtils.isEmpty(result)) {
				DevelopInfoJson developInfoJson = JsonParse.toObject(result,
						DevelopInfoJson.class);
				int code = developInfoJson.getErrorCode();
				if (code == 1) {
					context.getSharedPreferences(Constants.SP_FILE_NAME,
							MODE_PRIVATE).edit()
							.putString(Constants.SAVE_APP_NAME, developInfoJson.getAppName()).commit();
					developmentUnits = developInfoJson.getDevelopmentUnits();
					technicalSupports = developInfoJson.getTechnicalSupports();
					// The database writes run off the UI thread. The area change is sent in
					// onPostExecute, so observers only hear of it after the new rows are stored.
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void[] params) {
							// Clearing first means a repeated successful response replaces the
							// rows instead of adding duplicates.
							udb.deleteDevInfo();
							if (developmentUnits != null
									&& developmentUnits.size() > 0) {
								for (DevelopInfoJson.CompanyInfo info : developmentUnits) {
									// The second argument is 0 for rows from developmentUnits and
									// 1 for rows from technicalSupports below, which keeps the two
									// lists apart in the table.
									udb.insertDevInfo(info, 0, 0,
											String.valueOf(areaId));
								}
							}
							if (technicalSupports != null
									&& technicalSupports.size() > 0) {
								for (DevelopInfoJson.CompanyInfo info : technicalSupports) {
									udb.insertDevInfo(info, 1, 0,
											String.valueOf(areaId));
								}
							}
							return null;
						}

						protected void onPostExecute(Void v) {
							notifyAreaChange(areaId);
						};
					}.execute();
				} else if (code == 2) {
					notifyAreaChange(-1);
				}
			} else {
				notifyAreaChange(-1);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			notifyAreaChange(-1);
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计分析
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计分析
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化资源文件以及操作文字图片
	 */
	private void init() {
		// Shown here and dismissed only when WHAT_4 is handled.
		if (isShowDialog) {
			mProgressDialog.show();
		}
		new copyDbFileTask().execute();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Clearing first stops a repeated init from doubling the pages.
		views.clear();
		for (int i = 0; i < ids.length; i++) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(ids[i]);
			views.add(iv);
		}
		rl_sp_1_container = (RelativeLayout) findViewById(R.id.rl_sp_1_container);
		rl_pager_container = (RelativeLayout) findViewById(R.id.rl_pager_container);
		rl_sp_1_container.setVisibility(View.VISIBLE);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll_dot_container = (LinearLayout) findViewById(R.id.ll_dot_container);
		tv_entry = (TextView) findViewById(R.id.tv_entry);
		tv_entry.setOnClickListener(clickListener);
		vpAdapter = new ViewPagerAdapter(views);
		viewpager.setAdapter(vpAdapter);
		// The page listener keeps the dots and the entry button in step with the current page.
		viewpager.setOnPageChangeListener(pageListener);
		initDot();
	}

	/**
	 * 初始化小圆点
	 */
	private void initDot() {
		// Old dots are removed, then one dot is added per page, with the first one focused to
		// match page 0.
		ll_dot_container.removeAllViews();
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = new ImageView(context);
			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.dot_focus);
			} else {
				imageView.setBackgroundResource(R.drawable.dot_default);
			}
			ll_dot_container.addView(imageView);
			// Converts 5 dp to pixels for the screen density; at density 2.0 this gives a 10 px
			// margin on each side.
			int marginrang = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginrang, 0, marginrang, 0);
			imageView.setLayoutParams(params);
		}
	}

	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
			// The last index is views.size() - 1, so with four pages the entry button appears only
			// on page 3.
			if (position == views.size() - 1) {// 最后一页显示进入按钮
				rll_entry.setVisibility(View.VISIBLE);
			} else {
				rll_entry.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 进入app监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 进入app
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirstAccessApp", false);
			editor.commit();
			startNext(true);

		}

	};

	/**
	 * 设置当前被点亮的dot
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// The loop runs over the existing dots, so a position with no matching dot leaves every
		// dot in the default state.
		for (int i = 0; i < ll_dot_container.getChildCount(); i++) {
			if (positon == i) {
				ll_dot_container.getChildAt(i).setBackgroundResource(
						R.drawable.dot_focus);
			} else {
				ll_dot_container.getChildAt(i).setBackgroundResource(
						R.drawable.dot_default);
			}
		}
	}

	/**
	 * Copies the asset and user database files in the background. The database is deleted only
	 * when writeData returns true, and WHAT_1 is posted when the task completes, whatever the
	 * outcome.
	 */
	private class copyDbFileTask extends
			AsyncTask<Void, Void, Object> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<StandardInspectionRecord> doInBackground(Void... params) {
			OperateDbFile.getAsset(context);
			// This local udb hides the activity's field of the same name inside this method.
			UserDBOperation udb = UserDBOperation.getInstance(context);
			udb.copyDataBase(context);
			if (udb.writeData(context)) {
				udb.deleteDataBase(context);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Message msg = new Message();
			msg.what = WHAT_1;
			msg.obj = true;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 通知地区改变
	 * 
	 * @param areaId
	 */
	private void notifyAreaChange(int areaId) {
		Bundle bundle = new Bundle();
		bundle.putInt("areaid", areaId);
		MyApplication.getInstance().updateObserver(MyApplication.AREA_CHANGE, bundle, null);
	}

	/**
	 * 显示应用名称
	 */
	private void showAppname() {
		// A name of five characters or fewer uses the big container and a longer name uses the
		// small one; for example, a three-character name goes big. An empty name shows the big
		// container without setting its text.
		if (!TextUtils.isEmpty(splashAppName)) {
			if (splashAppName.length() <= 5) {
				mVContainerBig.setVisibility(View.VISIBLE);
				mVContainerSmall.setVisibility(View.GONE);
				mTvAppnameBig.setText(splashAppName);
			} else {
				mVContainerBig.setVisibility(View.GONE);
				mVContainerSmall.setVisibility(View.VISIBLE);
				mTvAppnameSmall.setText(splashAppName);
			}
		} else {
			mVContainerBig.setVisibility(View.VISIBLE);
			mVContainerSmall.setVisibility(View.GONE);
		}
	}
}
