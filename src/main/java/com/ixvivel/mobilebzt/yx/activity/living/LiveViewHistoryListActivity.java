/*
 * Displays a paged list of viewing-history records fetched with getViewHistoryVideoList. Pulling
 * down reloads page one, and pulling up appends the next page of pageSize records. Tapping a row
 * copies that record into the static CurLiveInfo fields and opens a replay, live or trailer
 * screen. The adapter's click callback opens PersonLiveDialog, whose delete button leads to a
 * confirmation and then a delViewHistoryVideo request. One shared callBack handles every response
 * by its request flag, so a successful delete simply reloads page one; pageNum is the cursor that
 * the refresh listener advances and the failure handler rolls back.
 */
package com.ixvivel.mobilebzt.yx.activity.living;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.BaseActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LivingListJson;
import com.ixvivel.mobilebzt.yx.dialog.PersonLiveDialog;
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
 * 观看记录列表
 */
public class LiveViewHistoryListActivity extends BaseActivity implements LivePersonalListAdapter.PersonalViewCallback {

    private PullToRefreshListView mPlvList;
    private LivePersonalListAdapter mAdapter;
    /**
     * One-based page most recently requested. With pageSize it shows whether more pages may exist,
     * because a list with every page full holds exactly pageSize * pageNum rows.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private View mNoDataView;
    private TextView mTvNoData;

    /**
     * Rows shown by mAdapter. A page-one response replaces them and later pages are appended. Item
     * clicks and the delete callback index into this list by position.
     */
    private ArrayList<LiveInfoJson> lists = new ArrayList<>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<>();
    private View mReturn;
    private boolean isScroll;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_personal_view_history_list);
        init();
    }


    private void init() {
        mReturn = findViewById(R.id.iv_return);
        mPlvList = (PullToRefreshListView) findViewById(R.id.plv_list);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));

        ImageView ivNoData = (ImageView) findViewById(R.id.no_data_iv);
        ivNoData.setImageResource(R.drawable.no_live_data);
        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LiveInfoJson infoJson = lists.get(i);
                String playUrl = infoJson.getUrl();
                int type = infoJson.getType();
                // The record's URL, ids, source, title and page URL go into CurLiveInfo for every
                // record, including trailer records and records with an empty playUrl.
                CurLiveInfo.setPlayUrl(playUrl);
                CurLiveInfo.setLiveId(infoJson.getLiveId());
                CurLiveInfo.setVideoSource(infoJson.getVideoSource());
                CurLiveInfo.setTitle(infoJson.getTitle());
                CurLiveInfo.setPlayPageUrl(infoJson.getPlayPageUrl());
                // Types 1 and 2 open a player only when playUrl is non-empty, so a tap on such a
                // row with an empty URL does nothing. Every other type opens TrailDetailActivity
                // with the record's preLiveId and cover.
                if (type == 1 || type == 2) {
                    if (!TextUtils.isEmpty(playUrl)) {

                        // An isCourse of 2 opens ReplayLiveActivity and also stores the record
                        // type as the live type. Any other value opens LocalLiveActivity without
                        // setting the live type.
                        if (infoJson.getIsCourse() == 2) {
                            //回放
                            CurLiveInfo.setLiveType(infoJson.getType());
                            Intent intent = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intent);
                        } else {
                            //直播
                            Intent intent = new Intent(context, LocalLiveActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {

                    Intent intent = new Intent(context, TrailDetailActivity.class);
                    intent.putExtra("trailerId", infoJson.getPreLiveId());
                    intent.putExtra("coverUrl", infoJson.getCover());
                    startActivity(intent);
                }
            }
        });
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // Passing this as the PersonalViewCallback routes row-button taps to click(View).
        mAdapter = new LivePersonalListAdapter(context, lists, "3", this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                // Mode 1 restarts at page one. The old rows are cleared only when that response
                // arrives. Mode 2 requests another page only when lists holds exactly pageSize *
                // pageNum rows: with pageNum 1 and 10 rows it asks for page 2, but with 7 rows the
                // last page was short, so it only ends the refresh animation.
                if (mode == 1) {
                    pageNum = 1;
                    getData();
                } else if (mode == 2) {
                    if (lists != null) {
                        if (lists.size() == pageSize * pageNum) {
                            pageNum++;
                            isScroll = false;
                            getData();
                        } else {
                            mPlvList.onRefreshComplete();
                        }
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });

        // Initial load of page one; the response is handled under the "getViewHistoryVideoList"
        // flag.
        getData();
    }


    public void getData() {
        MobileEduService.getInstance().getViewHistoryVideoList("getViewHistoryVideoList", pageNum, pageSize, callBack);
    }


    private Dialog mPicChsDialog;
    private int mLiveId;

    @Override
    public void click(View v) {
        // The tapped view's tag must hold the row index as an Integer; a null or non-Integer tag
        // makes this unboxing cast throw.
        int position = (int) v.getTag();
        // The id is kept in a field because the confirmation dialog's delete request runs later,
        // after this method has returned.
        mLiveId =  lists.get(position).getLiveId();
        showLiveDialog();
    }


    private void showLiveDialog() {
        mPicChsDialog = new PersonLiveDialog(context, 10, mOnClickListener);
        mPicChsDialog.show();
    }

    /**
     * 按钮监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Delete closes the action dialog and asks for confirmation; cancel only closes it.
            switch (v.getId()) {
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


    public void confirmDialg() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("您确定删除本条数据吗？");

        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The delete request uses the shared callBack, whose "delViewHistoryVideo" branch
                // reloads page one without inspecting errorCode.
                MobileEduService.getInstance().delViewHistoryVideo("delViewHistoryVideo",mLiveId,callBack);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }


    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag = responseInfo.getRequestFlag();
            if (flag.equals("sendHeartBeat")) {
                if ("0".equals(errorCode)) {
                    System.out.println("dbg========发送结束心跳成功");
                }

            } else if (flag.equals("getViewHistoryVideoList")) {
                // The refresh animation is stopped before parsing, whatever errorCode holds.
                mPlvList.onRefreshComplete();
                String result = responseInfo.result;
                System.out.println("dbg==观看历史记录=====responseInfo.result==" + result);
                LivingListJson object = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                if ("0".equals(errorCode)) {
                    // A page-one response replaces the list, so a pull-down or post-delete reload
                    // does not duplicate rows.
                    if (pageNum == 1) {
                        lists.clear();
                    }
                    System.out.println("dbg===观看历史记录====="
                            + (object != null && object.data != null ? object.data.getRecordList().size() : 0));
                    if (object != null) {
                        if (object.data != null && object.data.getRecordList().size() > 0) {
                            lists.addAll(object.data.getRecordList());
                        }
                        // The empty view is toggled and the adapter notified only when parsing
                        // produced a non-null object.
                        if (lists.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }

            } else if (flag.equals("delViewHistoryVideo")){
                // Reloading from page one drops the deleted row and restarts pagination.
                pageNum = 1;
                getData();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            mPlvList.onRefreshComplete();
            // Rolls back a failed next-page request. For example, with pageNum 2 and 10 rows, 10 <
            // 20, so pageNum returns to 1 and the next pull-up retries page 2. A failure on page
            // one leaves pageNum at 1.
            if (pageNum > 1 && lists.size() < pageSize * pageNum) {
                pageNum--;
            }
        }
    };
}
