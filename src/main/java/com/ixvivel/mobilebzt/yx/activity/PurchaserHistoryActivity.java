/*
 * Lists the user's purchase orders. onCreate wires up the pull-to-refresh list and its adapter
 * over the lists field, then getData asks MobileEduService for the order list with the
 * "getBuyRecord" flag. The callback copies the returned orders into lists in place and notifies
 * the adapter, or swaps to a no-data view when nothing comes back. Pulling in mode 1 repeats the
 * request, and tapping a row opens OrderDetailActivity for that order.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.PurchAseHistoryAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.OrderListInfo;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PurchaserHistoryActivity extends BaseActivity {

	private ListView lv_buy_history;
	private PurchAseHistoryAdapter adapter;
	/**
	 * The same list object is handed to the adapter in init, and it is only cleared and refilled
	 * in place, never reassigned.
	 */
	private List<OrderListInfo.OrderInfo> lists = new ArrayList<OrderListInfo.OrderInfo>();
	private PullToRefreshListView pullToRefreshLv;
	private TextView mTvNoData;
	private View mNoDataView;
	private OrderListInfo buyRecords;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_purchase_history);
		// init must run before getData because the callback uses the pull-to-refresh list, adapter
		// and no-data views that init sets up.
		init();
		getData();
	}
	
	private void getData(){
		MobileEduService.getInstance().getOrderList("getBuyRecord", callBack);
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
	
	private void init(){
		pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.listview);
		pullToRefreshLv.init(3);
		pullToRefreshLv.setOnRefreshListener(listener);
		pullToRefreshLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is used directly as an index into lists. The order number is passed as
				// the "orderId" extra together with type "1".
				String orderId = lists.get(position).orderNum;
				Intent i = new Intent(context, OrderDetailActivity.class);
				i.putExtra("orderId", orderId);
				i.putExtra("type", "1");
				startActivity(i);
			}
		});
		lv_buy_history = pullToRefreshLv.getRefreshableView();
		adapter = new PurchAseHistoryAdapter(context, lists);
		lv_buy_history.setAdapter(adapter);
		
		mNoDataView = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText("暂无购买记录");
		
		findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int mode) {
			// Only mode 1 reloads the orders; any other mode just ends the refresh indicator.
			if (mode == 1) {
				getData();
			} else {
				pullToRefreshLv.onRefreshComplete();
			}
		}
	};
	
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(){
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// The refresh indicator is ended on every successful response, whatever its error
			// code.
			pullToRefreshLv.onRefreshComplete();
			System.out.println("zlw===购买记录===="+responseInfo.result);
			// errorCode is read after super.onSuccess has run. Any value other than "1" leaves the
			// list and views as they were.
			if("1".equals(errorCode)){
				buyRecords = JsonParse.toObject(responseInfo.result, OrderListInfo.class);
				// A null body, null data or zero orders all show the no-data view and hide the
				// list. The earlier orders stay in lists but are not shown.
				if (buyRecords != null && buyRecords.data!=null && buyRecords.data.size() > 0) {
					lists.clear();
					lists.addAll(buyRecords.data);
					adapter.notifyDataSetChanged();
					mNoDataView.setVisibility(View.GONE);
					pullToRefreshLv.setVisibility(View.VISIBLE);
				}else{
					mNoDataView.setVisibility(View.VISIBLE);
					pullToRefreshLv.setVisibility(View.GONE);
				}
			}
		};
		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed request shows the no-data view but keeps the list so it can be pulled again.
			pullToRefreshLv.onRefreshComplete();
			mNoDataView.setVisibility(View.VISIBLE);
			pullToRefreshLv.setVisibility(View.VISIBLE);
		}
		@Override
		public void re_request(String requestFlag) {
			// Repeats the getBuyRecord request with the same callback, so its result lands in the
			// same onSuccess.
			MobileEduService.getInstance().getOrderList("getBuyRecord", callBack);
		}
	};
}
