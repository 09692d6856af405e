/*
 * Lets the user pick design-analysis check items for one inspection record from a three-level
 * tree, then saves the picks and opens the next screen. On start, init reads the intent extras and
 * opens both databases. initView builds the single pager page and starts GetDbDataTask, which
 * loads the tree and the saved picks into sjSelectItemMaps. DesignFxExpandAdapter then draws that
 * tree. Tapping rows edits the map directly, and a second-level row with third-level children
 * opens thirdDialog, whose row taps are staged in tempList until confirm. Either bottom button
 * runs addOrDeleteCheckItem, then SMentAsyncTask, then EnterStandrdMentAsyncTask in that order,
 * and the last one starts SubSummaryActivity or StandardFulfillAndMentActivity.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.MyPagerAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CustomizeGroup;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The selection state lives in shared fields that the adapters, the dialog and the async tasks all
 * read and write. It stays consistent because the UI-side edits run on the main thread, while the
 * tasks touch it from their background steps.
 */
public class DesignSubOptSelectActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to startActivityForResult for SubSummaryActivity. onActivityResult matches it to
	 * reload the tree when that screen returns.
	 */
	private static final int REQUEST_CODE_SUB_SUMMARY = 300;
	
	private ExpandableListView sjfxElv;// 设计分析
	private ProgressDialog pro;
	private RadioGroup mRadioGroup;// 按钮组
	/**
	 * Holds one radio id per pager page and is indexed by page position in onPageSelected. Only
	 * index 0 exists, which matches the single view added by initPagerView.
	 */
	private int[] checkDesignIds = new int[] { R.id.rdb_design };// 设计分析
	private List<CustomizeGroup.Group> selectGroups;
	private List<CustomizeGroup.Group> groups;
	private ViewPager viewPager;// 左右滑动切换的UI
	private View moveView;// 底部的高亮View
	private int moveViewWidth;
	private float lastMoveX;
	private String project_type;// 项目类别
	private BZTSystenDBOperation bztdb;// 标准体系数据库
	private List<B_T_CheckItem> sjfxItems;
	/**
	 * Set by onClick just before addOrDeleteCheckItem starts the save chain. It is read only at
	 * the end of that chain, in EnterStandrdMentAsyncTask.onPostExecute, to choose the next
	 * screen.
	 */
	private int mType;// 选择标注选项之后，1表示进入详情总概界面，0表示进入标注符合与措施界面
	private String projectId;
	private String areaId;
	private String staRecordId;
	private DesignFxExpandAdapter DesignFxAdapter;
	
	private Handler handler = new Handler();
	/**
	 * Holds the third-level items of the second-level row that was last tapped. A worker thread in
	 * getChildView replaces this list, and thirdDialog shows it.
	 */
	private List<B_T_CheckItem> items = new ArrayList<B_T_CheckItem>();
	/**
	 * The second-level item whose third-level dialog is open. Both dialog buttons use its id as
	 * the sjSelectItemMaps key, so it must be set before thirdDialog is called.
	 */
	private B_T_CheckItem mSecondItem;
	private UserDBOperation udb;
	/**
	 * A comma-joined list of the record's check-item ids followed by any group ids.
	 * EnterStandrdMentAsyncTask builds it and passes it to the next screen.
	 */
	private String ids = "";
	/**
	 * Rebuilt from sjSelectItemMaps by SMentAsyncTask and sent to the next screen as a
	 * Serializable extra.
	 */
	private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();

	/**
	 * Staging set for one open third-level dialog: new picks are added to it and un-picks are
	 * removed from it. Both dialog buttons clear it, so nothing carries over to the next dialog.
	 * Whether two CheckItems with the same item id collapse into one entry depends on CheckItem's
	 * equals and hashCode.
	 */
	private HashSet<CheckItem> tempList = new HashSet<CheckItem>();
	//设计分析选中
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();
	/**
	 * Maps a first-level id to the number shown in brackets on its group row when SERVICE_OBJECT
	 * is not 3. GetDbDataTask fills it, and the dialog's confirm button updates it.
	 */
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();

	/**
	 * Stays -1 when the intent or the returned result carries no EXTRA_EQUIP_SIZE.
	 */
	private int equipCount = -1;// 装备数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_design_subopt_select);
		// init must run before initView. initView starts GetDbDataTask, which needs udb, bztdb,
		// areaId, project_type and staRecordId to be set already.
		init();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		sjfxItems = new ArrayList<B_T_CheckItem>();
		groups = new ArrayList<CustomizeGroup.Group>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		areaId = getIntent().getStringExtra("areaId");
		project_type = getIntent().getStringExtra("project_type");
		equipCount = getIntent().getIntExtra("EXTRA_EQUIP_SIZE", -1);
		

		//更新设计分析 
		MyApplication.getInstance().registerObserver(MyApplication.ITEM_ADD_DB_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle b, Object data) {
				new GetDbDataTask().execute();
			}
		});
	}

	private void initView() {
		//绑定ViewPage控件
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		//设置页面改变监听器
		viewPager.setOnPageChangeListener(pageListener);
		//按钮组
		mRadioGroup = (RadioGroup) findViewById(R.id.suboption_select_nav_layout);
		//按钮组选中状态监听器
		mRadioGroup.setOnCheckedChangeListener(rgCheckChangeListener);
		//底部的高亮View
		moveView = findViewById(R.id.move_view);
		int screenW = CalcPixelValues.getScreenW(context);
		// initPagerView also starts the first GetDbDataTask, so data starts loading as soon as the
		// adapter is set.
		viewPager.setAdapter(new MyPagerAdapter(initPagerView()));
		
		// Checking the design button fires rgCheckChangeListener, which selects pager page 0.
		mRadioGroup.check(R.id.rdb_design);

		// The highlight bar is as wide as the screen, so with page 0 its offset is 0 * width = 0.
		moveViewWidth = screenW;
		resetMoveViewW();//设置底部View宽度
		findViewById(R.id.new_check_tv).setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		findViewById(R.id.left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Leaving the screen drops the inspection record entirely when it has no equipment
			// flag and no spot checks. Listeners of PRO_AND_CKRECORD are notified in either case.
			StandardInspectionRecord record = udb
					.getStaInRecordById(staRecordId);
			// 未选择设备且没有抽查记录时，删除该检查记录
			if (record.getIsEquiped() == 0 && record.getSpotCheckCount() <= 0) {
				udb.deleteStaRecordById(record.getId());
			}

			MyApplication.getInstance().updateObserver(
					MyApplication.PRO_AND_CKRECORD, null, null);
			finish();
			break;
		
		case R.id.next_btn:
			// Value 1 leads to SubSummaryActivity with a result expected, and value 0 leads to
			// StandardFulfillAndMentActivity.
			mType = 1;
			addOrDeleteCheckItem();
			break;
		case R.id.new_check_tv:
			mType = 0;
			addOrDeleteCheckItem();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_SUB_SUMMARY:
			// A result with no data Intent changes nothing. Otherwise the equipment count is taken
			// from the result and the tree is reloaded.
			if (data != null) {
				equipCount = data.getIntExtra("EXTRA_EQUIP_SIZE", -1);
				new GetDbDataTask().execute();//重新查询数据库

				// This redraws the current adapter at once. GetDbDataTask replaces the adapter
				// later, in its onPostExecute.
				if (DesignFxAdapter != null) {
					DesignFxAdapter.notifyDataSetChanged();
				}
			}
			break;

		}
	}

	private void resetMoveViewW() {
		// The bar is 3 dp tall, converted to pixels for the current density.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth,
				CalcPixelValues.dip2px(context, 3));
		// The bar is as wide as the screen and starts at its left edge.
		lp.leftMargin = 0;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);

	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the radio group in step with a swiped page, so arg0 must be a valid index into
			// checkDesignIds.
			mRadioGroup.check(checkDesignIds[arg0]);
			// The target offset is page index times bar width. For example, page 0 gives 0 and
			// page 1 on a 1080 px screen gives 1080.
			int toX = arg0 * moveViewWidth;
			moveFrontBg(moveView, lastMoveX, toX, 0, 0);
			lastMoveX = toX;
		}
	};

	public void moveFrontBg(View v, float startX, float toX, float startY,
			float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		anim.setDuration(150);
		// With fillAfter the bar stays where the animation ends. That is why lastMoveX is used as
		// the next start point.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	RadioGroup.OnCheckedChangeListener rgCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int checkedId) {
			Log.w("111111", "checkedId == " + checkedId);
			// Defaults to page 1 for any id other than rdb_design, and the design button maps to
			// page 0.
			int type = 1;
			switch (checkedId) {
			case R.id.rdb_design:// 当前在设计分析界面
				type = 0;
				break;
			}
			viewPager.setCurrentItem(type);//切换导航
		}
	};

	private List<View> initPagerView() {
		List<View> list = new ArrayList<View>();
		View view = getLayoutInflater().inflate(
				R.layout.start_check_expandlistview_layout, null);

		sjfxElv = (ExpandableListView) view
				.findViewById(R.id.expandableListView1);

		//更新列表中的数据
		new GetDbDataTask().execute();
		// Works as an accordion: expanding one group collapses every other group, which keeps at
		// most one group open.
		sjfxElv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < sjfxElv.getExpandableListAdapter()
						.getGroupCount(); i++) {
					if (i != groupPosition) {
						sjfxElv.collapseGroup(i);//关闭
					}
				}
			}
		});
		// The built-in indicator is removed because getGroupView draws its own arrow or checkbox
		// on the right side.
		sjfxElv.setGroupIndicator(null);
		list.add(view);

		return list;
	}

	/**
	 * When true, the third-level dialog lists only the items that are already selected. The
	 * filtering is done in getChildView before thirdDialog is called.
	 */
	private boolean showSelected = false;
	/**
	 * Guards against opening two dialogs from repeated taps. It is set when a third-level load
	 * starts, and cleared one second after the dialog shows or at once when no third-level items
	 * come back.
	 */
	private boolean isShowThirdItem = false;

	/**
	 * size is the number of selected entries stored under the second-level item, counted in
	 * getChildView. It is handed to the adapter unchanged.
	 */
	private void thirdDialog(Context context, List<B_T_CheckItem> items,
			String msg, final int size) {
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.third_item_dialog);

		ListView mListView = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(msg);

		dialog.findViewById(R.id.tv_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							// Cancel marks every stored entry of mSecondItem selected again, which
							// undoes the dialog's un-picks on the map. It also drops staged new
							// picks by clearing tempList.
							isStateChange = false;
							List<CheckItem> selectThirdList = sjSelectItemMaps
									.get(mSecondItem.get_id());
							if (selectThirdList != null) {
								for (CheckItem itme : selectThirdList) {
									itme.isSelected = true;
								}
							}
							tempList.clear();
							dialog.dismiss();
						}
					}
				});

		dialog.findViewById(R.id.tv_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Nothing is written unless a row was toggled. The stored entries are
						// merged into tempList, the selected and already saved ones are kept, and that list
						// replaces the map entry for mSecondItem.
						if (isStateChange) {
							List<CheckItem> selectThirdList = sjSelectItemMaps
									.get(mSecondItem.get_id());
							if (selectThirdList != null) {
								for (CheckItem itme : selectThirdList) {
									tempList.add(itme);
								}
							}

							int count = 0;
							List<CheckItem> list = new ArrayList<CheckItem>();
							for (CheckItem cItem : tempList) {
								// Entries that are saved but un-picked stay in the list, so
								// addOrDeleteCheckItem can still find them by their non-empty id
								// and delete them. Entries that are unsaved and unselected are
								// dropped.
								if (cItem.isSelected || !TextUtils.isEmpty(cItem.getId())) {
									list.add(cItem);
								}
							}
							sjSelectItemMaps.put(mSecondItem.get_id(), list);
							Set<String> keySet = sjSelectItemMaps.keySet();
							// count is the number of keys in the map that hold at least one
							// selected entry of this first-level item. It is stored under the
							// first-level id, and that id is removed from countMaps when the
							// count is zero.
							for (String key : keySet) {
								List<CheckItem> list2 = sjSelectItemMaps
										.get(key);
								for (CheckItem item2 : list2) {
									if (item2.isSelected
											&& mSecondItem.getFirst_id().equals(item2.getDepId())) {
										count++;
										break;
									}
								}
							}
							if (count > 0) {
								countMaps.put(mSecondItem.getFirst_id(), count);
							} else {
								countMaps.remove(mSecondItem.getFirst_id());
							}
						}

						// Runs whether or not anything changed, so the next dialog starts with an
						// empty stage.
						tempList.clear();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		ThirdDialogAdatpter adatpter = new ThirdDialogAdatpter(context, items,
				size);
		// The adapter shares the same B_T_CheckItem objects as items, so row taps flip the flags
		// that getChildView computed.
		mListView.setAdapter(adatpter);

		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int count = adatpter.getCount();
		// Measures the first row with unspecified size (measure(0, 0)) to get one row's natural
		// height, which is used to size the list and the window.
		View listItem = adatpter.getView(0, null, mListView);
		listItem.measure(0, 0);
		int height = listItem.getMeasuredHeight();

		// For more than 6 rows the list height is half the screen height minus two rows minus
		// (divider * count - 1). For example, with a 1920 px screen, 120 px rows, a 2 px divider
		// and 8 rows: 960 - 240 - 15 = 705.
		if (items.size() > 6) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, outSize.y / 2 - height * 2
							- (mListView.getDividerHeight() * count - 1));
			mListView.setLayoutParams(lp);
		}
		int contentHeight = count * height;

		// The window is always four fifths of the screen width, for example 864 px on a 1080 px
		// screen. Its height is capped at half the screen only when the rows together are taller
		// than that.
		if (contentHeight > outSize.y / 2) {
			dialog.getWindow().setLayout((outSize.x / 5) * 4, outSize.y / 2);
		} else {
			dialog.getWindow()
					.setLayout((outSize.x / 5) * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		dialog.show();
		// Releases the tap guard one second after the dialog shows, so a fast second tap on the
		// child row cannot open another dialog.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				isShowThirdItem = false;
			}
		}, 1000);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Redraws the group list after any dismissal, so counts changed by confirm or
				// cancel appear on the group and child rows.
				DesignFxAdapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Shows a dialog's third-level rows as checkboxes. A tap flips the row's flag and stages the
	 * change in tempList or on the stored entries, which the dialog's buttons then commit or undo.
	 */
	class ThirdDialogAdatpter extends AbstractListViewAdapter<B_T_CheckItem> {
		int size;

		public ThirdDialogAdatpter(Context context, List<B_T_CheckItem> items,
				int size) {
			super(context, items);
			this.size = size;
		}

		public void initData() {
		}

		int height = 0;
		int padding = 0;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The dp-to-pixel values are computed once, on the first getView call.
			if (height <= 0) {
				height = CalcPixelValues.dip2px(context, 40);
				padding = CalcPixelValues.dip2px(context, 10);
			}

			ViewHolder holder = null;
			// A recycled view is reused only if it carries a holder tag. Otherwise a new row is
			// inflated.
			if (convertView == null || convertView.getTag() == null) {

				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.third_list_item, parent, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final B_T_CheckItem item = lists.get(position);
			holder.textView.setText(item.getName());
			if (item.isSelected()) {
				holder.textView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.cb_checked_1), null);
			} else {
				holder.textView
						.setCompoundDrawablesWithIntrinsicBounds(
								null,
								null,
								context.getResources().getDrawable(
										R.drawable.cb_default_1), null);
			}

			holder.textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					B_T_CheckItem b_T_CheckItem = lists.get(position);
					boolean isChecked = b_T_CheckItem.isSelected();

					// The map key is the row's second-level id, the same key thirdDialog reads
					// through mSecondItem.
					List<CheckItem> selectThirdList = sjSelectItemMaps
							.get(b_T_CheckItem.getSecond_id());
					if (isChecked) {// 点击之前为选中状态，清除选中状态

						// Un-picking marks the stored entry unselected instead of removing it, so
						// its saved id is kept for deletion later. The for-each loop over tempList
						// breaks right after remove, so iteration never continues after the set
						// has changed.
						if (selectThirdList != null) {
							for (CheckItem itme : selectThirdList) {
								String id = itme.getItemId();
								if (b_T_CheckItem.get_id().equals(id)) {
									itme.isSelected = false;
									break;
								}
							}
						}
						for (CheckItem cItem : tempList) {
							String id = cItem.getItemId();
							if (b_T_CheckItem.get_id().equals(id)) {
								tempList.remove(cItem);
								break;
							}
						}

						b_T_CheckItem.setSelected(false);
						isStateChange = true;
					} else {// 点击之前为未选中状态，设置点击项为选中状态

						boolean isHave = false;
						// Re-picking reuses a stored entry if one has this item id. Otherwise a
						// new level-3 entry is staged with no database id, which is what makes
						// addOrDeleteCheckItem insert it later.
						if (selectThirdList != null
								&& selectThirdList.size() != 0) {

							for (CheckItem itme : selectThirdList) {
								String id = itme.getItemId();
								if (b_T_CheckItem.get_id().equals(id)) {
									itme.isSelected = true;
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
								item.setCategory(2);
								item.level = 3;
								item.setCount(0);
								item.isSelected = true;
								tempList.add(item);
							}
						} else {
							List<CheckItem> checkItems = new ArrayList<CheckItem>();
							CheckItem item = new CheckItem();
							item.isSelected = true;
							item.setStandardInspectionRecordsId(staRecordId);
							item.setItemId(b_T_CheckItem.get_id());
							item.setItemName(b_T_CheckItem.getName());
							item.setSubDepId(b_T_CheckItem.getSecond_id());
							item.setSubDepName(b_T_CheckItem.getSecond_name());
							item.setDepId(b_T_CheckItem.getFirst_id());
							item.setDepName(b_T_CheckItem.getFirst_name());
							item.setCategory(2);
							item.level = 3;
							item.setCount(0);
							tempList.add(item);
						}

						// Setting isStateChange lets the confirm button write the staged changes.
						// Without it, confirm only clears the stage.
						b_T_CheckItem.setSelected(true);
						isStateChange = true;
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			Button icon_close;
			TextView textView;
		}
	}

	/**
	 * Draws each CustomizeGroup row as fixed-height text with a checkbox drawable that follows the
	 * group's isSelected flag.
	 */
	class CustomizeAdapter extends AbstractListViewAdapter<CustomizeGroup.Group> {
		public CustomizeAdapter(Context context, List<CustomizeGroup.Group> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			// The padding is in raw pixels, not dp.
			holder.text.setPadding(20, 0, 20, 0);
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);
			CustomizeGroup.Group group = lists.get(position);
			holder.text.setText(group.groupName);

			boolean isSelected = group.isSelected;
			if (isSelected) {
				Drawable drawable2 = context.getResources().getDrawable(
						R.drawable.cb_checked_1);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable2, null);
			} else {
				Drawable drawable2 = context.getResources().getDrawable(
						R.drawable.cb_default_1);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						drawable2, null);
			}

			return convertView;
		}

		class ViewHolder {
			TextView text;
		}
	}

	/**
	 * Last step of the save chain. In the background it adds equipment rows for any check item
	 * that lacks one and recounts the equipment. It also builds the ids string and then opens the
	 * next screen on the UI thread.
	 */
	class EnterStandrdMentAsyncTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			SQLiteDatabase db = udb.getUserDB();
			// Both branches below mark the transaction successful and end it before the ids string
			// is extended with group ids.
			db.beginTransaction();
			if (selectGroups != null && selectGroups.size() > 0) {
				udb.addCustomizeStandardEquip(selectGroups, projectId,
						staRecordId);
			}
			// Reads the record's check items after addOrDeleteCheckItem has written its inserts
			// and deletes.
			List<CheckItem> allItems = udb.getAllCheckItem(staRecordId);
			if (allItems.size() > 0) {
				StringBuilder sb_ids = new StringBuilder();
				for (CheckItem checkItem : allItems) {
					boolean hasEquip = udb.isHasEquip(staRecordId,
							checkItem.getItemId());
					if (!hasEquip) {
						udb.addStandardEquip(projectId, checkItem.getItemId(),
								staRecordId, areaId);
					}
					String id = checkItem.getItemId();
					sb_ids.append(id).append(",");
				}
				// Drops the trailing comma, so "a,b," becomes "a,b". This branch runs only when
				// there is at least one item, so the builder is never empty here.
				ids = sb_ids.substring(0, sb_ids.length() - 1);
				// 添加完成之后更新装备数量
				int equipCount = udb.getStandardEquipCount(staRecordId);
				udb.updateEquipCountSINR(equipCount, equipCount, projectId,
						staRecordId);
				db.setTransactionSuccessful();
				db.endTransaction();
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
			} else {
				ids = "";
				db.setTransactionSuccessful();
				db.endTransaction();
			}

			StringBuilder sb_ids = new StringBuilder();
			// Group ids are appended after the item ids. For example, ids "a,b" with group g1
			// gives "a,b,g1", and with no item ids it gives just "g1".
			if (groups.size() > 0) {
				for (CustomizeGroup.Group group : groups) {
					String groupId = group.groupId;
					sb_ids.append(groupId).append(",");
				}
				String subIds = sb_ids.substring(0, sb_ids.length() - 1);
				if (!TextUtils.isEmpty(ids)) {
					ids = ids + "," + subIds;
				} else {
					ids = subIds;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismisses the progress dialog opened by addOrDeleteCheckItem. Setting pro to null
			// lets the next task show a new one.
			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			if (mType == 1) {// 标准化跳转
				Intent intent = new Intent(context, SubSummaryActivity.class);

				intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				intent.putExtra("areaId", areaId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("ids", ids);

				// The entities and the ids string are also written to Preferences, so they remain
				// available after this screen.
				Preferences.getInstance(context).setDataList("key_option_sjfx_list", sjfxEntities);
				Preferences.getInstance(context).putString("key_option_ids_str", ids);
				
				intent.putExtra("staRecordId", staRecordId);
				intent.putExtra("project_type", project_type);
				intent.putExtra("flag", getIntent().getIntExtra("flag", -1));
				intent.putExtra("startFlag", 1002);
				startActivityForResult(intent, REQUEST_CODE_SUB_SUMMARY);
			} else {
				Intent intent = new Intent(context,
						StandardFulfillAndMentActivity.class);
				intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				intent.putExtra("areaId", areaId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("ids", ids);
				intent.putExtra("staRecordId", staRecordId);
				intent.putExtra("project_type", project_type);
				intent.putExtra("mIntentFlag", "0");
				intent.putExtra("flag", "");
				startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds sjfxEntities in the background, then starts EnterStandrdMentAsyncTask. The chaining
	 * makes sure the entities are complete before that task puts them into an intent.
	 */
	class SMentAsyncTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			sjfxEntities.clear();
			sjfxEntities.addAll(initSjfzhzData());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			new EnterStandrdMentAsyncTask().execute();
		}
	}

	/**
	 * Turns the selection map into one ItemEntity per key. For example, key S with entries t1
	 * selected and t2 unselected, where neither item id equals S, becomes a parent with entityId
	 * S, the name from t1's depName and one child t1.
	 */
	private List<ItemEntity> initSjfzhzData() {
		List<ItemEntity> tempItemEntities = new ArrayList<ItemEntity>();
		
		Set<String> keys = sjSelectItemMaps.keySet();
		for (String key : keys) {
			ItemEntity itemEntity1 = new ItemEntity();
			itemEntity1.entityId = key;
			List<ItemEntity> itemEntities2 = new ArrayList<ItemEntity>();
			List<CheckItem> checkItems = sjSelectItemMaps.get(key);
			if (checkItems != null && checkItems.size() > 0) {
				// A list whose first entry has the same item id as its key is a stand-alone item
				// with no third-level children, and only that first entry is checked. Otherwise
				// each selected entry becomes a child entity, and the parent's name comes from
				// getDepName. An empty list is skipped.
				if (checkItems.get(0).getItemId().equals(key)) {//没有三级检查项
					if (checkItems.get(0).isSelected) {
						itemEntity1.name = checkItems.get(0).getItemName();
						itemEntity1._id = checkItems.get(0).getId();
						// A stand-alone item is added here and nowhere else: its itemEntities2
						// stays empty, so the check below skips it and it is not added twice.
						tempItemEntities.add(itemEntity1);
					}
				} else {//包含三级检查项
					for (CheckItem checkItem : checkItems) {
						itemEntity1.name = checkItem.getDepName();
						if (checkItem.isSelected) {

							ItemEntity itemEntity2 = new ItemEntity();
							itemEntity2.entityId = checkItem.getItemId();
							itemEntity2.name = checkItem.getItemName();
							itemEntity2._id = checkItem.getId();

							itemEntities2.add(itemEntity2);
						}
					}
				}
			}
			// A parent made from child entries is kept only if at least one entry was selected.
			if (itemEntities2.size() > 0) {
				itemEntity1.entities = itemEntities2;
				tempItemEntities.add(itemEntity1);
			}
		}
		return tempItemEntities;
	}

	/**
	 * Group rows are first-level items and child rows are their second-level items. Group rows
	 * without children act as checkboxes themselves.
	 */
	class DesignFxExpandAdapter extends AbstractExpandableListViewAdapter {
		private List<B_T_CheckItem> lists;

		public DesignFxExpandAdapter(Context context, int groupCount,
				List<B_T_CheckItem> lists) {
			super(context, groupCount);
			this.lists = lists;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count comes from the first-level item's nested list, so setData must pass
			// items that have their children loaded.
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
			ViewHolderGroup holder = null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_group_item, null);
				holder = new ViewHolderGroup();

				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGroup) convertView.getTag();
			}

			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);

			final B_T_CheckItem firstItem = lists.get(groupPosition);
			List<B_T_CheckItem> childItems = firstItem.getCheckItems();
			int size = childItems.size();
			final TextView text = holder.text;
			int finalCount = 0;
			if (size == 0) {
				// A single stored entry under the first-level id sets the row's flag, which
				// restores saved picks after a reload.
				List<CheckItem> list = sjSelectItemMaps.get(firstItem
						.get_id());
				if (list != null && list.size() == 1) {
					Log.w("wangbing", "list.get(0).isSelected  =  " + list.get(0).isSelected);
					firstItem.setSelected(list.get(0).isSelected);
				}

				final Boolean selected = firstItem.isSelected();
				Log.e("wangbing", "firstItem.isSelected()  =  " + firstItem.isSelected());
		        if (selected) {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.cb_checked_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
				} else {
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.cb_default_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable, null);
				}

				convertView.setClickable(true);
				// If nothing is stored yet, selecting creates a level-1, category-0 entry under
				// the item's own id. Otherwise selecting or deselecting flips the first stored
				// entry, which keeps a saved entry's id for addOrDeleteCheckItem.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						List<CheckItem> list = sjSelectItemMaps.get(firstItem.get_id());
						Boolean selected = firstItem.isSelected();
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.cb_checked_1);
						if (!selected) {
							if (list == null) {
								list = new ArrayList<CheckItem>();
								
								CheckItem item = new CheckItem();
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(firstItem.get_id());
								item.setItemName(firstItem.getName());
								item.setSubDepId(firstItem.getSecond_id());
								item.setSubDepName(firstItem
										.getSecond_name());
								item.setDepId(firstItem.getFirst_id());
								item.setDepName(firstItem.getFirst_name());
								item.setCategory(0);
								item.level = 1;
								item.setCount(0);
								item.isSelected = true;
								
								list.add(item);
								sjSelectItemMaps.put(firstItem.get_id(), list);
							} else {
								list.get(0).isSelected = true;
							}
							text.setCompoundDrawablesWithIntrinsicBounds(null,
									null, drawable, null);
							firstItem.setSelected(true);
						} else {
							list.get(0).isSelected = false;
							drawable = context.getResources().getDrawable(
									R.drawable.cb_default_1);
							text.setCompoundDrawablesWithIntrinsicBounds(null,
									null, drawable, null);
							firstItem.setSelected(false);
						}
						Log.e("wangbing", "zl fenxiang  " + sjSelectItemMaps.size());
					}
				});
			} else if (size > 0) {
				// Groups with children are not clickable, so a tap reaches the list's own expand
				// and collapse handling.
				convertView.setClickable(false);
				
				// When SERVICE_OBJECT is not 3, only the arrow and background follow the expanded
				// state. In the other case, child flags are first synced from entries stored under
				// the first-level id, and the selected ones are counted for the label.
				if (Constants.SERVICE_OBJECT != 3) {
					if (isExpanded) {
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.xiangxia_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.main_color));
					} else {
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.group_xiangzuo_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				} else {
					List<CheckItem> list = sjSelectItemMaps.get(childItems.get(0).getFirst_id());
					if (list != null && list.size() > 0) {
						for (B_T_CheckItem cItem : childItems) {
							String id = cItem.get_id();
							for (CheckItem item : list) {
								if (id.equals(item.getItemId())) {
									cItem.setSelected(item.isSelected);
								}
							}
						}
					}
					
					if (list != null) {
						for (CheckItem item : list) {
							if (item.isSelected) {
								finalCount++;
							}
						}
					}
					
					if (isExpanded) {
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.xiangxia_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.main_color));
					} else {
						Drawable drawable = context.getResources().getDrawable(
								R.drawable.group_xiangzuo_);
						holder.text.setCompoundDrawablesWithIntrinsicBounds(
								null, null, drawable, null);
						convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
					}
				}
			}

			// When SERVICE_OBJECT is not 3 the bracketed number comes from countMaps. Otherwise it
			// is the finalCount counted above, so a count of 2 shows as the name followed by "
			// （2）".
			if (Constants.SERVICE_OBJECT != 3) {// 业主单位
				Integer integer = countMaps.get(firstItem.get_id());
				holder.text.setText(lists.get(groupPosition).getName()
						+ (integer != null ? " （" + integer + "）" : ""));
			} else {
				holder.text.setText(lists.get(groupPosition).getName()
						+ (finalCount == 0 ? "" : " （" + finalCount + "）"));
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder = null;
			if (convertView == null || convertView.getTag() == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.start_check_child_item, null);
				holder = new ViewHolderChild();
				holder.text = (TextView) convertView.findViewById(R.id.text);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}
			
			// Child rows are second-level items of the group at groupPosition.
			final B_T_CheckItem firstItem = lists.get(groupPosition);
			List<B_T_CheckItem> secondItems = firstItem.getCheckItems();
			final B_T_CheckItem secondItem = secondItems.get(childPosition);

			AbsListView.LayoutParams lp1 = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					CalcPixelValues.dip2px(context, 50));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);

			// Counts the selected third-level entries stored under this second-level id. The
			// number shows in the label and is passed to the dialog as size.
			List<CheckItem> sjSelectItems = sjSelectItemMaps.get(secondItem
					.get_id());
			int count = 0;
			if (sjSelectItems != null) {
				for (CheckItem item : sjSelectItems) {
					if (item.isSelected) {
						count++;
					}
				}
			}
			final int size = count;
			holder.text.setText(secondItem.getName()
					+ (count == 0 ? "" : " （" + count + "）"));

			final TextView text = holder.text;
			List<B_T_CheckItem> thirdItems = secondItem.getCheckItems();
			final int thirdItemSize = thirdItems.size();
			// When SERVICE_OBJECT is not 3, child rows show no drawable. Otherwise only rows
			// without a third level show a checkbox.
			if (Constants.SERVICE_OBJECT != 3) {// 业主单位
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
			} else if (thirdItemSize == 0) {

				// 如果没有三级指标，则显示点击控件，改变状态
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.cb_default_1);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				final boolean selected = secondItem.isSelected();
				Log.e("wangbing", "secondItem.isSelected() =   " + selected);
				if (selected) {
					Drawable drawable2 = context.getResources().getDrawable(
							R.drawable.cb_checked_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable2, null);
				} else {
					Drawable drawable2 = context.getResources().getDrawable(
							R.drawable.cb_default_1);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null,
							null, drawable2, null);
				}
			}

			holder.text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no third level, the pick is stored under the first-level id as a
					// level-2 entry. An existing entry is flipped rather than duplicated.
					if (thirdItemSize == 0) {// 没有三级指标的情况，无需弹出dialog
						boolean selected = secondItem.isSelected();
						List<CheckItem> list = sjSelectItemMaps.get(secondItem.getFirst_id());
						if (selected) {
							for (CheckItem cItem : list) {
								String id = cItem.getItemId();
								if (secondItem.get_id().equals(id)) {
									cItem.isSelected = false;
									break;
								}
							}
							secondItem.setSelected(false);
						} else {
							if (list != null) {
								boolean isHave = false;
								for (CheckItem cItem : list) {
									String id = cItem.getItemId();
									if (secondItem.get_id().equals(id)) {
										cItem.isSelected = true;
										isHave = true;
										break;
									}
								}
								if (!isHave) {
									CheckItem item = new CheckItem();
									item.setStandardInspectionRecordsId(staRecordId);
									item.setItemId(secondItem.get_id());
									item.setItemName(secondItem.getName());
									item.setSubDepId(secondItem.getSecond_id());
									item.setSubDepName(secondItem.getSecond_name());
									item.setDepId(secondItem.getFirst_id());
									item.setDepName(secondItem.getFirst_name());
									item.setCategory(2);
									item.level = 2;
									item.setCount(0);
									item.isSelected = true;

									list.add(item);
								}
							} else {
								list = new ArrayList<CheckItem>();
								CheckItem item = new CheckItem();
								item.isSelected = true;
								item.setStandardInspectionRecordsId(staRecordId);
								item.setItemId(secondItem.get_id());
								item.setItemName(secondItem.getName());
								item.setSubDepId(secondItem.getSecond_id());
								item.setSubDepName(secondItem.getSecond_name());
								item.setDepId(secondItem.getFirst_id());
								item.setDepName(secondItem.getFirst_name());
								item.setCategory(2);
								item.level = 2;
								item.setCount(0);
								
								list.add(item);
								sjSelectItemMaps.put(secondItem.getFirst_id(), list);
							}
							secondItem.setSelected(true);
						}

						notifyDataSetChanged();
					} else {
						// The third-level items are queried on a plain thread and handled back on
						// the UI thread through handler, which also owns the dialog.
						if (!isShowThirdItem) {
							isShowThirdItem = true;
							new Thread(new Runnable() {
								@Override
								public void run() {
									items.clear();
									// items is replaced by the query result, so the dialog works
									// on a fresh list each time.
									items = bztdb.getThirdCheckItems(
											secondItem.get_id(), areaId);
									handler.post(new Runnable() {
										public void run() {
											if (items.size() > 0) {
												// Marks each loaded item selected if a selected
												// stored entry has its id, and collects the rest in
												// indexs for the optional filter.
												List<CheckItem> checkItems = sjSelectItemMaps.get(secondItem.get_id());
												if (checkItems != null
														&& checkItems.size() > 0) {
													List<B_T_CheckItem> indexs = new ArrayList<B_T_CheckItem>();
													for (int i = 0; i < items
															.size(); i++) {
														B_T_CheckItem tbean = items
																.get(i);
														String id = tbean.get_id();
														for (CheckItem item : checkItems) {
															if (id.equals(item.getItemId()) && item.isSelected) {
																tbean.setSelected(true);
																break;
															}
														}
														if (!tbean.isSelected()) {
															indexs.add(tbean);
														}
													}

													if (showSelected) {
														Log.w("wangbing", "index.size() ==> " + indexs.size());
														
														for (B_T_CheckItem bean : indexs) {
															boolean isDelete = items.remove(bean);
															Log.e("wangbing", "isDelete = " + isDelete);
														}
													}
												} else {
													if (showSelected) {
														items.clear();
													}
												}
												
												Log.w("wangbing", "items.size() == " + items.size());
												
												// Set right before thirdDialog because both dialog
												// buttons key into sjSelectItemMaps through
												// mSecondItem.
												mSecondItem = secondItem;
												thirdDialog(context, items,
														secondItem.getName(), size);
											} else {
												// When the database returns no third-level items,
												// only the row's flag and icon flip; the selection
												// map is left unchanged. Deselecting clears the
												// drawable instead of showing an empty box.
												Boolean selected = secondItem.isSelected();
												Drawable drawable = context.getResources().getDrawable(R.drawable.cb_checked_1);
												if (!selected) {
													text.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
													secondItem.setSelected(true);
												} else {
													Drawable drawable2 = context
													.getResources()
													.getDrawable(R.drawable.cb_default_1);
													text.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
													secondItem.setSelected(false);
												}
												
												// The guard is released at once here, because no
												// dialog opens to start the one-second delay.
												isShowThirdItem = false;
											}
										}
									});
								}
							}).start();
						}
					}
				}
			});

			return convertView;
		}

		class ViewHolderChild {
			TextView text;
		}

		class ViewHolderGroup {
			TextView text;
		}
	}

	/**
	 * Loads the level-3 tree and this record's saved picks. It rebuilds both selection maps from
	 * the database, so any unsaved picks are discarded.
	 */
	class GetDbDataTask extends
			AsyncTask<Void, Void, Void> {
		long startTime = 0;
		long endTime = 0;
		/**
		 * Counts are gathered per task instance in the background and merged into countMaps only
		 * on the UI thread.
		 */
		private Map<String, Integer> loadedCounts = new HashMap<String, Integer>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Both maps are cleared on the UI thread before the background load. doInBackground
			// then replaces sjSelectItemMaps with a new map read from the database, and
			// onPostExecute puts in countMaps the counts built from it.
			sjSelectItemMaps.clear();
			countMaps.clear();
			startTime = System.currentTimeMillis();
			// An existing progress dialog is reused rather than stacked, and onPostExecute
			// dismisses whichever one is showing.
			if (pro == null) {
				pro = new ProgressDialog(context);
				pro.setCanceledOnTouchOutside(false);
				pro.setMessage("正在加载,请稍候...");
				pro.show();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The first argument, 3, is passed through as-is together with the area and project
			// type.
			sjfxItems = bztdb.getAllLevelCheckItems(3, areaId, project_type);
			
			// Without a record id, a new record is created and the project's check items are
			// copied into it. The new id is also stored in Constants.staRecordId, so later saves
			// use it.
			if (TextUtils.isEmpty(staRecordId)) {//没有检查记录时新建一条，并复制项目的检查项
				List<CheckItem> checkItems = udb.getCheckItems(projectId);
				
				StandardInspectionRecord staRecord = new StandardInspectionRecord();
				staRecordId = udb.addCheckRecord(staRecord, projectId);
				Constants.staRecordId = staRecordId;

				for (CheckItem checkItem : checkItems) {
					udb.addCheckItem(staRecordId, checkItem.getItemId(), checkItem.getItemName(), checkItem.getSubDepId(), 
							checkItem.getSubDepName(), checkItem.getDepId(), checkItem.getDepName(), checkItem.getCategory());
				}

				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
			}
			
			sjSelectItemMaps = udb.getSelectItems(staRecordId, "3");
			if (sjSelectItemMaps.size() > 0) {
				Set<String> keySet = sjSelectItemMaps.keySet();
				for (String string : keySet) {
					Log.e("111111", "  key   ==   " + string);
					// The first entry's depId is counted once per key. For example, keys S1 and S2
					// whose first entries have depId F give F = 2.
					String depId = sjSelectItemMaps.get(string).get(0).getDepId();
					if (!TextUtils.isEmpty(depId)) {
						Integer integer = loadedCounts.get(depId);
						if (integer == null) {
							loadedCounts.put(depId, 1);
						} else {
							loadedCounts.put(depId, integer + 1);
						}
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pro != null && pro.isShowing()) {
				pro.dismiss();
				pro = null;
			}
			countMaps.putAll(loadedCounts);
			// A new adapter is bound only when the tree has rows. With an empty result the
			// previous adapter stays in place.
			if (sjfxItems.size() > 0) {
				DesignFxAdapter = new DesignFxExpandAdapter(
						DesignSubOptSelectActivity.this, sjfxItems.size(), sjfxItems);
				sjfxElv.setAdapter(DesignFxAdapter);
			}
		}
	}

	/**
	 * First step of the save chain. It inserts selected entries that have no database id, and
	 * deletes unselected entries that have one along with their equipment. Entries that are
	 * selected and already saved, or unselected and never saved, are left alone.
	 */
	private void addOrDeleteCheckItem() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog opened here stays up through SMentAsyncTask and is dismissed
				// in EnterStandrdMentAsyncTask.onPostExecute.
				if (pro == null) {
					pro = new ProgressDialog(context);
					pro.setCancelable(false);
					pro.setCanceledOnTouchOutside(false);
					pro.setMessage("正在加载...");
					pro.show();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				Collection<List<CheckItem>> values = sjSelectItemMaps.values();
				for (List<CheckItem> check : values) {
					for (CheckItem checkItem : check) {
						String checkItemId = checkItem.getId();
						if (TextUtils.isEmpty(checkItemId) && checkItem.isSelected) {
							// The last argument is always 3 here, whatever category the entry
							// itself carries.
							udb.addCheckItem(staRecordId, checkItem.getItemId(), checkItem.getItemName(), checkItem.getSubDepId(), 
									checkItem.getSubDepName(), checkItem.getDepId(), checkItem.getDepName(), 3);
						} else if (!checkItem.isSelected && !TextUtils.isEmpty(checkItemId)) {
							udb.deleteCheckItem(checkItemId);
							udb.deleteEquip(checkItem.getItemId(), staRecordId);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Posts ITEM_ADD_DB_CHANGE, the key that init's observer listens on, after all
				// writes are done.
				MyApplication.getInstance().updateObserver(MyApplication.ITEM_ADD_DB_CHANGE, null, null);
				
				// Chains to the entity rebuild, which in turn opens the next screen.
				new SMentAsyncTask().execute();
			}
		}.execute();
	}
	
	/**
	 * Set by third-level row taps in the dialog and reset by cancel. Confirm writes the staged
	 * picks to the map only while it is true.
	 */
	boolean isStateChange = false;
}
