/*
 * Shows a user's live profile: a header with name, avatar, signature and counts, and a paged
 * pull-to-refresh list of that user's lives and trailers. Every network call goes through
 * MobileEduService with one shared callback, which picks its branch by the request flag string and
 * then fills header views or appends list pages. Tapping a row copies the item into CurLiveInfo
 * and opens a trailer detail, replay or local live screen. The adapter's per-row button stores
 * that row's ids and type in fields, which the operation dialog and the delete confirmation read
 * later. The list reloads on resume, on observer notices and after a successful delete.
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
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.activity.living.ConcernOrFansActivity;
import com.ixvivel.mobilebzt.yx.activity.living.CreateTrailerActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LiveListForPersonalActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LiveViewHistoryListActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LocalLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.PersonalDataEditActivity;
import com.ixvivel.mobilebzt.yx.activity.living.ReplayLiveActivity;
import com.ixvivel.mobilebzt.yx.activity.living.TrailDetailActivity;
import com.ixvivel.mobilebzt.yx.adapter.living.LivePersonalListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.bean.living.LiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.LivingListJson;
import com.ixvivel.mobilebzt.yx.dialog.PersonLiveDialog;
import com.ixvivel.mobilebzt.yx.fragment.BaseFragment;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONObject;

public class LivingMyFragment extends BaseFragment implements View.OnClickListener, LivePersonalListAdapter.PersonalViewCallback {
    private ImageView mIvHeadPotrait;
    /**
     * One-based page index for getUserLiveList, reset to 1 by refreshes and advanced by load-more;
     * together with pageSize it decides whether another page may exist.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private TextView mTvNickName, mTvIntroduction, mTvEditData, mLiveCount
            , tv_history_count, mConcernCount, mFansCount;
    private View mLiveContainer, mViewHistroyView, mConcernContainer, mFansContainer, mNoDataView;
    /**
     * Backing list shared with mAdapter; the callback clears it for page 1 and appends later
     * pages, and row positions index into it.
     */
    private ArrayList<LiveInfoJson> mLiveVideoList
            = new ArrayList<LiveInfoJson>();
    // 操作dialog
    private Dialog mOperateDialog;
    /**
     * Row fields below are written by click before the operation dialog opens, and read by the
     * dialog's buttons and by confirmDialg.
     */
    private int mLiveId;
    private int mLiveType;
    private String mTrailerId;
    private String hostUid;
    private int mId;
    private PullToRefreshListView mPlvList;
    private LivePersonalListAdapter mAdapter;
    private ArrayList<LiveInfoJson> tempLists =
            new ArrayList<LiveInfoJson>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The observer registered below reloads the list and counts whenever MyApplication signals
        // a trailer list change.
        View view = inflater.inflate(R.layout.activity_live_my_infos, container,
                false);
        init(view);
        MyApplication.getInstance().registerObserver(
                MyApplication.TRAILER_LIST_CHANGE,
                new ObserverModeListener() {
                    @Override
                    public void toUpate(Bundle bundle, Object data) {
                        getData();

                    }
                });
        return view;
    }

    private void init(View view) {
        // The profile shown is always the signed-in user, so every request below passes the same
        // id as viewer and host.
        hostUid = Constants.U_USER_ID;
        mIvHeadPotrait = (ImageView) view.findViewById(R.id.iv_head_potrait);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mTvIntroduction = (TextView) view.findViewById(R.id.tv_introduction);
        mTvEditData = (TextView) view.findViewById(R.id.tv_edit_data);
        mLiveContainer = view.findViewById(R.id.ll_live_container);
        mViewHistroyView = view.findViewById(R.id.ll_history_container);
        mLiveCount = (TextView) view.findViewById(R.id.tv_live_count);
        tv_history_count = (TextView) view.findViewById(R.id.tv_history_count);
        mConcernContainer = view.findViewById(R.id.ll_concern_container);
        mConcernCount = (TextView) view.findViewById(R.id.tv_concern_count);
        mFansContainer = view.findViewById(R.id.ll_fans_container);
        mFansCount = (TextView) view.findViewById(R.id.tv_fans_count);
        mPlvList = (PullToRefreshListView) view.findViewById(R.id.plv_list);
        mPlvList.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position indexes mLiveVideoList directly, so it must line up with
                        // the adapter's rows.
                        LiveInfoJson item =
                                mLiveVideoList.get(position);
                        String playUrl = item.getUrl();
                        int type = item.getType();
                        // CurLiveInfo is filled for every tap, before the type is checked, so it
                        // holds this item's values even when no screen opens.
                        CurLiveInfo.setPlayUrl(playUrl);
                        CurLiveInfo.setLiveId(item.getLiveId());
                        CurLiveInfo.setLiveType(item.getType());
                        CurLiveInfo.setHostID(item.getHost().getUid());
                        CurLiveInfo.setHostName(item.getHost().getUsername());
                        CurLiveInfo.setHostAvator(item.getHost().getAvatar());
                        CurLiveInfo.setChatRoomId(item
                                .getChatRoomId());
                        // Stores the item's watch count plus one, for example 41 for an item
                        // reporting 40 viewers.
                        CurLiveInfo.setMembers(item
                                .getWatchCount() + 1);
                        CurLiveInfo.setAdmires(item
                                .getAdmireCount());
                        CurLiveInfo.setAddress(item
                                .getLbs().getAddress());
                        CurLiveInfo.setFansCount(item.getHost()
                                .getFansCount());
                        CurLiveInfo.setConcernCount(item.getHost()
                                .getConcernCount());
                        CurLiveInfo.setSignature(item.getHost()
                                .getSignature());
                        CurLiveInfo.setStatus(item.getHost()
                                .getStatus());
                        CurLiveInfo.setVideoSource(item
                                .getVideoSource());
                        CurLiveInfo.setPlayPageUrl(item
                                .getPlayPageUrl());
                        // Types 1 and 2 are played; any other type is treated as a trailer and
                        // opens its detail page by preLiveId and cover.
                        if (type != 1 && type != 2) {
                            Intent intent = new Intent(
                                    context,
                                    TrailDetailActivity.class);
                            intent.putExtra("trailerId",
                                    item.getPreLiveId());
                            intent.putExtra("coverUrl",
                                    item.getCover());
                            startActivity(intent);
                        } else {
                            // With an empty play URL nothing opens. The replay and local live
                            // intents carry no extras, so the CurLiveInfo values set above are the
                            // only item data they are given.
                            if (!TextUtils.isEmpty(playUrl)) {
                                System.out.println("dbg=====item.getIsCourse()==="+item.getIsCourse());
                                // An isCourse value of 2 picks the replay screen; any other value
                                // picks the local live screen.
                                if(item.getIsCourse() == 2){
                                    Intent intent = new Intent(context, ReplayLiveActivity.class);
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(
                                            context,
                                            LocalLiveActivity.class);
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                });
        mNoDataView = view.findViewById(R.id.no_data_view);
        view.findViewById(R.id.create_pre_live).setOnClickListener(this);
        // A CREATELIVE of 0 hides the create-trailer button and 1 shows it; any other value leaves
        // the layout's default visibility.
        if (Constants.CREATELIVE == 0) {
            view.findViewById(R.id.create_pre_live).setVisibility(View.GONE);
        } else if (Constants.CREATELIVE == 1) {
            view.findViewById(R.id.create_pre_live).setVisibility(View.VISIBLE);
        }
        TextView mTvNoData = ((TextView) view.findViewById(R.id.no_data_tv));
        mTvNoData.setText(getActivity().getResources().getString(R.string.no_video_data));
        ImageView ivNoData = ((ImageView) view.findViewById(R.id.no_data_iv));
        ivNoData.setImageResource(R.drawable.no_live_data);
        if (Constants.U_USER_ID.equals(hostUid)) {
            mTvEditData.setVisibility(View.VISIBLE);
        } else {
            mTvEditData.setVisibility(View.GONE);
        }
        mTvEditData.setOnClickListener(this);
        mLiveContainer.setOnClickListener(this);
        mViewHistroyView.setOnClickListener(this);
        mConcernContainer.setOnClickListener(this);
        mFansContainer.setOnClickListener(this);
        // The "1" argument and this fragment as callback go to the adapter; its row buttons call
        // back into click with the row position as tag.
        mAdapter = new LivePersonalListAdapter(context,
                mLiveVideoList, "1",this);
        mPlvList.getRefreshableView().setAdapter(mAdapter);
        mPlvList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int mode) {
                /**
                 * 上拉或下拉
                 */
                if (mode == 1) {
                    pageNum = 1;
                    getData();
                } else if (mode == 2) {
                    // A further page is only requested when the last page came back full. With
                    // pageSize 10 and pageNum 2, a list of 20 moves on to page 3, while 17 means
                    // no more data and just ends the refresh.
                    if (mLiveVideoList != null && mLiveVideoList.size() == (pageNum * pageSize)) {
                        pageNum++;
                        getData();
                    } else {
                        mPlvList.onRefreshComplete();
                    }
                }
            }
        });
        // User info is only requested here, once per view creation; getData refreshes the list and
        // counts but not the name, avatar or signature.
        MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
        MyApplication.getInstance().registerObserver(
                MyApplication.CONCERN_STATUS_CHANGE,
                new ObserverModeListener() {
                    @Override
                    public void toUpate(Bundle bundle, Object data) {
                        // A change in follow status only refreshes the counts row, not the list.
                        MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, starting again from the first page.
        pageNum = 1;
        getData();
    }
    /**
     * 显示操作直播dialog
     */
    private void showLiveDialog(){
        mOperateDialog=new PersonLiveDialog(context, mLiveType,mOnClickListener);
        mOperateDialog.show();


    }

    /**
     * Sends two requests that share the callback: the current page of the list and the header
     * counts. Their replies can arrive in either order, and each one updates only its own views.
     */
    public void getData() {
        MobileEduService.getInstance()
                .getUserLiveList("getUserLiveList", this.pageNum,
                        this.pageSize, Constants.U_USER_ID, hostUid, callBack);
        MobileEduService.getInstance().getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);

    }


    /**
     * One callback serves every request made here. The flag string given as each call's first
     * argument comes back through getRequestFlag and picks the branch.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            try {
                if ("getUserInfo".equals(requestFlag)) {
                    // Only an errorCode of "1" updates the views; "2" and any other value leave
                    // them unchanged.
                    if ("1".equals(errorCode)) {
                        // Any missing key makes a get call throw, which is caught at the end, so
                        // the views set before the failing key keep their new values.
                        JSONObject userObject = new JSONObject(responseInfo.result).getJSONObject("user");
                        mTvNickName.setText(userObject.getString("displayname"));
                        PicassoUtil.displayImage(context, userObject.getString("imgurl"), R.drawable.head_potrait_icon, mIvHeadPotrait);
                        userObject.getInt("userType");
                        // An empty signinfo falls back to a fixed default introduction.
                        if (!TextUtils.isEmpty(userObject.getString("signinfo"))) {
                            mTvIntroduction.setText(userObject.getString("signinfo"));
                        } else {
                            mTvIntroduction.setText("太忙了，忘了自我介绍了");
                        }
                    } else if ("2".equals(errorCode)) {

                    }
                } else if ("getUserOtherInfo".equals(requestFlag)) {
                    if ("1".equals(errorCode)) {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        mLiveCount.setText(String.valueOf(jsonObject.getInt("liveCount")));
                        mConcernCount.setText(String.valueOf(jsonObject.getInt("concernCount")));
                        mFansCount.setText(String.valueOf(jsonObject.getInt("fansCount")));
                        tv_history_count.setText(String.valueOf(jsonObject.getInt("logCount")));
                    } else if ("2".equals(errorCode)) {

                    }
                } else if ("stopLiveDeleteVideo".equals(requestFlag)) {
                    // For deletes the server's own errorCode field is read from the body, where 0
                    // means success; success reloads from page 1 so the removed row disappears.
                    int ret = new JSONObject(responseInfo.result).getInt("errorCode");
                    if (ret == 0) {
                        pageNum = 1;
                        getData();

                    }
                } else if ("getUserLiveList".equals(requestFlag)) {
                    // Ends the refresh animation before parsing, so it stops even if parsing
                    // throws.
                    mPlvList.onRefreshComplete();
                    LivingListJson object = JsonParse.toObject(responseInfo.result,
                            LivingListJson.class);

                    // Page 1 replaces the list and later pages append to it; the list is cleared
                    // before the null check, so a failed parse on page 1 leaves it empty.
                    if (pageNum == 1) {
                        mLiveVideoList.clear();
                    }
                    if (object != null) {
                        if (object.data != null
                                && object.data.getRecordList().size() > 0) {
                            // 添加
                            mLiveVideoList.addAll(
                                    object.data.getRecordList());
                        }
                        // The list and the empty view are toggled by the total size after
                        // appending, not by the size of this page.
                        if (mLiveVideoList.size() > 0) {
                            mNoDataView.setVisibility(View.GONE);
                            mPlvList.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mPlvList.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // When the whole body fails to parse, only the empty view is shown; the
                        // list's visibility is left as it was.
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            mPlvList.onRefreshComplete();
            // Undoes a load-more whose page never arrived: with pageNum 3, pageSize 10 and 20 rows
            // held, pageNum goes back to 2, so the next pull-up asks for page 3 again.
            if (pageNum > 1 && mLiveVideoList.size() == (pageNum - 1) * pageSize) {
                pageNum--;
            }
        }

        @Override
        public void re_request(String requestFlag) {
            if ("getUserInfo".equals(requestFlag)) {
                MobileEduService.getInstance().getLiveUserInfo("getUserInfo", hostUid, callBack);
            } else if ("getUserOtherInfo".equals(requestFlag)) {
                MobileEduService.getInstance()
                        .getUserOtherInfo("getUserOtherInfo", Constants.U_USER_ID, hostUid, callBack);
            }
        }
    };


    /**
     * Handles the buttons of the PersonLiveDialog built in showLiveDialog, using the row fields
     * stored by click.
     */
    View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.start_live_btn:
                    // Type 3 starts from the trailer with tag "1"; other types also put the row's
                    // live id into CurLiveInfo and use tag "2". Both set the current user as host.
                    if(mLiveType==3){
                        Intent intente = new Intent(context, LiveActivity.class);
                        intente.putExtra("trailerId", mTrailerId);
                        intente.putExtra("mLiveTag","1");
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intente);
                    }else{
                        Intent intente = new Intent(context, LiveActivity.class);
                        CurLiveInfo.setLiveId(mLiveId);
                        intente.putExtra("trailerId",mTrailerId);
                        intente.putExtra("mLiveTag","2");
                        CurLiveInfo.setHostID(Constants.U_USER_ID);
                        context.startActivity(intente);
                    }
                    // Reloads the list and counts right after starting the live screen, then
                    // closes the operation dialog.
                    getData();
                    mOperateDialog.dismiss();
                    break;
                case R.id.delete_live_btn:
                    // The operation dialog closes before the confirmation opens, so only one
                    // dialog is shown at a time.
                    mOperateDialog.dismiss();
                    confirmDialg();
                    break;
                case R.id.cancle_live_btn:
                    mOperateDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void confirmDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle("您确定删除本条数据吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Type 3 rows are deleted by their trailer id, parsed with Integer.parseInt, which
                // throws on a null or non-numeric id. Other types are deleted by the row's record
                // id. Both replies come back under the same flag.
                if (mLiveType == 3) {
                    MobileEduService.getInstance()
                            .stopLiveDeleteVideo("stopLiveDeleteVideo",
                                    Integer.parseInt(mTrailerId),
                                    callBack);
                } else {
                    MobileEduService.getInstance()
                            .stopLiveDeleteVideo("stopLiveDeleteVideo",
                                    mId,
                                    callBack);
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void click(View v) {
        // The adapter puts the row position in the view tag as an Integer, and it indexes
        // mLiveVideoList.
        int position = (Integer) v.getTag();
        // These four values must be stored before the dialog opens, because the dialog buttons and
        // the delete confirmation read them rather than the row.
        mLiveId = mLiveVideoList.get(position)
                .getLiveId();
        mId = mLiveVideoList.get(position).getId();
        mLiveType = mLiveVideoList.get(position).getType();
        mTrailerId = mLiveVideoList.get(position).getPreLiveId();
        showLiveDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_data:
                Intent editTntent = new Intent(context, PersonalDataEditActivity.class);
                startActivity(editTntent);
                break;
            case R.id.ll_concern_container:
                Intent intent = new Intent(context, ConcernOrFansActivity.class);
                // The same screen lists follows for flag 1 and fans for flag 2, for the given
                // host.
                intent.putExtra("flag", 1);
                intent.putExtra("hostUid", hostUid);
                startActivity(intent);
                break;
            case R.id.ll_fans_container:
                Intent inte = new Intent(context, ConcernOrFansActivity.class);
                inte.putExtra("flag", 2);
                inte.putExtra("hostUid", hostUid);
                startActivity(inte);
                break;
            case R.id.ll_live_container:
                Intent in = new Intent(context, LiveListForPersonalActivity.class);
                // Opens the full list of this host's lives, passing tag "1" and the host id.
                in.putExtra("tag", "1");
                in.putExtra("hostUid", hostUid);
                startActivity(in);
                break;
            case R.id.ll_history_container:
                Intent historyIntent = new Intent(context, LiveViewHistoryListActivity.class);
                historyIntent.putExtra("hostUid", hostUid);
                startActivity(historyIntent);
                break;
            case R.id.create_pre_live:
                context.startActivity(new Intent(context, CreateTrailerActivity.class));
                break;
            default:
                break;
        }

    }
}
