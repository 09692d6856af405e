package com.ixvivel.mobilebzt.yx.activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.adapter.SearchProjectAdapter;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.Projects;
import com.ixvivel.mobilebzt.yx.net.info.SearchProjects;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Standard implementation screen: a three-tab pager, a project picker and a tips view, with
 * visibility driven by login state and user type.
 */
public class StandardImplementActivity extends BaseActivity implements
        View.OnClickListener {

    private View mReturn;

    private SharedPreferences sp;
    /**
     * 当前的日期
     */
    private String gb_current_date = "";
    /**
     * 质量监测的数据
     */
    private Map<String, List<EvaluationRecords>> gb_recordMaps;

    private List<EvaluationRecords> gb_records;

    private List<StandardInspectionRecord> staInRecords;
    private List<StandardInspectionRecord> tempList;

    private TextView tv_today_recheck;

    private boolean isFirstGet = true;

    private int moveViewWidth;
    private Drawable drawable;

    private View mMainView;

    private int currentpage;

    private NoScrollViewPager viewpager; // 页卡内容

    private View moveView;// 动画图片

    private RadioGroup radiogroup; // 标题切换

    private RelativeLayout rll_tab; // 工程的columns

    private View rl_container; // 工程的点击区域

    private TextView tv_project_name, tv_conunit_name;
    private ImageView iv_add;

    private View mTipsView;
    private TextView mTipsPhoneTv;
    private TextView mTipsUplevelTv;

    private String projectId;

    private UserDBOperation udb;

    private Project project;

    private ConstructionUnits conUnit = null;

    private String mSearchKeyWord = "";
    private ListView search_project_lv;
    private SearchProjectAdapter mSearchProjectAdapter;
    private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
    private int mAreaId;

    private PullToRefreshListView search_project_plv;
    private int PAGE = 1;
    private int PAGE_COUNT = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        mMainView = LayoutInflater.from(context).inflate(R.layout.activity_standard_implement, null);
        setContentView(mMainView);
        init();
        MyApplication.getInstance().registerObserver(8041, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle args, Object obj) {
                init();
            }
        });
    }

    /**
     * Runs again on every 8041 notification. Each run rebuilds the record lists and registers the
     * observers in this method and in findView() again.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        gb_recordMaps = new HashMap<String, List<EvaluationRecords>>();
        gb_records = new ArrayList<EvaluationRecords>();
        staInRecords = new ArrayList<StandardInspectionRecord>();
        tempList = new ArrayList<StandardInspectionRecord>();
        sp = getSharedPreferences(Constants.SP_FILE_NAME, 0);
        // -1 stands for an area id that has not been stored.
        mAreaId = sp.getInt(Constants.KEY_USER_AREAID, -1);
        gb_current_date = TimeUtil.longToDate4(System.currentTimeMillis());
        drawable = getResources().getDrawable(R.drawable.xiangxia_);
        // The record and 8010 observers are registered only for a logged-in user, with a non-empty
        // token.
        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
            MyApplication.getInstance().registerObserver(8000, observer);
            MyApplication.getInstance().registerObserver(8010, listener);
        }

        // Must precede setNewCheckIsVisible(), which works on the views found here.
        findView();
        setNewCheckIsVisible();
        projectId = getSharedPreferences(Constants.SP_FILE_NAME, 0).getString(Constants.KEY_PROJECT_ID, "");
        if (LoginUtils.isLogin()) {
            searchProjectData();
        }
        // 收到通知时刷新标准实施页面的可见状态
        MyApplication.getInstance().registerObserver(8028, new ObserverModeListener() {

            @Override
            public void toUpate(Bundle args, Object obj) {

                setNewCheckIsVisible();

            }
        });

    }

    /**
     * 搜索项目
     */
    public void searchProjectData() {
        // User type 6 searches projects by keyword, one page of PAGE_COUNT at a time. Type 10
        // requests nothing, so its list stays empty. Every other type loads the user's own
        // projects with the token.
        if(Constants.U_USER_TYPE == 6){
            MobileEduService.getInstance().getProjectListByKeyWord("searchProjectData", mSearchKeyWord, PAGE, PAGE_COUNT, mCallBack);
        }else{
            if(Constants.U_USER_TYPE != 10){
                MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
            }
        }
    }

    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {

        @Override
        public void re_request(String requestFlag) {
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Any successful response, whichever request it answers, clears the first-load flag.
            isFirstGet = false;
            String requestFlag = responseInfo.getRequestFlag();
            // The flag strings must match the ones passed in searchProjectData(); a response whose
            // flag matches neither branch is ignored.
            if ("searchProjectData".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                System.out.println("==tag=-===searchProjectData=======" + responseInfo.result);
                if ("1".equals(errorCode)) {
                    SearchProjects webProjectsList = JsonParse.toObject(responseInfo.result, SearchProjects.class);
                    if (webProjectsList != null && webProjectsList.data != null && webProjectsList.data.size() > 0) {
                        //如果在第一页，即数据是新搜索的，先清空数据
                        if (PAGE == 1) {
                            mSearchProjects.clear();
                        }
                        mSearchProjects.addAll(webProjectsList.data);
                        mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
                        search_project_lv.setAdapter(mSearchProjectAdapter);
                        mSearchProjectAdapter.notifyDataSetChanged();
                    }
                } else if ("2".equals(errorCode)) {
                    //已经没有数据了
                }
                // Search responses end here and never fall through to the project branch.
                return;
            }// 查询项目列表
            if ("getProject".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                final Projects webProjectsList = JsonParse.toObject(responseInfo.result, Projects.class);
                if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {
                    mSearchProjects.clear();
                    Projects json = JsonParse.toObject(responseInfo.result, Projects.class);
                    List<com.ixvivel.mobilebzt.yx.net.info.Projects.ProjectBean> projects = json.projects;
                    // Runs off the main thread and writes every returned project, child projects
                    // included, into the local database; the list shown below is built at the same
                    // time and does not wait for these writes.
                    new Thread(new Runnable() {
                        public void run() {
                            for (int i = 0; i < webProjectsList.projects.size(); i++) {
                                Project project = new Project();
                                project.setId(webProjectsList.projects.get(i).id);
                                project.setAdd_time(TimeUtil.dateToLong1(webProjectsList.projects.get(i).addTime));
                                project.setConUnitId(webProjectsList.projects.get(i).constructionUnitsId);
                                project.setConUnitName(webProjectsList.projects.get(i).constructionUnitsName);
                                project.setParentId(webProjectsList.projects.get(i).parentId);
                                project.setProjectName(webProjectsList.projects.get(i).projectName);
                                project.setProjectState(webProjectsList.projects.get(i).projectState);
                                project.setProjectType(webProjectsList.projects.get(i).projectType);
                                project.setAreaId(webProjectsList.projects.get(i).areaId);
                                project.setObjid(webProjectsList.projects.get(i).objid);
                                String serviceObject = webProjectsList.projects.get(i).objid;
                                // objid must be numeric text when present; null, the literal
                                // "null" and empty values keep the previous SERVICE_OBJECT.
                                // Because every project overwrites it, the last usable objid in
                                // the list wins and is written to preferences.
                                if (serviceObject != null && !serviceObject.equals("null") && !TextUtils.isEmpty(serviceObject)) {
                                    Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject);
                                }
                                context.getSharedPreferences(Constants.SP_FILE_NAME, 0).edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

                                //服务器下载下来的，默认是已上传的
                                project.setUploaded(1);
                                // Downloaded projects are stored under the current user's phone
                                // number.
                                project.setUserName(Constants.U_PHONE_NUMBER);
                                //根据项目id判断是否存在该项目记录，不存在则添加
                                udb.insertOrUpdateProject(project);
                                //添加之前要先根据添加到数据库中的项目的施工单位名称查询数据库是否已存在
                                if (!TextUtils.isEmpty(project.getConUnitId()) && !TextUtils.isEmpty(project.getConUnitName())) {
                                    // Units are matched by name. When one exists, the project is
                                    // repointed to the stored unit's id instead of the server's.
                                    // Otherwise a new unit is stored under the server's id.
                                    ConstructionUnits conn = udb.getConUnitByConUnitName(project.getConUnitName());
                                    if (conn != null) {
                                        project.setConUnitId(conn.getId());
                                        udb.updateProject(project);
                                        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
                                            conn.setUserName(Constants.U_PHONE_NUMBER);
                                            udb.updateConUnit(conn);
                                        }
                                        udb.updateConUnit(conn);
                                    } else {
                                        ConstructionUnits conUnit = new ConstructionUnits();
                                        conUnit.setAdd_time(project.getAdd_time());
                                        conUnit.setId(project.getConUnitId());
                                        conUnit.setUnitsName(project.getConUnitName());
                                        conUnit.setUserName(Constants.U_PHONE_NUMBER);
                                        udb.insertOrUpdateConUnit(conUnit);
                                    }
                                }

                            }
                        }
                    }).start();
                    // Only top-level projects, those whose parentId is "0", are listed for
                    // selection; child projects reach only the database.
                    for (Projects.ProjectBean projectBaen:projects) {
                        if("0".equals(projectBaen.parentId)){
                            mSearchProjects.add(Projects.toBean(projectBaen));
                        }
                    }
                    mSearchProjectAdapter = new SearchProjectAdapter(mSearchProjects, context, mSearchKeyWord);
                    search_project_lv.setAdapter(mSearchProjectAdapter);
                    mSearchProjectAdapter.notifyDataSetChanged();
                }
                return;
            }
        }


        @Override
        public void onFailure(HttpException error, String msg) {
            closeConnectionProgress();
        }
    };

    private void findView() {

        radiogroup = (RadioGroup) findViewById(R.id.radiogroup); // 标题切换
        moveView = findViewById(R.id.move_view); // 那个动画的view
        viewpager = (NoScrollViewPager) findViewById(R.id.noscroll_viewpager); // 页卡
        rll_tab = (RelativeLayout) findViewById(R.id.rll_tab); // 工程的columns
        iv_add = (ImageView) findViewById(R.id.iv_add);
        mReturn = findViewById(R.id.iv_return);
        mReturn.setOnClickListener(this);
        rl_container = findViewById(R.id.rl_container); // 工程的点击区域
        tv_project_name = (TextView) findViewById(R.id.tv_project_name); // 工程名称
        tv_conunit_name = (TextView) findViewById(R.id.tv_conunit_name);
        tv_today_recheck = (TextView) findViewById(R.id.tv_today_recheck);

        radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);// 设置监听
        // Selected before the pager adapter is set, so the default tab is marked from the start.
        radiogroup.check(R.id.rdb_bzjc);// 设置默认选中的页卡
        int screenW = CalcPixelValues.getScreenW(context);
        // The sliding indicator spans a third of the screen, one per tab; for example, 1080 px
        // gives 360 px.
        moveViewWidth = screenW / 3;
        resetMoveViewW();// 初始化动画条的宽度

        viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));// 初始化选项内对应的内容
        viewpager.setOnPageChangeListener(pageListener);
        viewpager.setCurrentItem(0);

        // 设置工程区域的icon和点击事件监听器，对于特殊角色的处理。
        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {

            // User type 2, like a user with no phone number, gets no dropdown arrow, no project
            // click and no recheck label.
            if (Constants.U_USER_TYPE != 2) {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null); // 工程列表箭头的icon
                tv_project_name.setOnClickListener(this);
                rl_container.setOnClickListener(this);
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tv_today_recheck.setVisibility(View.GONE);
            }
        } else {
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tv_today_recheck.setVisibility(View.GONE);
        }

        mTipsView = findViewById(R.id.standard_tips_ll);
        mTipsPhoneTv = (TextView) findViewById(R.id.standard_tips_phone_tv);
        mTipsPhoneTv.setOnClickListener(this);
        mTipsUplevelTv = (TextView) findViewById(R.id.uplevel_tv);
        mTipsUplevelTv.setOnClickListener(this);

        String phoneStr = getResources().getString(R.string.bzss_phone_number);
        SpannableString msp2 = new SpannableString(phoneStr);
        // The whole phone number is underlined and coloured to read as a link.
        msp2.setSpan(new UnderlineSpan(), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0xa0, 0xe1)), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsPhoneTv.setText(msp2);


        SpannableString msp3 = new SpannableString(getResources().getString(R.string.bzss_up_level_bzt));
        // Only the first two characters are styled, so the string must be at least two characters
        // long or setSpan throws.
        msp3.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp3.setSpan(new ForegroundColorSpan(Color.rgb(0x37, 0xa0, 0xe1)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipsUplevelTv.setText(msp3);

        initCheckPointView();
        initSelectProjectView();


        MyApplication.getInstance().registerObserver(8014,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        tv_today_recheck
                                .setBackgroundDrawable(null);
                        setMainProject();
                        if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
                            new GetRecordsTask().execute();
                            // Types 5, 6 and 7 have no tab bar (see below) and skip
                            // setZXJCdateListener().
                            if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7) {

                            } else {
                                setZXJCdateListener();
                            }
                            handler.sendEmptyMessageDelayed(0x555, 100);
                        }

                    }
                });
        // 修改项目之后通知更新项目名称
        MyApplication.getInstance().registerObserver(
                8022,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        setMainProject();
                        if (Constants.U_USER_TYPE == 5
                                || Constants.U_USER_TYPE == 6
                                || Constants.U_USER_TYPE == 7) {

                        } else {
                            setZXJCdateListener();
                        }

                    }
                });

        setMainProject();
        new GetRecordsTask().execute();
        // Types 5, 6 and 7 see a single page without the tab bar.
        if (Constants.U_USER_TYPE == 5
                || Constants.U_USER_TYPE == 6
                || Constants.U_USER_TYPE == 7) {
            rll_tab.setVisibility(View.GONE);
        } else {
            rll_tab.setVisibility(View.VISIBLE);
        }
        // Swiping between pages is allowed only for user type 1; others change page through the
        // tabs.
        viewpager.setScrollble(Constants.U_USER_TYPE == 1);
        tv_today_recheck.setOnClickListener(this);

        MyApplication.getInstance().registerObserver(
                8016,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        viewpager.setCurrentItem(0);
                        setMainProject();
                        new GetRecordsTask().execute();
                        handler.sendEmptyMessageDelayed(0x555, 100);
                    }
                });

        // 接收到跳转到某个页卡的消息
        MyApplication.getInstance().registerObserver(
                8017,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        viewpager.setCurrentItem(1);
                    }
                });
        MyApplication
                .getInstance()
                .registerObserver(8018,
                        new ObserverModeListener() {

                            @Override
                            public void toUpate(Bundle args, Object obj) {
                                viewpager.setCurrentItem(2);
                                // Unlike the 8017 jump, this one also records the current page.
                                currentpage = 2;
                            }
                        });

        // 上传结果的通知
        MyApplication.getInstance().registerObserver(
                8020,
                new ObserverModeListener() {

                    @Override
                    public void toUpate(Bundle args, Object obj) {
                        closeConnectionProgress();
                        // Code 0 is full success and reloads the special data; 1 is a partial
                        // failure. Any other code only closes the progress dialog.
                        int issuccess = args.getInt("code");
                        if (issuccess == 0) {
                            showShortToast("上传成功");
                            new getSpecialTask().execute();
                        } else if (issuccess == 1) {
                            showShortToast("部分数据上传失败");
                        }
                    }
                });
    }

    ObserverModeListener listener = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object obj) {
            handler.sendEmptyMessage(0x222);
        }
    };

    private ObserverModeListener observer = new ObserverModeListener() {

        @Override
        public void toUpate(Bundle args, Object obj) {
            new GetRecordsTask().execute();
            handler.sendEmptyMessageDelayed(0x555, 100);
        }
    };

    public class MyPagerAdapter extends AbstractViewPageAdapter {
        public MyPagerAdapter(List<View> mListViews) {
            super(mListViews);
        }
    }

    @Override
    public void onResume() {
        // Records are reloaded each time the screen returns to the foreground.
        super.onResume();
        new GetRecordsTask().execute();
        handler.sendEmptyMessageDelayed(0x555, 100);
    }

    public void setNewCheckIsVisible() {
        // Logged-out users and user type 2 see the tips view instead of the pages, with a fixed
        // title and no project click.
        if (TextUtils.isEmpty(Constants.U_TOKEN) || Constants.U_USER_TYPE == 2) {
            viewpager.setVisibility(View.GONE);
            rll_tab.setVisibility(View.GONE);
            tv_today_recheck.setVisibility(View.GONE);
            mTipsView.setVisibility(View.VISIBLE);
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    null, null); // 工程列表箭头的icon
            tv_project_name.setText("标准实施");
            tv_project_name.setOnClickListener(null);
        } else {
            // The visible branch leaves the tab bar and recheck label as findView() set them for
            // the user type.
            viewpager.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        }
    }
}
