/*
 * Lists standards from the system database in pages of 20 and saves the standards the user picks.
 * Each query is passed the standard ids already linked to the inspection record, taken from
 * staRecordId. On create, a background task loads page one. Pulling up appends the next page, and
 * the search button reloads page one by keyword and replaces the list. refreshFlag chooses whether
 * later pages use the keyword query or the full-list query. The adapter shares b_T_Standards,
 * checkMaps and standardMaps. On confirm, one standard-equip row and one record link row are
 * written for each entry in standardMaps, observers are notified, and the screen closes.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.StandardListBaseAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 添加标准
 */
public class AddStandardActivity extends BaseActivity {

	private ImageView iv_return;
	private TextView tv_confirm;
	private EditText et_search_text;
	private ImageView iv_search_standard;
	private ListView lv_standard_list;
	private String mKeyWord;
	/**
	 * Shared with the adapter. Confirm refuses when standardMaps is empty and otherwise writes one
	 * row pair for each of its entries.
	 */
	private Map<String, Boolean> checkMaps;
	private Map<String, B_T_Standard> standardMaps;
	/**
	 * Backs the adapter in place: page loads append to it, and a search clears and refills the
	 * same list object.
	 */
	private List<B_T_Standard> b_T_Standards = new ArrayList<B_T_Standard>();
	/**
	 * Set in doInBackground and read in onPostExecute, so it holds only the latest page fetched.
	 */
	private List<B_T_Standard> b_T_Standards_item = new ArrayList<B_T_Standard>();
	private BZTSystenDBOperation bztdb;
	private UserDBOperation udb;
	private ProgressDialog proDialog;
	private StandardListBaseAdapter baseAdapter;
	private String projectId;
	private String staRecordId;
	private String depId;
	/**
	 * The page number starts at 1, and the query offset is (PAGER - 1) * PAGER_COUNT. For example,
	 * page 3 reads from row 40.
	 */
	private int PAGER = 1;
	private static final int PAGER_COUNT = 20;
	/**
	 * Becomes 1 after a keyword search, so later pages use the keyword query; otherwise they use
	 * the full list.
	 */
	private int refreshFlag;
	/**
	 * Captured at search time and reused by keyword paging, while full-list paging reads the ids
	 * again on each page.
	 */
	private String standardIds;
	private PullToRefreshListView refreshListView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_add_standard);
		init();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	@Override
    public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
    }
	
	PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int refreshType) {
			if (refreshType == 2) {
				// The pull indicator is released at once instead of waiting for the load.
				refreshListView.onRefreshComplete();
				// A next page loads only when every page so far came back full. For example, 20
				// rows on page 1 move PAGER to 2 and the offset to 20, while 15 rows stop further
				// loads.
				if(b_T_Standards != null && b_T_Standards.size() == PAGER * PAGER_COUNT) {
					PAGER++;
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
						}

						@Override
						protected Void doInBackground(Void... params) {
							String equipStandardIds = udb.getAllEquipStandardIds(staRecordId); 
							if (refreshFlag == 1) {
								b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT);
							}else {
								b_T_Standards_item = bztdb.getAllstandardList(equipStandardIds, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// Appends instead of replacing, so earlier pages stay in the list.
							b_T_Standards.addAll(b_T_Standards_item);
							if(baseAdapter == null) {
								baseAdapter  = new StandardListBaseAdapter(b_T_Standards, checkMaps, standardMaps, AddStandardActivity.this);
								lv_standard_list.setAdapter(baseAdapter);
							} else {
								baseAdapter.notifyDataSetChanged();
							}
							if (b_T_Standards_item != null && b_T_Standards_item.size() > 0) {
								// Scrolls to five rows before the first new row. For example, 40
								// rows after adding 20 selects position 40 - 20 - 5 = 15.
								lv_standard_list.setSelection(b_T_Standards.size() - b_T_Standards_item.size() - 5);
							}
						};
					}.execute();
				}
			}
		}
	};

	/**
	 * Reads the project, record and dep ids from the intent, binds the views, and starts the
	 * first-page load.
	 */
	private void init() {
		context = this;
		checkMaps = new HashMap<String, Boolean>();
		standardMaps = new HashMap<String, B_T_Standard>();
		bztdb = BZTSystenDBOperation.getInstance(context);
		udb = UserDBOperation.getInstance(context);
		projectId = getIntent().getStringExtra("projectId");
		staRecordId = getIntent().getStringExtra("staRecordId");
		depId = getIntent().getStringExtra("depId");
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		et_search_text = (EditText) findViewById(R.id.et_search_text);
		iv_search_standard = (ImageView) findViewById(R.id.iv_search_standard);
		refreshListView = (PullToRefreshListView) findViewById(R.id.lv_standard_list);
		refreshListView.init(2);
		refreshListView.setOnRefreshListener(refreshListener);
		// The adapter is set on this inner list, not on the pull-to-refresh wrapper.
		lv_standard_list = refreshListView.getRefreshableView();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				// The dialog cannot be cancelled, which blocks input until the first page is
				// shown.
				proDialog = new ProgressDialog(context);
				proDialog.setCancelable(false);
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.setMessage("正在加载,请稍后....");
				proDialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				String equipStandardIds = udb.getAllEquipStandardIds(staRecordId); 
				// PAGER is still 1 here, so this reads from offset 0.
				b_T_Standards_item = bztdb.getAllstandardList(equipStandardIds, PAGER_COUNT, (PAGER - 1) * PAGER_COUNT);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				b_T_Standards.addAll(b_T_Standards_item);
				if(baseAdapter == null) {
					baseAdapter  = new StandardListBaseAdapter(b_T_Standards, checkMaps, standardMaps, AddStandardActivity.this);
					lv_standard_list.setAdapter(baseAdapter);
				} else {
					baseAdapter.notifyDataSetChanged();
				}
				// proDialog is one shared field, so each task creates it in onPreExecute and
				// clears it here.
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			};
			
		}.execute();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
	}

	private void setListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing selected, a toast is shown and nothing is written.
				if (standardMaps.size() == 0) {
					Toast.makeText(context, "你没有选择规范,无法添加", Toast.LENGTH_SHORT).show();
				}else {
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected void onPreExecute() {
							proDialog = new ProgressDialog(context);
							proDialog.setCancelable(false);
							proDialog.setCanceledOnTouchOutside(false);
							proDialog.setMessage("正在添加,请稍后....");
							proDialog.show();
						}

						@Override
						protected Void doInBackground(Void... params) {
							if (standardMaps != null && standardMaps.size() > 0) {
								// Each selected standard gets a new UUID as its standard-equip
								// _id. The same UUID goes into the link row as standard_equip_id,
								// which ties the two rows together.
								for (String key : standardMaps.keySet()) {
									ContentValues cv = new ContentValues();
									String uuid = UUID.randomUUID().toString();
									cv.put("_id", uuid);
									cv.put("project_id", projectId);
									cv.put("equip_state", 1);
									cv.put("t_standard_id", standardMaps.get(key).getId());
									cv.put("serialnumber", standardMaps.get(key).getSerialnumber());
									cv.put("standard_name", standardMaps.get(key).getName());
									cv.put("standard_type", standardMaps.get(key).getCategory());
									cv.put("upload", 0);
									udb.insertStandardEquip(cv);
									
									ContentValues cv1 = new ContentValues();
									cv1.put("standard_inspection_record_id", staRecordId);
									cv1.put("standard_equip_id", uuid);
									// An empty depId stores an empty t_item_id with no type
									// column; otherwise depId is stored with type 1.
									if (TextUtils.isEmpty(depId)) {
										cv1.put("t_item_id", "");
									}else {
										cv1.put("t_item_id", depId);
										cv1.put("type", 1);
									}
									udb.insertRecordsEquip(cv1);
								}
								standardMaps.clear();
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// This runs only after every insert in doInBackground has finished, so
							// observers are notified after the rows exist.
							MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
							MyApplication.getInstance().updateObserver(MyApplication.ADDBZPB, null, null);
							super.onPostExecute(result);
							if (proDialog != null) {
								proDialog.dismiss();
								proDialog = null;
							}
							finish();
						}
						
					}.execute();
				}
				
			}
		});
		iv_search_standard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(AddStandardActivity.this);
				// The page is reset before the query so results start at offset 0 and later pages
				// follow this search. The list is replaced when the results arrive.
				PAGER = 1;
				refreshFlag = 1;
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected void onPreExecute() {
						proDialog = new ProgressDialog(context);
						proDialog.setCancelable(false);
						proDialog.setCanceledOnTouchOutside(false);
						proDialog.setMessage("正在搜索,请稍后....");
						proDialog.show();
					}

					@Override
					protected Void doInBackground(Void... params) {
						// The keyword is kept in mKeyWord so later pages repeat the same query.
						mKeyWord = et_search_text.getText().toString().trim();
						standardIds = udb.getAllEquipStandardIds(staRecordId); 
						b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGER_COUNT , (PAGER - 1) * PAGER_COUNT);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						// Clearing and refilling the same list lets notifyDataSetChanged show the
						// new results without a new adapter.
						b_T_Standards.clear();
						b_T_Standards.addAll(b_T_Standards_item);
						if(baseAdapter == null) {
							baseAdapter  = new StandardListBaseAdapter(b_T_Standards, checkMaps, standardMaps, AddStandardActivity.this);
							lv_standard_list.setAdapter(baseAdapter);
						} else {
							baseAdapter.notifyDataSetChanged();
						}
						if (proDialog != null) {
							proDialog.dismiss();
							proDialog = null;
						}
					};
					
				}.execute();
			}
		});
	}

	
}
