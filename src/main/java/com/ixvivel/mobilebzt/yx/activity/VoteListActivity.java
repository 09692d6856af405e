/*
 * Shows a paged, searchable list of vote standards loaded from the server, lets the user check
 * rows and move them into a ballot box, and opens the ballot box screen. Loaded rows live in
 * mDefaultStandList, checked rows also sit in mSelectedStandards, and moved rows sit in
 * mBallotBoxStandards. The ballot box size limits selections to ten, and its ids go out with every
 * list request. Pull-down, search and the first load fetch page 1, while pull-up fetches the next
 * page only when the last one came back full. Standards taken back out of the ballot box return
 * through an observer on MyApplication and are put at the top of the list.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.VoteStandListAdapter;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson.VoteSelectStand;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VoteListActivity extends BaseActivity implements OnClickListener {
    private ImageButton mTitleBack;
    private TextView mBoallat;
    private Context context;
    private TextView mTitleTv;
    private PullToRefreshListView mPullList;
    private View mNoDataView;
    /**
     * Keyword last read from the search box; it goes out with each request and reaches the adapter
     * after a successful load.
     */
    private String mKeyWords = "";
    private EditText mSearchVoteEt;
    private String mVoteId;
    private String mTitle;
    /**
     * Holds only the rows of the latest non-empty response; it is refilled on each load and then
     * appended to the visible list.
     */
    private List<VoteSelectStand> mVoteSelectStands = new ArrayList<VoteSelectStand>();
    /**
     * Rows the adapter shows; a page 1 response replaces them and later pages append to them.
     */
    private List<VoteSelectStand> mDefaultStandList = new ArrayList<VoteSelectStand>();
    /**
     * Rows the user has checked but not yet moved into the ballot box.
     */
    private List<VoteSelectStand> mSelectedStandards = new ArrayList<VoteSelectStand>();
    private VoteStandListAdapter mVoteSelectStandAdapter;
    private String mUrl;

    private UserDBOperation mUdb;
    /**
     * Becomes the same list object as Constants.mBallotBoxStandards once the ballot box screen is
     * opened or reports a change.
     */
    private List<VoteSelectStand> mBallotBoxStandards = new ArrayList<VoteSelectStand>();//投票箱中标准的集合
    private BadgeView mBadgeView;
    /**
     * Ballot box size as last computed by showBallotBox; it counts against the limit of ten
     * selections.
     */
    private int mAddedCount = 0;

    public VoteListActivity() {
        super();
    }

    private int selectedCount = 0;
    /**
     * Comma-joined ids of the ballot box standards, e.g. ids 4 and 9 give "4,9"; an empty box
     * gives the empty string.
     */
    private String selectedStandardIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_vote_select);
        mVoteId = getIntent().getStringExtra("mVoteId");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        context = this;
        mUdb = UserDBOperation.getInstance(context);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mTitleTv.setText(mTitle);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
        mBoallat = (TextView) findViewById(R.id.ballot_box_iv);
        mPullList = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        mPullList.init(3);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_project_data));
        mSearchVoteEt = (EditText) findViewById(R.id.select_company_et);

        mBadgeView = new BadgeView(this);
        mBadgeView.setTargetView(mBoallat);
        mBadgeView.setTextSize(8);

        findViewById(R.id.search_project_tv).setOnClickListener(this);
        findViewById(R.id.create_vote).setOnClickListener(this);
        mTitleBack.setOnClickListener(this);
        mBoallat.setOnClickListener(this);
        mVoteSelectStandAdapter = new VoteStandListAdapter(mDefaultStandList, context, mKeyWords, "0");
        mPullList.getRefreshableView().setAdapter(mVoteSelectStandAdapter);
        mPullList.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
                VoteSelectStand item = (VoteSelectStand) parent.getItemAtPosition(position);
                // Unchecking removes every selected entry with the same id. Checking is refused
                // once box plus selections reach ten, e.g. 7 in the box and 3 checked blocks the
                // next check.
                if (item.isCheck) {
                    item.isCheck = false;
                    Iterator<VoteSelectStand> iterator = mSelectedStandards.iterator();
                    while (iterator.hasNext()) {
                        VoteSelectStand next = iterator.next();
                        if (next.id.equals(item.id)) {
                            iterator.remove();
                        }
                    }
                    // Handing the adapter the list again redraws the changed check mark.
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                } else {
                    if (mAddedCount + mSelectedStandards.size() < 10) {
                        item.isCheck = true;
                        mSelectedStandards.add(item);
                        mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                    } else {
                        showShortToast("您已选择的标准数量已达到上限");
                    }
                }

            }
        });

        mPullList.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(int mode) {
                if (mode == 1) {
                    pageNum = 1;
                    getVoteStandListData();
                } else if (mode == 2) {
                    // Rows moved into the ballot box have left the visible list, so they are added
                    // back to test whether the last page was full. With page 1 loaded, 17 visible
                    // plus 3 in the box equals 20 and page 2 is requested; 15 plus 3 means the
                    // last page was short and the refresh just ends.
                    if (mDefaultStandList != null && (mDefaultStandList.size() + mBallotBoxStandards.size()) == (pageNum * PAGE_COUNT)) {
                        pageNum++;
                        getVoteStandListData();
                    } else {
                        mPullList.onRefreshComplete();
                    }
                }
            }
        });

        MyApplication.getInstance().registerObserver(MyApplication.BALLOT_BOX_STANDARD_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bData, Object tData) {
                // tData must be a list of standards that came back out of the ballot box; they are
                // unchecked and placed first so they can be picked again.
                List<VoteSelectStand> standards = (List<VoteSelectStand>) tData;
                for (VoteSelectStand voteSelectStand : standards) {
                    voteSelectStand.isCheck = false;
                }
                mDefaultStandList.addAll(0, standards);
                mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                // Adopts the shared list as the ballot box, then rebuilds the id string and badge
                // from it.
                mBallotBoxStandards =  Constants.mBallotBoxStandards;
                showBallotBox();
            }
        });
        // First load of page 1, sent while the ballot box id string is still empty.
        getVoteStandListData();
    }

    /** Rebuilds the id string and the badge from the ballot box. */
    private void showBallotBox() {
        // Reset first so ids from an earlier call are not appended again.
        selectedStandardIds = "";
        for (VoteSelectStand standard : mBallotBoxStandards) {
            selectedStandardIds += standard.id + ",";
        }
        if (selectedStandardIds.length() > 0) {
            // Drops the trailing comma; an empty box never enters this branch and keeps the empty
            // string.
            selectedStandardIds = selectedStandardIds.substring(0, selectedStandardIds.length() - 1);
        }

        mAddedCount = mBallotBoxStandards.size();
        // The badge is only hidden when the count drops to zero.
        if (mAddedCount > 0) {
            mBadgeView.setBadgeCount(mAddedCount);
        } else {
            if (mBadgeView != null) {
                mBadgeView.setVisibility(View.GONE);
            }
        }
    }

    private int pageNum = 1;
    private final int PAGE_COUNT = 20;

    public void getVoteStandListData() {
        Log.e("wbing", "投票箱中标准id字符串：    " + selectedStandardIds);
        // The keyword is read at request time, so paging and retries use whatever the search box
        // holds right then.
        mKeyWords =mSearchVoteEt.getText().toString();
        if (TextUtils.isEmpty(mKeyWords)) {
            mKeyWords = "";
        }

        // The flag "getVoteStandardList" is what mCallBack matches to choose its branch; the page
        // size is always 20.
        MobileEduService.getInstance().getVoteStandardList_New("getVoteStandardList",
                pageNum, PAGE_COUNT, mVoteId, mKeyWords, selectedStandardIds, mCallBack);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.create_vote://添加到投票箱
                // With nothing checked, the lists stay as they are and only a toast appears.
                if (mSelectedStandards.size() <= 0) {
                    showShortToast("您没有选择标准");
                    return;
                }
                // Checked rows leave the visible list here, on the UI thread, where the adapter is
                // refreshed.
                Iterator<VoteSelectStand> iterator = mDefaultStandList.iterator();
                while (iterator.hasNext()) {
                    VoteSelectStand next = iterator.next();
                    if (next.isCheck) {
                        iterator.remove();
                    }
                }
                mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                // The box grows before showBallotBox runs so the badge, id string and mAddedCount
                // include the new rows. The selection is cleared afterwards, so those rows count
                // toward the limit of ten only once.
                mBallotBoxStandards.addAll(mSelectedStandards);
                showBallotBox();
                mSelectedStandards.clear();
                break;
            case R.id.search_project_tv:
                KeyBoardUtils.hideSoftInput(this);
                // A search always restarts from page 1.
                pageNum = 1;
                getVoteStandListData();
                break;
            case R.id.ballot_box_iv://查看投票箱
                //添加标示没有选中
                for (VoteSelectStand standard : mBallotBoxStandards) {
                    standard.isCheck = false;
                    standard.isHide = false;
                }
                // The list reaches BallotBoxActivity through the static field rather than the
                // intent, so both screens work on the same list object.
                Constants.mBallotBoxStandards = mBallotBoxStandards;
                Intent intent = new Intent(this, BallotBoxActivity.class);
                intent.putExtra("mVoteId", mVoteId);
                intent.putExtra("url", mUrl);
                intent.putExtra("title", mTitle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles both list loads and ballot box uploads, telling them apart by request flag; only an
     * errorCode of "1" leads to any change.
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            if (mPullList != null) {
                // The pull spinner stops before the body is parsed, whatever the flag or result.
                mPullList.onRefreshComplete();
            }
            String requestFlag = responseInfo.getRequestFlag();
            if ("getVoteStandardList".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    VoteSelectJson webProjectsList = JsonParse.toObject(responseInfo.result,VoteSelectJson.class);
                    // An empty or missing data array leaves the current rows untouched, except on
                    // page 1, where the list is cleared and the no-data view shown.
                    if (webProjectsList != null && webProjectsList.data != null && webProjectsList.data.size() > 0) {
                        mVoteSelectStands.clear();
                        mVoteSelectStands.addAll(webProjectsList.data);
                        // Page 1 is a fresh load, so earlier rows and selections not yet moved are
                        // thrown away.
                        if (pageNum == 1) {
                            mDefaultStandList.clear();
                            mSelectedStandards.clear();
                        }
                        //标记为隐藏
                        for (int i = 0; i < mVoteSelectStands.size(); i++) {
                            mVoteSelectStands.get(i).setIsHide(true);
                        }

                        mNoDataView.setVisibility(View.GONE);
                        mDefaultStandList.addAll(mVoteSelectStands);
                        mVoteSelectStandAdapter.setmKeyWords(mKeyWords);
                        // The adapter already holds mDefaultStandList, so a notify is enough to
                        // show the appended rows.
                        mVoteSelectStandAdapter.notifyDataSetChanged();
                    } else {
                        if (pageNum == 1) {
                            mDefaultStandList.clear();
                            mSelectedStandards.clear();
                            mVoteSelectStandAdapter.notifyDataSetChanged();
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        // The toast appears for every empty response, including an empty page 1.
                        showShortToast("没有更多数据了");
                    }
                } else if ("2".equals(errorCode)) {
                }
            } else if ("uploadVoteBox".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    showShortToast("添加到投票箱成功");
                    // After an upload, the list reloads at the current page number with the
                    // current keyword and ids.
                    getVoteStandListData();
                }
            }
        }

        ;

        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
            // A page that never arrived leaves the list one page short, so step back to it.
            if (pageNum > 1 && mDefaultStandList.size() + mBallotBoxStandards.size() == (pageNum - 1) * PAGE_COUNT) {
                pageNum--;
            }
            if (mPullList != null) {
                mPullList.onRefreshComplete();
            }
        }

        public void re_request(String requestFlag) {
            // Reissues the list request with the current page, keyword and ballot box ids,
            // whatever flag is passed.
            getVoteStandListData();
        }

        ;
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from started activities get no handling beyond the base class; ballot box
        // changes arrive through the observer instead.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
