/*
 * Lists projects from the server page by page, filtered by the text in the search box, and opens a
 * project's detail screen when a row is tapped. getProjectData reads the keyword and asks
 * MobileEduService for page pageNum of PAGE_COUNT rows. The shared mCallBack handles the reply,
 * replacing or extending mSearchProjects and rebuilding the adapter. Pull-down and the search
 * button reset pageNum to 1. Pull-up advances it only when the loaded list is exactly full, and a
 * failed request steps it back.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.SearchProjectAdapter;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.SearchProjects;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SwapProjectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in initView and passed to each adapter built in onSuccess.
     */
    private Context context;
    private ImageButton title_back;
    private PullToRefreshListView pull_list;
    private SearchProjectAdapter mSearchProjectAdapter;
    private View mNoDataView;
    private ImageView mBaiduMapTv;
    private EditText mSearchProjectEt;
    private UserDBOperation udb;
    /**
     * The keyword last sent, given to each rebuilt adapter together with the rows.
     */
    private String mKeyWords = "";//查询的关键词
    /**
     * Rows of all pages loaded so far. The item click reads from this list by position.
     */
    private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();

        setContentView(R.layout.activity_swap_project);
        initView();
        getProjectData();
    }

    private void initView() {

        context = this;
        udb = UserDBOperation.getInstance(context);
        title_back = (ImageButton) findViewById(R.id.title_back);
        mBaiduMapTv = (ImageView) findViewById(R.id.map_iv);
        pull_list = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        pull_list.init(3);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_project_data));


        mSearchProjectEt = (EditText) findViewById(R.id.select_company_et);
        findViewById(R.id.search_project_tv).setOnClickListener(this);

        title_back.setOnClickListener(this);
        mBaiduMapTv.setOnClickListener(this);

        pull_list.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped project's id goes to the detail screen as extra "id".
                SearchProjects.ProjectBean itemValue = mSearchProjects.get(position);
                String mId = itemValue.id;
                Intent intent = new Intent(SwapProjectActivity.this, ProjectDetailActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);

            }
        });
        pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int state) {

                // State 1 is pull-down and restarts at page 1. State 2 is pull-up and may load the
                // next page.
                if (state == 1) {//下拉刷新

                    pageNum = 1;
                    getProjectData();
                } else if (state == 2) {//上拉加载
                    // 先判断，已加载的数据是否满页。是就加载，否则就不再加载了。
                    if (mSearchProjects != null && mSearchProjects.size() == (pageNum * PAGE_COUNT)) {
                        // For example, two full pages hold 40 = 2 * 20 rows, so page 3 is
                        // requested. A total of 35 rows means the last page was short, so loading
                        // stops.
                        pageNum++;
                        getProjectData();
                    } else {
                        pull_list.onRefreshComplete();
                    }
                }
            }
        });

    }

    private final int PAGE_COUNT = 20;//每页显示条数
    /**
     * Page currently requested or last loaded, starting at 1. It changes only through refresh,
     * search and the failure rollback.
     */
    private int pageNum = 1;
    /**
     * One callback instance serves every request; the request flag "searchProjectData" identifies
     * replies to getProjectData.
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            System.out.println("==zlw=-===searchProjectData=======" + responseInfo.result);
            if (pull_list != null) {
                // The refresh indicator is closed before parsing, so it stops even when the reply
                // yields no rows.
                pull_list.onRefreshComplete();
            }
            String requestFlag = responseInfo.getRequestFlag();
            if ("searchProjectData".equals(requestFlag)) {

                // On "1" the returned rows replace the list for page 1 and are appended for later
                // pages. An empty or unparsable page 1 clears the list and shows the no-data view;
                // on a later page it keeps the list and shows a toast. "2" does nothing.
                if ("1".equals(errorCode)) {
                    SearchProjects webProjectsList = JsonParse.toObject(responseInfo.result, SearchProjects.class);
                    if (webProjectsList != null && webProjectsList.data != null && webProjectsList.data.size() > 0) {
                        // The list is cleared before adding only for page 1, so later pages accumulate.
                        // The adapter is rebuilt with the current keyword.
                        if (pageNum == 1) {
                            mSearchProjects.clear();
                        }
                        mNoDataView.setVisibility(View.GONE);
                        mSearchProjects.addAll(webProjectsList.data);
                        mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, SwapProjectActivity.this.context, mKeyWords);
                        pull_list.getRefreshableView().setAdapter(mSearchProjectAdapter);
                        mSearchProjectAdapter.notifyDataSetChanged();
                    } else {
                        if (pageNum == 1) {
                            mSearchProjects.clear();
                            if (mSearchProjectAdapter != null) {
                                mSearchProjectAdapter.notifyDataSetChanged();
                            }
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                        showShortToast("没有更多数据了");
                    }
                } else if ("2".equals(errorCode)) {
                    //没有更多数据了
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the progress and refresh are closed. A load-more increment of pageNum is
            // undone.
            closeConnectionProgress();
            if (pageNum > 1) {
                pageNum--;
            }
            if (pull_list != null) {
                pull_list.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestFlag) {
            // Repeats the request with the current pageNum and whatever keyword is now in the
            // search box.
            getProjectData();
        }

    };

    public void getProjectData() {

        mKeyWords = mSearchProjectEt.getText().toString();
        if (TextUtils.isEmpty(mKeyWords)) {
            mKeyWords = "";
        }
        // The flag must match the one checked in onSuccess, or the reply is ignored.
        MobileEduService.getInstance().getNewProjectListByKeyWord("searchProjectData"
                , mKeyWords
                , pageNum
                , PAGE_COUNT
                , mCallBack);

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.map_iv:
                Intent intent = new Intent(this, BaiDuMapActivity.class);
                // Request code 10001 is not examined later, because onActivityResult only calls
                // super.
                startActivityForResult(intent, 10001);
                break;
            case R.id.search_project_tv:
                //点击搜索后，隐藏键盘，后续获取数据
                KeyBoardUtils.hideSoftInput(this);
                // A new search starts again from page 1, so onSuccess clears the old rows before
                // adding the new ones.
                pageNum = 1;
                getProjectData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
