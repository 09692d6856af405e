/*
 * Shows the standard-equipment entries of one check record as a paged pull-to-refresh list,
 * filtered by a comma-separated id string. On start, getData runs in the background: on first load
 * it gathers every check item id of the record, and for flag 11 it inserts any missing
 * standard-equipment rows and updates the counts inside one transaction. It then loads the items
 * into mAllItems and flattens them into the mDatas tree, and appends the selected group ids to the
 * filter. When it finishes, GetStandardEquipTask loads the first page, and pulling loads further
 * pages through the shared PAGE_NUM. Checking nodes in the item popup tree makes updateData
 * rebuild the filter from the checked leaves and reload from page one.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AllItemAdapter;
import com.ixvivel.mobilebzt.yx.adapter.EquipStandardAdapter;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.MyNodeBean;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class StandardMentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener {
	private CheckBox mCbCheckItem;
	private PullToRefreshListView mPlvStandardment;
	private ListView mLvList;
	private List<StandardEquip> mEquipList;
	private EquipStandardAdapter mEquipAdapter;
	/**
	 * Static, so every instance shares it; a page starts at row (PAGE_NUM - 1) * PAGE_COUNT, so
	 * page 3 starts at row 40, and every first-page load resets it to 1.
	 */
	private static int PAGE_NUM = 1;
	private static int PAGE_COUNT = 20;
	private View mReturn;
	private UserDBOperation udb;
	/**
	 * Comma-separated filter passed to the equipment query; it stays null until getData or
	 * updateData fills it.
	 */
	private String ids;
	private String projectId;
	private ImageView mIvArrow;
	/**
	 * Tracks whether the item popup is open; the container click flips it, and both the popup's
	 * dismiss listener and onPause set it back to false.
	 */
	private boolean isShowPop;
	private PopupWindow mAllItemPop;
	/**
	 * Same ids with each one wrapped in single quotes, so "a,b" becomes 'a','b'.
	 */
	private StringBuffer mBuffItemIds;
	private List<CheckItem> mAllItems;
	/**
	 * Flat tree for the popup: a root "全部" with id "1" under "0", first-level items under "1", and
	 * second-level items under their parent item's id.
	 */
	private List<MyNodeBean> mDatas;
	private AllItemAdapter mItemAdapter;
	private int flag = -1;// 跳转的标示
	private String areaId;// 区域id
	private String staRecordId;
	private View mComplete;
	private View mCheckItemContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_standard_ment);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The extras must be read before getData starts, because the background work uses
		// staRecordId, projectId, areaId and flag.
		udb = UserDBOperation.getInstance(context);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		Log.e("checkrecord", "检查记录 id 为 ： "+staRecordId);
		areaId = getIntent().getStringExtra("areaId");
		flag = getIntent().getIntExtra("flag", -1);
		mEquipList = new ArrayList<StandardEquip>();
		mAllItems = new ArrayList<CheckItem>();
		mDatas=new ArrayList<MyNodeBean>();
		mReturn = findViewById(R.id.iv_return);
		mCheckItemContainer = findViewById(R.id.rl_checkItem_container);
		mCbCheckItem = (CheckBox) findViewById(R.id.cb_check_item);
		mIvArrow=(ImageView) findViewById(R.id.iv_arrow);
		mPlvStandardment = (PullToRefreshListView) findViewById(R.id.plv_standardment);
		mLvList = mPlvStandardment.getRefreshableView();
		mComplete = findViewById(R.id.tv_complete_check);
		mEquipAdapter = new EquipStandardAdapter(context, mEquipList, udb, staRecordId);
		mLvList.setAdapter(mEquipAdapter);
		// The load runs asynchronously, so mAllItems stays empty until it finishes and the
		// handlers below show a toast until then.
		getData();
		mCheckItemContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAllItems.size() > 0) {
					// The popup is built on the first open and reused after that; each click that
					// passes the size check flips isShowPop.
					if(isShowPop){
						mAllItemPop.dismiss();
					}else{
						if (mAllItemPop != null) {
							mAllItemPop.showAsDropDown(v);
						} else {
							showAllItemPop(v);
						}
						mCbCheckItem.setChecked(true);
						mIvArrow.setImageResource(R.drawable.icon_arrow_bottom);
					}
					isShowPop=isShowPop?false:true;
				} else {
					showShortToast("没有已选分项");
				}
			}
		});
		/**
		 * 过滤检查项
		 */
		mCbCheckItem
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With items present, checking opens the existing popup or builds it. With
						// none, unchecking calls this listener again with false, and that only
						// dismisses a popup if one exists.
						if (isChecked) {
							if (mAllItems.size() > 0) {
								if (mAllItemPop != null) {
									mAllItemPop.showAsDropDown(mCheckItemContainer);
								} else {
									showAllItemPop(mCheckItemContainer);
								}
								mIvArrow.setImageResource(R.drawable.icon_arrow_bottom);
							} else {
								showShortToast("没有已选分项");
								mCbCheckItem.setChecked(false);
								mIvArrow.setImageResource(R.drawable.icon_arrow_top);
							}
						} else {
							// 弹窗可能尚未创建
							if (mAllItemPop != null) {
								mAllItemPop.dismiss();
							}
						}
					}
				});
		mReturn.setOnClickListener(this);
		mComplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Return and complete both just close the screen.
		switch (v.getId()) {
		case R.id.iv_return:
		case R.id.tv_complete_check:
			finish();
			break;
		}
	}

	private void getData() {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				/**
				 * 自动选择标准所有分项
				 */
				if (TextUtils.isEmpty(ids)) {
					/** 所有的 **/
					List<CheckItem> allCheckItem = udb.getAllCheckItem(staRecordId);
					ids = "";
					if (allCheckItem.size() > 0) {
						StringBuilder sb_ids = new StringBuilder();
						for (CheckItem checkItem : allCheckItem) {
							String id = checkItem.getItemId();
							sb_ids.append(id).append(",");
						}
						// Removes the trailing comma, so "a,b," becomes "a,b"; with no items ids
						// stays "".
						ids = sb_ids.substring(0, sb_ids.length() - 1);

						if (flag == 11) {
							/**
							 * 直接加标准
							 */
							SQLiteDatabase db = udb.getUserDB();
							// The inserts and the count update are committed together.
							db.beginTransaction();
							for (CheckItem checkItem : allCheckItem) {
								boolean hasEquip = udb.isHasEquip(staRecordId,
										checkItem.getItemId());
								if (!hasEquip) {
									udb.addStandardEquip(projectId,
											checkItem.getItemId(), staRecordId,
											areaId);
								}
							}
							// count is the rows in state 1, and equipCount adds the rows in state
							// 0; both go to updateEquipCountSINR.
							int count = udb
									.getStandardEquipCount(staRecordId, 1);
							int equipCount = count
									+ udb.getStandardEquipCount(staRecordId, 0);
							udb.updateEquipCountSINR(count, equipCount,
									projectId, staRecordId);
							db.setTransactionSuccessful();
							db.endTransaction();
							MyApplication.getInstance().updateObserver(
									MyApplication.PRO_AND_CKRECORD, null, null);
						}
					}
				}

				if (!TextUtils.isEmpty(ids)) {
					// 有分项id值 , 再去查询全部分项
					String[] itemIdArray = ids.split(",");
					mBuffItemIds = new StringBuffer();
					for (int i = 0; i < itemIdArray.length; i++) {
						if (i == itemIdArray.length - 1) {
							mBuffItemIds
									.append("'" + itemIdArray[i] + "'");
						} else {
							mBuffItemIds.append("'" + itemIdArray[i] + "',");
						}
					}
					// When SERVICE_OBJECT is 3, only type "3" items load; otherwise the type "0"
					// and type "1" lists are appended in that order.
					if (Constants.SERVICE_OBJECT != 3) {
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "0"));
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "1"));
					} else {
						mAllItems.addAll(udb.getCheckItems(staRecordId, mBuffItemIds.toString(), "3"));
					}
					// The root node's count is the number of first-level items.
					mDatas.add(new MyNodeBean("1", "0", "全部", "",mAllItems.size(), true));
					for (CheckItem item:mAllItems) {
						List<CheckItem> subItems = item.getSubItems();
						// 存在二级
						if (subItems != null && subItems.size() > 0) {
							mDatas.add(new MyNodeBean(item.getItemId(), "1", item.getItemName(), item.getId(), subItems.size(), true));
							// 三级
							for (CheckItem subItem : subItems) {
								List<CheckItem> thirdItems = subItem.getSubItems();
								if (thirdItems != null && thirdItems.size() > 0) {
									mDatas.add(new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), thirdItems.size(), true));
								} else {
									mDatas.add(new MyNodeBean(subItem.getItemId(), item.getItemId(), subItem.getItemName(), subItem.getId(), 0, true));
								}
							}
						} else {
							mDatas.add(new MyNodeBean(item.getItemId(), "1", item.getItemName(), item.getId(), 0, true));
						}
					}
				
				}

				/** 检查组 **/
				StringBuilder sb_ids = new StringBuilder();
				// Group ids go into the same filter as the item ids, so "a,b" with group g1 gives
				// "a,b,g1"; without item ids the groups alone form it.
				List<String> selectGroupIds = udb
						.getSelectGroupIds(staRecordId);
				if (selectGroupIds.size() > 0) {
					for (String groupId : selectGroupIds) {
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
				// Resets the shared page so mode 1 queries from offset 0 and replaces the list.
				PAGE_NUM = 1;
				new GetStandardEquipTask(ids).execute(1);
			}
		}.execute();
	}

	private List<Node> mCheckedNodes = new ArrayList<Node>();
	private boolean isHide=true;

	/**
	 * @see com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase.OnRefreshListener#onRefresh(int)
	 */
	@Override
	public void onRefresh(int mode) {
		switch (mode) {
		// Mode 2 is the load-more pull. The next page is asked for only when the list holds
		// exactly PAGE_NUM full pages: 40 rows on page 2 loads page 3, while 35 rows means the
		// last page has been reached.
		case 2:
			// 加载设备标准列表
			mPlvStandardment.onRefreshComplete();
			if (mEquipList != null) {
				if (mEquipList.size() == PAGE_NUM * PAGE_COUNT) {
					PAGE_NUM++;
					new GetStandardEquipTask(ids).execute(2);
				}
			}
			break;
		}

	}

	/**
	 * Loads one page for the filter; the execute argument picks the mode, where 1 replaces the
	 * list and 2 appends to it.
	 */
	class GetStandardEquipTask extends
			AsyncTask<Integer, Void, List<StandardEquip>> {
		private String ids;
		private int mode;

		public GetStandardEquipTask(String ids) {
			// The filter is captured here, so later changes to the activity's ids don't affect a
			// task already running.
			this.ids = ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... params) {
			List<StandardEquip> equips = udb.getStandardEquips(staRecordId,
					PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT, ids, 0, "-1");
			// mode is set on the background thread and read in onPostExecute, which runs only
			// after doInBackground returns.
			Integer flag = params[0];
			mode = flag;
			return equips;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> result) {
			super.onPostExecute(result);
			if (mode == 1) {
				// 刷新加载首页
				mEquipList.clear();
			}
			if(result.size()>0){
				mEquipList.addAll(result);
			}
			mEquipAdapter.resetList(mEquipList);
			if(mEquipList.size()>0)
				mLvList.setSelection(mEquipList.size()-1);
		}

	}

	/**
	 * 显示全部分项
	 * 
	 * @param v
	 */
	private void showAllItemPop(View v) {
		// 获取供浮层使用的view对象
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_allitem_pop, null);
		// Called only when no popup exists yet; later openings reuse mAllItemPop through
		// showAsDropDown.
		ListView lvAllItem = (ListView) view.findViewById(R.id.lv_all_item);
		// 创建一个PopuWidow对象
		mAllItemPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				 LayoutParams.MATCH_PARENT, true);
		mAllItemPop.setFocusable(true);
		mAllItemPop.setTouchable(true);
		// Touches outside don't dismiss the popup; touching its root view does, through the touch
		// listener below.
		mAllItemPop.setOutsideTouchable(false);
		/**
		 * 列表数据
		 */
		initPopDatas();
		
		try {
			// The adapter gets the current isHide; the value is then flipped and passed to
			// updateView, so on the first build it is created with true and updated with false.
			mItemAdapter = new AllItemAdapter(lvAllItem,context,mDatas,10,isHide);
			lvAllItem.setAdapter(mItemAdapter);
			mItemAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
				
				@Override
				public void onClick(Node node, int position) {
				}
				
				@Override
				public void onCheckChange(Node node, int position,
						List<Node> checkedNodes) {
					// The checked nodes are kept so that initPopDatas can restore the checks and
					// updateData can rebuild the filter.
					mCheckedNodes=checkedNodes;
					updateData();
				}
			});
			if(isHide){
				isHide=false;
			}else{
				isHide=true;
			}
			mItemAdapter.updateView(isHide);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mAllItemPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// However the popup closes, the checkbox and the arrow go back to their closed
				// state.
				isShowPop = false;
				mCbCheckItem.setChecked(false);
				mIvArrow.setImageResource(R.drawable.icon_arrow_top);
			}
		});
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mAllItemPop != null && mAllItemPop.isShowing()) {
					mAllItemPop.dismiss();
					return true;
				}
				return false;
			}
		});

		// A background is set so the alpha below applies: 60 out of 255.
		mAllItemPop.setBackgroundDrawable(new BitmapDrawable());
		/** 设置窗口和背景透明度 **/
		mAllItemPop.getBackground().setAlpha(60);
		/** 设置显示位置 **/
		mAllItemPop.showAsDropDown(v);
	}

	private void initPopDatas() {
		List<String> checkedIds=new ArrayList<String>();
		// Check flags are restored only from a non-empty selection; with none, every bean keeps
		// its current flag.
		if(mCheckedNodes.size()>0){
			for(Node node:mCheckedNodes){
				checkedIds.add(node.getId());
			}
			for(MyNodeBean bean:mDatas){
				if(checkedIds.contains(bean.getId())){
					bean.setChecked(true);
				}else{
					bean.setChecked(false);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the popup when the screen leaves the foreground so it isn't left attached.
		if(mAllItemPop!=null&&mAllItemPop.isShowing()){
			mAllItemPop.dismiss();
			isShowPop=false;
		}
	}
	
	private void updateData(){
		StringBuilder sb_ids = new StringBuilder();
		if(mCheckedNodes.size()>0){
			for(Node node:mCheckedNodes){
				// Only leaves add ids. A leaf with count 0 adds its own id, and any other leaf
				// adds the check item ids the database returns for it.
				if(node.isLeaf()){
					String itemId = node.getId();
					if(node.getCount()==0){
						sb_ids.append(itemId).append(",");
					}else{
						List<String> checkItemIds=udb.getCheckItemIds(staRecordId,itemId);
						for(String id:checkItemIds){
							sb_ids.append(id).append(",");
						}
					}
				}
			}
			// Strips the trailing comma; if no checked node was a leaf, ids becomes "".
			ids = sb_ids.length() > 0 ? sb_ids.substring(0, sb_ids.length() - 1) : "";
		}else{
			ids="";
		}
		Log.w("111111", "ids =  "+ids);
		// A new filter always reloads from the first page.
		PAGE_NUM=1;
		new GetStandardEquipTask(ids).execute(1);
	}
}
