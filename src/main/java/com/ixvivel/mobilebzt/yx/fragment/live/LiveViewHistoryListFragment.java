/*
 * Shows the user's viewing history of videos in a pull-to-refresh list, ten records per page,
 * loaded through MobileEduService. The single callBack handles three request flags: the history
 * page, a heartbeat, and a deletion, which triggers a reload from page 1. Tapping a row writes its
 * details to CurLiveInfo and opens a replay, live or trailer screen, chosen by type and course
 * flag. The adapter reports taps on a row's own control through click. That opens a
 * PersonLiveDialog, then a confirmation dialog, before the delete request is sent for the chosen
 * live id.
 */
package com.ixvivel.mobilebzt.yx.fragment.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.living.LocalLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.ReplayLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.TrailDetailActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LivingListJson;
import com.ixvivel.mobilebzt.yx.dialog.PersonLiveDialog;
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

public class LiveViewHistoryListFragment extends BaseFragment implements LivePersonalListAdapter.PersonalViewCallback{



    /**
     * The inflated layout is kept in this field, so later onCreateView calls reuse it instead of
     * inflating again.
     */
    private View view;
    //刷新listview
    private PullToRefreshListView mPlvList;
    private View mReturn;
    private int pageNum=1;
    private int pageSize=10;
    private ArrayList<LiveInfoJson> lists = new ArrayList<LiveInfoJson>();
    private ArrayList<LiveInfoJson> tempLists = new ArrayList<LiveInfoJson>();
    private boolean isScroll;
    private LivePersonalListAdapter mAdapter;
    private View mNoDataView ;
    private TextView mTvNoData;
    private Dialog mPicChsDialog;
    /**
     * Set by click before the dialogs open, and read when the deletion is confirmed.
     */
    private int mLiveId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // A reused view is detached from its previous parent first. Android views can have only
        // one parent, so adding it to the new container would otherwise throw
        // IllegalStateException.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.fragment_personal_view_history_list, container, false);
        }
        // init runs on every onCreateView, so listeners and the adapter are rebuilt and page 1 is
        // requested each time.
        init();
        return view;
    }

    private void init() {
        mReturn= view.findViewById(R.id.iv_return);
        mPlvList=(PullToRefreshListView)view.findViewById(R.id.plv_list);
        mNoDataView = view.findViewById(R.id.no_data_view);
        //暂无数据页面
        mTvNoData= (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getString(R.string.no_video_data));
        ImageView ivNoData= (ImageView) view.findViewById(R.id.no_data_iv);
        ivNoData.setImageResource(R.drawable.no_live_data);

        mPlvList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into lists.
                LiveInfoJson json = lists.get(position);
                String playUrl = json.getUrl();
                int type = json.getType();
                // The selected item's fields are stored on CurLiveInfo before any screen is
                // started, whichever branch follows.
                CurLiveInfo.setPlayUrl(playUrl);
                CurLiveInfo.setLiveId(json.getLiveId());
                CurLiveInfo.setVideoSource(json.getVideoSource());
                CurLiveInfo.setTitle(json.getTitle());
                CurLiveInfo.setPlayPageUrl(json.getPlayPageUrl());
                // For types 1 and 2, a course flag of 2 opens ReplayLiveActivity with the live
                // type stored; otherwise LocalLiveActivity opens. If the URL is empty, nothing
                // opens. Any other type opens TrailDetailActivity with the pre-live id and cover
                // as extras.
                if (type == 1 || type == 2) {
                    if (!TextUtils.isEmpty(playUrl)) {
                        if(json.getIsCourse()==2){
                            CurLiveInfo.setLiveType(json.getType());
                            Intent intent = new Intent(context, ReplayLiveActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, LocalLiveActivity.class);
                            startActivity(intent);
                        }

                    }

                } else {
                    Intent intent = new Intent(context, TrailDetailActivity.class);//播放预告
                    intent.putExtra("trailerId", json.getPreLiveId());
                    intent.putExtra("coverUrl", json.getCover());
                    startActivity(intent);
                }

            }
        });

        mAdapter = new LivePersonalListAdapter(context, lists,"3",this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                                                @Override
                                                public void onRefresh(int mode) {
                                                    // 1: pull down to refresh, 2: pull up to load more
                                                    if (mode == 1) {
                                                        pageNum = 1;
                                                        getData();
                                                    } else if (mode == 2) {
                                                        // The next page is fetched only when the list holds
                                                        // exactly pageNum full pages. With 20 items on page
                                                        // 2 it asks for page 3; with 17 it stops.
                                                        if (lists != null && lists.size() == pageNum * pageSize) {
                                                            // The increment happens before the request;
                                                            // onFailure undoes it if the request fails.
                                                            pageNum++;
                                                            isScroll = false;
                                                            getData();
                                                        } else {
                                                            mPlvList.onRefreshComplete();
                                                        }
                                                    }
                                                }
                                            }
        );

        pageNum = 1;
        getData();
    }
    public void getData(){

        //请求观看历史记录接口
        MobileEduService.getInstance().getViewHistoryVideoList("getViewHistoryVideoList",pageNum,pageSize,callBack);
    }
    /**
     * The callback is built with this fragment as its argument. All requests in this fragment
     * share it and are told apart by request flag.
     */
    RequestCallBack<String> callBack=new RequestCallBackModel<String>(this){


        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String flag=responseInfo.getRequestFlag();
            // flag must be non-null here. For these requests, success is errorCode "0".
            if(flag.equals("sendHeartBeat")){
               if( "0".equals(errorCode)){
                   System.out.println("zlw========\u53d1\u9001\u7ed3\u675f\u5fc3\u8df3\u6210\u529f");
               }

            }else if(flag.equals("getViewHistoryVideoList")){
                // The refresh indicator ends before parsing, whatever the errorCode.
                mPlvList.onRefreshComplete();
                System.out.println("zlw==\u89c2\u770b\u5386\u53f2\u8bb0\u5f55====="+"responseInfo.result=="+responseInfo.result);
                LivingListJson object = JsonParse.toObject(responseInfo.result, LivingListJson.class);
                if("0".equals(errorCode)) {
                      // A page-1 response replaces the list; later pages are appended.
                      if (pageNum==1){
                          lists.clear();
                      }
                      if(object!=null && object.data!=null){
                          System.out.println("zlw===\u89c2\u770b\u5386\u53f2\u8bb0\u5f55====="+object.data.getRecordList().size());
                      }
                      if(object!=null){
                          // getRecordList() must not return null when data is present.
                          if(object.data!=null && object.data.getRecordList().size()>0){
                              lists.addAll(object.data.getRecordList());
                          }
                          // The no-data view depends on the whole list, so an empty later page
                          // keeps the existing rows visible.
                          if(lists.size()>0){
                              mNoDataView.setVisibility(View.GONE);
                          }else {
                              mNoDataView.setVisibility(View.VISIBLE);
                          }

                          // The adapter is notified only when parsing returned an object.
                          mAdapter.notifyDataSetChanged();
                      }
                }
            }else if(flag.equals("delViewHistoryVideo")){
                // After a deletion the list is requested again from page 1. That
                // response is handled by the getViewHistoryVideoList branch.
                pageNum = 1;
                getData();
            }


        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            mPlvList.onRefreshComplete();
            // Rolls back only a failed load-more, recognised by lists still holding exactly the
            // earlier full pages. For example, pageNum 3 with 20 items goes back to 2; a failed
            // page-1 refresh leaves pageNum at 1.
            if (pageNum > 1 && lists.size() == (pageNum - 1) * pageSize) {
                pageNum--;
            }
        }
    };

    @Override
    public void click(View v) {
        // The view's tag must hold the row position as an Integer.
        int position = (int) v.getTag();
        mLiveId=lists.get(position).getLiveId();
        showLiveDialog();
    }

    private void showLiveDialog() {
        mPicChsDialog = new PersonLiveDialog(context,10, mOnClickListener);
        mPicChsDialog.show();
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The delete button closes the options dialog and opens a confirmation. The cancel
            // button only closes it.
            switch (v.getId()) {

                case R.id.delete_live_btn:
                    mPicChsDialog.dismiss();
                    confirmDialg();
                    break;
                case R.id.cancle_live_btn:
                    mPicChsDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void confirmDialg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("\u60a8\u786e\u5b9a\u5220\u9664\u672c\u6761\u6570\u636e\u5417\uff1f");
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes the id picked by the latest click. The result comes back through the
                // shared callBack under the "delViewHistoryVideo" flag.
                MobileEduService.getInstance().delViewHistoryVideo("delViewHistoryVideo",mLiveId,callBack);
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



}
