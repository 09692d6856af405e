/*
 * Shows one host's lives and trailers in a paged pull-to-refresh list, then opens a player, a
 * trailer page or a manage dialog for the chosen row. getData sends the current pageNum with a
 * fixed pageSize of 10, and the shared callback appends each page to lists, the same list the
 * adapter displays. Paging reads how full lists is: a next page is requested only when lists holds
 * exactly pageNum * pageSize rows. Tapping a row's action view records that row's ids in fields,
 * and the manage dialog and the delete confirmation then read them. A delete response, or a
 * trailer-change notification, reloads the list from page 1.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LivingListJson;
import com.ixvivel.mobilebzt.yx.dialog.PersonLiveDialog;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveListForPersonalActivity extends BaseActivity implements LivePersonalListAdapter.PersonalViewCallback,View.OnClickListener{
    private String hostUid;
    private View mReturn;
    private PullToRefreshListView mPlvList;
    private LivePersonalListAdapter mAdapter;
    private int pageNum=1,pageSize=10;
    /**
     * Backing data for mAdapter, which is built on this same instance, so changing it and then
     * calling notifyDataSetChanged updates the screen.
     */
    private ArrayList<LiveInfoJson> lists=new ArrayList<>();
    private View mNoDataView;
    private TextView mTvNoData;
    private String mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_live_personal);

        // On this notification the list is fetched again from page 1, which clears the list first.
        MyApplication.getInstance().registerObserver(MyApplication.TRAILER_LIST_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle caseStatusBundle, Object data) {
                pageNum = 1;
                getData();
            }
        });

        init();
    }

    private void init(){
        hostUid=getIntent().getStringExtra("hostUid");
        mTag = getIntent().getStringExtra("tag");
        mReturn=findViewById(R.id.iv_return);
        mPlvList=(PullToRefreshListView)findViewById(R.id.plv_list);
        // The tapped row is copied into the static CurLiveInfo before the player activity starts,
        // and those intents carry no extras, so CurLiveInfo is the only data this handler hands to
        // them.
        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveInfoJson liveInfoJson = lists.get(position);

                String playUrl =liveInfoJson.getUrl();
                int type = liveInfoJson.getType();
                CurLiveInfo.setPlayUrl(playUrl);
                CurLiveInfo.setLiveId(liveInfoJson.getLiveId());
                CurLiveInfo.setLiveType(liveInfoJson.getType());
                CurLiveInfo.setHostID(liveInfoJson.getHost().getUid());
                CurLiveInfo.setHostName(liveInfoJson.getHost().getUsername());
                CurLiveInfo.setHostAvator(liveInfoJson.getHost().getAvatar());
                CurLiveInfo.setChatRoomId(liveInfoJson.getChatRoomId());
                // The member count is the row's watch count plus one, so a row with 5 watchers
                // starts with 6 members.
                CurLiveInfo.setMembers(liveInfoJson.getWatchCount()+1);
                CurLiveInfo.setAdmires(liveInfoJson.getAdmireCount());
                CurLiveInfo.setAddress(liveInfoJson.getLbs().getAddress());
                CurLiveInfo.setFansCount(liveInfoJson.getHost().getFansCount());
                CurLiveInfo.setConcernCount(liveInfoJson.getHost().getConcernCount());
                CurLiveInfo.setSignature(liveInfoJson.getHost().getSignature());
                CurLiveInfo.setStatus(liveInfoJson.getHost().getStatus());
                CurLiveInfo.setVideoSource(liveInfoJson.getVideoSource());
                CurLiveInfo.setPlayPageUrl(liveInfoJson.getPlayPageUrl());

                if (type != 1 && type != 2) {// 预告
                    Intent intent = new Intent(context, TrailDetailActivity.class);
                    intent.putExtra("trailerId", liveInfoJson.getPreLiveId());
                    intent.putExtra("coverUrl", liveInfoJson.getCover());
                    startActivity(intent);
                }else{

                    // For the live and replay types an empty play URL starts nothing; an isCourse
                    // value of 2 opens the replay player, and any other value opens the local live
                    // player.
                    if (!TextUtils.isEmpty(playUrl)) {
                        if (liveInfoJson.getIsCourse() == 2){
                            Intent intentLive = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intentLive);
                        }else{
                            Intent intentLive = new Intent(context, LocalLiveActivity.class);
                            startActivity(intentLive);
                        }
                    }
                }
            }
        });

        ((ImageView)this.findViewById(R.id.no_data_iv)).setImageResource(R.drawable.no_live_data);
        mNoDataView=this.findViewById(R.id.no_data_view);
        mTvNoData=(TextView)this.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));

        findViewById(R.id.create_pre_live).setOnClickListener(this);
        // Only the values 0 and 1 change the create button; any other value leaves the visibility
        // the layout gives it.
        if(Constants.CREATELIVE==0){
            findViewById(R.id.create_pre_live).setVisibility(View.GONE);
        }else if(Constants.CREATELIVE==1){
            findViewById(R.id.create_pre_live).setVisibility(View.VISIBLE);

        }
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        mAdapter=new LivePersonalListAdapter(context,lists,mTag,this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }
            // firstVisibleItem是第一个可见的Item的位置，
            // visibleItemCount表示在手机上可以显示的第一个Item的位置和最后一个Item的位置，
            // totalItemCount是显示在手机上所有的Item的总数。
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                int lastItem = view.getLastVisiblePosition();
                // 滑动到倒数第四项时预加载下一页
                if (totalItemCount > 4 && lastItem == totalItemCount - 4) {
                    if (lists != null && (lists.size() < pageNum * pageSize)) {
                        mPlvList.onRefreshComplete();
                    } else {
                        pageNum++;
                        getData();
                    }
                }
            }
        });
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshView) {
                // A refresh type of 1 reloads from page 1, and the page-1 branch of the callback
                // clears the old rows. A type of 2 loads more only if the last page was full: with
                // pageNum 2 and 20 rows it asks for page 3, and with 15 rows it only ends the
                // refresh animation.
                if (refreshView == 1) {
                    pageNum = 1;
                    getData();
                } else if (refreshView == 2) {
                    if (lists != null && (lists.size() == pageNum * pageSize)) {
                        pageNum++;
                        getData();
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });
        getData();
    }

    public void getData() {
        // The "getUserLiveList" flag comes back on the response, which is how the shared callback
        // tells a list page from a delete result.
        MobileEduService.getInstance().getUserLiveList("getUserLiveList", pageNum, pageSize, Constants.U_USER_ID, hostUid, callBack);
    }

    /**
     * One callback serves the list request, the delete request and the retries, so each branch
     * keys on the request flag.
     */
    private   RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            String result = responseInfo.result;
            Log.e("wbing", "result = " + result);
            if ("stopLiveDeleteVideo".equals(requestFlag)) {
                try {
                    JSONObject json = new JSONObject(result);
                    int ret = json.getInt("errorCode");
                    // After a delete returns errorCode 0, the list is fetched again from page 1.
                    if(ret==0){
                        pageNum = 1;
                        getData();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if ("getUserLiveList".equals(requestFlag)) {
                mPlvList.onRefreshComplete();
                LivingListJson object = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                // Clearing happens only after the reply arrives, so on a reload the old rows stay
                // on screen until the new first page is ready.
                if (pageNum == 1) {
                    lists.clear();
                }
                System.out.println("zlw=======responseInfo.result===="+responseInfo.result);
                if (object != null) {
                    if (object.data != null && object.data.getRecordList().size() > 0) {
                        lists.addAll(object.data.getRecordList());
                    }
                    System.out.println("zlw======lists.size()====="+lists.size());
                    // The empty view follows the row count after merging, so a later page that
                    // comes back empty still leaves earlier rows showing.
                    if (lists.size() > 0) {
                        mNoDataView.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }

                    mAdapter.notifyDataSetChanged();
                    mPlvList.setVisibility(View.VISIBLE);

                } else {
                    mNoDataView.setVisibility(View.VISIBLE);
                }

            }
        }
        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // A page that never arrived leaves the list one page short, so step back to it.
            if (pageNum > 1 && lists.size() == (pageNum - 1) * pageSize) {
                pageNum--;
            }
            mPlvList.onRefreshComplete();
        }

        /**
         * 请求不成功,请重试
         *
         */
        @Override
        public void re_request(String action) {
            if ("getUserInfo".equals(action)){
                MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
            }else if("getUserOtherInfo".equals(action)){
                MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_pre_live:
                Intent intent = new Intent(context,CreateTrailerActivity.class);
                startActivity(intent);

                break;

        }
    }

    /**
     * Sends the delete for the row last picked in click(): a type of 3 sends the trailer id parsed
     * as an int, and any other type sends the live id. The reply goes to the "stopLiveDeleteVideo"
     * branch of the callback.
     */
    public void confirmDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("您确定删除本条数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
                if(mLiveType==3){
                    MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo", Integer.parseInt(mTrailerId), callBack);
                }else{
                    MobileEduService.getInstance().stopLiveDeleteVideo("stopLiveDeleteVideo",mLiveId, callBack);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * mPicChsDialog, mLiveId, mLiveType and mTrailerId are shared state that click() fills in
     * before the manage dialog opens, and the dialog buttons and confirmDialg read them later.
     */
    private Dialog mPicChsDialog;
    private int mLiveId,mLiveType;
    private String mTrailerId;

    private void showLiveDialog() {
        mPicChsDialog = new PersonLiveDialog(context,mLiveType, mOnClickListener);
        mPicChsDialog.show();
    }

    /**
     * Start with a type of 3 opens LiveActivity with tag "1" and the trailer id. Any other type
     * also stores the live id in CurLiveInfo and passes tag "2". Both set the host to the current
     * user. Delete closes this dialog before it asks for confirmation.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_live_btn:
                    if(mLiveType==3){
                        Intent intent = new Intent(context, LiveActivity.class);
                        intent.putExtra("trailerId", mTrailerId);
                        intent.putExtra("mLiveTag","1");
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(context, LiveActivity.class);
                        System.out.println("zlw===="+"续播==="+"mLiveId==="+mLiveId);
                        CurLiveInfo.setLiveId(mLiveId);
                        intent.putExtra("trailerId", mTrailerId);
                        intent.putExtra("mLiveTag","2");
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intent);
                    }

                    mPicChsDialog.dismiss();
                    break;
                case R.id.delete_live_btn:
                    mPicChsDialog.dismiss();

                    confirmDialg();
                    break;
                case R.id.cancle_live_btn:
                    mPicChsDialog.dismiss();
                    break;
			}
        }
    };
    @Override
    public void click(View v) {
        int index = (Integer) v.getTag();
        mLiveId = lists.get(index).getLiveId();
        mLiveType = lists.get(index).getType();
        mTrailerId = lists.get(index).getPreLiveId();
        showLiveDialog();
    }
}
