/*
 * Fills list rows from a list of Trailer items: cover image, subscriber count, title and a
 * countdown to the start time. Which buttons a row shows depends on whether the current user
 * (Constants.U_USER_ID) is the trailer's host. Subscribe taps go to an OnListener the owner sets,
 * row taps open TrailDetailActivity, and the host's start button opens LiveActivity at once. The
 * viewer's watch button sends a request tagged "getLiveDetail"; the one shared callBack routes
 * responses by that tag, copies the live data into the static CurLiveInfo, then opens
 * LiveActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.LiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.TrailDetailActivity;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.Trailer;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrailerListAdapter extends AbstractListViewAdapter<Trailer> {
	/**
	 * Stays null until setListener is called; while it is null, subscribe taps do nothing.
	 */
	private OnListener listener;

	public TrailerListAdapter(Context context, List<Trailer> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated once
		// and its views are cached in a ViewHolder stored as the view's tag; recycled rows take
		// the holder back from the tag instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			// attachToRoot is false because the ListView adds the returned row to the parent
			// itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_trailer_layout, parent, false);

			// 封面
			holder.ivCover = (ImageView) convertView
					.findViewById(R.id.iv_cover);
			// 订阅人数
			holder.tvReserveCount = (TextView)convertView.findViewById(R.id.tv_reserve_count);
			// 开始直播容器
			holder.startLiveContainer = convertView.findViewById(R.id.ll_start_live_container);
			// 观看直播容器
			holder.watchLiveContainer = convertView.findViewById(R.id.ll_watch_live_container);
			
			// 直播标题
			holder.tvLiveName = (TextView)convertView.findViewById(R.id.tv_live_name);
			// 距离直播还有多久
			holder.tvCountDown = (TextView)convertView.findViewById(R.id.tv_count_down);
			// 订阅
			holder.tvReservation = (TextView)convertView.findViewById(R.id.tv_reservation);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Trailer trailer = lists.get(position);
		
		// 加载封面图片
		PicassoUtil.displayImage(context, trailer.getUrl(), R.drawable.cover_background, holder.ivCover);
		
		// 订阅人数
		if(trailer.getCounts() > 0) {
			// For example a count of 12 gives "12人订阅"; zero or less clears the text so a recycled
			// row does not keep the previous trailer's count.
			holder.tvReserveCount.setText(trailer.getCounts() + "人订阅");
		} else {
			holder.tvReserveCount.setText("");
		}
		long currentTimeMillis = System.currentTimeMillis();
		// The trailer's createTimeDesc string is parsed as the scheduled start; the same string
		// also feeds the countdown text below.
		long startTimeMillis = TimeUtil.dateToLong3(trailer.getCreateTimeDesc());
		// Viewer side: the start button is always hidden, and the watch button appears only when
		// liveId is not -1. Both branches set every container's visibility because rows are
		// recycled.
		if(!Constants.U_USER_ID.equals(trailer.getHostUid())) {//不是主播--》观众端
			holder.startLiveContainer.setVisibility(View.GONE);
			if(trailer.getLiveId() == -1) {//未开播
				holder.watchLiveContainer.setVisibility(View.GONE);
			} else {//开播
				holder.watchLiveContainer.setVisibility(View.VISIBLE);
			}
		} else {//主播--》主播端
			// Host side: the start button appears once fewer than 180000 ms (3 * 60 * 1000)
			// remain. With a start at 10:00:00 and the clock at 9:58:00 the difference is 120000,
			// so it shows; after the start time the difference is negative, and it still shows.
			holder.watchLiveContainer.setVisibility(View.GONE);
			//如果开播距离时间只剩下3分钟了
			if (startTimeMillis - currentTimeMillis< 3 * 60 * 1000) {
				holder.startLiveContainer.setVisibility(View.VISIBLE);
			} else {
				holder.startLiveContainer.setVisibility(View.GONE);
			}
		}
		// 直播标题
		holder.tvLiveName.setText(trailer.getTitle());

		//距离开播还有多久
		holder.tvCountDown.setText(TimeUtil.getDifTime("离直播开播还有", TimeUtil.longToDate(currentTimeMillis),trailer.getCreateTimeDesc()));
		
		// 订阅按钮
		final int status = trailer.getStatus();
		System.out.println("dev==========status========"+status);
		
		// 不是主播显示订阅按钮，是主播隐藏订阅按钮
		if(Constants.U_USER_ID.equals(trailer.getHostUid())) {
			holder.tvReservation.setVisibility(View.GONE);
		} else {
			holder.tvReservation.setVisibility(View.VISIBLE);
			// A status of exactly 1 draws the pink "订阅" button; every other value draws the white
			// "已订阅" one.
			if(status == 1) {
				holder.tvReservation.setText("订阅");
				holder.tvReservation.setTextColor(context.getResources().getColor(R.color.color_pink));
				holder.tvReservation.setBackgroundResource(R.drawable.reservation_bt_bg);
			} else {
				holder.tvReservation.setText("已订阅");
				holder.tvReservation.setTextColor(context.getResources().getColor(R.color.white));
				holder.tvReservation.setBackgroundResource(R.drawable.reserved_bt_bg);
			}
		}
		// The listener gets the status captured at bind time, the trailer id and the row position.
		// The adapter itself neither changes the trailer nor redraws the row, so the owner must
		// update the data and refresh the list.
		holder.tvReservation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickLIstener(status, trailer.getId(), position);
				}
			}
		});
		
		// Tapping elsewhere on the row opens the detail screen with the trailer id and cover URL
		// as extras.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到预告详情
				Intent intent = new Intent(context, TrailDetailActivity.class);
				intent.putExtra("trailerId", trailer.getId());
				intent.putExtra("coverUrl", trailer.getUrl());
				context.startActivity(intent);
			}
		});
		
		// 主播开始直播按钮
		holder.startLiveContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 直接跳转到直播页，不调用开播接口
				Intent intent = new Intent(context, LiveActivity.class);
				intent.putExtra("trailerId", trailer.getId());
				CurLiveInfo.setHostID(Constants.U_USER_ID);

				
				context.startActivity(intent);
			}
		});
		// 观看直播按钮监听
		holder.watchLiveContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "getLiveDetail" is the requestFlag that callBack.onSuccess matches to handle
				// this response; the live id and the current user id go with the request.
				MobileEduService.getInstance().getLiveDetail("getLiveDetail", trailer.getLiveId(), Constants.U_USER_ID, callBack);
			}
		});
		
		return convertView;
	}

	/**
	 * UI组建
	 */
	class ViewHolder {
		ImageView ivCover;// 封面
		TextView tvReserveCount; //订阅人数
		TextView tvLiveName;// 直播标题
		TextView tvCountDown;// 离直播开播还有多久
		TextView tvReservation;// 订阅

		View startLiveContainer;// 主播开启直播视图（按钮）
		View watchLiveContainer;// 观众开始直播视图（按钮）

	}

	/**
	 * One callback instance serves every row. onSuccess picks its handling by the response's
	 * requestFlag and ignores any flag it does not recognise.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>(this) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			String requestFlag = responseInfo.getRequestFlag();
			// On errorCode 0, the live id, signature, counts and room id are copied into
			// CurLiveInfo, and the signature and counts also go into the Constants user fields.
			// LiveActivity then starts with intentFrom 1. A non-zero code does nothing, and a
			// parse error is only printed.
			if ("startLiveByPre".equals(requestFlag)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						JSONObject jObject = jsonObject.getJSONObject("data");
						int liveId = jObject.getInt("liveId");
						String signature = jObject.getString("signature");
						int concernCount = jObject.getInt("concernCount");
						int fansCount = jObject.getInt("fansCount");
						String myRoomNum = jObject.getString("avRoomId");
						CurLiveInfo.setLiveId(liveId);
						CurLiveInfo.setSignature(signature);
						CurLiveInfo.setConcernCount(concernCount);
						CurLiveInfo.setFansCount(fansCount);
						Constants.U_SIGNATURE = signature;
						Constants.U_CONCERNCOUNT = String.valueOf(concernCount);
						Constants.U_FANSCOUNT = String.valueOf(fansCount);

						Intent intent = new Intent(context, LiveActivity.class);
						intent.putExtra("intentFrom", 1);
						CurLiveInfo.setHostID(Constants.U_USER_ID);
						CurLiveInfo.setChatRoomId(myRoomNum);
						context.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if ("getLiveDetail".equals(requestFlag)) {
				// recordList is parsed with Gson into LiveInfoJson items, and only the first item
				// is used. An empty list or a non-zero errorCode does nothing. Any exception, such
				// as a missing key or a null host, shows the failure toast.
				try {
					JSONObject jsonObject = new JSONObject(result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 0) {
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray record = data.getJSONArray("recordList");
						Type listType = new TypeToken<ArrayList<LiveInfoJson>>() {
						}.getType();
						ArrayList<LiveInfoJson> results = new Gson().fromJson(record.toString(), listType);
						if (results.size() > 0) {
							LiveInfoJson item = results.get(0);
							Intent intent = new Intent(context,LiveActivity.class);

							CurLiveInfo.setHostID(item.getHost().getUid());
							CurLiveInfo.setHostName(item.getHost().getUsername());
							CurLiveInfo.setHostAvator(item.getHost().getAvatar());
							CurLiveInfo.setChatRoomId(item.getChatRoomId());
							// Members is one above the reported watch count, e.g. 5 becomes 6.
							CurLiveInfo.setMembers(item.getWatchCount()+1);
							CurLiveInfo.setAdmires(item.getAdmireCount());
							// A missing lbs object gives an empty address rather than an
							// exception.
							CurLiveInfo.setAddress(item.getLbs() != null ? item.getLbs().getAddress() : "");
							CurLiveInfo.setFansCount(item.getHost().getFansCount());
							CurLiveInfo.setConcernCount(item.getHost().getConcernCount());
							CurLiveInfo.setSignature(item.getHost().getSignature());
							CurLiveInfo.setStatus(item.getHost().getStatus());

							context.startActivity(intent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "获取直播信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Any HTTP failure, whatever the tag, shows the same network-error toast and starts
			// nothing.
			Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Replaces any earlier listener; passing null turns subscribe taps off.
	 */
	public void setListener(OnListener listener) {
		this.listener = listener;
	}

	public interface OnListener {
		public void onClickLIstener(int status, String trailerId, int position);
	}
}
