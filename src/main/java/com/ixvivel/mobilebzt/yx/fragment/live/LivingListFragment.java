/*
 * Shows a paged list of live broadcasts in a pull-to-refresh list. Tapping an item opens either a
 * playback screen or a trailer detail screen. Pages are requested through MobileEduService using
 * PAGE and PAGE_COUNT, and one shared callback writes the results into liveList, which the adapter
 * reads directly. PAGE is reset to 1 on resume and on pull-down, raised on pull-up, and lowered
 * again when a request fails. Before either screen starts, the tapped entry is copied into static
 * CurLiveInfo fields, which carry the data to the next activity.
 */
package com.ixvivel.mobilebzt.yx.fragment.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.living.ReplayLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.TrailDetailActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.LiveShowAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LivingListJson;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

/**
 * @func 推荐的直播列表  fragment
 */
public class LivingListFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "FragmentLiveList";
    /**
     * Request code that onActivityResult matches before deciding whether to reload the list.
     */
    public static final int START_LIVE_PLAY = 100;

    private PullToRefreshListView mPullToRefreshListView;
    /**
     * The same instance is handed to the adapter and is only cleared or appended to, never
     * replaced, so any change must be followed by notifyDataSetChanged.
     */
    private ArrayList<LiveInfoJson> liveList = new ArrayList<LiveInfoJson>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<>();
    private LiveShowAdapter        adapter;
    private boolean isScroll;
    private View mNoDataView;

    /**
     * Page size sent with every request; it is also used to tell whether the last page came back
     * full.
     */
    private final int PAGE_COUNT = 10;    // 每页显示的条数
    /**
     * One-based page index of the most recent request; the callback reads it to decide between
     * replacing and appending.
     */
    private int PAGE = 1;                 // 页数
    public LivingListFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.liveframent_layout, container, false);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.live_list);
        mPullToRefreshListView.setOnRefreshListener(refreshListener);
        mPullToRefreshListView.init(3);
        // The adapter keeps a reference to liveList rather than a copy, so the callback's edits
        // show up after notifyDataSetChanged.
        adapter = new LiveShowAdapter(getActivity(), R.layout.item_liveshow, liveList);
        mPullToRefreshListView.getRefreshableView().setAdapter(adapter);
        // 设置没有记录显示的
        mNoDataView = view.findViewById(R.id.no_data_view);
        TextView nodataTv = (TextView) view.findViewById(R.id.no_data_tv);
        nodataTv.setText(getActivity().getResources().getString(R.string.no_live_data));
        ImageView nodataIv = (ImageView) view.findViewById(R.id.no_data_iv);
        nodataIv.setImageResource(R.drawable.no_live_data);

        // 注册 8031 观察者，收到通知时刷新列表
        MyApplication.getInstance().registerObserver(MyApplication.TRAILER_LIST_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle data, Object object) {
                System.out.println("zlw======直播列表  观察者==");
                getData();
            }
        });

        // 直播列表的点击事件
        mPullToRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into liveList.
                LiveInfoJson curInfo = liveList.get(position);
                String playUrl = curInfo.getUrl();  // 播放的url 地址
                final int type = curInfo.getType();  // 直播类型

                // Types 1 and 2 open the player, but only when a URL is present; a playable item
                // with an empty URL does nothing on tap.
                if(type == 1 || type == 2){ // 表示可播放
                    if(!TextUtils.isEmpty(playUrl)){
                        Intent i = new Intent(getActivity(), ReplayLiveActivity.class);
                        // 压入数据和 主播信息
                        CurLiveInfo.setPlayUrl(playUrl);
                        CurLiveInfo.setLiveId(curInfo.getLiveId());
                        CurLiveInfo.setLiveType(curInfo.getType());
                        CurLiveInfo.setHostID(curInfo.getHost().getUid());
                        CurLiveInfo.setHostName(curInfo.getHost().getUsername());
                        CurLiveInfo.setHostAvator(curInfo.getHost().getAvatar());
                        CurLiveInfo.setChatRoomId(curInfo.getChatRoomId());
                        // Adds one to the viewer count to include the user who is joining, so a
                        // reported 5 watchers is shown as 6.
                        CurLiveInfo.setMembers(curInfo.getWatchCount() + 1);  // 当前的观看人数 ＋1
                        CurLiveInfo.setAdmires(curInfo.getAdmireCount());
                        CurLiveInfo.setAddress(curInfo.getLbs().getAddress());
                        CurLiveInfo.setFansCount(curInfo.getHost().getFansCount());
                        CurLiveInfo.setConcernCount(curInfo.getHost().getConcernCount());
                        CurLiveInfo.setSignature(curInfo.getHost().getSignature());
                        CurLiveInfo.setStatus(curInfo.getHost().getStatus());
                        CurLiveInfo.setPlayPageUrl(curInfo.getPlayPageUrl());
                        startActivity(i);
                    }
                }else{ // 不可播放的情况下 ，就进入 预告列表
                    Intent i = new Intent(getActivity(), TrailDetailActivity.class);
                    // 压入数据和 主播信息
                    CurLiveInfo.setPlayUrl(playUrl);
                    CurLiveInfo.setLiveType(curInfo.getType());
                    CurLiveInfo.setHostID(curInfo.getHost().getUid());
                    CurLiveInfo.setHostName(curInfo.getHost().getUsername());
                    CurLiveInfo.setHostAvator(curInfo.getHost().getAvatar());
                    CurLiveInfo.setChatRoomId(curInfo.getChatRoomId());
                    CurLiveInfo.setMembers(curInfo.getWatchCount() + 1);  // 当前的观看人数 ＋1
                    CurLiveInfo.setAdmires(curInfo.getAdmireCount());
                    CurLiveInfo.setAddress(curInfo.getLbs().getAddress());
                    CurLiveInfo.setFansCount(curInfo.getHost().getFansCount());
                    CurLiveInfo.setConcernCount(curInfo.getHost().getConcernCount());
                    CurLiveInfo.setSignature(curInfo.getHost().getSignature());
                    CurLiveInfo.setStatus(curInfo.getHost().getStatus());
                    CurLiveInfo.setPlayPageUrl(curInfo.getPlayPageUrl());

                    // 预告 要压入的数据
                    i.putExtra("trailerId", curInfo.getPreLiveId());
                    i.putExtra("coverUrl", curInfo.getCover());
                    startActivity(i);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (START_LIVE_PLAY == requestCode) {
            // Any non-zero result code triggers a reload. A zero result code triggers one only
            // when a result Intent came back.
            if (resultCode != 0) { // 刷新列表，较新数据
                getData();
            } else {
                if (data != null) {
                    getData();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 刷新和加载数据
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int state) {
            // Mode 1 means a pull-down. It empties the list on screen first, then requests page 1
            // again.
            if (1 == mPullToRefreshListView.getCurrentMode()) {
                // 下拉刷新操作
                if(liveList !=null){
                    liveList.clear();
                    adapter.notifyDataSetChanged();
                }
                PAGE = 1;
                getData();
            } else if(state == 2){
                // 上拉加载操作
                if(liveList != null && liveList.size() < PAGE*PAGE_COUNT){
                    mPullToRefreshListView.onRefreshComplete();
                }else{
                    PAGE++;
                    isScroll = false;
                    getData();
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Each resume starts again from page 1. Because PAGE is 1, the callback clears the list
        // before filling it, so earlier pages are dropped.
        PAGE = 1;
        getData();
        super.onResume();
    }

    /**
     * 获取联网的数据
     */
    private void getData(){
        // The request is asynchronous, and the result arrives in callback. Since PAGE is read
        // again when the reply comes, a change to PAGE in between affects how the reply is merged.
        MobileEduService.getInstance().getLivingVideoList(PAGE, PAGE_COUNT, callback);
    }

    /**
     * 回调 ，JsonObject 解析处理
     */
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // The refresh indicator is stopped before the error code is checked, so it also ends
            // on a server-side error.
            mPullToRefreshListView.onRefreshComplete();
            // errorCode is an inherited field read after super.onSuccess. Only "0" goes on to
            // parsing; any other code leaves the list and the no-data view unchanged.
            if("0".equals(errorCode)){
                LivingListJson object = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                // 数据的处理
                if(PAGE == 1){
                    liveList.clear();
                }
                if(object != null){
                    // Empty record lists add nothing, but the no-data view and the adapter are
                    // still updated below.
                    if(object.data != null && object.data.getRecordList().size() > 0){
                        liveList.addAll(object.data.getRecordList());
                    }

                    // The placeholder is shown only when the list ends up empty after merging, not
                    // just when this reply had no records.
                    int size = liveList.size();
                    if(size > 0){
                        mNoDataView.setVisibility(View.GONE);
                    }else{
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            System.out.println("zlw=====error==msg====" + msg);
            mPullToRefreshListView.onRefreshComplete();
            // Undoes the pull-up increment so the next pull-up asks for the same page again. PAGE
            // never drops below 1 here.
            if(PAGE > 1){
                PAGE--;
            }
        }
    };

}
