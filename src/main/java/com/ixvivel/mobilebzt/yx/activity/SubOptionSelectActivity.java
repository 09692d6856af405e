/*
 * Lets the user pick check sub-items from two tabbed expandable lists and saves the picks as rows
 * of an inspection record before opening the next screen. GetDbDataTask loads the catalogue items
 * from bztdb and the saved picks from udb into zlSelectItemMaps, aqSelectItemMaps and countMaps,
 * and the adapters draw check marks and counts from those maps. Taps change the isSelected flags
 * on the shared CheckItem objects, and zl third-level picks go through a dialog that stages them
 * in tempList until confirm. Either bottom button runs addOrDeleteCheckItem, then SMentAsyncTask,
 * then EnterStandrdMentAsyncTask, in that order, with one shared progress dialog dismissed near
 * the end.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.MyPagerAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup;
import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup.Group;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SubOptionSelectActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Static, so every instance of this activity shares it; isExitDialog replaces it on each call,
	 * and its two buttons dismiss whichever dialog it holds at that moment.
	 */
	private static Dialog mDialog;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private String projectId;
	/**
	 * May arrive empty; GetDbDataTask then creates a new record and writes the new id here, and
	 * every later read or write of selections uses it.
	 */
	private String staRecordId;
	/**
	 * Replaced on each load by GetDbDataTask; the zl adapter keeps a reference to whichever list
	 * was current when that adapter was built.
	 */
	private List<B_T_CheckItem> zlfxItems;
	private List<B_T_CheckItem> aqfxItems;
	private String areaId;
	private ViewPager viewPager;
	private RadioGroup mRadioGroup;
	/** 顶部导航栏布局 */
	private int[] checkIds = new int[] { R.id.rdb_zhiliang, R.id.rdb_anquan };
	private View moveView;
	/** 水平移动至导航栏底部的view */
	private int moveViewWidth;
	private ExpandableListView zlfxElv;
	private ExpandableListView aqfxElv;
	private AnquanFxExpandAdapter anquanFxExpandAdapter;
	private ZhiliangFxExpandAdapter zhiliangFxExpandAdapter;
	/**
	 * Created during construction, so it posts to the main thread; the worker thread in
	 * ZhiliangFxExpandAdapter.getChildView uses it to return to the UI.
	 */
	private Handler handler = new Handler();
	/**
	 * Third-level items of the sub-item last tapped; the worker thread replaces the list and the
	 * posted runnable reads it and passes it to thirdDialog.
	 */
	private List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
	private String project_type;
	private ProgressDialog pro;
	/**
	 * Set by onClick before saving: 1 makes EnterStandrdMentAsyncTask open SubSummaryActivity for
	 * a result, any other value opens StandardEquipDetailActivity.
	 */
	private int mType;
	/**
	 * Comma-joined item ids of every saved CheckItem, built by EnterStandrdMentAsyncTask and sent
	 * as the "ids" extra.
	 */
	private String ids="";
	/**
	 * Trees rebuilt by SMentAsyncTask and passed on as Serializable extras.
	 */
	private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();
	private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();
	/**
	 * Key is a sub-item id and the value is the CheckItem rows under it; a row's isSelected flag
	 * is the live state, and addOrDeleteCheckItem reads these flags to insert or delete rows.
	 */
	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
	/**
	 * Rows picked in the third-level dialog that have no entry yet in zlSelectItemMaps; confirm
	 * merges them into the map, and both confirm and cancel empty the set.
	 */
	private HashSet<CheckItem> tempList = new HashSet<CheckItem>();
	/**
	 * Dep id → number of sub-items under that dep that have at least one selected row; shown as
	 * the "（n）" suffix on zl group headers.
	 */
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();
	/**
	 * Keyed by the top-level group id; for a group without children the single row's item id
	 * equals the key, and otherwise the rows are the group's selected children.
	 */
	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private Map<String, List<CustomizeGroup.Group>> customizeMaps = new HashMap<String, List<CustomizeGroup.Group>>();
	/**
	 * Current x offset of the indicator, used as the start of the next slide animation.
	 */
	private float  lastMoveX;
	/**
	 * Rebuilt by initCustomizeData and later written by EnterStandrdMentAsyncTask as customize
	 * equipment.
	 */
	private List<CustomizeGroup.Group> selectGroups;
	/**
	 * Position of the single expanded group in the zl list, or -1 when none is expanded.
	 */
	private int expandFlag=-1;
	private static final int REQUEST_CODE_SUB_SUMMARY=300;
	/**
	 * When true, the third-level dialog lists only items that are already selected.
	 */
	private boolean showSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sub_option_select);
		// init must run first: initView starts GetDbDataTask, which reads udb, bztdb, areaId and
		// the other intent values that init sets.
		init();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the MobclickAgent.onPause call in onPause so the analytics library can time
		// each visit.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		zlfxItems = new ArrayList<B_T_CheckItem>();
		aqfxItems = new ArrayList<B_T_CheckItem>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		areaId = getIntent().getStringExtra("areaId");
		project_type = getIntent().getStringExtra("project_type");
		// Reloads both lists whenever ITEM_ADD_DB_CHANGE is posted, including the post that
		// addOrDeleteCheckItem makes after its own save.
		MyApplication.getInstance().registerObserver(MyApplication.ITEM_ADD_DB_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle data, Object obj) {
				new GetDbDataTask().execute();
			}
		});
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageListener);
		mRadioGroup = (RadioGroup) findViewById(R.id.suboption_select_nav_layout);
		mRadioGroup.setOnCheckedChangeListener(rgCheckChangeListener);
		moveView = findViewById(R.id.move_view);
		int screenW = CalcPixelValues.getScreenW(context);

		// initViewPaperChildView also starts the first GetDbDataTask, so the pages exist before
		// any data arrives.
		viewPager.setAdapter(new MyPagerAdapter(initViewPaperChildView()));
		findViewById(R.id.rdb_zhiliang).setVisibility(View.VISIBLE);
		findViewById(R.id.view_line1).setVisibility(View.VISIBLE);
		findViewById(R.id.new_check_tv).setOnClickListener(this);
		// Checking the first button fires rgCheckChangeListener, which moves the pager to page 0.
		mRadioGroup.check(R.id.rdb_zhiliang);
		moveViewWidth = screenW /2;
		// moveViewWidth must be set before this call because resetMoveViewW sizes the indicator
		// from it.
		resetMoveViewW();
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The back arrow and the system back key both go through the same
						// confirmation dialog.
						isExitDialog(context);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case REQUEST_CODE_SUB_SUMMARY:
			// Reloads only when the summary screen returned an Intent; the notify calls redraw the
			// current data at once, and the task later replaces both adapters.
			if (data!=null) {
				new GetDbDataTask().execute();
				if (zhiliangFxExpandAdapter!=null) {
					zhiliangFxExpandAdapter.notifyDataSetChanged();
				}
				if (anquanFxExpandAdapter!=null) {
					anquanFxExpandAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	/** 默认初始化水平移动view宽度 */
	private void resetMoveViewW() {
		// The bar is half a slot wide and 3dp tall, and the quarter-slot margin centres it; with a
		// 1080px screen the slot is 540, the bar 270 and the margin 135, so the bar spans 135–405.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				moveViewWidth/2, CalcPixelValues.dip2px(context, 3));
		lp.leftMargin = moveViewWidth/4;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}

	public void moveFrontBg(View v, float startX, float toX, float startY,
			float toY) {
		// startX and toX are offsets from the view's laid-out position, not absolute screen
		// positions, so the caller passes the previous end point as the new start.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		// 设置动画执行的时间
		anim.setDuration(150);
		// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
		anim.setFillAfter(true); // 如果不加这个，动画执行之后就会回到view的初始位置
		// 调用View的startAnimation方法开始动画
		v.startAnimation(anim);
	}

	/** Viewpager滑动监听 ，底部滑动栏移动监听 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// check和view的index相同位置
			mRadioGroup.check(checkIds[position]);
			// Page 1 on a 1080px screen gives toX = 540, which slides the bar from 135–405 to
			// 675–945, the centre of the second slot.
			int toX = position * moveViewWidth;
			moveFrontBg(moveView, lastMoveX, toX, 0, 0);
			lastMoveX = toX;// 存储上一次view的位置
		}

		public void onPageScrollStateChanged(int state) {
		}
	};
	OnCheckedChangeListener rgCheckChangeListener=new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id other than the two listed buttons falls back to page 1.
			int index=1;
			Log.w("111111", "checkedId == " + checkedId);
			switch (checkedId) {
			case R.id.rdb_zhiliang:
				index=0;
				break;
			case R.id.rdb_anquan:
				index=1;
				break;
			}
			// setCurrentItem fires onPageSelected, which checks the same button again; checking an
			// id that is already checked does not call this listener again, so the two do not
			// loop.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * viewPaper初始化view
	 */
	private List<View> initViewPaperChildView() {
		List<View> list = new ArrayList<View>();
		View view = getLayoutInflater().inflate(
				R.layout.start_check_expandlistview_layout, null);
		zlfxElv = (ExpandableListView) view.findViewById(R.id.expandableListView1);
		// The load starts before aqfxElv is assigned below; that is fine because onPostExecute
		// runs later on the main thread, after this method has returned.
		new GetDbDataTask().execute();
		zlfxElv.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Keeps at most one zl group open: with none open, tapping group 2 opens it and
				// sets the flag to 2; tapping 2 again closes it and sets -1; tapping 4 closes 2
				// and opens 4.
				if (expandFlag==-1) {
					parent.expandGroup(groupPosition);
					parent.setSelectedGroup(groupPosition);
					expandFlag=groupPosition;
				}else if (expandFlag==groupPosition) {
					parent.collapseGroup(expandFlag);
					expandFlag=-1;
				}else {
					parent.collapseGroup(expandFlag);
					parent.expandGroup(groupPosition);
					parent.setSelectedGroup(groupPosition);
					expandFlag=groupPosition;
				}
					// Returning true tells the list the tap is handled, so its own expand or
					// collapse toggle does not also run.
					return true;
			}
		});
		// The default arrow is removed because the adapters draw their own arrow drawables on each
		// group.
		zlfxElv.setGroupIndicator(null);
		list.add(view);

			view = getLayoutInflater().inflate(
					R.layout.start_check_expandlistview_layout, null);
			aqfxElv = (ExpandableListView) view
					.findViewById(R.id.expandableListView1);
			// The aq list gets the same one-open-group rule through an expand listener: after any
			// group opens, every other group is collapsed.
			aqfxElv.setOnGroupExpandListener(new OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					for (int i = 0; i < aqfxElv.getExpandableListAdapter()
							.getGroupCount(); i++) {
						if (i != groupPosition) {
							aqfxElv.collapseGroup(i);
						}
					}
				}
			});
			aqfxElv.setGroupIndicator(null);
			list.add(view);

		return list;
	}

	@SuppressWarnings("unused")
	private boolean isShowThirdItem = false;
	/**
	 * Set by any toggle inside the third-level dialog; confirm merges only when it is set, and
	 * dismissal then redraws the zl list.
	 */
	boolean isStateChange = false;

	/**
	 * 子项弹出框
	 */
	private void thirdDialog(final Context context,
			final List<B_T_CheckItem> items, String msg, int size) {
		// size is the number of selected rows under the tapped sub-item when the dialog opens; the
		// row adapter uses it to adjust countMaps as picks change.
		final Dialog dialog = new Dialog(context,R.style.dialog);
		dialog.setContentView(R.layout.third_item_dialog);
		dialog.setCancelable(false);
		// Snapshot of the counts so cancel can put them back after the row adapter has changed
		// them.
		final Map<String, Integer> savedCounts = new HashMap<String, Integer>(countMaps);
		ListView listView = (ListView) dialog
				.findViewById(R.id.item_third_dialog_lv);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(msg);

		dialog.findViewById(R.id.tv_cancle)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							isStateChange = false;
							// Deselecting inside the dialog clears flags directly on the CheckItem
							// objects held in zlSelectItemMaps. Cancel therefore sets them all
							// back to selected and restores the department counts before
							// discarding tempList.
							List<CheckItem> selectThirdList = zlSelectItemMaps.get(mSecondItem.get_id());
							if (selectThirdList != null) {
								for (CheckItem checkItem : selectThirdList) {
									checkItem.isSelected = true;
								}
							}
							countMaps.clear();
							countMaps.putAll(savedCounts);
							tempList.clear();
							dialog.dismiss();
						}
					}
				});
		dialog.findViewById(R.id.tv_confirm)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// With A selected, B deselected in the dialog and a new C staged in
						// tempList, the sub-item's list becomes A and C and B's row is deleted
						// from the database at once; HashSet order leaves the new list's order
						// unspecified.
						if (isStateChange) {
							List<CheckItem> selectThirdList = zlSelectItemMaps.get(mSecondItem.get_id());
							if (selectThirdList!=null) {
								for (CheckItem checkItem : selectThirdList) {
									tempList.add(checkItem);
								}
							}
							List<CheckItem> items=new ArrayList<CheckItem>();
							for (CheckItem cItem : tempList) {
								if (cItem.isSelected) {
									items.add(cItem);
								}else {
									udb.deleteCheckItem(staRecordId,cItem.getItemId());
								}
							}
							// This put is also how a sub-item with no rows before the dialog gets
							// its first map entry, built from the staged rows in tempList.
							zlSelectItemMaps.put(mSecondItem.get_id(), items);
							Set<String> keySet = zlSelectItemMaps.keySet();
							for (String key : keySet) {
								List<CheckItem> list = zlSelectItemMaps.get(key);
								for (CheckItem checkItem : list) {
									Log.w("wbing", "isSelected =  "+checkItem.isSelected);
								}
							}
						}
						// Cleared on every confirm so staged rows cannot carry over into the next
						// dialog.
						tempList.clear();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
		ThirdDialogAdatpter adatpter = new ThirdDialogAdatpter(context, items,
				size);
		listView.setAdapter(adatpter);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int count = adatpter.getCount();
		// The first row is measured as the height of every row.
		View listItem = adatpter.getView(0, null, listView);
		listItem.measure(0, 0);
		int height = listItem.getMeasuredHeight();
		// Above six items the list gets a fixed height; with a 1920px screen, 120px rows and a 1px
		// divider over 10 rows that is 960 − 240 − 9 = 711px.
		if (items.size()>6) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					(outSize.y / 2)-(height*2)-((listView.getDividerHeight()*count)-1));
			listView.setLayoutParams(lp);
		}
		// The window is four fifths of the screen wide; it is capped at half the screen height
		// only when the rows would be taller than that, e.g. 20 rows of 120px exceed 960 on a
		// 1920px screen.
		if(count*height>outSize.y/2){
			dialog.getWindow().setLayout(outSize.x / 5 * 4, outSize.y / 2);
		}else{
			dialog.getWindow().setLayout(outSize.x / 5 * 4, LinearLayout.LayoutParams.WRAP_CONTENT);
			
		}
		dialog.show();

		// The guard is lifted one second after the dialog shows, so another sub-item tap works
		// only after that delay.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isShowThirdItem = false;
			}
		}, 1000);

		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Redraws the zl list so the sub-item and group counts show the dialog's changes,
				// then clears the flag.
				if (isStateChange) {
					zhiliangFxExpandAdapter.notifyDataSetChanged();
					isStateChange = false;
				}
			}
		});

	}
	/**
	 * 增加或删除选项
	 */
	private void addOrDeleteCheckItem() {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is shared with GetDbDataTask and created only when none
				// exists; SMentAsyncTask dismisses it and sets it to null.
				if (pro==null) {
					pro = new ProgressDialog(context);
					pro.setCancelable(false);
					pro.setCanceledOnTouchOutside(false);
					pro.setMessage("正在加载...");
					pro.show();
				}
			}


			@Override
			protected Void doInBackground(Void... params) {
				Collection<List<CheckItem>> values = zlSelectItemMaps.values();
				Set<String> key = zlSelectItemMaps.keySet();
				for (String keys : key) {
					List<CheckItem> list = zlSelectItemMaps.get(keys);
					for (CheckItem checkItem : list) {
						Log.e("wbing", "isSelected_1 =  "+checkItem.isSelected);
					}
				}
				// Row rules: no database id and selected → insert with category 0; database id and
				// not selected → delete the row and its equipment; not selected and no id →
				// nothing; selected with an id → left as is.
				for (List<CheckItem> checkItemList2 : values) {
					for (CheckItem checkItem : checkItemList2) {
						String id = checkItem.getId();
						if (TextUtils.isEmpty(id) && checkItem.isSelected) {
							udb.addCheckItem(staRecordId,checkItem.getItemId(), checkItem.getItemName(),checkItem.getSubDepId(), 
									checkItem.getSubDepName(), checkItem.getDepId(), 
									checkItem.getDepName(),0);
						}else if (!checkItem.isSelected) {
							if (!TextUtils.isEmpty(id)) {
								udb.deleteCheckItem(id);
								udb.deleteEquip(checkItem.getItemId(), staRecordId);
							}
						}
					}
				}
				Collection<List<CheckItem>> values_ch = aqSelectItemMaps.values();
				// The same rules for the aq rows, inserted with category 1 whatever category is
				// stored on the CheckItem.
				for (List<CheckItem> checkItemList2 : values_ch) {
					for (CheckItem checkItem : checkItemList2) {
						String id = checkItem.getId();
						if (TextUtils.isEmpty(id) && checkItem.isSelected) {
							udb.addCheckItem(staRecordId,checkItem.getItemId(), checkItem.getItemName(),checkItem.getSubDepId(), 
									checkItem.getSubDepName(), checkItem.getDepId(), 
									checkItem.getDepName(),1);
						}else if (!checkItem.isSelected) {
							if (!TextUtils.isEmpty(id)) {
								udb.deleteCheckItem(id);
								udb.deleteEquip(checkItem.getItemId(), staRecordId);
							}
						}
					}
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Tells ITEM_ADD_DB_CHANGE observers, including the reload registered in init,
				// that rows changed, then builds the summary data and goes on to the next screen.
				MyApplication.getInstance().updateObserver(MyApplication.ITEM_ADD_DB_CHANGE, null, null);
				new SMentAsyncTask().execute();
				super.onPostExecute(result);
			}
		}.execute();
	}
	/**
	 * Builds a dep → sub-item → selected item tree; deps come from countMaps keys and sub-items
	 * are matched by the dep id of their first row, so every map list must be non-empty.
	 */
	private List<ItemEntity> initZlfzhzData(){
		List<ItemEntity> tempItemEntities = new ArrayList<ItemEntity>();
		Set<String> firstKey = countMaps.keySet();
		Set<String> secondKey = zlSelectItemMaps.keySet();
		Set<String> keySet = zlSelectItemMaps.keySet();
		for (String key : keySet) {
			List<CheckItem> list = zlSelectItemMaps.get(key);
			for (CheckItem checkItem : list) {
				Log.w("wbing", "isSelected_2 =  "+checkItem.isSelected);
			}
		}
		// A dep with no sub-item that still has a selected row is left out, and so is a sub-item
		// whose dep id is not in countMaps.
		for (String key1 : firstKey) {
			ItemEntity itemEntity1 = new ItemEntity();
			itemEntity1.entityId=key1;
			List<ItemEntity> itemEntities2=new ArrayList<ItemEntity>();
			for (String key2 : secondKey) {
				if (key1.equals(zlSelectItemMaps.get(key2).get(0).getDepId())) {
					// The dep's name comes from the first row of a matching sub-item, as the dep
					// itself has no row of its own.
					itemEntity1.name=zlSelectItemMaps.get(key2).get(0).getDepName();
					ItemEntity itemEntity2 = new ItemEntity();
					itemEntity2.entityId=key2;
					itemEntity2.name=zlSelectItemMaps.get(key2).get(0).getSubDepName();
					List<ItemEntity> itemEntities3=new ArrayList<ItemEntity>();
					for (CheckItem checkItem : zlSelectItemMaps.get(key2)) {
						if (checkItem.isSelected) {
							ItemEntity itemEntity3 = new ItemEntity();
							itemEntity3.entityId=checkItem.getItemId();
							itemEntity3.name=checkItem.getItemName();
							itemEntity3._id=checkItem.getId();
							itemEntities3.add(itemEntity3);
						}
					}
					if (itemEntities3.size()>0) {
						itemEntity2.entities=itemEntities3;
						itemEntities2.add(itemEntity2);
					}
				}
			}
			if (itemEntities2.size()>0) {
				itemEntity1.entities=itemEntities2;
				tempItemEntities.add(itemEntity1);
			}
		}
		return tempItemEntities;
	}
	/**
	 * Two shapes per key: when the first row's item id equals the key, the group is a leaf and
	 * becomes one entity if selected; otherwise its selected rows become children of an entity
	 * named after the dep.
	 */
	private List<ItemEntity> initAqfzhzData(){
		List<ItemEntity> tempItemEntities = new ArrayList<ItemEntity>();
		Set<String> keySet = aqSelectItemMaps.keySet();
		for (String key : keySet) {
			ItemEntity itemEntity1 = new ItemEntity();
			itemEntity1.entityId=key;
			List<ItemEntity> itemEntities2=new ArrayList<ItemEntity>();
			List<CheckItem> checkItems = aqSelectItemMaps.get(key);
			if (checkItems!=null) {
				// E.g. key g1 with one row whose item id is g1 gives a single entity g1; key g2
				// with rows c1 (selected) and c2 (not) gives g2 with child c1.
				if (checkItems.get(0).getItemId().equals(key)) {
					if (checkItems.get(0).isSelected) {
						itemEntity1.name=checkItems.get(0).getItemName();
						itemEntity1._id=checkItems.get(0).getId();
						tempItemEntities.add(itemEntity1);
					}
				}else {
					for (CheckItem checkItem : checkItems) {
						itemEntity1.name=checkItem.getDepName();
						if (checkItem.isSelected) {
							ItemEntity itemEntity2=new ItemEntity();
							itemEntity2.entityId=checkItem.getItemId();
							itemEntity2.name=checkItem.getItemName();
							itemEntity2._id=checkItem.getId();
							itemEntities2.add(itemEntity2);
						}
					}
				}
				
			}
			// In the leaf case the child list stays empty, so a group is never added twice.
			if (itemEntities2.size()>0) {
				itemEntity1.entities=itemEntities2;
				tempItemEntities.add(itemEntity1);
			}
		}
		System.out.println("====="+tempItemEntities.toString());
		return tempItemEntities;
	}
	/**
	 * Selected groups are kept for EnterStandrdMentAsyncTask; an unselected group's equipment is
	 * deleted from the record right away.
	 */
	private void initCustomizeData(){
		selectGroups = new ArrayList<CustomizeGroup.Group>();
		Set<String> keySets = customizeMaps.keySet();
		for (String keySet : keySets) {
			List<Group> list = customizeMaps.get(keySet);
			for (Group group : list) {
				if (group.isSelected) {
					selectGroups.add(group);
				}else{
					udb.deleteEquip(group.groupId, staRecordId);
				}
			}
		}
		// Also stored in the static Constants.selectGroups so other screens can read the same
		// list.
		Constants.selectGroups = selectGroups;
	}
	
	/** 具体质量指标列表展开适配器 */
	class ZhiliangFxExpandAdapter extends AbstractExpandableListViewAdapter {
		private List<B_T_CheckItem> lists;

		public ZhiliangFxExpandAdapter(Context context, int groupCount,
				List<B_T_CheckItem> lists) {
			super(context, groupCount);
			this.lists = lists;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return lists.get(groupPosition).getCheckItems().size();
		}

		public void setData(List<B_T_CheckItem> lists) {
			this.lists = lists;
			// groupCount is inherited from the base adapter and must match the new list before the
			// redraw.
			groupCount = lists.size();
			notifyDataSetChanged();
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderGroup gholder;
			// A recycled view without a holder tag is inflated again, so a view holding some other
			// tag is never cast.
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_group_item, null);
				gholder = new ViewHolderGroup();
				gholder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(gholder);
			} else {
				gholder = (ViewHolderGroup) convertView.getTag();
			}
			LayoutParams lp1 = new LayoutParams(
					LayoutParams.MATCH_PARENT,CalcPixelValues.dip2px(context, 50));
			gholder.text.setLayoutParams(lp1);
			gholder.text.setGravity(Gravity.CENTER_VERTICAL);
			
			final B_T_CheckItem firstItem = lists.get(groupPosition);
			List<B_T_CheckItem> childItems = firstItem.getCheckItems();
			final TextView text = gholder.text;
			// A group without children is a leaf: tapping it toggles its own selected flag and
			// check mark, without touching zlSelectItemMaps.
			if (childItems.size()==0) {
				final Boolean isSelected = firstItem.isSelected();
				if (isSelected) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.fxgou);
					gholder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}else {
					gholder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				convertView.setClickable(true);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Boolean isSelected = firstItem.isSelected();
						Drawable drawable = context.getResources().getDrawable(R.drawable.fxgou);
						if (!isSelected) {
							text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
							firstItem.setSelected(true);
						}else {
							firstItem.setSelected(false);
							text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
					}
				});
			} else {
				// Groups with children are left unclickable so the tap reaches the list's group
				// click listener, which handles expansion.
				convertView.setClickable(false);
				if (isExpanded) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.xiangxia_);
					text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					convertView.setBackgroundColor(context.getResources().getColor(R.color.main_color));
				}else {
					Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
					text.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
					convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
			}
			// Looked up by the group's _id, so a count shows only when that id equals the dep id
			// stored on the rows, e.g. "Name （2）".
			Integer integer = countMaps.get(firstItem.get_id());
			gholder.text.setText(lists.get(groupPosition).getName()
					+ (integer != null ? " （" + integer + "）" : ""));
			return convertView;
		}
		
		class ViewHolderGroup {
			TextView text;
		}
		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			ViewHolderChild childHolder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, null);
				childHolder = new ViewHolderChild();
				childHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolderChild) convertView.getTag();
			}
			B_T_CheckItem firstItem = lists.get(groupPosition);
			List<B_T_CheckItem> secondItems = firstItem.getCheckItems();
			final B_T_CheckItem secondItem = secondItems.get(childPosition);
			childHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			boolean isSelected = secondItem.isSelected();
			if (isSelected) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.fxgou);
				childHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else {
				childHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			LayoutParams lp1 = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			childHolder.text.setLayoutParams(lp1);
			childHolder.text.setGravity(Gravity.CENTER_VERTICAL);
			// The count is the selected rows under this sub-item, shown as a suffix and handed to
			// the dialog as its starting size.
			List<CheckItem> selectThirdList = zlSelectItemMaps.get(secondItem.get_id());
			int count=0;
			if (selectThirdList!=null) {
				for (CheckItem checkItem : selectThirdList) {
					if (checkItem.isSelected) {
						count++;
					}
				}
			}
			final int size = count;
			childHolder.text.setText(secondItem.getName()
					+ (count == 0 ? "" : " （" + count + "）"));
			final TextView text = childHolder.text;
			childHolder.text.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The guard keeps a double tap from starting two lookups and opening two
					// dialogs.
					if (!isShowThirdItem) {
						isShowThirdItem = true;
						new Thread(new Runnable() {

							@Override
							public void run() {
								items.clear();
								// Runs off the main thread; the result is read only inside the
								// runnable posted back through handler.
								items = bztdb.getThirdCheckItems(secondItem.get_id(), areaId);
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (items.size() > 0) {
											// Marks each third-level item that has a selected row
											// so the dialog shows its check; unmarked items are
											// collected so showSelected can remove them.
											List<CheckItem> checkItems=zlSelectItemMaps.get(secondItem.get_id());
											if (checkItems!=null && checkItems.size()>0) {
												List<B_T_CheckItem> indexs = new ArrayList<B_T_CheckItem>();
												for (int i = 0; i < items.size(); i++) {
													B_T_CheckItem b_T_CheckItem=items.get(i);
													String id = b_T_CheckItem.get_id();
													for (CheckItem checkItem : checkItems) {
														if (id.equals(checkItem.getItemId()) && checkItem.isSelected) {
															b_T_CheckItem.setSelected(true);
															break;
														}
													}
													if (!b_T_CheckItem.isSelected()) {
														indexs.add(b_T_CheckItem);
													}
												}
												if (showSelected) {
													Log.w("wangbing", "index.size() ==> "+indexs.size());
													for (B_T_CheckItem checkItem : indexs) {
														boolean isDelete = items.remove(checkItem);
														Log.e("wangbing", "isDelete = "+isDelete);
													}
												}
											}else if (showSelected) {
												items.clear();
											}
											Log.w("wangbing", "items.size() == "+items.size());
											// Confirm and cancel read mSecondItem when they are
											// tapped, so it must be set before the dialog opens.
											mSecondItem = secondItem;
											thirdDialog(context, items, secondItem.getName(), size);
										} else {
											// Without third-level items the sub-item is a leaf and
											// is toggled in place.
											Boolean isSelected = secondItem.isSelected();
											Drawable drawable = context.getResources().getDrawable(R.drawable.fxgou);
											if (!isSelected) {
												text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
												secondItem.setSelected(true);
											}else {
												text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
												secondItem.setSelected(false);
											}
											isShowThirdItem = false;
										}
									}
								});
							}
						}).start();
					}
				}
			});
			return convertView;
		}
		
		class ViewHolderChild {
			TextView text;
		}

	}
	
	/** 安全分项列表展开适配器 */
	@SuppressLint("InflateParams")
	class AnquanFxExpandAdapter extends AbstractExpandableListViewAdapter {
		private List<B_T_CheckItem> lists;

		public AnquanFxExpandAdapter(Context context, int groupCount,
				List<B_T_CheckItem> lists) {
			super(context, groupCount);
			this.lists = lists;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return lists.get(groupPosition).getCheckItems().size();
		}

		public void setData(List<B_T_CheckItem> lists) {
			this.lists = lists;
			groupCount = lists.size();
			notifyDataSetChanged();
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates a new view on every call rather than reusing convertView.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.start_check_group_item, null);
			final TextView text = (TextView) convertView
					.findViewById(R.id.text);
			LayoutParams lp1 = new LayoutParams(
					LayoutParams.MATCH_PARENT,CalcPixelValues.dip2px(context, 50));
			text.setLayoutParams(lp1);
			text.setGravity(Gravity.CENTER_VERTICAL);
			final B_T_CheckItem firstItem = lists.get(groupPosition);
			List<B_T_CheckItem> childItems = firstItem.getCheckItems();
			int count=0;
			if (childItems.size() == 0) {
				List<CheckItem> selectThirdList = aqSelectItemMaps.get(firstItem.get_id());
				// A leaf group takes its flag from its saved row, but only when the list holds
				// exactly that one row.
				if (selectThirdList!=null && selectThirdList.size()==1) {
					firstItem.setSelected(selectThirdList.get(0).isSelected);
				}
				final Boolean isSelected = firstItem.isSelected();
				if (isSelected) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
					text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				}else {
					text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
				convertView.setClickable(true);
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<CheckItem> selectThirdList = aqSelectItemMaps.get(firstItem.get_id());
						Boolean isSelected = firstItem.isSelected();
						Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
						if (!isSelected) {
							// The first select creates the group's row and list; later selects
							// only set the flag on the existing row.
							if (selectThirdList==null) {
								selectThirdList = new ArrayList<CheckItem>();
								CheckItem item=new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(firstItem.get_id());
								item.setItemName(firstItem.getName());
								item.setSubDepId(firstItem.getSecond_id());
								item.setSubDepName(firstItem.getSecond_name());
								item.setDepId(firstItem.getFirst_id());
								item.setDepName(firstItem.getFirst_name());
								item.setCategory(0);
								selectThirdList.add(item);
								aqSelectItemMaps.put(firstItem.get_id(), selectThirdList);
							}else {
								selectThirdList.get(0).isSelected=true;
							}
							text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
							firstItem.setSelected(true);
						}else {
							// Deselecting relies on the list that was created or loaded when the
							// group became selected.
							selectThirdList.get(0).isSelected=false;
							text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
							firstItem.setSelected(false);
						}
						Log.e("wangbing", "aq fenxiang  "+aqSelectItemMaps.size());
					}
				});
			} else {
				if (childItems.size()>0) {
					convertView.setClickable(false);
					// Rows are keyed by the top-level id, read here from the first child's
					// getFirst_id.
					List<CheckItem> selectThirdList = aqSelectItemMaps.get(childItems.get(0).getFirst_id());
					if (selectThirdList!=null && selectThirdList.size()>0) {
						// Copies each saved row's flag onto the matching child so the check marks
						// survive a reload.
						for (B_T_CheckItem b_T_CheckItem2 : childItems) {
							String id = b_T_CheckItem2.get_id();
							for (CheckItem checkItem : selectThirdList) {
								if (id.equals(checkItem.getItemId())) {
										b_T_CheckItem2.setSelected(checkItem.isSelected);
									}
								}
						}
						
					}
					// The header count is the selected rows under the group, e.g. three rows with
					// two selected shows "（2）".
					if (selectThirdList!=null) {
						for (CheckItem checkItem : selectThirdList) {
							if (checkItem.isSelected) {
								count++;
							}
						}
					}
					
					if (isExpanded) {
						Drawable drawable = context.getResources().getDrawable(R.drawable.xiangxia_);
						text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.main_color));
					}else {
						Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
						text.setCompoundDrawablesWithIntrinsicBounds(null,null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				}
			}
			text.setText(lists.get(groupPosition).getName()
					+ (count == 0 ? "" : " （" + count + "）"));
			return convertView;
		}
		
		class ViewHolderChild {
			TextView text;
		}

		@Override
		public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			ViewHolderChild childHolder;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, null);
				childHolder = new ViewHolderChild();
				childHolder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ViewHolderChild) convertView.getTag();
			}
			List<B_T_CheckItem> secondItems = lists.get(groupPosition).getCheckItems();
			final B_T_CheckItem secondItem = secondItems.get(childPosition);
			boolean isSelected = secondItem.isSelected();
			if (isSelected) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
				childHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else {
				childHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			LayoutParams lp1 = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 55));
			childHolder.text.setLayoutParams(lp1);
			childHolder.text.setGravity(Gravity.CENTER_VERTICAL);
			
			childHolder.text.setText(secondItem.getName());
			childHolder.text.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Rows are found under the top-level id; deselecting only clears the flag on
					// the matching row, and the row is deleted when the selection is saved.
					boolean isSelected = secondItem.isSelected();
					List<CheckItem> selectThirdList = aqSelectItemMaps.get(secondItem.getFirst_id());
					if (isSelected) {
						// A selected child always has a row here, so the list is not null on this
						// path.
						for (CheckItem checkItem : selectThirdList) {
							String id = checkItem.getItemId();
							if (secondItem.get_id().equals(id)) {
								checkItem.isSelected=false;
								break;
							}
						}
						secondItem.setSelected(false);
					}else {
						if (selectThirdList!=null) {
							boolean isHave=false;
							for (CheckItem checkItem : selectThirdList) {
								String id = checkItem.getItemId();
								if (secondItem.get_id().equals(id)) {
									checkItem.isSelected=true;
									isHave=true;
									break;
								}
							}
							// A child with no row yet is appended to the group's list as a new
							// selected row.
							if (!isHave) {
								CheckItem item=new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(secondItem.get_id());
								item.setItemName(secondItem.getName());
								item.setSubDepId(secondItem.getSecond_id());
								item.setSubDepName(secondItem.getSecond_name());
								item.setDepId(secondItem.getFirst_id());
								item.setDepName(secondItem.getFirst_name());
								item.setCategory(0);
								item.isSelected=true;
								selectThirdList.add(item);
							}
						}else {
							// The first selected child of a group creates the group's list and
							// registers it under the top-level id.
							selectThirdList = new ArrayList<CheckItem>();
							CheckItem item=new CheckItem();
							item.setStandardInspectionRecordsId(staRecordId);
							item.setItemId(secondItem.get_id());
							item.setItemName(secondItem.getName());
							item.setSubDepId(secondItem.getSecond_id());
							item.setSubDepName(secondItem.getSecond_name());
							item.setDepId(secondItem.getFirst_id());
							item.setDepName(secondItem.getFirst_name());
							item.setCategory(1);
							selectThirdList.add(item);
							aqSelectItemMaps.put(secondItem.getFirst_id(), selectThirdList);
						}
						secondItem.setSelected(true);
					}
					// Redraws the whole list so the group header's count is recomputed along with
					// the child's check mark.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	/**
	 * 分项汇总页面
	 */
	class SMentAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			closeConnectionProgress();
			aqfxEntities.clear();
			zlfxEntities.clear();
			// Both trees are rebuilt from the current maps before EnterStandrdMentAsyncTask puts
			// them into the Intent.
			aqfxEntities.addAll(initAqfzhzData());
			zlfxEntities.addAll(initZlfzhzData());
			initCustomizeData();
			new EnterStandrdMentAsyncTask().execute();
		}

	}

	/**
	 *  进入标准配备记录页面查询项目
	 */
	class EnterStandrdMentAsyncTask extends AsyncTask<Void, Void, List<CheckItem>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<CheckItem> doInBackground(Void... params) {
			// Equipment rows and the count update are written in one transaction on the user
			// database.
			SQLiteDatabase db = udb.getUserDB();
			db.beginTransaction();
			if (selectGroups != null && selectGroups.size()>0) {
				udb.addCustomizeStandardEquip(selectGroups, projectId,staRecordId);
			}
			
			List<CheckItem> allCheckItem = udb.getAllCheckItem(staRecordId);
			if (allCheckItem.size() > 0) {
				StringBuilder sb_ids = new StringBuilder();
				for (CheckItem checkItem : allCheckItem) {

					// Adds standard equipment only for items that have none yet, so repeating the
					// save does not add duplicates.
					boolean hasEquip = udb.isHasEquip(staRecordId,checkItem.getItemId());
					if (!hasEquip) {
						udb.addStandardEquip(projectId,checkItem.getItemId(),staRecordId, areaId);
					}
					String id = checkItem.getItemId();
					sb_ids.append(id).append(",");
				}
				// Drops the trailing comma: items a, b, c give "a,b,c"; this branch runs only when
				// there is at least one item.
				ids = sb_ids.substring(0, sb_ids.length() - 1);
				int  equipCount = udb.getStandardEquipCount(staRecordId);
				udb.updateEquipCountSINR(equipCount, equipCount, projectId,staRecordId);
				db.setTransactionSuccessful();
				db.endTransaction();
				// Tells EQUIP_RECORD_CHANGE observers that the record's equipment changed.
				MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, 100);
			} else {
				db.setTransactionSuccessful();
				db.endTransaction();
			}
			return allCheckItem;
		}

		@Override
		protected void onPostExecute(List<CheckItem> result) {
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
				}
			// An empty result means no item was saved, so the user stays here and sees the toast.
			if (result != null && result.size() > 0) {
				
					if (mType==1) {
						Intent intent = new Intent(context,SubSummaryActivity.class);
						intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
						intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
						intent.putExtra("ids", ids);
						intent.putExtra("areaId", areaId);
						intent.putExtra("projectId", projectId);
						intent.putExtra("staRecordId", staRecordId);
						intent.putExtra("project_type", project_type);
						// Passes on this activity's own "flag" extra, or -1 when it had none.
						intent.putExtra("flag",getIntent().getIntExtra("flag", -1));
						intent.putExtra("startFlag", 1002);
						// A result from the summary screen comes back to onActivityResult, which
						// reloads the selections.
						startActivityForResult(intent,REQUEST_CODE_SUB_SUMMARY);
					}else {
						Intent intent = new Intent(context,StandardEquipDetailActivity.class);
						intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
						intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
						intent.putExtra("areaId", areaId);
						intent.putExtra("projectId", projectId);
						intent.putExtra("ids", ids);
						intent.putExtra("staRecordId", staRecordId);
						intent.putExtra("project_type", project_type);
						intent.putExtra("mIntentFlag", "0");
						intent.putExtra("flag", "");
						startActivity(intent);
					}
					return;
				
			}

			showShortToast("您没有选择分项，无法开始检查");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// mType must be set before saving because EnterStandrdMentAsyncTask reads it at the
			// end of the chain to choose the next screen.
			mType = 1;
			addOrDeleteCheckItem();
			break;
		case R.id.new_check_tv:
			mType = 0;
			addOrDeleteCheckItem();
			break;
		}
	}

	/**
	 * Draws each group as a row with its name and a check mark from isSelected; it handles no taps
	 * itself.
	 */
	class CustomizeAdapter extends AbstractListViewAdapter<Group>{

		public CustomizeAdapter(Context context, List<Group> lists) {
			super(context, lists);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses a recycled view through its holder tag.
			if (convertView==null) {
				holder = new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.start_check_child_item, parent, false);
				holder.text=(TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			LayoutParams lp1 = new LayoutParams(
					LayoutParams.MATCH_PARENT,CalcPixelValues.dip2px(context, 50));
			holder.text.setPadding(20, 0, 20, 0);
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);
			
			Group group = lists.get(position);
			holder.text.setText(group.groupName);
			final boolean isSelected = group.isSelected;
			if (isSelected) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			}else {
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			return convertView;
		}
		
		class ViewHolder{
			TextView text;
		}
	}
	/**
	 * The sub-item whose third-level dialog is open; its _id is the zlSelectItemMaps key that
	 * confirm and cancel work on.
	 */
	private B_T_CheckItem mSecondItem;
	/**
	 * size starts as the sub-item's selected count and is kept in step on each tap, so the dep
	 * count in countMaps changes only when it moves between zero and non-zero.
	 */
	class ThirdDialogAdatpter extends AbstractListViewAdapter<B_T_CheckItem> {
		int height = 0, padding = 0;
		int size;
		public ThirdDialogAdatpter(Context context, List<B_T_CheckItem> lists,int size) {

			super(context, lists);
			this.size=size;
		}

		public void initData() {
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (height <= 0) {
				height = CalcPixelValues.dip2px(context, 40);
				padding = CalcPixelValues.dip2px(context, 10);
			}
			final ViewHolder holder;
			if (view == null || view.getTag() == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.third_list_item, parent,false);
				holder.textView = (TextView) view.findViewById(R.id.text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			B_T_CheckItem item = lists.get(position);
			holder.textView.setText(item.getName());
			if (item.isSelected()) {
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.item_checked_icon), null);
			}else {
				holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			holder.textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					B_T_CheckItem b_T_CheckItem = lists.get(position);
					boolean isChecked = b_T_CheckItem.isSelected();
					// Rows are found under the item's second-level id, the same key as
					// mSecondItem's _id.
					List<CheckItem> selectThirdList = zlSelectItemMaps.get(b_T_CheckItem.getSecond_id());
					if (isChecked) {
						if (selectThirdList!=null) {
							for (CheckItem checkItem : selectThirdList) {
								String id = checkItem.getItemId();
								if (b_T_CheckItem.get_id().equals(id)) {
									checkItem.isSelected = false;
									break;
								}
							}
						}
						// A staged row is removed along with the deselect; the break right after
						// the remove stops the loop over the set it just changed.
						for (CheckItem checkItem : tempList) {
							String id = checkItem.getItemId();
							if (b_T_CheckItem.get_id().equals(id)) {
								tempList.remove(checkItem);
								break;
							}
						}
						b_T_CheckItem.setSelected(false);
						isStateChange = true;
					}else {
						// If the sub-item already has rows, an existing row is reselected in place
						// and a new pick is staged in tempList; with no rows yet, the pick is
						// always staged.
						if (selectThirdList!=null && selectThirdList.size()!=0) {
							boolean isHave=false;
							for (CheckItem checkItem : selectThirdList) {
								String id = checkItem.getItemId();
								if (b_T_CheckItem.get_id().equals(id)) {
									checkItem.isSelected=true;
									isHave = true;
									break;
								}
							}
							if (!isHave) {
								CheckItem item = new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(b_T_CheckItem.get_id());
								item.setItemName(b_T_CheckItem.getName());
								item.setSubDepId(b_T_CheckItem.getSecond_id());
								item.setSubDepName(b_T_CheckItem.getSecond_name());
								item.setDepId(b_T_CheckItem.getFirst_id());
								item.setDepName(b_T_CheckItem.getFirst_name());
								item.setCategory(0);
								item.isSelected=true;
								tempList.add(item);
							}
						} else {
							List<CheckItem> checkItems = new ArrayList<CheckItem>();
							CheckItem item=new CheckItem();
							item.setStandardInspectionRecordsId(staRecordId);
							item.setItemId(b_T_CheckItem.get_id());
							item.setItemName(b_T_CheckItem.getName());
							item.setSubDepId(b_T_CheckItem.getSecond_id());
							item.setSubDepName(b_T_CheckItem.getSecond_name());
							item.setDepId(b_T_CheckItem.getFirst_id());
							item.setDepName(b_T_CheckItem.getFirst_name());
							item.setCategory(0);
							tempList.add(item);
						}
						b_T_CheckItem.setSelected(true);
						isStateChange = true;
					}
					// The live count is the selected map rows plus the selected staged rows.
					Integer integer = countMaps.get(b_T_CheckItem.getFirst_id());
					int count=0;
					if (selectThirdList!=null) {
						for (CheckItem checkItem : selectThirdList) {
							if (checkItem.isSelected) {
								count++;
							}
						}
					}
					if (tempList!=null && tempList.size()>0) {
						for (CheckItem checkItem : tempList) {
							if (checkItem.isSelected) {
								count++;
							}
						}
						
					}
					//子项分项的个数
					if (size==0) {
						if (count>0) {
							if (integer == null) {
								countMaps.put(b_T_CheckItem.getFirst_id(), 1);
							} else {
								countMaps.put(b_T_CheckItem
										.getFirst_id(), integer + 1);
							}
							size++;
						}
					}else {
						if (count==0) {
							if (integer != null) {
								if (integer > 1) {
									countMaps.put(
											b_T_CheckItem.getFirst_id(),
											integer - 1);
								} else {
									// The last sub-item of a dep removes the key, so the group
									// header shows no count at all.
									countMaps.remove(b_T_CheckItem
											.getFirst_id());
								}
							}
							size=0;
						}
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}

		class ViewHolder {
			TextView textView;
			Button icon_close;
		}
	}
	/**
	 * Loads catalogue items for both tabs and the record's saved rows, creating the record first
	 * if none exists, then rebuilds both adapters.
	 */
	class GetDbDataTask extends AsyncTask<Void, Void, Void> {
		long startTime=0;
		long endTime=0;
		private Map<String, List<CheckItem>> loadedZlMaps;
		private Map<String, Integer> loadedCounts = new HashMap<String, Integer>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared at once, so the lists show no counts until the new maps arrive in
			// onPostExecute.
			zlSelectItemMaps.clear();
			countMaps.clear();
			startTime = System.currentTimeMillis();
			 if (pro==null) {
				pro = new ProgressDialog(context);
				pro.setCanceledOnTouchOutside(false);
     			pro.setMessage("正在加载,请稍候...");
     			pro.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			zlfxItems = bztdb.getB_T_checkItems(0, areaId,project_type);
			// With no record id, a new record is created and every item from the project's
			// getCheckItems is copied into it; the new id is also stored in Constants.staRecordId.
			if (TextUtils.isEmpty(staRecordId)) {
				List<CheckItem> checkItems = udb.getCheckItems(projectId);
				StandardInspectionRecord staRecord = new StandardInspectionRecord();
				staRecordId = udb.addCheckRecord(staRecord, projectId);
				Constants.staRecordId=staRecordId;
				for (CheckItem checkItem : checkItems) {
					udb.addCheckItem(staRecordId,checkItem.getItemId(), checkItem.getItemName(),checkItem.getSubDepId(), 
							checkItem.getSubDepName(), checkItem.getDepId(), 
							checkItem.getDepName(),checkItem.getCategory());
				}
				MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, 100);
			}
			// The selections are loaded here into new maps, with the counts built as
			// dep id → number of sub-item keys under that dep, and onPostExecute puts them in
			// place of the maps cleared in onPreExecute. For example, keys s1 and s2 that
			// both have dep d1 give d1 = 2. Each list must be non-empty because get(0) supplies
			// the dep id.
			loadedZlMaps = udb.getSelectItems(staRecordId, "0");
			if (loadedZlMaps.size()>0) {
				Set<String> keySet = loadedZlMaps.keySet();
				for (String string : keySet) {
					String depId = loadedZlMaps.get(string).get(0).getDepId();
					Integer integer = loadedCounts.get(depId);
					if (integer==null) {
						loadedCounts.put(depId, 1);
					}else {
						loadedCounts.put(depId, integer+1);
					}
				}
			}
			
			
			// The aq map is assigned straight from the database here, while the zl map waits for
			// onPostExecute.
			aqfxItems = bztdb.getB_T_checkItems(1, areaId,project_type);
			aqSelectItemMaps = udb.getSelectItems(staRecordId,"1"); 
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			closeConnectionProgress();
			// Swapping in the new maps on the main thread keeps the adapters from seeing
			// half-built data.
			zlSelectItemMaps = loadedZlMaps;
			countMaps = loadedCounts;
			// New adapters are built only for non-empty lists; an empty result leaves whatever
			// adapter the list already had.
			if (zlfxItems.size() > 0) {
				zhiliangFxExpandAdapter = new ZhiliangFxExpandAdapter(
						SubOptionSelectActivity.this, zlfxItems.size(), zlfxItems);
				zlfxElv.setAdapter(zhiliangFxExpandAdapter);

			}
			if (aqfxItems.size() > 0) {
				anquanFxExpandAdapter = new AnquanFxExpandAdapter(
						SubOptionSelectActivity.this, aqfxItems.size(), aqfxItems);
				aqfxElv.setAdapter(anquanFxExpandAdapter);

			}
			
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not finish at once; it asks first, the same as the back arrow.
		isExitDialog(context);
	}
	/**
	 * Confirming deletes the current record only when its finish value is 0, notifies
	 * PRO_AND_CKRECORD observers and closes the screen; the dialog is two thirds of the screen
	 * wide, e.g. 720px on a 1080px screen.
	 */
	public void isExitDialog(final Context context) {
		View view = LayoutInflater.from(context).inflate(
                R.layout.show_tip_layout, null);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_msg = (TextView) view
                .findViewById(R.id.tv_tip_msg);
        tv_msg.setText("您的操作将放弃新建标准配备并返回记录列表页面，是否继续");
        mDialog = new Dialog(context,R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        mDialog.getWindow().setLayout(outSize.x / 3 * 2, LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tv_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				StandardInspectionRecord record = udb.getStaInRecordById(staRecordId);
				if (record !=null) {
					// A record whose finish value is not 0 is kept, and only the screen is closed.
					if (record.getFinish()==0) {
						udb.deleteStaRecordById(record.getId());
					}
				}
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null,null);
				mDialog.dismiss();
				finish();
			}
		});
        tv_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining only closes the dialog and leaves the selections as they are.
				mDialog.dismiss();
			}
		});
	}
}
