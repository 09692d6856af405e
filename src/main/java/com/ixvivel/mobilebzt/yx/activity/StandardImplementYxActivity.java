package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ElvEquipRecordAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ElvFcEquipRecordAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ProjectJsonAdapter;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.FcDetailJson;
import com.ixvivel.mobilebzt.yx.bean.FcEquipCountNet;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.bean.ItemEquipCondition;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.RecordJson;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.SearchProjectsJson;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardEquipCheckRecordNet;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.CheckItemJson;
import com.ixvivel.mobilebzt.yx.net.info.StandardEquipsJson;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准配备
 */
public class StandardImplementYxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Header area that anchors the project-selection popup; a click on it or on the project name
     * opens that popup when the user is logged in.
     */
    private View mRlContainer;
    private TextView mTvProName;
    private TextView mTvConUnitName;
    /**
     * Button that pulls this project's records from the server through getStandardEquipRecord;
     * findView makes it visible.
     */
    private View mLoadData;
    /**
     * Indicator bar under the two tabs; resetMoveViewW sizes it and moveFrontBg slides it between
     * page positions.
     */
    private View mMoveView;
    /**
     * Request parameters of the most recent sub-project upload;
     * uploadMonomerProCallBack.re_request sends this object again.
     */
    private RequestParams monomerParams;
    private TextView mTvNew;
    /**
     * Request parameters built by uploadProject for the main-project upload, kept so
     * uploadProjectCallBack.re_request can send the same body again.
     */
    private RequestParams projectParams;


    private ElvEquipRecordAdapter mEquipRecordAdapter;

    /**
     * Rebuilt on every project-list response and set on search_project_lv, so the popup list
     * always wraps the current mProjects.
     */
    private ProjectJsonAdapter mProjectAdapter;

    private ExpandableListView mElvStandardEquip;
    private PopupWindow mSelectProjectPop;

    /**
     * Local database access: every list on screen is read from it, and server data is written to
     * it before it is shown.
     */
    private UserDBOperation udb;

    /**
     * Id of the selected project, read from SharedPreferences; null or empty means no project is
     * chosen. Local queries use it, and records written by addToDB and AddData are stamped with
     * it.
     */
    private String projectId;

    /**
     * Down arrow drawn to the right of the project name when the project can be changed; passing
     * null drawables removes it.
     */
    private Drawable drawable;

    /**
     * X offset where the last indicator animation ended; the next animation starts here, so the
     * bar moves on from its current place instead of jumping back to 0.
     */
    private int lastMoveX;

    /**
     * Empty-state view of the force-chapter page; GetFcEquipRecordTask hides it when rows load and
     * shows it again when page 1 comes back empty.
     */
    private View mNoDataView;

    /**
     * Backing list of mEquipRecordAdapter. Page 1 replaces its contents and later pages append to
     * it. The upload listener looks up records in it by group position.
     */
    private List<StandardInspectionRecord> staEquipRecords;
    private ElvFcEquipRecordAdapter mFcRecordAdapter;
    /**
     * Backing list of mFcRecordAdapter, filled the same way as staEquipRecords; the force-chapter
     * upload listener looks up records in it by group position.
     */
    private List<FcEquipRecord> fcEquipRecords;
    /**
     * Tab strip, hidden together with the pager and replaced by mTipsView when there is no login
     * token.
     */
    private View mRlTab;
    private TextView mTvUplevel, mTvTipsPhone;
    private View mTipsView;

    private RadioGroup mRgContainer;
    /**
     * Pager holding the two pages built by initPagerChildViews: index 0 is standard equipment and
     * index 1 is force-chapter equipment, matching checkIds.
     */
    private NoScrollViewPager mViewPager;

    /**
     * Distance the indicator moves per page, set to half the screen width in findView; page n sits
     * at n * moveViewWidth.
     */
    private int moveViewWidth;

    private TextView mTvNoTip;

    private EditText select_company_et;
    private ListView search_project_lv;
    private PullToRefreshListView search_project_plv;
    /**
     * 1-based page of the keyword project search; PAGE_COUNT rows are asked for per page, and the
     * next page is requested only when mProjects holds exactly PAGE * PAGE_COUNT rows.
     */
    private int PAGE = 1;
    private int PAGE_COUNT = 20;
    /**
     * An empty keyword makes searchProjectData fetch the whole project list by token; any other
     * value runs a paged keyword search.
     */
    private String mSearchKeyWord = "";
    /**
     * Projects shown in the selection popup, in row order, so a clicked row position indexes
     * straight into this list.
     */
    private List<Project> mProjects = new ArrayList<>();
    private PullToRefreshExpandableListView mPelvStandardEquip;
    private PullToRefreshExpandableListView mPelvFcEquipRecord;
    private ExpandableListView mElvFcEquipRecord;
    private TextView mTvNoData;
    /**
     * Empty-state view of the standard page, shown at start and whenever page 1 of standard
     * records is empty.
     */
    private View equipNoData;
    private TextView mTvNewEquip;
    /**
     * Id that NewStaRecordTask gets back from addCheckRecord; intonext passes it on as
     * "staRecordId". It is cleared before each insert.
     */
    private String newStaRecordId = "";
    /**
     * Id of the force-chapter record that AddData just created; NewFcEquipRecordTask opens the
     * detail screen only when it is non-empty.
     */
    private String newFcEquipRecordId = "";
    /**
     * 1-based number of the list picked in the selection dialog (row position + 1). For example,
     * the third row gives 3, which is written as the record type and passed on to the next screen.
     */
    private int category;

    /**
     * Current page of the two local lists, each pageCount rows long. Each counter goes back to 1
     * before a full reload, and pull-up increases it by one.
     */
    private int sePageNum = 1;
    private int fcPageNum = 1;
    private int pageCount = 10;

    private boolean isPageOne;
    private boolean isHave;

    /**
     * One ProgressDialog shared by both loading tasks. It is created only when none exists, so two
     * tasks started together show one dialog, and the first task to finish dismisses it.
     */
    private ProgressDialog mDialog;
    private View mReturn;
    /**
     * Set only while onPageSelected checks the matching radio button, so changeListener does not
     * move the pager again in response.
     */
    private boolean iscurrentvp;
    /**
     * Local Project row for projectId, loaded by setMainProject; it stays null while no valid
     * project is selected, and the create buttons refuse to act then.
     */
    private Project project;
    /**
     * Index of the visible page, written by both the tab listener and the page listener.
     */
    private int currentPage;
    /**
     * Conditions of the last uploaded standard record, loaded by newFcRecord. AddData reads the
     * name at index i to go with the server count at index i.
     */
    private List<ItemEquipCondition> conditions;
    /**
     * One RecordJson per entry of conditions, in the same order; AddData copies itemIds from index
     * i into detail i.
     */
    private List<RecordJson> recordJsons;
    /**
     * Standard record that a new force-chapter record is based on; AddData stores it as
     * staRecordId.
     */
    private String lastStaRecordId;
    /**
     * 0 when the create dialog was opened from the standard page and 1 from the force-chapter
     * page. It picks the list texts and what a row click does.
     */
    private int flag;
    /**
     * Kept in a field so the row and cancel handlers can dismiss the dialog after
     * showSelectItemDialog returns.
     */
    private Dialog selectItemDialog;
    /**
     * Radio button id for each page index, so onPageSelected can check checkIds[position]; its
     * order must match the order of pages in initPagerChildViews.
     */
    private int[] checkIds = new int[]{R.id.rb_standard_equip, R.id.rb_important_chapter_equip};
    /**
     * Force-chapter record being uploaded. uploadForceChapterEquipCallBack writes the
     * server-assigned number back to it by id.
     */
    private FcEquipRecord fcEquipRecord;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_implement_yx);
        // init must run after setContentView because findView, which it calls, looks up views in
        // that layout.
        init();
    }

    /**
     * Builds the lists and adapters, loads the stored project id, wires the views, fetches the
     * project list when logged in, and registers three app-wide observers that reload the lists.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        staEquipRecords = new ArrayList<StandardInspectionRecord>();
        fcEquipRecords = new ArrayList<FcEquipRecord>();
        // The adapters must exist before findView, because initPagerChildViews sets them on the
        // two expandable lists.
        mEquipRecordAdapter = new ElvEquipRecordAdapter(context, staEquipRecords);
        mFcRecordAdapter = new ElvFcEquipRecordAdapter(context, fcEquipRecords);
        // Uses "" as the default here; setMainProject, called from findView, reads the same key
        // again with a null default and overwrites this value.
        projectId = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID, "");
        drawable = getResources().getDrawable(R.drawable.xiangxia_);

        findView();

        // Runs before the project fetch so that, without a token, the tabs and pager are already
        // hidden and the tips view is shown.
        setNewCheckIsVisible();
        if (LoginUtils.isLogin()) {
            // The project list for the popup is requested only for logged-in users; mCallBack
            // fills mProjects from the response.
            searchProjectData();
        }

        // A project or check-record change reloads page 1 of the standard list with flag 1, which
        // skips the loading dialog.
        MyApplication.getInstance().registerObserver(MyApplication.PRO_AND_CKRECORD, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object other) {
                sePageNum = 1;
                new GetStaEquipRecordTask(1).execute();
            }
        });
        // 监听标准配备刷新
        MyApplication.getInstance().registerObserver(MyApplication.EQUIP_RECORD_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object other) {
                sePageNum = 1;
                if (other == null) {
                    new GetStaEquipRecordTask(0).execute();
                } else {
                    int result = (Integer) other;

                    if (result == 100) {
                        new GetStaEquipRecordTask(1).execute();
                    } else {
                        new GetStaEquipRecordTask(0).execute();
                    }
                }
            }
        });

        // 监听强条配备页面刷新
        MyApplication.getInstance().registerObserver(MyApplication.FC_EQUIP_RECORD_CHANGE, new ObserverModeListener() {
            @Override
            public void toUpate(Bundle bundle, Object other) {
                fcPageNum = 1;
                if (other == null) {
                    new GetFcEquipRecordTask(0).execute();
                } else {
                    int result = (Integer) other;

                    if (result == 100) {
                        new GetFcEquipRecordTask(1).execute();
                    } else {
                        new GetFcEquipRecordTask(0).execute();
                    }
                }
            }
        });
    }

    /**
     * Binds the header, tabs and pager, builds the pages, styles the tip texts, creates the
     * project popup and loads the selected project. Pages must exist before setMainProject and the
     * loading tasks touch their views.
     */
    private void findView() {
        mReturn = findViewById(R.id.iv_return);
        mRlContainer = findViewById(R.id.rl_container);
        mLoadData = findViewById(R.id.iv_load_data);
        mTvProName = (TextView) findViewById(R.id.tv_project_name);
        mTvConUnitName = (TextView) findViewById(R.id.tv_conunit_name);
        mRlTab = findViewById(R.id.rl_tab);
        mRgContainer = (RadioGroup) findViewById(R.id.rg_container);
        mMoveView = findViewById(R.id.move_view);
        mTipsView = findViewById(R.id.rl_standard_tips);
        mTvTipsPhone = (TextView) findViewById(R.id.tv_standard_tips_phone);
        mTvUplevel = (TextView) findViewById(R.id.tv_uplevel);
        mViewPager = (NoScrollViewPager) findViewById(R.id.noscroll_viewpager);


        // The listener is attached before check() so the initial check goes through it. Each radio
        // button's tag must hold its page index as an integer string, or parseInt throws.
        mRgContainer.setOnCheckedChangeListener(changeListener);
		mRgContainer.check(R.id.rb_standard_equip);
        // 指示条每页的移动宽度为屏幕宽度的一半
        int screenW = CalcPixelValues.getScreenW(context);
        moveViewWidth = screenW / 2;
        resetMoveViewW();

        // The adapter gets the two page views from initPagerChildViews, which also creates the
        // list views and wires their listeners.
        mViewPager.setAdapter(new MyPagerAdapter(initPagerChildViews()));
        mViewPager.setOnPageChangeListener(pageListener);//监听ViewPager页面改变事件
        mViewPager.setCurrentItem(0);

        // Only a logged-in user with a phone number and a user type other than 2 gets the dropdown
        // arrow and the click handlers on the title in this branch.
        if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
            if (Constants.U_USER_TYPE != 2) {
                mTvProName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                mTvProName.setOnClickListener(this);
                mRlContainer.setOnClickListener(this);
            } else {
                mTvProName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        } else {
            mTvProName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        mLoadData.setVisibility(View.VISIBLE);
        String phoneStr = getResources().getString(R.string.bzss_phone_number);
        SpannableString msp2 = new SpannableString(phoneStr);
        // Underline and blue colour cover the whole phone string so it reads as a link; a click
        // goes to the dialer through onClick.
        msp2.setSpan(new UnderlineSpan(), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp2.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, phoneStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTipsPhone.setText(msp2);

        SpannableString msp3 = new SpannableString(getResources().getString(R.string.bzss_up_level_bzt));
        // Only the first two characters are styled as the link; the string resource must be at
        // least two characters long or setSpan throws.
        msp3.setSpan(new UnderlineSpan(), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp3.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvUplevel.setText(msp3);

        // The popup must exist before any click can call showAsDropDown on it; setMainProject then
        // fills the title and mirrors the project id into Constants.
        initSelectProjectView();
        setMainProject();

        //监听点击事件
        mReturn.setOnClickListener(this);
        mRlContainer.setOnClickListener(this);
        mTvProName.setOnClickListener(this);
        mTvUplevel.setOnClickListener(this);
        mTvTipsPhone.setOnClickListener(this);
        mLoadData.setOnClickListener(this);
    }

    /**
     * 重置移动View的宽度
     */
    private void resetMoveViewW() {
        // The bar is three quarters of a page wide and 3 dp tall, and the left margin of one
        // eighth centres it. For example, a 540-pixel page gives a 405-pixel bar with a 67-pixel
        // margin on each side.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth * 3 / 4, CalcPixelValues.dip2px(context, 3));
        lp.leftMargin = moveViewWidth / 8;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mMoveView.setLayoutParams(lp);
    }

    /**
     * setFillAfter keeps the view drawn at toX after the 200 ms animation, because the animation
     * does not change its layout position. The caller must pass the previous end point as startX,
     * which is why lastMoveX is kept.
     */
    public void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
        anim.setDuration(200);
        anim.setFillAfter(true);
        v.startAnimation(anim);
    }

    /**
     * With no token, the tabs and pager are replaced by the tips view, and the title is fixed and
     * made unclickable; onPageSelected calls this last so it can override the title it just set.
     */
    public void setNewCheckIsVisible() {
        if (TextUtils.isEmpty(Constants.U_TOKEN)) {
            mRlTab.setVisibility(View.GONE);
            mViewPager.setVisibility(View.GONE);
            mTipsView.setVisibility(View.VISIBLE);
            mTvProName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            mTvProName.setText("标准配备");
            mTvProName.setOnClickListener(null);
        } else {
            mRlTab.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the selected project from SharedPreferences each time, so a choice made in the popup
     * or elsewhere is picked up. If the id no longer matches a local project, the id is cleared in
     * memory and in storage.
     */
    private void setMainProject() {

        if (context != null) {
            projectId = context.getSharedPreferences(Constants.SP_FILE_NAME,
                    Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID,
                    null);

            // The loading tasks read Constants.projectID, not projectId, so this copy is what
            // decides which records they list.
            Constants.projectID = projectId;


            // Placeholder title, replaced below when the id resolves to a local project.
            mTvProName.setText("请选择工程");
            System.out.println("klee============projectId====" + projectId);
            if (!TextUtils.isEmpty(projectId)) {
                project = udb.getProjectById(projectId);
                if (project == null) {
                    projectId = null;
                    // Writing null through putString removes the key, so later reads get the
                    // default value.
                    context.getSharedPreferences(Constants.SP_FILE_NAME,
                            Context.MODE_PRIVATE).edit().putString(Constants.KEY_PROJECT_ID, null).commit();
                } else {
                    mTvProName.setText(project.getProjectName());
                    ConstructionUnits units = udb.getConUnitByConUnitId(project.getConUnitId());
                    // Only user types 5, 6, 7 and 10 see the construction-unit name, and only when
                    // the unit is found locally; every other type has the line hidden.
                    if (Constants.U_USER_TYPE == 5
                            || Constants.U_USER_TYPE == 6
                            || Constants.U_USER_TYPE == 7
                            || Constants.U_USER_TYPE == 10
                            ) {
                        if (units != null) {
                            mTvConUnitName.setVisibility(View.VISIBLE);
                            mTvConUnitName.setText(units.getUnitsName());
                        }
                    } else {
                        mTvConUnitName.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        udb.deleteStaRecords();
        udb.deleteFcEquipRecordAndDetail();
        sePageNum = 1;
        fcPageNum = 1;
        new GetStaEquipRecordTask(0).execute();
        new GetFcEquipRecordTask(0).execute();

    }

    // 搜索项目数据
    public void searchProjectData() {
        // Both branches answer on mCallBack: "getProject" returns the whole list for the token,
        // while "searchProjectData" returns page PAGE of PAGE_COUNT matches for the keyword.
        if (TextUtils.isEmpty(mSearchKeyWord)) {
            MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
        } else {
            MobileEduService.getInstance().getProjectListByKeyWord(
                    "searchProjectData", mSearchKeyWord,
                    PAGE, PAGE_COUNT, mCallBack);
        }
    }


    /**
     * Asks the server for this project's standard records and passes along the ids from
     * getStandardEquipRecordIds; getSeRecordCallBack stores the reply and reloads the lists.
     */
    private void getStandardEquipRecord() {

        if (TextUtils.isEmpty(projectId)) {
            showShortToast("你没有选择工程，无法获取数据");

        } else {
            String staEquipIds = udb.getStandardEquipRecordIds(projectId);

            MobileEduService.getInstance().getStandardequipRecord("getStandardequipRecord",
                    Constants.U_TOKEN, projectId, staEquipIds, getSeRecordCallBack);
        }
    }

    /**
     * Pager adapter that only hands the fixed list of page views to AbstractViewPageAdapter.
     */
    public class MyPagerAdapter extends AbstractViewPageAdapter {

        public MyPagerAdapter(List<View> mListViews) {
            super(mListViews);
        }

    }

    /**
     * Builds page 0 (standard) and page 1 (force chapter) in that order, because tab tags,
     * checkIds and the position checks in onPageSelected all rely on these indexes.
     */
    private List<View> initPagerChildViews() {
        List<View> views = new ArrayList<View>();
        //标准配备页
        View v_standard_equip = getLayoutInflater().inflate(R.layout.layout_vp_standard_equip,mViewPager, false);
        mPelvStandardEquip = (PullToRefreshExpandableListView) v_standard_equip.findViewById(R.id.elv_standard_equip);
        mPelvStandardEquip.init(2);
        mElvStandardEquip = mPelvStandardEquip.getRefreshableView();
        // A null group indicator removes the expand arrow; groups are kept open by the loading
        // tasks, which expand every group after each load.
        mElvStandardEquip.setGroupIndicator(null);
        mElvStandardEquip.setAdapter(mEquipRecordAdapter);
        equipNoData = v_standard_equip.findViewById(R.id.no_data_view);
        // The empty-state view starts visible and stays so until GetStaEquipRecordTask loads at
        // least one record.
        equipNoData.setVisibility(View.VISIBLE);
        mTvNoData = (TextView) v_standard_equip.findViewById(R.id.no_data_tv);
        mTvNewEquip = (TextView) v_standard_equip.findViewById(R.id.tv_new_equip);
        mTvNoData.setText("没有创建标准配备");
        setStandardEquipListener();
        views.add(v_standard_equip);
        //强条配备页
        View v_fc_equip = getLayoutInflater().inflate(
                R.layout.layout_vp_forcechapter_equip, mViewPager, false);
        mPelvFcEquipRecord = (PullToRefreshExpandableListView) v_fc_equip
                .findViewById(R.id.elv_force_chapter_equip);
        mPelvFcEquipRecord.init(2);
        mElvFcEquipRecord = mPelvFcEquipRecord
                .getRefreshableView();
        mElvFcEquipRecord.setGroupIndicator(null);
        mElvFcEquipRecord.setAdapter(mFcRecordAdapter);//设置适配器
        mNoDataView = v_fc_equip.findViewById(R.id.no_data_view);
        mNoDataView.setVisibility(View.VISIBLE);
        mTvNoTip = (TextView) v_fc_equip.findViewById(R.id.no_data_tv);
        mTvNew = (TextView) v_fc_equip.findViewById(R.id.tv_new);
        mTvNoTip.setText("没有创建强条配备");
        setFcEquipRecordListener();

        views.add(v_fc_equip);
        return views;
    }

    private void setStandardEquipListener() {
        // 点击分组的监听
        mElvStandardEquip.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                Log.w("jsmith", "group被点击了" + groupPosition);
                return true;
            }
        });
        // 新建标准配备
        mTvNewEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs both the local Project row and a non-empty Constants.projectID. flag is
                // set before the dialog opens because the dialog reads flag to choose the list.
                if (project != null && !TextUtils.isEmpty(Constants.projectID)) {
                    MobclickAgent.onEvent(context, "click_bzss_xjjc");
                    flag = 0;
                    // Integer.valueOf throws NumberFormatException if the project type is not a
                    // numeric string.
                    showSelectItemDialog(Integer.valueOf(project.getProjectType()));
                } else {
                    showShortToast("您当前没有选择工程，无法进行检查");
                }
            }
        });
        // 标准配备的上下拉事件
        mPelvStandardEquip
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh(int refreshMode) {
                        // Without a selected project the refresh is ended at once so the pull
                        // indicator does not keep spinning.
                        if (TextUtils.isEmpty(projectId)) {
                            showShortToast("没有选择工程，请先选择工程！");
                            mPelvStandardEquip.onRefreshComplete();
                        } else {
                            // setMainProject runs first so Constants.projectID, which the task
                            // queries, matches the stored selection.
                            setMainProject();
                            if (refreshMode == 2) {

                                // More rows are requested only when the loaded rows fill every
                                // page so far. For example, with pageCount 10 on page 1, 10 rows
                                // lead to page 2, while 7 rows give "no more data".
                                if (staEquipRecords.size() > 0
                                        && staEquipRecords.size() >= sePageNum
                                        * pageCount) {
                                    sePageNum++;
                                    new GetStaEquipRecordTask(0).execute();
                                } else {
                                    showShortToast("没有更多数据");
                                    mPelvStandardEquip.onRefreshComplete();
                                }
                            }
                        }
                    }
                });
    }

    private void setFcEquipRecordListener() {
        // 点击分组的监听
        mElvFcEquipRecord
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        Log.w("jsmith", "group被点击了" + groupPosition);
                        return true;
                    }
                });
        // 新建强条配备
        mTvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same project check as the standard button, but flag 1 makes the dialog show the
                // B lists and a row click run newFcRecord.
                if (project != null && !TextUtils.isEmpty(Constants.projectID)) {
                    flag = 1;
                    MobclickAgent.onEvent(context, "click_bzss_xjjc");
                    //选择建筑工程，市政工程等
                    showSelectItemDialog(Integer.valueOf(project.getProjectType()));
                } else {
                    showShortToast("您当前没有选择工程，无法进行检查");
                }
            }
        });
        // 强条配备的上下拉事件
        mPelvFcEquipRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                    @Override
                    public void onRefresh(int refreshMode) {
                        if (TextUtils.isEmpty(projectId)) {
                            showShortToast("没有选择工程，请先选择工程！");
                            mPelvFcEquipRecord
                                    .onRefreshComplete();
                        } else {
                            setMainProject();
                            // Same load-more rule as the standard list, using fcPageNum. For
                            // example, 20 rows on page 2 lead to page 3, and 15 rows give "no more
                            // data".
                            if (refreshMode == 2) {

                                if (fcEquipRecords.size() > 0
                                        && fcEquipRecords.size() >= fcPageNum
                                        * pageCount) {
                                    fcPageNum++;
                                    new GetFcEquipRecordTask(0).execute();
                                } else {
                                    showShortToast("没有更多数据");
                                    mPelvFcEquipRecord
                                            .onRefreshComplete();
                                }
                            }
                        }
                    }
                });
    }

    RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The tag of the checked radio button gives the page index. The pager is moved only
            // for a user tap; when onPageSelected checks the button, iscurrentvp stops this from
            // running.
            int pageindex = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
            if (!iscurrentvp) {
                mViewPager.setCurrentItem(pageindex);
                currentPage = pageindex;
            }
        }
    };

    // 页面切换时同步选项卡、指示条和工程信息
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            iscurrentvp = true;
            // iscurrentvp is raised around check() so the radio listener fired by it does not call
            // setCurrentItem a second time.
            mRgContainer.check(checkIds[position]);
            iscurrentvp = false;
            // For example, with moveViewWidth 540, going from page 0 to page 1 animates from
            // lastMoveX 0 to 540 and stores 540 as the next start.
            int toX = position * moveViewWidth;
            moveFrontBg(mMoveView, lastMoveX, toX, 0, 0);
            lastMoveX = toX;
            currentPage = position;
            // The title and arrow are reset on every page change; setNewCheckIsVisible right after
            // overrides both when there is no token.
            mTvProName.setText(project == null ? "请选择工程" : project.getProjectName());
            mTvProName.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            setNewCheckIsVisible();
            if (position == 0) {
                MobclickAgent.onEvent(context, "click_bzss_rc");
                setMainProject();
                isPageOne = true;
            } else if (position == 1) {
                MobclickAgent.onEvent(context, "click_bzss_zx");
                setMainProject();
                // Page 1 only warns about a missing network connection or missing project; its
                // list is loaded by onResume and by the observers.
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("网络连接不可用，无法获取数据");
                } else if (TextUtils.isEmpty(Constants.projectID)) {
                    showShortToast("没有选择工程，无法获取数据");
                }
            }
        }
    };

    /**
     * 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.rl_container:
                if (LoginUtils.isLogin()) {
                    if (mSelectProjectPop != null)
                        mSelectProjectPop.showAsDropDown(mRlContainer);
                } else {
                    LoginUtils.ifLoginDialog(context);
                }

                break;
            case R.id.tv_project_name:
                if (LoginUtils.isLogin()) {
                    if (mSelectProjectPop != null)
                        mSelectProjectPop.showAsDropDown(mRlContainer);
                } else {
                    LoginUtils.ifLoginDialog(context);
                }

                break;

            case R.id.iv_load_data:
                // Pulls server records for the selected project; without one,
                // getStandardEquipRecord only shows a toast.
                getStandardEquipRecord();
                break;
            case R.id.tv_standard_tips_phone:
                // ACTION_DIAL opens the dialer with the number filled in and lets the user decide
                // whether to call.
                Intent intent = new Intent("android.intent.action.DIAL");
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.standard_tips_phonenumber_for_user));
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.tv_uplevel:
                if (LoginUtils.isLogin()) {
                    // Opening SearchCompanyActivity also needs a login; otherwise the login dialog
                    // is shown instead.
                    startActivity(new Intent(context, SearchCompanyActivity.class));
                } else {
                    LoginUtils.ifLoginDialog(context);
                }

                break;

            default:
                break;
        }
    }

    /**
     * Project types "1" and "2" open SubOptionSelectYxActivity for the new standard record; any
     * other type gets a notice dialog. The type must be numeric for Integer.parseInt, and only 3
     * maps to a name, so other numbers produce the notice with an empty type name.
     */
    private void intonext(Project project) {
        String project_type = project.getProjectType();
        if (!"1".equals(project_type) && !"2".equals(project_type)) {
            String str = "";
            switch (Integer.parseInt(project_type)) {
                case 1:
                    str = "房屋建筑";
                    break;
                case 2:
                    str = "市政工程";
                    break;
                case 3:
                    str = "轨道交通";
                    break;
            }

            // Not cancelable, so the notice closes only through its button, whose handler does
            // nothing further.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
            builder.setMessage("暂未开通" + str + "类型，后续更新。");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setCancelable(false);
            builder.show();
        } else {
            // Hands the new record's id and the chosen list number to the next screen, along with
            // the project's area, id and type.
            Intent intent = new Intent(context, SubOptionSelectYxActivity.class);
            intent.putExtra("areaId", project.getAreaId());
            intent.putExtra("projectId", project.getId());
            intent.putExtra("project_type", project.getProjectType());
            intent.putExtra("staRecordId", newStaRecordId);
            intent.putExtra("category", category);
            startActivity(intent);
        }

    }


    /**
     * Builds the full-screen project popup once. User type 6 gets the keyword search box and list
     * mode 3; every other type gets list mode 1 with the search controls hidden.
     */
    private void initSelectProjectView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_project, null);
        select_company_et = (EditText) view.findViewById(R.id.select_company_et);
        View search_project_tv = view.findViewById(R.id.search_project_tv);
        search_project_plv = (PullToRefreshListView) view.findViewById(R.id.search_project_plv);
        if (Constants.U_USER_TYPE == 6) {
            search_project_plv.init(3);
        } else {
            search_project_plv.init(1);
        }

        search_project_lv = search_project_plv.getRefreshableView();

        if (Constants.U_USER_TYPE != 6) {
            select_company_et.setVisibility(View.GONE);
            search_project_tv.setVisibility(View.GONE);
        } else {
            select_company_et.setVisibility(View.VISIBLE);
            search_project_tv.setVisibility(View.VISIBLE);

        }

        // A row click saves the chosen project (for user type 6), stores its id as the selection,
        // closes the popup and reloads page 1 of both lists.
        search_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (Constants.U_USER_TYPE == 6) {
                    // For user type 6, the projects stored under the current phone number are
                    // cleared before the chosen project and its sub-projects are written with
                    // uploaded set to 1.
                    udb.deleteProjectByUserName(Constants.U_PHONE_NUMBER);
                    Project project = mProjects.get(position);
                    project.setAdd_time(TimeUtil.dateToLong1(mProjects.get(position).addTime));
                    String serviceObject = mProjects.get(position).objid;
                    // objid is used only when it is not null, not the text "null" and not empty.
                    // When parents and sub-projects both have one, the last one handled is left in
                    // Constants.SERVICE_OBJECT and in preferences.
                    if (serviceObject != null && !serviceObject.equals("null") && !TextUtils.isEmpty(serviceObject)) {
                        Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject);
                    }
                    getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                            .edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
                    project.setUploaded(1);
                    project.setUserName(Constants.U_PHONE_NUMBER);
                    udb.insertOrUpdateProject(project);
                    // pitem holds the chosen project's sub-projects; each is saved with its own
                    // time, service object and user name.
                    if (mProjects.get(position).pitem.size() > 0) {
                        for (int i = 0; i < mProjects.get(position).pitem.size(); i++) {
                            Project project1 = mProjects.get(position).pitem.get(i);
                            project1.setAdd_time(TimeUtil.dateToLong1(mProjects.get(position).pitem.get(i).addTime));
                            String serviceObject1 = mProjects.get(position).pitem.get(i).objid;
                            if (serviceObject1 != null && !serviceObject1.equals("null") && !TextUtils.isEmpty(serviceObject1)) {
                                Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject1);
                            }
                            getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                                    .edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
                            project1.setUploaded(1);
                            project1.setUserName(Constants.U_PHONE_NUMBER);
                            udb.insertOrUpdateProject(project1);

                            // A sub-project's unit is matched by name: an existing local unit gets
                            // its id copied onto the sub-project, and otherwise a new unit is
                            // saved with the sub-project's unit id and name.
                            if (!TextUtils.isEmpty(project1.getConUnitId()) && !TextUtils.isEmpty(project1.getConUnitName())) {
                                ConstructionUnits conn = udb.getConUnitByConUnitName(project1.getConUnitName());
                                if (conn != null) {
                                    project1.setConUnitId(conn.getId());
                                    udb.updateProject(project1);
                                    if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
                                        conn.setUserName(Constants.U_PHONE_NUMBER);
                                        udb.updateConUnit(conn);
                                    }
                                    udb.updateConUnit(conn);
                                } else {
                                    ConstructionUnits conUnit = new ConstructionUnits();
                                    conUnit.setAdd_time(project1.getAdd_time());
                                    conUnit.setId(project1.getConUnitId());
                                    conUnit.setUnitsName(project1.getConUnitName());
                                    conUnit.setUserName(Constants.U_PHONE_NUMBER);
                                    udb.insertOrUpdateConUnit(conUnit);
                                }
                            }
                        }
                    } else {
                        // A project without sub-projects gets one generated child with a random id
                        // that copies the parent's name, type, state, area and unit, so there is
                        // always a sub-project under it.
                        Project subPro = new Project();
                        subPro.setId(UUID.randomUUID().toString());
                        subPro.setAdd_time(TimeUtil.dateToLong1(mProjects.get(position).addTime));
                        subPro.setConUnitId(mProjects.get(position).constructionUnitsId);
                        subPro.setConUnitName(mProjects.get(position).constructionUnitsName);
                        subPro.setParentId(mProjects.get(position).id);
                        subPro.setProjectName(mProjects.get(position).projectName);
                        subPro.setProjectState(mProjects.get(position).projectState);
                        subPro.setProjectType(mProjects.get(position).projectType);
                        subPro.setAreaId(mProjects.get(position).areaId);
                        subPro.setObjid(mProjects.get(position).objid);
                        String serviceObj = mProjects.get(position).objid;
                        if (serviceObj != null && !serviceObj.equals("null") && !TextUtils.isEmpty(serviceObj)) {
                            Constants.SERVICE_OBJECT = Integer.parseInt(serviceObj);
                        }
                        getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                                .edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

                        subPro.setUploaded(1);
                        subPro.setUserName(Constants.U_PHONE_NUMBER);
                        udb.insertOrUpdateProject(subPro);
                    }
                    // Same unit matching by name as for sub-projects, applied to the chosen parent
                    // project.
                    if (!TextUtils.isEmpty(project.getConUnitId()) && !TextUtils.isEmpty(project.getConUnitName())) {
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

                // This part runs for every user type: the clicked row's id becomes the stored
                // selection and the global project id.
                context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                        .edit().putString(Constants.KEY_PROJECT_ID, mProjects.get(position).id).commit();
                Constants.projectID = mProjects.get(position).id;

                if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
                    mSelectProjectPop.dismiss();
                }
                setMainProject();
                // Page counters go back to 1 so both tasks replace their lists instead of
                // appending the new project's records to the old ones.
                sePageNum = 1;
                fcPageNum = 1;
                new GetStaEquipRecordTask(0).execute();
                new GetFcEquipRecordTask(0).execute();
            }
        });

        // 点击查询
        search_project_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search always starts at page 1 so the response clears mProjects before
                // adding rows.
                KeyBoardUtils.hideSoftInput(StandardImplementYxActivity.this);
                mSearchKeyWord = select_company_et.getText().toString();
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    mSearchKeyWord = "";
                }

                PAGE = 1;
                searchProjectData();
            }
        });


        Display display = getWindowManager().getDefaultDisplay();
        Point out = new Point();
        display.getSize(out);

        // A focusable full-screen popup, so it takes input and can be dismissed with the back key.
        mSelectProjectPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mSelectProjectPop.setFocusable(true);
        mSelectProjectPop.setTouchable(true);
        mSelectProjectPop.setOutsideTouchable(false);
        mSelectProjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        // Any touch that reaches the popup's root view dismisses it. The handler returns true only
        // when it actually closed the popup, so in that case the touch goes no further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isfrint = false;
                if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
                    mSelectProjectPop.dismiss(); // 关闭
                    isfrint = true;
                }
                return isfrint;
            }
        });
        // Mode 1 reloads page 1. Mode 2 asks for the next page only when the list is exactly full.
        // For example, PAGE 2 with 40 projects requests page 3, while 35 projects request nothing.
        search_project_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(int refreshMode) {
                if (refreshMode == 1) {
                    PAGE = 1;
                    searchProjectData();
                } else if (refreshMode == 2) {
                    if (mProjects.size() == (PAGE * PAGE_COUNT)) {
                        PAGE++;
                        searchProjectData();
                    }
                }
            }
        });

    }

    /**
     * 根据最近一次标准配备记录新建强条配备记录
     */
    private void newFcRecord() {
        lastStaRecordId = udb.getLastStaRecordId(projectId, category);
        if (TextUtils.isEmpty(lastStaRecordId)) {
            showShortToast("您还没有上传过的标准清单A" + category + "记录，不可创建强条清单B" + category);
        } else {
            conditions = udb.getItemEquipCondition(lastStaRecordId);
            recordJsons = new ArrayList<>();
            // One RecordJson per condition, in the same order as conditions, because AddData later
            // pairs them by index with the server's counts.
            for (ItemEquipCondition condition : conditions) {
                List<String> itemIds = udb.getItemIds(lastStaRecordId, condition.id);
                StringBuffer sBuffer = new StringBuffer();
                // Joins the item ids with commas and no trailing comma; for example, ["a","b","c"]
                // becomes "a,b,c", and an empty list gives "".
                for (int i = 0; i < itemIds.size(); i++) {
                    if (i != itemIds.size() - 1) {
                        sBuffer.append(itemIds.get(i) + ",");
                    } else {
                        sBuffer.append(itemIds.get(i));
                    }
                }
                RecordJson recordJson = new RecordJson();
                recordJson.depId = condition.id;
                recordJson.itemIds = sBuffer.toString();
                recordJson.uninvolveChapterIds = "";
                recordJson.standIds = udb.getStandardIds(lastStaRecordId, recordJson.itemIds);
                // When a condition has equipment but no standards are found through its item ids,
                // the lookup is repeated with the condition's own id.
                if (condition.equipCount > 0 && TextUtils.isEmpty(recordJson.standIds)) {
                    recordJson.standIds = udb.getStandardIds(lastStaRecordId, recordJson.depId);
                }
                recordJsons.add(recordJson);
            }
            Gson gson = new Gson();
            String records = gson.toJson(recordJsons);
            // Only a logged-in user can send the count request; callBack handles the reply.
            if (LoginUtils.isLogin()) {
                MobileEduService.getInstance().getFcEquipCountInfo("getFcEquipCountInfo", records, callBack);
            } else {
                LoginUtils.ifLoginDialog(context);
            }
        }
    }

    /**
     * Handles the count reply for a new force-chapter record: the counts of all entries are added
     * up and handed to NewFcEquipRecordTask.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        public void onStart() {
            StandardImplementYxActivity.this.loadingDialog.setMessage("正在获取数据，请稍候...");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getFcEquipCountInfo".equals(requestFlag)) {// 获取强条配备数量
                closeConnectionProgress();
                String result = responseInfo.result;
                FcEquipCountNet equipCountNet = JsonParse.toObject(result,
                        FcEquipCountNet.class);
                // Nothing is created when errorCode is not 1 or the server returns no entries; the
                // progress dialog is still closed.
                if (equipCountNet != null && equipCountNet.errorCode == 1
                        && equipCountNet.records.size() > 0) {
                    List<FcEquipCountNet.RecordCountNet> counts = equipCountNet.records;
                    int count = 0;
                    int uninvoleCount = 0;
                    // For example, entries with totals 5 and 3 and uninvolved counts 2 and 1 give
                    // count 8 and uninvoleCount 3.
                    for (FcEquipCountNet.RecordCountNet recordCountNet : counts) {
                        count += recordCountNet.totalCount;
                        uninvoleCount += recordCountNet.uninvolveCount;
                    }
                    new NewFcEquipRecordTask(counts, count, uninvoleCount).execute();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("无法获取强条配备数量，新建失败");
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }
    };

    /**
     * Handles both project-list replies for the popup: "searchProjectData" (paged keyword search)
     * and "getProject" (full list).
     */
    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("searchProjectData".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                System.out.println("==klee=-===searchProjectData=======" + responseInfo.result);
                // This branch acts only when errorCode is "1" and the reply has at least one
                // project.
                if ("1".equals(errorCode)) {
                    SearchProjectsJson webProjectsList = JsonParse.toObject(responseInfo.result,
                            SearchProjectsJson.class);

                    if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {

                        // Page 1 replaces the list and later pages append; the adapter is rebuilt
                        // with the keyword every time.
                        if (PAGE == 1) {
                            mProjects.clear();
                        }

                        for (Project pj : webProjectsList.projects) {
                            pj.setAdd_time(TimeUtil.dateToLong1(pj.addTime));
                        }
                        mProjects.addAll(webProjectsList.projects);

                        mProjectAdapter = new ProjectJsonAdapter(mProjects, StandardImplementYxActivity.this.context, mSearchKeyWord);
                        search_project_lv.setAdapter(mProjectAdapter);
                        mProjectAdapter.notifyDataSetChanged();

                    }
                } else if ("2".equals(errorCode)) {
                }
            }

            if ("getProject".equals(requestFlag)) {
                search_project_plv.onRefreshComplete();
                SearchProjectsJson webProjectsList = JsonParse.toObject(responseInfo.result,
                        SearchProjectsJson.class);
                if (webProjectsList != null && webProjectsList.projects != null && webProjectsList.projects.size() > 0) {
                    // The full list shows only top-level projects, those whose parentId is "0";
                    // sub-projects are saved to the database but not listed.
                    mProjects.clear();
                    SearchProjectsJson json = JsonParse.toObject(responseInfo.result, SearchProjectsJson.class);
                    for (Project pro : json.projects) {
                        if ("0".equals(pro.parentId)) {
                            mProjects.add(pro);
                        }
                    }
                    // Every project, sub-projects included, is written to the local database on a
                    // separate thread while the popup list is shown straight away.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < webProjectsList.projects.size(); i++) {
                                Project project = webProjectsList.projects.get(i);
                                project.setAdd_time(TimeUtil.dateToLong1(webProjectsList.projects.get(i).addTime));
                                String serviceObject = webProjectsList.projects.get(i).objid;
                                if (serviceObject != null && !serviceObject.equals("null") && !TextUtils.isEmpty(serviceObject)) {
                                    Constants.SERVICE_OBJECT = Integer.parseInt(serviceObject);
                                }
                                StandardImplementYxActivity.this.context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                                        .edit().putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();
                                project.setUploaded(1);
                                project.setUserName(Constants.U_PHONE_NUMBER);
                                udb.insertOrUpdateProject(project);
                                // Same construction-unit matching by name as in the row click:
                                // reuse the local unit id if the name exists, otherwise save a new
                                // unit.
                                if (!TextUtils.isEmpty(project.getConUnitId()) && !TextUtils.isEmpty(project.getConUnitName())) {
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
                    mProjectAdapter = new ProjectJsonAdapter(mProjects, StandardImplementYxActivity.this.context, mSearchKeyWord);
                    search_project_lv.setAdapter(mProjectAdapter);
                    mProjectAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failure ends the pull indicator so the popup list can be refreshed again.
            closeConnectionProgress();
            search_project_plv.onRefreshComplete();
        }

        @Override
        public void re_request(String requestFlag) {
            // Sends the request again under its own flag, using the current keyword and PAGE for
            // the search.
            if ("searchProjectData".equals(requestFlag)) {
                MobileEduService.getInstance().getProjectListByKeyWord(
                        "searchProjectData", mSearchKeyWord,
                        PAGE, PAGE_COUNT, mCallBack);
            } else if ("getProject".equals(requestFlag)) {
                MobileEduService.getInstance().getProject("getProject", Constants.U_TOKEN, mCallBack);
            }
        }
    };


    /**
     * Handles the server's standard records. A non-empty reply with errorCode "1" is written to
     * the local database off the main thread, and then both lists are reloaded.
     */
    RequestCallBack<String> getSeRecordCallBack = new RequestCallBackModel<String>(
            this) {
        public void onStart() {
            showConnectionProgress();
            StandardImplementYxActivity.this.loadingDialog.setMessage("正在获取数据，请稍候...");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("getStandardequipRecord".equals(requestFlag)) {// 获取标准配备
                final String result = responseInfo.result;
                Log.e("jsmith", "获得的数据为：   " + result);
                if ("1".equals(errorCode)) {
                    final StandardEquipCheckRecordNet jsonNet = JsonParse.toObject(
                            result, StandardEquipCheckRecordNet.class);
                    if (jsonNet != null && jsonNet.data != null
                            && jsonNet.data.size() > 0) {

                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                                // The progress dialog may already be up from onStart, so it is
                                // shown only if it is not showing.
                                if (!StandardImplementYxActivity.this.loadingDialog.isShowing()) {
                                    showConnectionProgress();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The database writes run on the AsyncTask worker thread, so the
                                // UI stays free during the many inserts in addToDB.
                                addToDB(jsonNet);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                closeConnectionProgress();
                                // Both lists are reloaded with the loading dialog once the writes
                                // are done, because addToDB also stores chapter records for the
                                // force-chapter page.
                                new GetStaEquipRecordTask(0).execute();
                                new GetFcEquipRecordTask(0).execute();
                            }
                        }.execute();
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            // On failure both lists are still reloaded from page 1, so the screen shows whatever
            // is stored locally.
            sePageNum = 1;
            fcPageNum = 1;
            new GetStaEquipRecordTask(0).execute();
            new GetFcEquipRecordTask(0).execute();
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }
    };

    /**
     * Handles the force-chapter upload. On success, the server's "number" is stored on the
     * uploaded record and the force-chapter observer reloads that list.
     */
    RequestCallBack<String> uploadForceChapterEquipCallBack = new RequestCallBackModel<String>(
            this) {
        public void onStart() {
            showConnectionProgress();
            StandardImplementYxActivity.this.loadingDialog.setMessage("正在上传数据，请稍候...");
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadForceChapterEquip".equals(requestFlag)) {
                closeConnectionProgress();
                if ("1".equals(errorCode)) {
                    try {
                        JSONObject jsObject = new JSONObject(responseInfo.result);
                        // getString throws JSONException when "number" is missing; in that case
                        // neither the record update nor the refresh and toast happen.
                        String number = jsObject.getString("number");
                        udb.updateFcEquipRecord(fcEquipRecord.id, number);
                        MyApplication.getInstance().updateObserver(MyApplication.FC_EQUIP_RECORD_CHANGE, null, null);
                        showShortToast("上传强条配备记录成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortToast("上传强条记录失败");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("上传强条记录失败");
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }
    };

    /**
     * Construction unit found by uploadProject for the project being uploaded;
     * uploadProjectCallBack writes the phone number to it on success.
     */
    private ConstructionUnits conUnit = null;

    /**
     * 上传主体工程的回调
     */
    private RequestCallBack<String> uploadProjectCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadProject".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    Log.e("jsmith", "主体工程上传成功");
                    if (project != null) {
                        project.setUserName(Constants.U_PHONE_NUMBER);
                        project.setUploaded(1);
                        udb.updateProjectById(project);
                        if (conUnit != null) {
                            conUnit.setUserName(Constants.U_PHONE_NUMBER);
                            udb.updateConUnit(conUnit);
                        }
                        List<Project> noUserIdOfProjects = udb
                                .getNoUserIdOfProjectsByConUnitId(project
                                        .getConUnitId());
                        // Inside this loop the name project refers to the loop variable; after the
                        // loop it refers to the activity's selected project again, and that is
                        // what uploadMonomerProject receives.
                        for (Project project : noUserIdOfProjects) {
                            project.setUserName(Constants.U_PHONE_NUMBER);
                            udb.updateProjectById(project);
                        }
                        uploadMonomerProject(project);
                    }
                } else if ("2".equals(errorCode)) {
                    Log.e("jsmith", "主体工程未上传成功");
                    closeConnectionProgress();
                    showShortToast("部分数据未上传成功");
                } else if ("3".equals(errorCode)) {
                    closeConnectionProgress();
                    showShortToast("存在同名工程，请修改工程名称后重新上传");
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            showShortToast("上传失败，请重试！");
            closeConnectionProgress();
        }

        @Override
        public void re_request(String requestFlag) {
            if ("uploadProject".equals(requestFlag)) {
                MobileEduService.getInstance().uploadProject(projectParams,
                        uploadProjectCallBack);
            }
        }
    };

    /**
     * Number of successful sub-project uploads in the current chain; the record upload starts when
     * it equals the number of sub-projects.
     */
    private int monomerProCount = 0;
    private List<Project> monomerProjects = new ArrayList<>();
    private Project monomerProject = null;

    /**
     * 上传单体工程
     *
     * @param project
     */
    private void uploadMonomerProject(Project project) {
        monomerProjects = udb.getProjectsByPid(project.getId());
        if (monomerProjects.size() > 0) {
            monomerProCount = 0;
            for (Project pro : monomerProjects) {
                monomerProject = pro;
                // monomerParams is replaced on each pass, so after the loop it holds only the last
                // sub-project's request.
                monomerParams = new RequestParams();
                monomerParams.setRequestFlag("uploadMonomerProject");
                monomerParams.addBodyParameter("id", pro.getId());
                monomerParams.addBodyParameter("token", Constants.U_TOKEN);
                monomerParams.addBodyParameter("parentId", pro.getParentId());
                monomerParams.addBodyParameter("projectName", pro.getProjectName());
                monomerParams.addBodyParameter("projectType", "0");
                monomerParams.addBodyParameter("constructionUnitsId", UUID.randomUUID().toString());
                monomerParams.addBodyParameter("constructionUnitsName", "");
                monomerParams.addBodyParameter("projectState", "0");
                monomerParams.addBodyParameter("addTime", TimeUtil.longToDate(pro.getAdd_time()));

                showConnectionProgress();
                MobileEduService.getInstance().uploadProject(monomerParams,
                        uploadMonomerProCallBack);
            }

        } else {
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord",
                    mStaEquipRecord.getId(), Constants.U_TOKEN, mStaEquipRecord.getProjectId(), TimeUtil.longToDate(mStaEquipRecord.getCheckTime()),
                    mStaEquipRecord.getType(), uploadStandardCheckRecordCallBack);
        }
    }

    /**
     * Counts sub-project replies. For example, with 3 sub-projects, the third "1" reply marks all
     * three uploaded and sends the record header; any "2" or "3" reply stops the chain before
     * that.
     */
    private RequestCallBack<String> uploadMonomerProCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadMonomerProject".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    monomerProCount++;
                    if (monomerProCount == monomerProjects.size()) {
                        for (Project pro : monomerProjects) {
                            pro.setUploaded(1);
                            udb.updateProjectById(pro);
                        }
                        Log.e("jsmith", "主体下的单体工程上传成功");
                        showConnectionProgress();
                        MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord",
                                mStaEquipRecord.getId(), Constants.U_TOKEN, mStaEquipRecord.getProjectId(), TimeUtil.longToDate(mStaEquipRecord.getCheckTime()),
                                mStaEquipRecord.getType(), uploadStandardCheckRecordCallBack);
                    }
                } else if ("2".equals(errorCode)) {
                    Log.e("jsmith", "部分单体工程未上传成功");
                    closeConnectionProgress();
                    Toast.makeText(StandardImplementYxActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
                            .show();
                } else if ("3".equals(errorCode)) {
                    closeConnectionProgress();
                    Toast.makeText(StandardImplementYxActivity.this.context, "存在同名工程，请修改工程名称后重新上传",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("上传失败，请重试！");
        }

        @Override
        public void re_request(String requestFlag) {
            if ("uploadMonomerProject".equals(requestFlag)) {
                MobileEduService.getInstance().uploadProject(monomerParams,
                        uploadMonomerProCallBack);
            }
        }
    };

    /**
     * Standard record being uploaded. The upload listener sets it, and every later step reads its
     * id, project, time and type.
     */
    StandardInspectionRecord mStaEquipRecord;
    /**
     * Check items of the record serialised as JSON; kept so re_request can send the same body
     * again.
     */
    private String checkItemJson = "";

    /**
     * 上传标准检查记录的回调
     */
    private RequestCallBack<String> uploadStandardCheckRecordCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadStandardCheckRecord".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    Log.e("jsmith", "标准检查记录上传成功");
                    try {
                        JSONObject jsObject = new JSONObject(responseInfo.result);
                        String number = jsObject.getString("number");
                        mStaEquipRecord.setNumber(number);
                        udb.updateStaInRecord(mStaEquipRecord);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The chain continues even when the number could not be read from the reply.
                    List<CheckItem> checkItems = udb.getCheckItemByStaInRecordId(mStaEquipRecord.getId());
                    if (checkItems != null && checkItems.size() > 0) {
                        List<CheckItemJson> cItemJsons = new ArrayList<CheckItemJson>();
                        for (CheckItem checkItem : checkItems) {
                            // Only each item's id and category go into the uploaded JSON.
                            CheckItemJson cItemJson = new CheckItemJson(checkItem.getItemId(), checkItem.getCategory());
                            cItemJsons.add(cItemJson);
                        }
                        Gson gson = new Gson();
                        checkItemJson = gson.toJson(cItemJsons);
                        showConnectionProgress();

                        MobileEduService.getInstance().uploadCheckItem("uploadCheckItem",
                                mStaEquipRecord.getId(), checkItemJson, uploadCheckItemCallBack);
                    } else {
                        uploadStandardEquips();
                    }
                } else if ("2".equals(errorCode)) {
                    closeConnectionProgress();
                    Log.e("jsmith", "标准检查记录未上传成功");
                    Toast.makeText(StandardImplementYxActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("上传失败，请重试！");
        }

        @Override
        public void re_request(String requestFlag) {
            if ("uploadStandardCheckRecord".equals(requestFlag)) {
                MobileEduService.getInstance().uploadStandardCheckRecord("uploadStandardCheckRecord",
                        mStaEquipRecord.getId(), Constants.U_TOKEN, mStaEquipRecord.getProjectId(),
                        TimeUtil.longToDate(mStaEquipRecord.getCheckTime()), mStaEquipRecord.getType(), uploadStandardCheckRecordCallBack);
            }
        }
    };

    /**
     * 上传标准检查记录下分部分项明细的回调
     */

    private RequestCallBack<String> uploadCheckItemCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadCheckItem".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    Log.e("jsmith", "标准检查记录的分部分项上传成功");
                    uploadStandardEquips();
                } else if ("2".equals(errorCode)) {
                    Log.e("jsmith", "分部分项未上传成功");
                    Toast.makeText(StandardImplementYxActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
                            .show();
                    closeConnectionProgress();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("上传失败，请重试！");
        }

        @Override
        public void re_request(String requestFlag) {
            if ("uploadCheckItem".equals(requestFlag)) {
                MobileEduService.getInstance().uploadCheckItem("uploadCheckItem",
                        mStaEquipRecord.getId(), checkItemJson, uploadCheckItemCallBack);
            }
        }
    };

    /**
     * json化后的标准配备数据
     */
    String sEquipJson;

    /**
     * 上传标准配备的回调
     */
    private RequestCallBack<String> uploadStandardEquipCallBack = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            if ("uploadStandardEquip".equals(requestFlag)) {
                if ("1".equals(errorCode)) {
                    Log.e("jsmith", "标准配备情况上传成功");
                    uploadSuccess();
                } else if ("2".equals(errorCode)) {
                    Log.e("jsmith", "标准配备未上传成功");
                    Toast.makeText(StandardImplementYxActivity.this.context, "部分数据未上传成功", Toast.LENGTH_SHORT)
                            .show();
                    closeConnectionProgress();
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            closeConnectionProgress();
            showShortToast("上传失败，请重试！");
        }

        @Override
        public void re_request(String requestFlag) {
            super.re_request(requestFlag);
        }
    };

    /**
     * 上传所有标准配备信息
     */
    private void uploadStandardEquips() {
        List<String> standardEquipIds = udb
                .getStandardEquipIds(mStaEquipRecord.getId());
        if (standardEquipIds != null && standardEquipIds.size() > 0) {
            List<StandardEquipsJson> staEquJsons = new ArrayList<StandardEquipsJson>();
            for (String standardEquipId : standardEquipIds) {
                StandardEquip standardEquip = udb.getStandardEquipById(standardEquipId);
                // Ids without a stored equipment row are skipped; if all are skipped, an empty
                // JSON array is still uploaded.
                if (standardEquip != null) {
                    StandardEquipsJson staEquJson = new StandardEquipsJson();
                    staEquJson.setId(standardEquipId);
                    // equipState must be a numeric string for Integer.valueOf; addToDB stores "1".
                    staEquJson.setEquipState(Integer.valueOf(standardEquip.getEquipState()));
                    String standardId = standardEquip.getStandardId();
                    if (!TextUtils.isEmpty(standardId)) {
                        staEquJson.setStandardId(standardId);
                    } else {
                        staEquJson.setStandardId(UUID.randomUUID().toString());
                    }
                    staEquJson.setStandardName(standardEquip.getStandardName());
                    staEquJson.setItemsId(udb.getItemIds_(standardEquipId, mStaEquipRecord.getId()));
                    staEquJson.setType(udb.getType(standardEquipId, mStaEquipRecord.getId()));
                    staEquJsons.add(staEquJson);
                }
            }
            Gson gson = new Gson();
            sEquipJson = gson.toJson(staEquJsons);
            showConnectionProgress();
            MobileEduService.getInstance().uploadStandardEquip("uploadStandardEquip",
                    mStaEquipRecord.getId(), sEquipJson, Constants.U_TOKEN, uploadStandardEquipCallBack);
        } else {
            uploadSuccess();
        }
    }

    /**
     * 检测记录上传成功
     */
    private void uploadSuccess() {
        if (mStaEquipRecord != null) {
            udb.updateStaInRecord(mStaEquipRecord.getId(), 1, 1);
        }
        /**
         * 通知修改上传状态
         */
        MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, -1);
        /**提示上传成功*/
        showShortToast("上传标准配备记录成功");
        closeConnectionProgress();
    }

    /**
     * Runs on a worker thread. For each server record it writes the record header, each piece of
     * equipment with its item link, each check item, and each chapter record with its details, all
     * stamped with the current projectId and marked uploaded.
     */
    private void addToDB(StandardEquipCheckRecordNet jsonNet) {

        List<StandardEquipCheckRecordNet.StaEquipCheckRecordNet> data = jsonNet.data;
        for (StandardEquipCheckRecordNet.StaEquipCheckRecordNet staEquipCheckRecordNet : data) {
            StandardInspectionRecord staEquipCheckRecord = new StandardInspectionRecord();

            // The number of equipment entries in the reply is used for both the standard count and
            // the equipment count of the record.
            int standardCount = staEquipCheckRecordNet.standardEquipRecord.size();

            staEquipCheckRecord.setId(staEquipCheckRecordNet.inspectionId);
            staEquipCheckRecord.setProjectId(projectId);
            staEquipCheckRecord.setCheckTime(TimeUtil
                    .dateToLong3(staEquipCheckRecordNet.checkTime));
            staEquipCheckRecord.setNumber(staEquipCheckRecordNet.number);
            staEquipCheckRecord.setStandardEquipCount(standardCount);
            staEquipCheckRecord.setEquipCount(standardCount);
            staEquipCheckRecord.setUploaded(1);
            staEquipCheckRecord.setFinish(1);
            staEquipCheckRecord.setIsEquiped(1);
            staEquipCheckRecord.setType(staEquipCheckRecordNet.type);
            staEquipCheckRecord.setUserName(Constants.U_PHONE_NUMBER);
            udb.addorUpdateStandardEquipCheckRecord(staEquipCheckRecord);

            //	 标准配备数据
            List<StandardEquipCheckRecordNet.StaEquipCheckRecordNet.StandardEquipRecordNet> standardEquipRecord = staEquipCheckRecordNet.standardEquipRecord;
            // Each server equipment entry becomes a StandardEquip with state "1" plus a
            // RecordsEquip row that links it to its item and to the record.
            for (StandardEquipCheckRecordNet.StaEquipCheckRecordNet.StandardEquipRecordNet standardEquipRecordNet : standardEquipRecord) {
                StandardEquip standardEquip = new StandardEquip();
                standardEquip.setId(standardEquipRecordNet.id);
                standardEquip.setProjectId(projectId);
                standardEquip.setEquipState("1");
                standardEquip.setStandardId(standardEquipRecordNet.standardId);
                standardEquip
                        .setSerialnumber(standardEquipRecordNet.serialnumber);
                standardEquip
                        .setStandardName(standardEquipRecordNet.standardName);
                standardEquip
                        .setStandardType(standardEquipRecordNet.standardType);
                standardEquip
                        .setStandardLevel(standardEquipRecordNet.standardLevel);
                standardEquip.setUploaded(1);
                udb.addStandardEquip(standardEquip);

                RecordsEquip recordsEquip = new RecordsEquip();
                recordsEquip.setItemId(standardEquipRecordNet.itemsId);
                recordsEquip.setStandardEquipId(standardEquipRecordNet.id);
                recordsEquip
                        .setStandardInspectionRecordId(staEquipCheckRecordNet.inspectionId);
                recordsEquip.setType(standardEquipRecordNet.type);
                udb.addRecordEquip(recordsEquip);
            }

            //分部分项数据
            List<StandardEquipCheckRecordNet.StaEquipCheckRecordNet.CheckItemNet> checkItems = staEquipCheckRecordNet.checkItems;
            for (StandardEquipCheckRecordNet.StaEquipCheckRecordNet.CheckItemNet checkItemNet : checkItems) {
                CheckItem checkItem = new CheckItem();
                // Check items get a new random id on every sync, because the reply carries no id
                // for them.
                checkItem.setId(UUID.randomUUID().toString());
                checkItem.setStandardInspectionRecordsId(staEquipCheckRecordNet.inspectionId);
                // For category 1, a reply with only depId stores the department as the item with
                // no parents. For example, depId "D", subDepId "S" and an empty itemId give item
                // "S" under department "D". Other field combinations leave the item fields unset.
                if (checkItemNet.category == 1) {
                    if (TextUtils.isEmpty(checkItemNet.subDepId) && TextUtils.isEmpty(checkItemNet.itemId) && !TextUtils.isEmpty(checkItemNet.depId)) {
                        checkItem.setItemId(checkItemNet.depId);
                        checkItem.setItemName(checkItemNet.depName);
                        checkItem.setSubDepId("");
                        checkItem.setSubDepName("");
                        checkItem.setDepId("");
                        checkItem.setDepName("");
                    } else if (TextUtils.isEmpty(checkItemNet.itemId) && !TextUtils.isEmpty(checkItemNet.subDepId) && !TextUtils.isEmpty(checkItemNet.depId)) {
                        checkItem.setItemId(checkItemNet.subDepId);
                        checkItem.setItemName(checkItemNet.subDepName);
                        checkItem.setSubDepId("");
                        checkItem.setSubDepName("");
                        checkItem.setDepId(checkItemNet.depId);
                        checkItem.setDepName(checkItemNet.depName);
                    }
                } else if (checkItemNet.category == 0) {
                    if (TextUtils.isEmpty(checkItemNet.itemId)) {
                        checkItem.setItemId(checkItemNet.subDepId);
                        checkItem.setItemName(checkItemNet.subDepName);
                        checkItem.setSubDepId("");
                        checkItem.setSubDepName("");
                    } else {
                        checkItem.setItemId(checkItemNet.itemId);
                        checkItem.setItemName(checkItemNet.itemName);
                        checkItem.setSubDepId(checkItemNet.subDepId);
                        checkItem.setSubDepName(checkItemNet.subDepName);
                    }
                    checkItem.setDepId(checkItemNet.depId);
                    checkItem.setDepName(checkItemNet.depName);
                }
                checkItem.setUploaded(1);
                checkItem.setCategory(checkItemNet.category);
                udb.addCheckItem(checkItem);
            }

            /**记录下的重要章节所有数据*/
            List<StandardEquipCheckRecordNet.StaEquipCheckRecordNet.ChapeterEquipNet> chapterEquips = staEquipCheckRecordNet.chapterEquips;
            // Chapter equipment in the reply becomes local force-chapter records, finished and
            // uploaded, linked to the standard record by inspectionId, with one detail row per
            // chapter detail.
            for (StandardEquipCheckRecordNet.StaEquipCheckRecordNet.ChapeterEquipNet chapeterEquipNet : chapterEquips) {
                FcEquipRecord fcEquipRecord = new FcEquipRecord();
                fcEquipRecord.id = chapeterEquipNet.chapterEquipid;
                fcEquipRecord.staRecordId = staEquipCheckRecordNet.inspectionId;
                fcEquipRecord.projectId = projectId;
                fcEquipRecord.userName = Constants.U_PHONE_NUMBER;
                fcEquipRecord.number = chapeterEquipNet.number;
                fcEquipRecord.checkTime = TimeUtil
                        .dateToLong3(chapeterEquipNet.checkTime);
                fcEquipRecord.totalCount = chapeterEquipNet.totalCount;
                fcEquipRecord.uninvolveCount = chapeterEquipNet.uninvolveCount;
                fcEquipRecord.finish = 1;
                fcEquipRecord.upload = 1;
                fcEquipRecord.type = chapeterEquipNet.type;
                udb.addOrUpdateFcEquipRecord(fcEquipRecord, projectId);

                List<StandardEquipCheckRecordNet.StaEquipCheckRecordNet.ChapterEquipDetailNet> details = chapeterEquipNet.details;
                for (StandardEquipCheckRecordNet.StaEquipCheckRecordNet.ChapterEquipDetailNet chapterEquipDetailNet : details) {
                    FcEquipRecord.FcEquipDetail fcEquipDetail = new FcEquipRecord.FcEquipDetail();
                    fcEquipDetail.id = chapterEquipDetailNet.detailId;
                    fcEquipDetail.fcEquipRecordId = chapeterEquipNet.chapterEquipid;
                    fcEquipDetail.depId = chapterEquipDetailNet.depId;
                    fcEquipDetail.depName = chapterEquipDetailNet.depName;
                    fcEquipDetail.itemIds = chapterEquipDetailNet.item_id;
                    fcEquipDetail.totalCount = chapterEquipDetailNet.totalCount;
                    fcEquipDetail.uninvolveCount = chapterEquipDetailNet.uninvolveCount;
                    fcEquipDetail.uninvolveChapterids = chapterEquipDetailNet.uninvolveChpterids;

                    udb.addFcEquipDetail(fcEquipDetail);
                }
            }
        }
    }

    /**
     * 子选项数组
     */
    private String[] aItemTexts = new String[]{"表A.1 建筑工程标准清单",
            "表A.2 建筑室外工程标准清单",
            "表A.3 市政基础设施工程标准清单\n（城镇道路、城市桥梁工程）",
            "表A.4 市政基础设施工程标准清单\n（给排水管道、附属建筑及水处理工程）",
            "表A.5 市政基础设施工程标准清单\n（城镇燃气工程）",
            "表A.6 市政基础设施工程标准清单 \n(绿化、照明、交通设施工程)",
            "表A.7 市政基础设施工程标准清单\n（城镇生活垃圾填埋、河道整治工程）",
            "表A.8 工业安装工程标准清单",
            "表A.9 建筑施工安全标准清单"};

    /**
     * Both arrays have nine entries in the same order, so a dialog row at position p gives
     * category p + 1 and refers to list A.(p+1) or B.(p+1).
     */
    private String[] bItemTexts = new String[]{"表B.1 建筑工程强条清单",
            "表B.2 建筑室外工程强条清单",
            "表B.3 市政基础设施工程强条清单\n（城镇道路、城市桥梁工程）",
            "表B.4 市政基础设施工程强条清单\n（给排水管道、附属建筑及水处理工程）",
            "表B.5 市政基础设施工程强条清单\n（城镇燃气工程）",
            "表B.6 市政基础设施工程强条清单 \n（绿化、照明、交通设施工程）",
            "表B.7 市政基础设施工程强条清单\n（城镇生活垃圾填埋、河道整治工程）",
            "表B.8 工业安装工程强条清单",
            "表B.9 建筑施工安全强条清单"};

    /**
     * Opens the list-picking dialog at two thirds of the screen in each direction. A row click
     * records the category and then creates a standard record (flag 0, login required) or starts a
     * force-chapter record (flag 1).
     */
    private void showSelectItemDialog(int project_type) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_select_item_dialog, null);
        ListView lv_select_item = (ListView) view.findViewById(R.id.lv_select_item);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        if (flag == 0) {
            List<String> list = Arrays.asList(aItemTexts);//子选项
            lv_select_item.setAdapter(new SelectItemAdapter(context, list));
        } else if (flag == 1) {
            List<String> list = Arrays.asList(bItemTexts);//子选项
            lv_select_item.setAdapter(new SelectItemAdapter(context, list));
        }
        selectItemDialog = new Dialog(context, R.style.filletDialog);
        selectItemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectItemDialog.setContentView(view);

        WindowManager windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Integer division comes first. For example, a 1080 x 1920 screen gives (360 * 2) by (640
        // * 2), so 720 x 1280.
        selectItemDialog.getWindow().setLayout(((outSize.x / 3) * 2), ((outSize.y / 3) * 2));
        selectItemDialog.show();

        lv_select_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, the first row sets category 1; newFcRecord and NewStaRecordTask
                // both read this field.
                category = position + 1;
                selectItemDialog.dismiss();
                if (flag == 0) {
                    if (LoginUtils.isLogin()) {
                        new NewStaRecordTask().execute();
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else if (flag == 1) {
                    newFcRecord();
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItemDialog.dismiss();
            }
        });
    }

    /**
     * 清单选择弹窗的适配器
     */
    class SelectItemAdapter extends AbstractListViewAdapter<String> {

        public SelectItemAdapter(Context context, List<String> lists) {
            super(context, lists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a new centred 16 sp TextView with the list text, wide enough to fill the
            // row and tall enough for two-line entries.
            TextView tView = new TextView(context);
            tView.setPadding(40, 20, 20, 40);
            tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tView.setGravity(Gravity.CENTER);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tView.setLayoutParams(params);
            String text = lists.get(position);
            tView.setText(text);
            return tView;
        }
    }

    /**
     * 新建标准检查记录
     */
    class NewStaRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Both ids are cleared before the insert so an old id cannot be passed to the next
            // screen.
            showConnectionProgress();
            Constants.staRecordId = "";
            newStaRecordId = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            StandardInspectionRecord staRecord = new StandardInspectionRecord();
            staRecord.setIsEquiped(1); // a standard-equipment record, as addToDB stores the server's
            // The new record's id is kept both in the activity and in Constants.staRecordId for
            // the screens opened next.
            newStaRecordId = udb.addCheckRecord(staRecord, projectId, category);
            Constants.staRecordId = newStaRecordId;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            closeConnectionProgress();
            // Runs on the main thread after the insert, so intonext always has the new id.
            intonext(project);
        }
    }

    /**
     * 获取对应工程下的标准配备
     */
    class GetStaEquipRecordTask extends
            AsyncTask<Void, Void, List<StandardInspectionRecord>> {
        /**
         * This flag belongs to the task, not to the activity's flag of the same name: 0 allows the
         * loading dialog and 1 loads silently.
         */
        private int flag = 0;

        public GetStaEquipRecordTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only for a first-page load with flag 0 and only when no loading
            // dialog is already showing.
            if (mDialog == null && flag == 0 && sePageNum == 1) {
                mDialog = new ProgressDialog(context);
                mDialog.setMessage("正在加载数据，请稍候...");
                mDialog.show();
            }
        }

        @Override
        protected List<StandardInspectionRecord> doInBackground(Void... params) {
            List<StandardInspectionRecord> standardEquipList = null;
            // With no global project id the task returns null, which onPostExecute handles like an
            // empty page.
            if (!TextUtils.isEmpty(Constants.projectID)) {
                standardEquipList = udb.getStaEquipRecords(Constants.projectID,
                        sePageNum, pageCount);
            }

            return standardEquipList;
        }

        @Override
        protected void onPostExecute(List<StandardInspectionRecord> result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mPelvStandardEquip.onRefreshComplete();
            // A non-empty page replaces the list on page 1 or is added to the end on later pages;
            // an empty page 1 clears the list, sets a fresh adapter and shows the empty view.
            if (result != null && result.size() > 0) {
                if (sePageNum == 1) {
                    staEquipRecords.clear();
                }
                staEquipRecords.addAll(result);
                mEquipRecordAdapter.notifyDataSetChanged();
                equipNoData.setVisibility(View.GONE);
            } else {
                if (sePageNum == 1) {
                    staEquipRecords.clear();
                    mEquipRecordAdapter = new ElvEquipRecordAdapter(context,
                            staEquipRecords);//设置适配器
                    mElvStandardEquip.setAdapter(mEquipRecordAdapter);
                    equipNoData.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("没有更多数据");
                }
            }
            // Every group is expanded after each load, and the group click handler keeps them
            // open.
            if (mEquipRecordAdapter != null && staEquipRecords.size() > 0) {
                for (int i = 0; i < staEquipRecords.size(); i++) {
                    mElvStandardEquip.expandGroup(i);
                }
            }

            // 设置上传按钮监听
            mEquipRecordAdapter.setOnUploadListener(new ElvEquipRecordAdapter.OnUploadListener() {
                @Override
                public void onUpload(int groupPosition) {
                    showConnectionProgress();
                    loadingDialog.setMessage("正在上传数据，请稍候...");
                    mStaEquipRecord = staEquipRecords.get(groupPosition);
                    Project project = udb.getNoUploadProjectById(mStaEquipRecord
                            .getId());
                    if (project != null) {
                        uploadProject(project);
                    } else {
                        uploadMonomerProject(StandardImplementYxActivity.this.project);
                    }
                }
            });
        }
    }

    /**
     * Builds the main-project upload. An empty type is sent as "0", an empty state as "1", a
     * missing unit as empty id and name, and a missing area as "". A null project skips to the
     * sub-project step.
     */
    private void uploadProject(Project project) {
        if (project != null) {
            projectParams = new RequestParams();
            projectParams.setRequestFlag("uploadProject");
            projectParams.addBodyParameter("id", project.getId());
            projectParams.addBodyParameter("token", Constants.U_TOKEN);
            projectParams.addBodyParameter("parentId", project.getParentId());
            projectParams.addBodyParameter("projectName", project.getProjectName());
            String projectType = project.getProjectType();
            projectParams.addBodyParameter("projectType", TextUtils.isEmpty(projectType) ? "0" : projectType);
            String conUnitId = project.getConUnitId();
            if (TextUtils.isEmpty(conUnitId)) {
                projectParams.addBodyParameter("constructionUnitsId", "");
                projectParams.addBodyParameter("constructionUnitsName", "");
            } else {
                projectParams.addBodyParameter("constructionUnitsId",
                        conUnitId);
                // The unit found here is stored in conUnit so the success callback can stamp it
                // with the phone number.
                conUnit = udb.getConUnitByConUnitId(conUnitId);
                if (conUnit != null) {
                    projectParams.addBodyParameter("constructionUnitsName", ""
                            + conUnit.getUnitsName());
                } else {
                    projectParams.addBodyParameter("constructionUnitsName", "");
                }
            }
            String projectState = project.getProjectState();
            projectParams.addBodyParameter("projectState", TextUtils.isEmpty(projectState) ? "1" : projectState);
            projectParams.addBodyParameter("addTime", TimeUtil.longToDate(project.getAdd_time()));
            System.out.println("area_id = " + project.getAreaId());
            if (!TextUtils.isEmpty(project.getAreaId())) {
                projectParams.addBodyParameter("areaId", project.getAreaId());
            } else {
                projectParams.addBodyParameter("areaId", "");
            }
            MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
        } else {
            uploadMonomerProject(StandardImplementYxActivity.this.project);
        }
    }

    /**
     * 获取对应工程下的强条配备
     */
    class GetFcEquipRecordTask extends
            AsyncTask<Void, Void, List<FcEquipRecord>> {
        /**
         * Same flag meaning as in GetStaEquipRecordTask: 0 allows the loading dialog and 1 loads
         * silently.
         */
        private int flag = 0;

        public GetFcEquipRecordTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mDialog == null && flag == 0 && fcPageNum == 1) {
                mDialog = new ProgressDialog(context);
                mDialog.setMessage("正在加载数据，请稍候...");
                mDialog.show();
            }
        }

        @Override
        protected List<FcEquipRecord> doInBackground(Void... params) {
            // This local list hides the field only inside doInBackground; onPostExecute below
            // works on the field.
            List<FcEquipRecord> fcEquipRecords = null;
            if (!TextUtils.isEmpty(Constants.projectID)) {
                fcEquipRecords = udb.getFcEquipRecords(
                        Constants.projectID, fcPageNum, pageCount);
            }
            return fcEquipRecords;
        }

        @Override
        protected void onPostExecute(List<FcEquipRecord> result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mPelvFcEquipRecord
                    .onRefreshComplete();
            // Same page rules as the standard task, using fcPageNum and the force-chapter views.
            if (result != null && result.size() > 0) {

                if (fcPageNum == 1) {
                    fcEquipRecords.clear();
                }
                fcEquipRecords.addAll(result);
                mFcRecordAdapter.notifyDataSetChanged();
                mNoDataView.setVisibility(View.GONE);
            } else {
                if (fcPageNum == 1) {
                    fcEquipRecords.clear();
                    mFcRecordAdapter = new ElvFcEquipRecordAdapter(context,
                            fcEquipRecords);//设置适配器
                    mElvFcEquipRecord.setAdapter(mFcRecordAdapter);
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    showShortToast("没有更多数据");
                }
            }

            if (mFcRecordAdapter != null && fcEquipRecords.size() > 0) {
                for (int i = 0; i < fcEquipRecords.size(); i++) {
                    mElvFcEquipRecord.expandGroup(i);
                }
            }
            // Tapping upload turns the record's details into FcDetailJson entries and sends them
            // with the record's totals and type; the record's details list must not be null.
            mFcRecordAdapter.setUploaListener(new ElvFcEquipRecordAdapter.UpLoadListener() {
                @Override
                public void onUpload(int groupPosition) {
                    fcEquipRecord = fcEquipRecords.get(groupPosition);
                    List<FcEquipRecord.FcEquipDetail> fcDetails = fcEquipRecord.details;
                    List<FcDetailJson> detailJsons = new ArrayList<>();
                    for (FcEquipRecord.FcEquipDetail fcDetail : fcDetails) {
                        FcDetailJson fcDetailJson = new FcDetailJson();
                        fcDetailJson.detailId = fcDetail.id;
                        fcDetailJson.depId = fcDetail.depId;
                        fcDetailJson.depName = fcDetail.depName;
                        fcDetailJson.uninvolveChpterIds = fcDetail.uninvolveChapterids;
                        fcDetailJson.item_id = fcDetail.itemIds;
                        fcDetailJson.totalCount = fcDetail.totalCount;
                        fcDetailJson.uninvolveCount = fcDetail.uninvolveCount;
                        detailJsons.add(fcDetailJson);
                    }
                    Gson gson = new Gson();
                    String details = gson.toJson(detailJsons);
                    MobileEduService.getInstance().uploadForceChapterEquip(
                            "uploadForceChapterEquip", Constants.U_TOKEN, fcEquipRecord.staRecordId,
                            fcEquipRecord.id, TimeUtil.longToDate(fcEquipRecord.checkTime), fcEquipRecord.totalCount,
                            fcEquipRecord.uninvolveCount, fcEquipRecord.type, details, uploadForceChapterEquipCallBack);
                }
            });
        }
    }


    /**
     * Creates the local force-chapter record from the summed counts on a worker thread, then opens
     * it in the detail screen as a new record.
     */
    class NewFcEquipRecordTask extends AsyncTask<Void, Void, Void> {
        /**
         * Per-department counts from the server, in the same order as conditions and recordJsons.
         */
        List<FcEquipCountNet.RecordCountNet> counts;
        int count = 0;
        int uninvoleCount = 0;

        public NewFcEquipRecordTask(List<FcEquipCountNet.RecordCountNet> counts, int count,
                                    int uninvoleCount) {
            this.counts = counts;
            this.count = count;
            this.uninvoleCount = uninvoleCount;
        }

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
            // Cleared before AddData runs so only an id set by this run can open the detail
            // screen.
            newFcEquipRecordId = "";
        }

        @Override
        protected Void doInBackground(Void... params) {
            AddData(counts, count, uninvoleCount);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            closeConnectionProgress();

            // The detail screen opens at position 0 with isNew set; an empty id shows a toast
            // instead.
            if (!TextUtils.isEmpty(newFcEquipRecordId)) {
                Intent intent = new Intent(context,
                        ForceChapterEquipListDetailActivity.class);
                intent.putExtra("fcRecordId", newFcEquipRecordId);
                intent.putExtra("position", 0);
                intent.putExtra("isNew", true);
                context.startActivity(intent);
            } else {
                showShortToast("没有相关标准配备，无法创建");
            }
        }

    }

    /**
     * Saves an unfinished, unuploaded record linked to lastStaRecordId, then one detail per count
     * entry. For example, entries (dep A, 5, 2) and (dep B, 3, 1) give itemCount 2, totals 8 and
     * 3, and two details. counts must not be longer than conditions or recordJsons, or the index
     * lookups throw.
     */
    private void AddData(List<FcEquipCountNet.RecordCountNet> counts, int count, int uninvoleCount) {
        FcEquipRecord fcEquipRecord = new FcEquipRecord();
        fcEquipRecord.id = UUID.randomUUID().toString();
        fcEquipRecord.staRecordId = lastStaRecordId;
        fcEquipRecord.itemCount = counts.size();
        fcEquipRecord.projectId = projectId;
        fcEquipRecord.number = "";
        fcEquipRecord.userName = Constants.U_PHONE_NUMBER;
        // The check time is the moment of creation, in epoch milliseconds.
        fcEquipRecord.checkTime = System.currentTimeMillis();
        fcEquipRecord.totalCount = count;
        fcEquipRecord.uninvolveCount = uninvoleCount;
        fcEquipRecord.finish = 0;
        fcEquipRecord.upload = 0;
        // The chosen list number is stored as the type; the upload sends this field as the
        // record's type.
        fcEquipRecord.type = category;
        udb.addOrUpdateFcEquipRecord(fcEquipRecord, projectId);
        List<FcEquipRecord.FcEquipDetail> details = new ArrayList<FcEquipRecord.FcEquipDetail>();
        for (int i = 0; i < counts.size(); i++) {
            FcEquipCountNet.RecordCountNet recordCountNet = counts.get(i);
            FcEquipRecord.FcEquipDetail detail = new FcEquipRecord.FcEquipDetail();
            detail.id = UUID.randomUUID().toString();
            detail.fcEquipRecordId = fcEquipRecord.id;
            detail.depId = recordCountNet.depId;
            detail.depName = conditions.get(i).name;
            detail.itemIds = recordJsons.get(i).itemIds;
            detail.totalCount = recordCountNet.totalCount;
            detail.uninvolveCount = recordCountNet.uninvolveCount;
            detail.uninvolveChapterids = "";
            details.add(detail);
        }
        udb.addFcEquipDetails(details);
        // The id is set only after the record and its details are saved, so NewFcEquipRecordTask
        // opens the detail screen only when both are stored.
        newFcEquipRecordId = fcEquipRecord.id;
    }

}
