/*
 * Lists vote items in a paged pull-to-refresh list and opens a tapped item in WebActivity with its
 * URL, id, name and a tag of 17. onCreateView reuses the root view and calls init, which binds the
 * views, wires the listeners and loads page 1. getData sends the page request. The callback
 * replaces the list on page 1, appends on later pages and toggles the no-data view, while a failed
 * later page rolls the page number back.
 */
package com.ixvivel.mobilebzt.yx.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.adapter.VoteListAdapter;
import com.ixvivel.mobilebzt.yx.bean.VoteListJson;
import com.ixvivel.mobilebzt.yx.fragment.BaseFragment;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

public class VoteFragment extends BaseFragment {

	private View view;
	private VoteListAdapter mAdapter;
	private PullToRefreshListView mPlvList;
	//无数据页面
	private View mNoDataView;
	private TextView mTvNoData;
	
	private int mAreaId; //地区id
	
	/**
	 * 1-based; raised before a load-more request and lowered again if that request fails.
	 */
	private int pageNum = 1;  //页码
	private int pageSize = 10;
	
	/**
	 * Shared with the adapter and read by the click listener, so both see every page appended
	 * here.
	 */
	private ArrayList<VoteListJson.VoteList> lists=new ArrayList<VoteListJson.VoteList>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater localInflater = inflater.cloneInContext(context);
		// The root view is reused across view recreations and detached from its old parent before
		// being returned again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = localInflater.inflate(R.layout.fragment_vote, container, false);
		}	
		// Runs on every onCreateView, even with a reused view, so the adapter is rebound and page
		// 1 is reloaded each time.
		init();
		return view;
	}

	private void init() {
		mPlvList = (PullToRefreshListView) view.findViewById(R.id.plv_list);
		mNoDataView = view.findViewById(R.id.no_data_view);
		mTvNoData=(TextView) view.findViewById(R.id.no_data_tv);
		mTvNoData.setText(getResources().getString(R.string.no_video_data));
		ImageView imageView = (ImageView) view.findViewById(R.id.no_data_iv);
		imageView.setImageResource(R.drawable.no_live_data);
		mAreaId = 24;
		mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoteListJson.VoteList voteList = lists.get(position);
				String url = voteList.getUrl();
				Intent intent=new Intent(context , WebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("mVoteId", voteList.getId());
				intent.putExtra("tag", 17);
				intent.putExtra("title", voteList.getName());
				startActivity(intent);
			}
		});
		mAdapter = new VoteListAdapter(context, lists);
		mPlvList.getRefreshableView().setAdapter(mAdapter);
		mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refreshType) {
				if (refreshType == 1) { //刷新
					pageNum = 1;
					getData();
				} else if (refreshType == 2) { //加载更多
					// Load-more is sent only when the list is exactly full for the pages loaded.
					// With page 2 and 20 items, page 3 is requested; with 17 items the last page
					// was short, so the indicator is simply closed.
					if ((lists != null) && (lists.size() == (pageNum * pageSize))) {
						pageNum++;
						getData();
					} else {
						mPlvList.onRefreshComplete();
					}
				}
			}
		});
		pageNum = 1;
		getData();
	}
	public void getData() {
		// Only area 24, the area init sets, sends a request; any other area shows the no-data view.
		if (mAreaId == 24) {
			MobileEduService.getInstance().getVoteList("getVoteList", pageNum, pageSize, callBack);
		} else {
			mNoDataView.setVisibility(View.VISIBLE);
		}
	}
	
	
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if (requestFlag.equals("getVoteList")) {// 获取投票记录
				// Completed before parsing, so the indicator stops even when the response carries
				// an error code.
				mPlvList.onRefreshComplete();
				System.out.println("xyz==获取投票记录====="+"responseInfo.result==" + responseInfo.result);
				VoteListJson voteListJson = JsonParse.toObject(responseInfo.result, VoteListJson.class);
				// This service reports success as "1"; any other code leaves the list as it was.
				if ("1".equals(errorCode)) {
					// Page 1 replaces the list; later pages append to it.
					if (pageNum == 1) {
						lists.clear();
					}
					System.out.println("xyz===获取投票记录======" + (voteListJson != null ? voteListJson.data : null));
					if (voteListJson != null) {
						if ((voteListJson.data != null) && (voteListJson.data.size() > 0)) {
							lists.addAll(voteListJson.data);
						}
						if (lists.size() > 0) {
							mNoDataView.setVisibility(View.GONE);
						} else {
							mNoDataView.setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			mPlvList.onRefreshComplete();
			// Rolling back keeps the size check in onRefresh true. After a failed page 3, pageNum
			// returns to 2, and the next load-more asks for page 3 again.
			if (pageNum > 1) {
				pageNum--;
			}
		}
	};
}
