/*
 * Shows a paged list of standard equipment rows read from the local user database for one
 * inspection record and category type. getData resets to page 1 and starts GetStandardTask with
 * flag 1, and that result replaces the list. The pull-up listener advances PAGE_STANDARD_NUM and
 * starts the task with flag 2, and that result is appended. Both paths share mEquipList, the page
 * counter and the adapter. getData runs on creation and on each CATEGORY_STANDARD_UPDATE_VIEW
 * notification, and it loads only when the network check passes.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.StandardAdapter;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准分类列表
 */
public class StandardCategoryFragment extends BaseFragment {
	private PullToRefreshListView mListRefreshView;
	private ListView mListView;
	private StandardAdapter mAdapter;
	private List<StandardEquip> mEquipList;
	private final int PAGE_COUNT = 20;
	private String staRecordId;
	private String ids;
	private String tempId;
	private String projectId;
	/**
	 * Category type from the "arg" argument; getData stores 0 as -1 and keeps other values as they
	 * are, and the query receives it as a string.
	 */
	private int mType = 0;
	/**
	 * One-based page number; the query offset is (page - 1) * PAGE_COUNT, so page 3 starts at
	 * offset 40.
	 */
	private int PAGE_STANDARD_NUM = 1;
	private UserDBOperation udb;
	private String mBuffItemIds;
	private View mNoDataView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_techachieve_item,container,false);
		Bundle mBundle = getArguments();
		mType = mBundle.getInt("arg",0);
		staRecordId = mBundle.getString("staRecordId");
		projectId = mBundle.getString("projectId");
		mBuffItemIds = mBundle.getString("mBuffItemIds");
		ids = mBundle.getString("ids");
		tempId = mBundle.getString("tempId");
		mEquipList = new ArrayList<>();
		udb = UserDBOperation.getInstance(context);
		mListRefreshView = (PullToRefreshListView) contextView.findViewById(R.id.list_refresh_view);
		mListRefreshView.init(2);
		mListRefreshView.setOnRefreshListener(moreStandardListener);
		mListView = mListRefreshView.getRefreshableView();
		// 设置数据为空时的显示View
		mNoDataView = contextView.findViewById(R.id.no_data_view);
		TextView no_data_tv = (TextView) contextView.findViewById(R.id.no_data_tv);
		no_data_tv.setText("没有相关数据");
		// 判断当前网络状态
		if (Utils.checkNetInfo(getActivity())) {
			getData(mType);
		}
		//注册本界面观察者通知，收到通知后重新加载数据
		MyApplication.getInstance().registerObserver(MyApplication.CATEGORY_STANDARD_UPDATE_VIEW, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle bundle, Object object) {
				getData(mType);
			}
		});
		return contextView;
	}
	/**
	 * Because the switch writes the field, a later reload that passes the stored -1 matches no
	 * case and keeps -1. tempId is the filter when set, otherwise ids.
	 */
	private void getData(int mType){
		switch (mType) {
			case 0:
				this.mType = -1;
				break;
			case 1:
				this.mType = 1;
				break;
			case 2:
				this.mType = 2;
				break;
			case 3:
				this.mType = 3;
				break;
			case 4:
				this.mType = 4;
				break;
			case 5:
				this.mType = 5;
				break;
			case 6:
				this.mType = 6;
				break;
		}
		if (Utils.checkNetInfo(context)) {
			PAGE_STANDARD_NUM = 1;
			if(TextUtils.isEmpty(tempId)){
				new GetStandardTask(ids).execute(1);
			}else{
				new GetStandardTask(tempId).execute(1);
			}
			
		}else{
			Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	class GetStandardTask extends AsyncTask<Integer, Void, List<StandardEquip>> {
		private String ids;
		private int flag;

		public GetStandardTask(String ids) {
			this.ids = ids;
		}

		@Override
		protected List<StandardEquip> doInBackground(Integer... params) {
			// The offset uses the page number at the moment the task runs, and each returned row
			// is stamped with this fragment's inspection record id.
			List<StandardEquip> equipsTemps = udb.getStandardEquips(staRecordId, PAGE_COUNT, (PAGE_STANDARD_NUM - 1) * PAGE_COUNT, ids,0,mType + "");
			flag = params[0];
			for (StandardEquip standardEquip : equipsTemps) {
				standardEquip.setStandardInspectionRecordId(staRecordId);
			}
			return equipsTemps;
		}

		@Override
		protected void onPostExecute(List<StandardEquip> result) {
			super.onPostExecute(result);
			// Flag 1 (reload) empties the list first so old rows are not kept; flag 2 (next page)
			// appends to them.
			if (flag == 1) {
				mEquipList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
			if(result.size()>0){
				mNoDataView.setVisibility(View.GONE);
				mEquipList.addAll(result);
				if (mAdapter == null) {
					mAdapter = new StandardAdapter(context, mEquipList,projectId,mBuffItemIds.toString(),staRecordId);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
            // The empty view shows only when the whole list is empty, so an empty next page leaves
            // the earlier rows visible.
            if(mEquipList.size()<=0){
            	mNoDataView.setVisibility(View.VISIBLE);
            }
		}
	}

	private PullToRefreshBase.OnRefreshListener moreStandardListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			// 加载下一页
			if (mode == 2) {
				// The pull indicator closes at once, not when the next page arrives.
				mListRefreshView.onRefreshComplete();
				// 当前数量等于已加载页数乘每页条数时才加载下一页
				if (mEquipList != null && mEquipList.size() == PAGE_STANDARD_NUM * PAGE_COUNT) {
						// For example, after page 2 a full 40 rows means page 3 is fetched from
						// offset 40, while 35 rows means the last page was short and nothing more
						// is loaded.
						PAGE_STANDARD_NUM++;
						new GetStandardTask(TextUtils.isEmpty(tempId) ? ids : tempId).execute(2);
				}
			}
		}
	};

}
