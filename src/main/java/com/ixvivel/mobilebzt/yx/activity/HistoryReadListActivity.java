/*
 * Shows the current user's history of viewed standards, read page by page from the local database
 * through UserDBOperation and keyed by Constants.U_PHONE_NUMBER. initParam loads the first page on
 * a worker thread behind a progress dialog, then hands the rows to the adapter on the UI thread.
 * Pulling up asks for the next page and appends it. A tap opens StandardDetailAct with the
 * record's fields. A long press asks for confirmation, then deletes the record from the database
 * and from the list.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.HistoryRecordEntity;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HistoryReadListActivity extends BaseActivity {
	
	private PullToRefreshListView refreshListView_browsed;
	private ListView listView_browsed;
	/**
	 * Shared with the adapter through resetList; every load and delete changes this list first.
	 */
	private List<HistoryRecordEntity> list_browsed=new ArrayList<HistoryRecordEntity>();
	/**
	 * Number of history pages loaded so far.
	 */
	private int page_browsed=1;
	private Adapter adapter_browsed;
	private UserDBOperation uDB;
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes straight into list_browsed, which is the list the adapter shows.
			HistoryRecordEntity entity=list_browsed.get(position);
			Intent intent = new Intent(HistoryReadListActivity.this,
					StandardDetailAct.class);
			intent.putExtra("standard_id", entity.standard_id);
			intent.putExtra("standard_name", entity.name);
			intent.putExtra("serial_number", entity.serialnumber);
			intent.putExtra("project_type", entity.type);
			intent.putExtra("standard_level", entity.standard_level);
			intent.putExtra("area_id", entity.area_id);
			startActivity(intent);
		}
	};
	
	private AdapterView.OnItemLongClickListener onItemLongClickListener=new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			HistoryRecordEntity his=list_browsed.get(position);
			deleteRecord(his.standard_id, position);
			// Returning true consumes the long press, so the item click listener does not also
			// open the detail screen.
			return true;
		}
	};

	PullToRefreshBase.OnRefreshListener onRefreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			
				// Asks for the page after the last loaded one. page_browsed advances only when
				// that page has rows, so pulling again at the end repeats the same query.
				List<HistoryRecordEntity> result = uDB.queryHistoryRecords(page_browsed + 1,
						Constants.U_PHONE_NUMBER);
				if (result != null && result.size() > 0) {
					page_browsed += 1;
					list_browsed.addAll(result);
					adapter_browsed.resetList(list_browsed);
					adapter_browsed.notifyDataSetChanged();
					// Keeps the view five rows above the first appended row. For example, 40 rows
					// after adding 20 gives 40 - 20 - 5 = 15.
					listView_browsed.setSelection(list_browsed.size()-result.size()-5);
				}
			// Stops the indicator whether or not rows were found.
			refreshListView_browsed.onRefreshComplete();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		setTranslucentStatus();
		setContentView(R.layout.activity_history_read_list);
		initView();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_return:
				finish();
				break;
			default:
				break;
			}

		}
	};

	private void initView() {
		findViewById(R.id.iv_return).setOnClickListener(onClickListener);
		refreshListView_browsed = (PullToRefreshListView) findViewById(R.id.listview);
		// pull-up (load more) refresh mode
		refreshListView_browsed
				.init(2);
		refreshListView_browsed.setOnRefreshListener(onRefreshListener);
		listView_browsed = refreshListView_browsed.getRefreshableView();
		adapter_browsed = new Adapter(this, list_browsed);
		// uDB must be set before initParam, whose worker thread queries it.
		uDB=UserDBOperation.getInstance(this);
		initParam();
		listView_browsed.setOnItemLongClickListener(onItemLongClickListener);
		listView_browsed.setOnItemClickListener(onItemClickListener);
		listView_browsed.setAdapter(adapter_browsed);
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

	private void initParam() {
		showConnectionProgress();
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				List<HistoryRecordEntity> result = uDB.queryHistoryRecords(page_browsed,
						Constants.U_PHONE_NUMBER);
				// The first page is added off the UI thread; the adapter is refreshed only inside
				// runOnUiThread below.
				list_browsed.addAll(result);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter_browsed.resetList(list_browsed);
						adapter_browsed.notifyDataSetChanged();
						// The progress dialog shown at the start of initParam closes only after
						// the adapter has the first page.
						closeConnectionProgress();
						
					}
				});
			}
		});
		thread.start();
		
	}
	/**
	 * Parameters are final because the dialog's click listener uses them later.
	 */
	private void deleteRecord(final String standard_id,final int position){
		AlertDialog alertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
		.setTitle("删除提示").setMessage("确定要删除此条浏览记录？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The row leaves the list only when the database reports a successful delete, so
				// the list keeps matching the stored records. On failure, only a toast is shown.
				if(uDB.deleteHistoryRecord(standard_id, Constants.U_PHONE_NUMBER)){
					showShortToast("删除成功");
					// Removes by the position captured at long-press time.
					list_browsed.remove(position);
					adapter_browsed.resetList(list_browsed);
					adapter_browsed.notifyDataSetChanged();
					
				}else{
					showShortToast("删除失败");
				}
			}
		}).setNegativeButton("取消", null).create();
		alertDialog.show();
	}
	
	/**
	 * Renders each history record as "name(serialnumber)" in the standard_item layout.
	 */
	class Adapter extends AbstractListViewAdapter<HistoryRecordEntity> {
		
		LayoutInflater inflater=LayoutInflater.from(HistoryReadListActivity.this);
		public Adapter(Context context, List<HistoryRecordEntity> list) {
			super(context, list);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so only new rows are
			// inflated and looked up.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=inflater.inflate(R.layout.standard_item, parent, false);
				
				holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			System.out.println("position is "+position);
			// lists is the adapter's data list, inherited from AbstractListViewAdapter and
			// replaced through resetList.
			HistoryRecordEntity record = lists.get(position);
			holder.tv_standard_name.setText(record.name+"("+record.serialnumber+")");
			return convertView;

		}
		
		class ViewHolder{
			TextView tv_standard_name;
		}

	}

}
