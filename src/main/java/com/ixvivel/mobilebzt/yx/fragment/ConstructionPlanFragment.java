/*
 * Shows construction plans in a pull-to-refresh list. onCreateView reads staRecordId and itemId
 * from the arguments, turns itemId into a comma-joined id list and requests the plans. The shared
 * callback parses the JSON reply, stores the plans through UserDBOperation and binds them to
 * ConstructionPlanAdapter. It shows the no-data view for an empty list, error code 2 or a failed
 * request. re_request repeats the same request with the saved planIds.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ConstructionPlanAdapter;
import com.ixvivel.mobilebzt.yx.bean.ConstructionPlanNet;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class ConstructionPlanFragment extends BaseFragment {

	private String staRecordId, itemId;
	private String planIds;

	private PullToRefreshListView mListRefreshView;
	private ConstructionPlanAdapter mAdapter;
	private ListView mListView;
	private List<ConstructionPlanNet.ConstructionPlan> constructionPlans = new ArrayList<>();
	private View mNoDataView;
	private TextView nodataTv;

	private UserDBOperation udb;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View contextView = inflater.inflate(R.layout.fragment_construction_plan, container, false);

		// The arguments Bundle must be set before this view is created. An empty or missing itemId
		// skips the request, so the list stays empty.
		Bundle mBundle = getArguments();
		staRecordId = mBundle.getString("staRecordId");
		itemId = mBundle.getString("itemId");

		mListRefreshView = (PullToRefreshListView) contextView.findViewById(R.id.list_refresh_view);

		mListView = mListRefreshView.getRefreshableView();
		mNoDataView = contextView.findViewById(R.id.no_data_view);
		nodataTv = (TextView) contextView.findViewById(R.id.no_data_tv);
		// context comes from BaseFragment.onCreate, which runs before onCreateView.
		nodataTv.setText(context.getResources().getString(R.string.no_about_data));

		udb = UserDBOperation.getInstance(context);

		if (!TextUtils.isEmpty(itemId)) {
			String[] itemIds = itemId.split(",");
			StringBuffer sBuffer = new StringBuffer();
			// Each comma-separated item loses one character at each end, so itemId "'12','34'"
			// gives "12,34". Each item therefore needs at least two characters.
			for (int i = 0; i < itemIds.length; i++) {
				// 去掉每项的首尾字符后再用逗号拼接
				String itemId = itemIds[i].substring(1, itemIds[i].length() - 1);
				if (i == itemIds.length - 1) {
					sBuffer.append(itemId);
				} else {
					sBuffer.append(itemId + ",");
				}
			}
			Log.w("dev_tag", sBuffer.toString());

			planIds = sBuffer.toString();
			MobileEduService.getInstance().getConstructionPlan("geteConstructionPlan", Constants.U_TOKEN, planIds, callBack);

		}
		
		return contextView;
	}

	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			// The callback object is shared, so the request flag confirms that the reply belongs
			// to this plan request.
			if ("geteConstructionPlan".equals(requestFlag)) {

				ConstructionPlanNet constructionPlanNet = JsonParse.toObject(responseInfo.result, ConstructionPlanNet.class);
				Log.w("dev_tag", "施工方案数据: " + responseInfo.result);
				// errorCode 1 with a non-empty list replaces the plans, caches them and builds a
				// new adapter. errorCode 1 with an empty list, or errorCode 2, shows the no-data
				// view, and any other code changes nothing.
				if (constructionPlanNet.errorCode == 1) {
					if (constructionPlanNet.data.size() > 0) {
						mNoDataView.setVisibility(View.GONE);
						constructionPlans = constructionPlanNet.data;

						udb.insertConPlans(constructionPlans);

						mAdapter = new ConstructionPlanAdapter(context, constructionPlans, staRecordId);
						mListView.setAdapter(mAdapter);
					} else {
						mNoDataView.setVisibility(View.VISIBLE);
					}
				} else if (constructionPlanNet.errorCode == 2) {
					mNoDataView.setVisibility(View.VISIBLE);
				}

			}


		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Replaces the default no-data text, so the same view reports the failed request.
			nodataTv.setText("获取相关数据失败");
			mNoDataView.setVisibility(View.VISIBLE);
		}

		@Override
		public void re_request(String requestFlag) {
			MobileEduService.getInstance().getConstructionPlan("geteConstructionPlan", Constants.U_TOKEN, planIds, callBack);
		}
	};
}
