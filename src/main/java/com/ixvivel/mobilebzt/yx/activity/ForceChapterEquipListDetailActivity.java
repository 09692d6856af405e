/*
 * Shows the equipment detail rows stored under one record id as tabs, one fragment page per
 * detail, after init loads them from the user database. The intent extras fcRecordId, position and
 * isNew pick the record, the starting tab and whether the screen is in new mode. In new mode, the
 * complete button sums the counts across details, then updates or deletes the record and notifies
 * FC_EQUIP_RECORD_CHANGE observers. Return and back open a confirmation dialog that may delete the
 * record and its details. A shared-preference flag controls a dismissible tip that appears only in
 * new mode.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.FcEquipListDetailFragment;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.ixvivel.mobilebzt.yx.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ForceChapterEquipListDetailActivity extends BaseFragmentActivity {
	/**
	 * Static, so every instance of this activity shares it; isExitDialog creates it and the
	 * confirm handler sets it back to null.
	 */
	private static Dialog mDialog;
	private NoScrollViewPager mViewPager;
	private TabPageIndicatorAdapter mPagerAdapter;
	private PagerSlidingTabStrip mSlideTabs;
	private DisplayMetrics mDm;
	/**
	 * Department names of the details in list order, split from the comma-joined string built in
	 * init.
	 */
	private String[] TITLE;
	/**
	 * Equals the number of loaded details and is used as the pager's offscreen limit.
	 */
	private int VIEW_PAGE_SIZE;
	private View mReturn;
	private View mComplete;
	private String fcRecordId;
	private Context context;
	private List<FcEquipRecord.FcEquipDetail> details;
	private UserDBOperation udb;
	private int mPosition;
	private View mTipContainer;
	private View mCloseTip;
	/**
	 * Defaults to true unless the intent says otherwise; it decides complete-button and tip
	 * visibility and the back behaviour, and it is passed to every fragment.
	 */
	private boolean isNew = true;
	private boolean isShowTip = true;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setTranslucentStatus();
		setContentView(R.layout.activity_fc_equip_list_detail);
		init();
	}

	/**
	 * Details must be loaded before findView, because the adapter count and the offscreen limit
	 * both depend on them.
	 */
	private void init() {
		context = this;
		mDm = getResources().getDisplayMetrics();
		udb = UserDBOperation.getInstance(context);
		details = new ArrayList<FcEquipRecord.FcEquipDetail>();
		fcRecordId = getIntent().getStringExtra("fcRecordId");
		// -1 means no starting tab was requested, so findView skips setCurrentItem.
		mPosition = getIntent().getIntExtra("position", -1);
		isNew = getIntent().getBooleanExtra("isNew", true);
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.onAppStart();
		mPushAgent.enable();
		sp = getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE);
		isShowTip = sp.getBoolean("isShowSelectTip", true);
		// Replaces the empty list created above with the stored rows for this record.
		details = udb.getFcEquipDetails(fcRecordId);
		VIEW_PAGE_SIZE = details.size();
		StringBuffer buffer = new StringBuffer();
		for (FcEquipRecord.FcEquipDetail detail : details) {
			buffer.append(detail.depName + ",");
		}
		// Names "A" and "B" give "A,B,", which is trimmed to "A,B" and split into two titles; the
		// length guard matters because with no details substring(0, -1) would throw.
		TITLE = buffer.length() == 0 ? new String[0] : buffer.toString().substring(0, buffer.length() - 1).split(",");
		findView();
	}

	@Override
	public void setTranslucentStatus() {
		// The translucent flag is applied only on API 19 and above, but the tint manager below
		// colours the status bar on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // android
																	// 4.4
																	// 透明状态栏
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_color);
	}

	private void findView() {
		mReturn = findViewById(R.id.iv_return);
		mComplete = findViewById(R.id.tv_complete);
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		mTipContainer = findViewById(R.id.tip_container);
		mCloseTip = findViewById(R.id.iv_close);
		mViewPager.setScrollble(false);
		// The limit matches the page count, so every detail fragment stays alive while the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
		mPagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		if(isNew){
			mComplete.setVisibility(View.VISIBLE);
		}else{
			mComplete.setVisibility(View.GONE);
		}
		if(mPosition != -1){
			// Jumps to the requested tab before the tab strip is bound to the pager.
			mViewPager.setCurrentItem(mPosition);
		}
		// The tip appears only while the preference has not been cleared and the screen is in new
		// mode.
		if(isShowTip && isNew){
			mTipContainer.setVisibility(View.VISIBLE);
		}else{
			mTipContainer.setVisibility(View.GONE);
		}
		mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.slide_tabs);
		mSlideTabs.setViewPager(mViewPager);
		setTabsValue();

		// Re-applies the complete-button visibility from isNew whenever the selection state
		// changes.
		MyApplication.getInstance().registerObserver(MyApplication.SELECT_STATE_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object data) {
				if (!isNew) {
					mComplete.setVisibility(View.GONE);
				} else {
					mComplete.setVisibility(View.VISIBLE);
				}
			}
		});
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isNew) {
					isExitDialog(context);
				} else {
					finish();
				}

			}
		});
		mComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the details fresh from the database instead of using the list loaded in
				// init, so the sums reflect the stored rows at the moment of the click.
				List<FcEquipRecord.FcEquipDetail> _details = udb.getFcEquipDetails(fcRecordId);

				int totalCount = 0, uninvolve = 0;
				for (int i = 0; i < _details.size(); i++) {
					totalCount += _details.get(i).totalCount;
					uninvolve += _details.get(i).uninvolveCount;
				}
				// For example, totals 3 and 2 with uninvolved counts 1 and 0 update the record to
				// 5 and 1; if every total is 0, the record row is deleted, but its detail rows are
				// not.
				if(totalCount == 0){
					udb.deleteFcEquipRecordById(fcRecordId);
				}else{
					udb.updateFcEquipRecord(fcRecordId, totalCount, uninvolve);
				}
				MyApplication.getInstance().updateObserver(MyApplication.FC_EQUIP_RECORD_CHANGE, null, 100);
				finish();
			}
		});
		mCloseTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTipContainer.setVisibility(View.GONE);
				// commit writes synchronously, so the tip stays hidden on later visits.
				sp.edit().putBoolean("isShowSelectTip", false).commit();
			}
		});
	}

	/**
	 * Converts dp and sp to pixels with mDm, so init must set mDm before this runs.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		mSlideTabs.setShouldExpand(true);
		// 设置Tab底部线的高度
		mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
		// 设置Tab Indicator的高度
		mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
		// 设置Tab标题文字的大小
		mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
		// 设置Tab Indicator的颜色
		mSlideTabs.setIndicatorColor(getResources().getColor(R.color.main_color));
		// 取消点击Tab时的背景色
		mSlideTabs.setTabBackground(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page is a new fragment whose arguments identify the record, the department and
			// the detail at that position.
			Fragment fragment = new FcEquipListDetailFragment();
			Bundle args = new Bundle();
			args.putString("fcRecordId", fcRecordId);
			args.putString("depId", details.get(position).depId);
			args.putString("id", details.get(position).id);
			args.putBoolean("isNew", isNew);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return details.get(position).depName;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page instead of
			// keeping the existing fragments.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return details.size();
		}

	}

	/**
	 * Builds a confirmation dialog that takes two thirds of the screen width; with integer
	 * division, a width of 1080 gives 1080 / 3 * 2 = 720.
	 */
	public void isExitDialog(Context context) {
		View view = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.show_tip_layout, null);

		TextView msg = (TextView) view.findViewById(R.id.tv_tip_msg);
		msg.setText("您的操作将放弃保存并返回\n配备记录界面，是否继续？");
		TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
		mDialog = new Dialog(context, R.style.filletDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		mDialog.setContentView(view);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screenWidth = size.x; // 获取屏幕的宽度

		mDialog.getWindow().setLayout(screenWidth / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
		mDialog.show();
		tv_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FcEquipRecord fcEquipRecord = udb.getFcEquipRecord(fcRecordId);
				// Deletes the record and its details unless the record has finish equal to 1 and a
				// non-zero total, so only a finished record with counts survives.
				if (fcEquipRecord.finish != 1 || fcEquipRecord.totalCount == 0) {
					udb.deleteFcEquipRecordById(fcRecordId);
					udb.deleteFcEquipDetail(fcRecordId);
				}
				mDialog.dismiss();
				mDialog = null;
				finish();
			}
		});
		tv_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only dismisses the dialog; mDialog keeps its reference and the activity stays
				// open.
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (isNew) {
			isExitDialog(context);
		} else {
			finish();
		}
	}

}
