/*
 * Shows the current user's purchase records in a pull-to-refresh list. init requests them with
 * Constants.U_TOKEN and the flag "getBuyRecord", and a pull in mode 1 or a re_request sends the
 * same request again. When a response carries error code "1", its JSON is parsed into buyRecords,
 * which the inner adapter reads directly. The header text then says whether any records exist.
 * Each row turns level and project-type codes into Chinese labels and shows the area line only for
 * level "3".
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.BuyRecords;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

public class BuyRecordActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshLv;
	private ListView lv_buy_history;
	private ImageButton ib_back;
	private BuyRecords buyRecords;
	private MyAdapter adapter;
	private TextView tv_car_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTranslucentStatus();
		setContentView(R.layout.activity_buy_record);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; it is paired with MobclickAgent.onPause below.
		MobclickAgent.onResume(context);     
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		pullToRefreshLv = (PullToRefreshListView) findViewById(R.id.lv_buy_history);
		pullToRefreshLv.init(1);
		pullToRefreshLv.setOnRefreshListener(listener);
		lv_buy_history = pullToRefreshLv.getRefreshableView();
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_car_tip = (TextView) findViewById(R.id.tv_car_tip);
		adapter = new MyAdapter();
		lv_buy_history.setAdapter(adapter);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Initial load; later loads come only from a pull or from re_request.
		MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
	}

	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int mode) {
			if (mode == 1) {
				MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
			}
		}
	};

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// The refresh indicator is closed for every response, before the flag or the error
			// code is checked.
			pullToRefreshLv.onRefreshComplete();
			if ("getBuyRecord".equals(flag)) {
				if ("1".equals(errorCode)) {
					buyRecords = JsonParse.toObject(responseInfo.result, BuyRecords.class);
					// The tip text depends on whether the parsed list has entries; only a
					// non-empty list notifies the adapter and scrolls back to the top.
					if (buyRecords != null && buyRecords.datas != null && buyRecords.datas.size() > 0) {
						tv_car_tip.setText("您有如下购买记录");
						adapter.notifyDataSetChanged();
						lv_buy_history.setSelection(0);
					} else {
						tv_car_tip.setText("您暂无购买记录，请前去购买吧");
					}
				}
			}
		}
		// Resends the request only for the getBuyRecord flag and ignores any other flag.
		public void re_request(String requestFlag) {
			if ("getBuyRecord".equals(requestFlag)) {
				MobileEduService.getInstance().getBuyRecord("getBuyRecord", Constants.U_TOKEN, callBack);
			}
		}
	};

	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until a response has been parsed, so the list is empty before the first
			// successful load.
			if(buyRecords != null && buyRecords.datas != null){
				System.out.println(buyRecords.datas.size());
				return buyRecords.datas.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Called only for positions below getCount, which guarantees that buyRecords and its
			// list are set.
			return buyRecords.datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(BuyRecordActivity.this).inflate(R.layout.item_buy_history, null);
				holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_service_monery = (TextView) convertView.findViewById(R.id.tv_service_monery);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			}
			// Read back from the tag on both paths, whether the row was just inflated or is being
			// reused.
			holder = (ViewHolder) convertView.getTag();

			String bookType = buyRecords.datas.get(position).standardLevel;
			// Reset on every bind because a reused row may still be visible from an earlier
			// level-3 record.
			holder.tv_title.setVisibility(View.GONE); 
			//大类型
			if("1".equals(bookType)){
				bookType = "国标";
			}else if("2".equals(bookType)){
				bookType = "行标";
			}else if("3".equals(bookType)){
				bookType = "地标";
				holder.tv_title.setVisibility(View.VISIBLE); 
			}
			//小类型
			String samllType = buyRecords.datas.get(position).projectType;
			if("1".equals(samllType)){
				bookType = bookType + "--房屋建筑";
			}else if("2".equals(samllType)){
				bookType = bookType + "--市政工程";
			}else if("3".equals(samllType)){
				bookType = bookType + "--轨道交通";
			}
			holder.tv_area.setText(bookType);
			
			String areaTitleStr = buyRecords.datas.get(position).areaName;
			holder.tv_title.setText("地区: " +  areaTitleStr);

			String isTimeLimit = buyRecords.datas.get(position).serviceDuration;
			String startTime = buyRecords.datas.get(position).buyTime;
			String endTime = buyRecords.datas.get(position).expirationTime;

			String servcieMoney = buyRecords.datas.get(position).price;
			int num = buyRecords.datas.get(position).count;
			// Only "1" shows the start-to-expiry range; any other value, including null, shows the
			// text for permanent.
			if ("1".equals(isTimeLimit)) {
				holder.tv_time.setText("时间：" + startTime + "至" + endTime);
			} else {
				holder.tv_time.setText("时间：永久");
			}
			holder.tv_service_monery.setText("服务费：" + servcieMoney + "元");
			holder.tv_num.setText("数量：" + num + "本标准");

			return convertView;
		}

		class ViewHolder {
			TextView tv_area;
			TextView tv_title;
			TextView tv_time;
			TextView tv_service_monery;
			TextView tv_num;
		}
	}
}
