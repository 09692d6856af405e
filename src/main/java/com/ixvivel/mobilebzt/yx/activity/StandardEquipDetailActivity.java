/*
 * Shows one page per equipment condition of an inspection record, read from the database using the
 * record id passed in the intent. The pages sit in a tabbed pager and each holds a
 * StandardEquipDetailFragment. At startup the equipment counts of all conditions are added up and
 * written back to the record. When isNew is set, the screen shows add and complete buttons and a
 * delete tip, and leaving asks for confirmation before calling deleteRecordEquip; otherwise
 * leaving just finishes. The position field tracks the selected page and is shared by the
 * add-standard click, the ADDBZPB observer refresh and the routing of activity results to
 * fragments.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.fragment.StandardEquipDetailFragment;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.SystemStatusManager;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.ixvivel.mobilebzt.yx.view.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准实施详细界面
 */
public class StandardEquipDetailActivity extends BaseFragmentActivity {
	private View mReturn;
	private NoScrollViewPager mViewPager;
	private PagerSlidingTabStrip mSlideTabs;
	private DisplayMetrics mDm;
	/**
	 * Equals the number of conditions and is used as the offscreen page limit, so the pager keeps
	 * every page alive.
	 */
	private int VIEW_PAGE_SIZE;
	private Context context;
	private View mDeleteTipContainer;
	private String[] TITLE;
	private TabPageIndicatorAdapter mPagerAdapter;
	private SharedPreferences sp;
	private View mTipClose,mClose;
	private UserDBOperation udb;
	private List<ItemEquipCondition> conditions;
	private View mTitleTipContainer;
	private String recordId;
	private TextView mAddStandard,mComplete;//添加标准项，完成按钮
	/**
	 * Is -1 when the intent gives no page; the add click and onActivityResult then use page 0.
	 */
	private int position ;//当前位于第几页
	/**
	 * Starts at the int default of 0 and is summed only once, in init.
	 */
	private int totalCount;//存储设备总数
	private boolean isNew = true;//是否是新添加记录点击进入的Activity
	private Dialog mDialog;
	/**
	 * Read from the "isShowDeleteTip" preference; set to false for good when the user closes the
	 * title tip.
	 */
	private boolean isShowTip = true;//是否显示删除提示
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_equip_detail);
		init();
	}
	private void init() {
		context = this;
		mDm = getResources().getDisplayMetrics();
		udb = UserDBOperation.getInstance(context);
		conditions = new ArrayList<ItemEquipCondition>();
		recordId = getIntent().getStringExtra("staRecordId");
		position = getIntent().getIntExtra("position", -1);
		isNew = getIntent().getBooleanExtra("isNew", true);
		PushAgent mPushAgent = PushAgent.getInstance(context);
        //友盟统计推送
        mPushAgent.onAppStart();
        mPushAgent.enable();
        sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        isShowTip = sp.getBoolean("isShowDeleteTip", true);
		// The loop below and TITLE both assume this returns a non-null list.
		conditions = udb.getItemEquipCondition(recordId);
		for (ItemEquipCondition item : conditions) {
			totalCount += item.equipCount;
		}
		// Stores the summed count, for example conditions with 3 and 2 pieces of equipment give 5.
		udb.updateStaInRecord(totalCount, recordId);
		VIEW_PAGE_SIZE = conditions.size();
		// Titles are taken one per condition. getCount uses TITLE.length while
		// getItem indexes conditions, so both arrays must stay the same length.
		TITLE = new String[conditions.size()];
		for (int i = 0; i < TITLE.length; i++) {
			TITLE[i] = String.valueOf(conditions.get(i).name);
		}
		findView();
	}
	
	@Override
	public void setTranslucentStatus() {
		// The translucent status flag exists from API 19; the tint manager below then paints
		// main_color behind the status bar on every version.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.main_color);
	}
	private void findView() {
		mDeleteTipContainer = findViewById(R.id.ll_delete_tip_container);
		mClose = findViewById(R.id.iv_close);
		mTitleTipContainer = findViewById(R.id.ll_title_tip_container);
		mTipClose = findViewById(R.id.iv_tip_close);
		mReturn = findViewById(R.id.iv_return);
		mAddStandard = (TextView) findViewById(R.id.tv_add_standard);
		mComplete = (TextView) findViewById(R.id.tv_complete);
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		// With an empty condition list this asks for a limit of 0.
		mViewPager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
		mViewPager.setScrollble(false);
		mPagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// Opens the page the caller asked for; otherwise the pager stays on its first page.
		if (position != -1) {
			mViewPager.setCurrentItem(position);
		}
		if (isNew) {
			mAddStandard.setVisibility(View.VISIBLE);
			mComplete.setVisibility(View.VISIBLE);
		}
		else{
			mAddStandard.setVisibility(View.GONE);
			mComplete.setVisibility(View.GONE);
		}
		// The delete tip needs both the preference and a new record; existing records never see
		// it.
		if (isShowTip&&isNew) {
			mDeleteTipContainer.setVisibility(View.VISIBLE);
		} else {
			mDeleteTipContainer.setVisibility(View.GONE);
		}
		mSlideTabs = (PagerSlidingTabStrip) findViewById(R.id.slide_tabs);
		mSlideTabs.setViewPager(mViewPager);
		setTabsValue();
		mReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new record asks before leaving so its equipment can be discarded; an existing
				// record closes directly.
				if (isNew) {
					isExitDialog(context);
					
				} else {
					finish();
				}
			}
		});
		mAddStandard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, AddStandardActivityNew.class);
				it.putExtra("projectId", Constants.projectID);
				it.putExtra("staRecordId", recordId);
				// Takes the condition of the current page, or of the first page when position is
				// -1; an empty condition list throws here.
				it.putExtra("depId", conditions.get(position==-1?0:position).id);
	            Log.e("wbing", "depId为：   "+conditions.get(position!=-1?position:0).id);		
				// Request code 200; the result comes back through onActivityResult, which forwards
				// it to the current page's fragment.
				startActivityForResult(it, 200);
			}
		});
		mComplete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the record finished, then reloads it so the equipment count is current; a
				// record with no equipment is deleted before observers are told with 100 and the
				// list screen opens.
				udb.updateStaInRecordFinish(1,recordId);
				StandardInspectionRecord staRecord = udb.getStaInRecordById(recordId);
				//删除空记录
				if (staRecord!=null&&staRecord.getEquipCount()==0) {
					udb.deleteStaRecordById(staRecord.getId());
				}
				MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, 100);
				Intent intent = new Intent(context, StandardImplementYxActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Set on the tab strip, which relays page changes from the pager, so position follows both
		// tab taps and programmatic changes.
		mSlideTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {	
			@Override
			public void onPageSelected(int arg0) {
				Log.e("wbing", "当前位于第   "+(arg0+1)+"  页");
				position = arg0;
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mClose.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Closing the delete tip does not save anything; it only swaps in the title tip,
				// whose close button at 211 saves the preference.
				mDeleteTipContainer.setVisibility(View.GONE);
				mTitleTipContainer.setVisibility(View.VISIBLE);
			}
		});
		mTipClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleTipContainer.setVisibility(View.GONE);
				sp.edit().putBoolean("isShowDeleteTip", false).commit();
			}
		});
		
		// On an ADDBZPB notification a new adapter is installed, so every page fragment is built
		// again from the current conditions, and the pager goes back to the remembered page; with
		// position -1 ViewPager clamps the index to 0.
		MyApplication.getInstance().registerObserver(MyApplication.ADDBZPB, new ObserverModeListener() {
			
			@Override
			public void toUpate(Bundle bundle, Object object) {
				Log.e("wbing", "执行了数据刷新...");
				mPagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(mPagerAdapter);
				mViewPager.setCurrentItem(position);
			}
		});
	}
	
	
	 /**
	  * Sizes are turned into pixels with the screen metrics and then truncated, for example 2dp at
	  * density 2.0 gives 4px; a tab background of 0 removes the pressed background.
	  */
	 private void setTabsValue() {           
	        // 设置Tab是自动填充满屏幕的  
	        mSlideTabs.setShouldExpand(true);  
	        // 设置Tab底部线的高度  
	        mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(  
	                TypedValue.COMPLEX_UNIT_DIP, 2, mDm));  
	        // 设置Tab Indicator的高度  
	        mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(  
	                TypedValue.COMPLEX_UNIT_DIP, 1, mDm));  
	        // 设置Tab标题文字的大小
	        mSlideTabs.setTextSize((int) TypedValue.applyDimension(  
	                TypedValue.COMPLEX_UNIT_SP, 14, mDm));  
	        //设置indicator颜色
	        mSlideTabs.setIndicatorColor(getResources().getColor(R.color.main_color));
	        // 取消点击Tab时的背景色  
	        mSlideTabs.setTabBackground(0);     
	    }  
	 /**
	  * Builds a new fragment for each page whose arguments carry the record id, that page's
	  * condition id and isNew.
	  */
	 class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
			public TabPageIndicatorAdapter(FragmentManager fm) {
				super(fm);
			}
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = new StandardEquipDetailFragment();
				Bundle bundle = new Bundle();
				bundle.putString("recordId", recordId);
				bundle.putString("id", conditions.get(position).id);
				bundle.putBoolean("isNew", isNew);
				fragment.setArguments(bundle);
				return fragment;
			}
			@Override
			public CharSequence getPageTitle(int position) {
				// The modulo keeps the index inside TITLE even if the pager asks for a larger
				// position.
				return TITLE[position % TITLE.length];
			}
			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager throw away and recreate every page whenever the
				// data set is reported as changed.
				return POSITION_NONE;
			}
			@Override
			public int getCount() {
				return TITLE.length;
			}
		}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session here; the matching call in onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	public void isExitDialog(final Context context) {
	    View view = LayoutInflater.from(context).inflate(R.layout.show_tip_layout, null);
	    TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
	    TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
	    mDialog = new Dialog(context, R.style.filletDialog);
	    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    mDialog.setContentView(view);
	    WindowManager windowManager = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	    Display display = windowManager.getDefaultDisplay();
	    Point size = new Point();
	    display.getSize(size);
	    // Width is two thirds of the screen, with the division done first: a 1080px screen gives
	    // 360 * 2 = 720, and 1081px also gives 720.
	    mDialog.getWindow().setLayout(2 * (size.x / 3), WindowManager.LayoutParams.WRAP_CONTENT);
	    mDialog.show();
	    tv_yes.setOnClickListener(new OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            // Confirming removes the record's equipment through deleteRecordEquip and leaves;
	            // cancelling only closes the dialog.
	            udb.deleteRecordEquip(recordId);
	            mDialog.dismiss();
	            finish();
	            
	        }
	    });
	    tv_no.setOnClickListener(new OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	            mDialog.dismiss();
	            
	        }
	    });
	}
	@Override
	public void onBackPressed() {
		// Hardware back follows the same rule as the return icon.
		if (isNew) {
			isExitDialog(context);
			
		} else {
			finish();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FragmentManager fm = getSupportFragmentManager();
		
		// getFragments may be null or empty; otherwise the entry at the current page index, or 0
		// when unset, is taken from the manager's list.
		if(fm.getFragments()!=null &&fm.getFragments().size()>0){
			
			Fragment frag = fm.getFragments().get(position==-1?0:position);
			if (frag ==null ){
				Log.w("wbing", "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
			}
			else{
				handleResult(frag, requestCode, resultCode, data);
			}
		}
		else{
			Log.w("wbing", "Activity result fragment index out of range: 0x" + Integer.toHexString(requestCode));
		}
	}
	
	private  void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
	    // The mask keeps the low 16 bits, so a request code of 200 stays 200 while any fragment
	    // index in the high bits is dropped; the recursion then passes the result through each
	    // child fragment manager, so nested fragments receive it too.
	    frag.onActivityResult(requestCode & 0xffff, resultCode, data);
	    List<Fragment> frags = frag.getChildFragmentManager().getFragments();
	    if (frags != null) {
	        for (Fragment f : frags) {
	            if (f != null)
	                handleResult(f, requestCode, resultCode, data);
	        }
	    }
	}
}
