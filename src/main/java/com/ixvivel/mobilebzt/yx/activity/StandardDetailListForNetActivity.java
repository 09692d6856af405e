/*
 * Shows the clauses of one standard in a paged list, switched by a toggle between forced clauses
 * and all clauses. Rows come from the local database once the standard has been downloaded, and
 * from the server otherwise. Every server reply goes to one callback, which sorts it by request
 * flag, fills the shared lists and leaves the list changes to a Handler through messages 10001,
 * 10002 and 10003. Download progress comes back through the same Handler. Page numbers, has-more
 * flags and isNet are shared by the scroll listener, the pull-to-refresh listener and the
 * callback, so all three must advance them together. A slide-in catalog built from named chapters
 * jumps the list to a heading, and tapping an unnamed clause opens a dialog that shows its content
 * and explanation in two WebViews.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.bean.LeftMenuItem;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.net.info.StandardChapters;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DecodeUtil;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.StandardData;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StandardDetailListForNetActivity extends BaseActivity {
    /**
     * Intent extras read in init. standardId keys every database query, server request and
     * download. itemIds is the filter passed to local chapter queries, while the server receives
     * curretnItemId instead. The empty initial value of itemIds is overwritten in init by
     * getStringExtra, which gives null when the extra is absent.
     */
    private String projectId,standardId,serialnumber,standardName,staRecordId,itemIds = "";
    /**
     * Region of the standard, 0 when the extra is missing. For user type 2 only 0 allows a
     * download, and the value is also forwarded to StandardDetailActivity.
     */
    private int area_id;
    /**
     * Key handed to StandardData.getdata1 when a downloaded clause's content and explanation files
     * are written for the detail dialog.
     */
    private byte[] bKey;
    /**
     * Copy of Constants.U_TOKEN taken in init and refreshed in re_request. It is sent with every
     * chapter list request from this screen.
     */
    private String token;
    private TextView error_tip,tv_download,tv_title;
    private ProgressDialog proDialog;
    /**
     * Server rows for the forced mode (qtChapters) and the all mode (allChapters). A first-page
     * reply replaces the list object outright, while later pages append to it. Any adapter still
     * holding the old reference must therefore be pointed at the new list, which messages 10001
     * and 10002 do.
     */
    private List<B_T_Chapter> allChapters, qtChapters;
    private PullToRefreshListView pullToRefreshListView;
    private LeftMenuDirAdapter menuDirAdapter;
    /**
     * Adapters over the forced and all lists. They are rebuilt or reset as pages arrive, so the
     * one currently set on rightListView may differ from these fields.
     */
    private RightAdapter rightForcedAdapter, rightAllAdapter;
    private ListView rightListView, lv_catalog;
    /**
     * Slide animations for the catalog panel, created in setCatalog and used by closedirectory and
     * by the catalog's own click handlers.
     */
    private TranslateAnimation closeAnimation, openAnimation;
    /**
     * Page size sent with every server chapter request. The local cursor queries receive only a
     * page number.
     */
    private static int PAGECOUNT = 30;
    /**
     * Page counters for the forced mode (pageNum) and the all mode (pageNumAll). Each starts at 1,
     * is reset to 1 when its mode reloads, and is advanced by one just before each next-page
     * request, whether local or remote.
     */
    private int pageNum = 1, pageNumAll = 1;
    /**
     * Set to false by message 10003 for the current mode, and set back to true when that mode is
     * chosen again or a catalog leaf is chosen. After an empty page, paging is refused in that mode
     * only.
     */
    private boolean allHasMore = true, qtHasMore = true;
    /**
     * The return arrow is visible only while a sub-level of check items is listed. The catalog
     * icon opens and closes the catalog panel.
     */
    private ImageView iv_catalog_return, iv_chapter_catalog;
    private LeftItemizedAdapter itemizedAdapter;
    /**
     * Top-level check items read from the database in the first load when an itemId came in. The
     * return arrow walks back up to this list.
     */
    private List<B_T_CheckItem> checkItems = new ArrayList<B_T_CheckItem>();
    private RelativeLayout rl_title2;
    private ToggleButton togglebutton_select;
    private LinearLayout ll_catalog;
    /**
     * When true, curretnItemId is cleared before each first-page server load, so those requests
     * are not sent with the itemId that came in.
     */
    private boolean isCustomizeGroup;
    /**
     * Item filter sent with every server chapter request. It starts as the intent's itemId and is
     * replaced by the id of a catalog leaf when one is chosen.
     */
    private String curretnItemId;
    /**
     * Current list mode: 1 means forced clauses (toggle checked), 2 means all clauses. It is set
     * in the toggle listener and read by the background tasks and by RightAdapter.resetData.
     */
    private int currentFlag = 1;
    private String itemId;

    /**
     * Singleton helpers for the system database, which holds chapters, and the user database,
     * which holds download state and history.
     */
    private BZTSystenDBOperation bztdb;
    private UserDBOperation udb;
    /**
     * Computed once in init from the system database and not refreshed in this screen. It picks
     * the row source for the forced mode, the source of the catalog, what a clause tap does and
     * where the detail dialog loads from.
     */
    private boolean isLoadLocalData;
    /**
     * Rows read from the database. The same list object is cleared and appended to, so an adapter
     * built over it sees later pages.
     */
    private List<B_T_Chapter> localChapters = new ArrayList<B_T_Chapter>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_standard_detail_list_from_net);
        // Started here, as on the detail page, so the service has been created by the time a
        // download's address arrives.
        startService(new Intent(this, DownloadService.class));
        init();
    }

    /**
     * Reads the intent extras, wires the views and listeners, and starts the first load. The load
     * task is executed before iv_chapter_catalog is looked up further down. This works because
     * onPostExecute runs later on the main thread, after init has returned and the field is set.
     */
    private void init() {
        udb = UserDBOperation.getInstance(this);
        bztdb = BZTSystenDBOperation.getInstance(this);
        token = Constants.U_TOKEN;
        projectId = getIntent().getStringExtra("projectId");
        standardId = getIntent().getStringExtra("standardId");
        serialnumber = getIntent().getStringExtra("serialnumber");
        standardName = getIntent().getStringExtra("standardName");
        staRecordId = getIntent().getStringExtra("staRecordId");
        area_id = getIntent().getIntExtra("area_id", 0);
        itemIds = getIntent().getStringExtra("itemIds");
        itemId = getIntent().getStringExtra("itemId");
        curretnItemId = itemId;
        isCustomizeGroup = getIntent().getBooleanExtra("isCustomizeGroup", false);
        allChapters = new ArrayList<B_T_Chapter>();
        qtChapters = new ArrayList<B_T_Chapter>();
        togglebutton_select = (ToggleButton) findViewById(R.id.togglebutton_select);
        error_tip = (TextView) findViewById(R.id.error_tip);
        error_tip.setText("没有相关强条");
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
        pullToRefreshListView.init(2);
        pullToRefreshListView.setOnRefreshListener(refreshListenerEarn);
        rightListView = pullToRefreshListView.getRefreshableView();
        // The all-mode adapter is attached first because the toggle starts unchecked, and
        // unchecked means all clauses.
        rightAllAdapter = new RightAdapter(this, allChapters);
        rightListView.setAdapter(rightAllAdapter);

        ll_catalog = (LinearLayout) findViewById(R.id.ll_catalog);
        lv_catalog = (ListView) findViewById(R.id.lv_catalog);
        iv_catalog_return = (ImageView) findViewById(R.id.iv_catalog_return);
        // Hidden until a check item with children is opened in the catalog.
        iv_catalog_return.setVisibility(View.GONE);
        itemizedAdapter = new LeftItemizedAdapter();
        menuDirAdapter = new LeftMenuDirAdapter();
        rl_title2 = (RelativeLayout) findViewById(R.id.rl_title2);
        tv_title = (TextView) findViewById(R.id.title);
        tv_download = (TextView) findViewById(R.id.tv_download);
        tv_title.setText(standardName);


        isLoadLocalData = bztdb.isChaptersDownloaded(standardId);//开始运行的时候就判断条文是否已经下载好了

        // First load. In the background it checks the download state and, for a downloaded
        // standard, opens page 1 of the all-chapters cursor. That cursor is filtered by itemIds
        // when an itemId came in. For a standard that is not downloaded, onPostExecute asks the
        // server for page 1 of all chapters instead.
        new AsyncTask<Void,Void,Cursor>(){
            private Boolean isDownload;

            @Override
            protected void onPreExecute() {
                showConnectionProgress();
                // doInBackground reads pageNum, so it is reset here on the main thread before the
                // query runs.
                pageNum = 1;
            }
            @Override
            protected Cursor doInBackground(Void... params) {
                isDownload = StandardDetailListForNetActivity.this.getDownloadState(standardId);
                Cursor cursor = null;
                if(isDownload){
                    if(!TextUtils.isEmpty(itemId)){
                        // An itemId such as "12,15" becomes the quoted list "'12','15'" that
                        // getB_T_CheckItems takes.
                        StringBuffer sbf = getItemId(itemId);
                        checkItems = bztdb.getB_T_CheckItems(sbf.toString());
                        cursor = bztdb.getChaptersCursor(standardId, itemIds, pageNum);
                    }else{
                        cursor = bztdb.getChaptersCursor(standardId, null, pageNum);
                    }
                }
                return cursor;
            }

            @Override
            protected void onPostExecute(Cursor result) {
                closeConnectionProgress();
                Log.w("devtag", "相关标准     isDownload =  "+isDownload);
                if(isDownload){//已经下载好
                    tv_download.setText("已下载");
                    if (result != null && result.getCount()>0) {
                        error_tip.setVisibility(View.GONE);
                        // cursorToList reads the rows and closes the cursor, so only the empty
                        // branch below has to close it itself.
                        localChapters.addAll(cursorToList(result));
                        // A downloaded standard shows localChapters under a new adapter, which
                        // replaces the all-mode adapter attached in init.
                        rightForcedAdapter = new RightAdapter(context, localChapters);
                        rightListView.setAdapter(rightForcedAdapter);
                    } else {
                        if (result != null) {
                            result.close();
                        }
                        error_tip.setVisibility(View.VISIBLE);
                    }
                    // For a downloaded standard the catalog animations and listeners are set up
                    // here. For a server load they are set up when message 10002 arrives.
                    setCatalog();
                    initLeftMenuItems();
                }else{
                    tv_download.setText("下载");
                    // Once isNet is true, every later next-page request in either mode goes to the
                    // server instead of the database.
                    isNet = true;
                    pageNum = 1;
                    if (isCustomizeGroup) {
                        curretnItemId = "";
                    }
                    // pageNumAll is still 1 here. The reply reaches callBack under the flag
                    // getChaptersAll, which replaces allChapters and sends message 10002.
                    MobileEduService.getInstance().getChapters("getChaptersAll", token, curretnItemId, 2, standardId, pageNumAll, PAGECOUNT, callBack);
                }

                iv_chapter_catalog.setVisibility(View.VISIBLE);

            };
        }.execute();
        findViewById(R.id.iv_return).setOnClickListener(onClickListener);
        iv_chapter_catalog = (ImageView) findViewById(R.id.iv_chapter_catalog);
        // Set before the listener is attached, so this starting state does not trigger a load.
        togglebutton_select.setChecked(false);
        togglebutton_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A user who is not logged in gets the login dialog and is held in the forced mode
                // by checking the toggle again.
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(StandardDetailListForNetActivity.this);
                    togglebutton_select.setChecked(true);
                } else {
                    // Only the has-more flag of the chosen mode is reset, so paging that stopped
                    // in the other mode stays stopped.
                    currentFlag = isChecked ? 1 : 2;
                    if(currentFlag == 1) {
                        qtHasMore = true;
                        // The forced mode hides the catalog icon, so an open catalog is closed as
                        // well.
                        closedirectory();
                        iv_chapter_catalog.setVisibility(View.INVISIBLE);
                    }else if(currentFlag ==2){
                        allHasMore = true;
                        error_tip.setVisibility(View.GONE);
                        iv_chapter_catalog.setVisibility(View.VISIBLE);
                    }

                    new AsyncTask<Void,Void,List<B_T_Chapter>>(){

                        @Override
                        protected void onPreExecute() {
                            // Empties the shared localChapters and shows it at once, so the old
                            // mode's rows disappear while the new ones load.
                            if (localChapters.size() > 0) {
                                localChapters.clear();
                            }
                            rightListView.setAdapter(new RightAdapter(StandardDetailListForNetActivity.this.context,localChapters));
                        }

                        @Override
                        protected List<B_T_Chapter> doInBackground(Void... params) {
                            List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
                            if(currentFlag==1){
                                pageNum = 1;
                                // Forced rows come from the database only for a downloaded
                                // standard. Otherwise the list stays empty and onPostExecute asks
                                // the server.
                                if(isLoadLocalData){
                                    chapters = cursorToList(bztdb.getFcChaptersCursor(standardId, itemIds, pageNum));
                                }
                            }else if(currentFlag==2){
                                pageNumAll = 1;
                                if(isLoadLocalData){
                                    chapters = cursorToList(bztdb.getChaptersCursor(standardId, itemIds, pageNumAll));
                                }else{
                                    // The system database does not list the chapters as
                                    // downloaded, but when the user database reports state 1 for
                                    // this standard, page 1 is still read from the local chapter
                                    // table.
                                    int downloadState = udb.getDownloadState(standardId);
                                    if(downloadState==1){
                                        chapters = cursorToList(bztdb.getChaptersCursor(standardId, itemIds, pageNumAll));
                                    }
                                }
                            }
                            return chapters;
                        }

                        protected void onPostExecute(List<B_T_Chapter> result) {
                            if(currentFlag==1){
                                if(isLoadLocalData){
                                    // An empty local forced page shows the error tip. In both
                                    // cases the list is rebound to localChapters.
                                    if(result.size()==0){
                                        error_tip.setVisibility(View.VISIBLE);
                                    }else{
                                        localChapters.addAll(result);
                                        error_tip.setVisibility(View.GONE);
                                    }
                                    rightListView.setAdapter(new RightAdapter(context, localChapters));
                                }else{
                                    // Server fallback for the forced mode: page 1 under the flag
                                    // getForcedChapters, whose reply replaces qtChapters and sends
                                    // message 10001.
                                    isNet = true;
                                    pageNum = 1;
                                    if (isCustomizeGroup) {
                                        curretnItemId = "";
                                    }
                                    MobileEduService.getInstance().getChapters("getForcedChapters", token, curretnItemId, 1, standardId, pageNum, PAGECOUNT, callBack);
                                }

                            }else if(currentFlag==2){
                                localChapters.addAll(result);
                                // When nothing came from the database, the server is asked for
                                // page 1 of all chapters. Otherwise the local rows are shown and
                                // the user's history record for this standard is updated.
                                if(localChapters.size()==0){
                                    isNet = true;
                                    pageNumAll = 1;
                                    if (isCustomizeGroup) {
                                        curretnItemId = "";
                                    }
                                    MobileEduService.getInstance().getChapters("getChaptersAll", token, curretnItemId, 2, standardId, pageNumAll, PAGECOUNT, callBack);
                                }else{
                                    rightListView.setAdapter(new RightAdapter(context, localChapters));
                                    udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standardId);
                                }
                            }
                        };
                    }.execute();

                    // Runs before the task above finishes, so the catalog is built from whatever
                    // qtChapters, allChapters or localChapters hold now. It is rebuilt again when a server page
                    // arrives.
                    initLeftMenuItems();
                }
            }
        });

        // The label doubles as the download state. "已下载" and "下载中" refuse a new request, while any
        // other text, such as "下载" or "重试", starts one.
        tv_download.setOnClickListener(new OnClickListener() {// 下载标准

            @Override
            public void onClick(View v) {
                closedirectory();
                if (!LoginUtils.isLogin()) {
                    LoginUtils.ifLoginDialog(StandardDetailListForNetActivity.this);
                } else
                if (!Utils.checkNetInfo(context)) {
                    showShortToast("没有网络，无法下载");
                } else {
                    String info = tv_download.getText()
                            .toString()
                            .trim();
                    if ("已下载".equals(info)) {
                        showShortToast("您已下载，请勿重复下载");
                    } else if ("下载中".equals(info)) {
                        showShortToast("下载中...请稍后");
                    } else {
                        // The label is changed before the request goes out, so a second tap is
                        // refused. isRequestingDownload lets onFailure know to offer "重试".
                        tv_download.setText("下载中");
                        isRequestingDownload = true;
                        loadingDialog.setMessage("正在下载中，请稍后");
                        // User types 1 and 3 to 7 request the download address directly. Type 2
                        // may do so only when area_id is 0; otherwise a toast is shown and the
                        // label and flag are put back.
                        if (Constants.U_USER_TYPE == 1
                                || Constants.U_USER_TYPE == 3
                                || Constants.U_USER_TYPE == 4
                                || Constants.U_USER_TYPE == 5
                                || Constants.U_USER_TYPE == 6
                                || Constants.U_USER_TYPE == 7) {
                            MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId",
                                    Constants.U_TOKEN, standardId, Utils.getLocalMacAddress(StandardDetailListForNetActivity.this), callBack);
                        } else if (Constants.U_USER_TYPE == 2) {
                            if (area_id == 0) {
                                MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId",
                                        Constants.U_TOKEN, standardId, Utils.getLocalMacAddress(StandardDetailListForNetActivity.this), callBack);
                            } else if (area_id != 0) {
                                showShortToast("对不起，您不能下载此本标准");
                                tv_download.setText("下载");
                                isRequestingDownload = false;
                            }
                        }
                    }
                }// 有网络连接
            }
        });
        // Opens StandardDetailActivity for this standard, passing its id, name, number and area.
        findViewById(R.id.tv_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StandardDetailListForNetActivity.this, StandardDetailActivity.class);
                intent.putExtra("standard_id", standardId); // 标准id
                intent.putExtra("standard_name", standardName);// 标准的名称
                intent.putExtra("serial_number", serialnumber);// 标准的标准号
                intent.putExtra("area_id", area_id);

                startActivity(intent);
            }
        });

        // Loads the next page when the last visible row becomes exactly the fourth from the end. With
        // 30 rows, that happens when index 26 is the last one visible. Lists of four rows or fewer
        // never page from here.
        pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            // Starts at -1 so the first onScroll counts as a change. onScroll fires again and
            // again while the same rows stay visible, and positionChanged keeps each position from
            // sending the same page request more than once.
            private int lastScrollPosition = -1;

            @Override
            public void onScrollStateChanged(
                    AbsListView view,
                    int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                int lastVisiblePosition = view.getLastVisiblePosition();
                boolean positionChanged = lastVisiblePosition != lastScrollPosition;
                lastScrollPosition = lastVisiblePosition;
                if(totalItemCount>4){
                    if(positionChanged && lastVisiblePosition == (totalItemCount-4)){
                        // A checked toggle means the forced mode. With isNet set, the next page
                        // comes from the server under getChapters_qt; without it, the next forced
                        // page is read from the database.
                        if (togglebutton_select.isChecked()) {
                            if (qtHasMore) {
                                if (isNet) {
                                    // Advanced before the request, so the callback's reply belongs
                                    // to the new page.
                                    pageNum += 1;
                                    Log.e("devtag", "pageNum ==   " + pageNum);
                                    MobileEduService.getInstance().getChapters("getChapters_qt", token, curretnItemId, 1, standardId, pageNum, PAGECOUNT, callBack);
                                }else{
                                    new AsyncTask<Void,Void,List<B_T_Chapter>>(){

                                        @Override
                                        protected List<B_T_Chapter> doInBackground(Void... params) {
                                            // The counter is advanced on the background thread,
                                            // just before the query that uses it.
                                            pageNum = pageNum + 1;
                                            return cursorToList(bztdb.getFcChaptersCursor(standardId, itemIds, pageNum));
                                        }

                                        @Override
                                        protected void onPostExecute(List<B_T_Chapter> result) {
                                            // A non-empty page is appended to localChapters and
                                            // shown under a new adapter. An empty page only shows
                                            // a toast; it does not clear the has-more flag, which
                                            // only message 10003 does.
                                            if (result!=null && result.size()>0) {
                                                localChapters.addAll(result);
                                                rightForcedAdapter = new RightAdapter(context, localChapters);
                                                rightListView.setAdapter(rightForcedAdapter);
                                                // Places the list five rows above the first new row.
                                                // For example, 30 old rows plus 30 new rows gives 60
                                                // - 30 - 5 = 25, and the first new row is at 30.
                                                rightListView.setSelection(rightForcedAdapter.getCount()-result.size() - 5);
                                                pullToRefreshListView.onRefreshComplete();
                                            }else{
                                                showShortToast("没有更多条文");
                                                pullToRefreshListView.onRefreshComplete();
                                            }
                                        }
                                    }.execute();
                                }

                            } else {
                                showShortToast("没有更多条文");
                                pullToRefreshListView.onRefreshComplete();
                            }
                        }else{// 选择了所有条文
                            // An unchecked toggle means the all mode. This branch follows the same
                            // rules as the forced branch above, using pageNumAll, the flag
                            // getChapters_all and the all-chapters cursor.
                            if (allHasMore) {
                                if (isNet) {
                                    pageNumAll += 1;
                                    Log.e("devtag", "onScroll pageNumAll ==   " + pageNumAll);
                                    MobileEduService.getInstance().getChapters("getChapters_all", token, curretnItemId, 2, standardId, pageNumAll, PAGECOUNT, callBack);
                                }else{
                                    new AsyncTask<Void,Void,List<B_T_Chapter>>(){

                                        @Override
                                        protected List<B_T_Chapter> doInBackground(
                                                Void... params) {
                                            pageNumAll = pageNumAll + 1;
                                            return cursorToList(bztdb.getChaptersCursor(standardId, itemIds, pageNumAll));
                                        }
                                        @Override
                                        protected void onPostExecute(List<B_T_Chapter> result) {
                                            if (result!=null && result.size()>0) {
                                                localChapters.addAll(result);
                                                rightAllAdapter = new RightAdapter(context, localChapters);
                                                rightListView.setAdapter(rightAllAdapter);
                                                rightListView.setSelection(rightAllAdapter.getCount()-result.size() - 5);
                                                pullToRefreshListView.onRefreshComplete();
                                            }else{
                                                showShortToast("没有更多条文");
                                                pullToRefreshListView.onRefreshComplete();
                                            }
                                        }
                                    }.execute();

                                }

                            } else {
                                showShortToast("没有更多条文");
                                pullToRefreshListView.onRefreshComplete();
                            }
                        }
                    }
                }

            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below. The analytics agent measures the visit between
        // the two calls.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    /**
     * Handles the back icon by closing this screen. Other views that share this listener do
     * nothing.
     */
    View.OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_return:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * False until the first server chapter load is sent, and never reset in this screen
     * afterwards. Both paging paths check it to choose between the server and the database.
     */
    private boolean isNet = false;
    /**
     * True from a download-address request until its reply or failure. onFailure checks it so that
     * only a failed download changes the label.
     */
    private boolean isRequestingDownload = false;
    /**
     * Pull-to-refresh handler. It runs the same next-page logic as the scroll listener, so
     * reaching the end by pulling or by scrolling loads the same following page.
     */
    private PullToRefreshBase.OnRefreshListener refreshListenerEarn = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int refreshStyle) {
            // Only the refresh style passed to init above is handled. Any other style does
            // nothing, and the refresh is not completed here.
            if(refreshStyle == 2){
                if (togglebutton_select.isChecked()) {
                    if (qtHasMore) {
                        if (isNet) {
                            // Advanced before the request, as in the scroll listener. Both paths
                            // share this counter, so each call asks for the next page once.
                            pageNum += 1;
                            MobileEduService.getInstance().getChapters("getChapters_qt", token, curretnItemId, 1, standardId, pageNum, PAGECOUNT, callBack);
                        }else{
                            new AsyncTask<Void,Void,List<B_T_Chapter>>(){

                                @Override
                                protected List<B_T_Chapter> doInBackground(Void... params) {
                                    pageNum = pageNum + 1;
                                    return cursorToList(bztdb.getFcChaptersCursor(standardId, itemIds, pageNum));
                                }

                                @Override
                                protected void onPostExecute(List<B_T_Chapter> result) {
                                    if (result!=null && result.size()>0) {
                                        localChapters.addAll(result);
                                        rightForcedAdapter = new RightAdapter(context, localChapters);
                                        rightListView.setAdapter(rightForcedAdapter);
                                        // Puts the first new row five rows below the top, as in
                                        // the scroll listener: for 60 rows after a 30-row page the
                                        // selection is row 25.
                                        rightListView.setSelection(rightForcedAdapter.getCount()-result.size() - 5);
                                        pullToRefreshListView.onRefreshComplete();
                                    }else{
                                        showShortToast("没有更多条文");
                                        pullToRefreshListView.onRefreshComplete();
                                    }
                                }
                            }.execute();
                        }

                    } else {
                        showShortToast("没有更多条文");
                        pullToRefreshListView.onRefreshComplete();
                    }
                }else{// 选择了所有条文
                    if (allHasMore) {
                        if (isNet) {
                            pageNumAll += 1;
                            Log.e("devtag", "pageNumAll ==  " + pageNumAll);
                            MobileEduService.getInstance().getChapters("getChapters_all", token, curretnItemId, 2, standardId, pageNumAll, PAGECOUNT, callBack);
                        }else{
                            new AsyncTask<Void,Void,List<B_T_Chapter>>(){

                                @Override
                                protected List<B_T_Chapter> doInBackground(
                                        Void... params) {
                                    pageNumAll = pageNumAll + 1;
                                    return cursorToList(bztdb.getChaptersCursor(standardId, itemIds, pageNumAll));
                                }
                                @Override
                                protected void onPostExecute(List<B_T_Chapter> result) {
                                    if (result!=null && result.size()>0) {
                                        localChapters.addAll(result);
                                        rightAllAdapter = new RightAdapter(context, localChapters);
                                        rightListView.setAdapter(rightAllAdapter);
                                        rightListView.setSelection(rightAllAdapter.getCount()-result.size() - 5);
                                        pullToRefreshListView.onRefreshComplete();
                                    }else{
                                        showShortToast("没有更多条文");
                                        pullToRefreshListView.onRefreshComplete();
                                    }
                                }
                            }.execute();

                        }

                    } else {
                        showShortToast("没有更多条文");
                        pullToRefreshListView.onRefreshComplete();
                    }
                }
            }
        }
    };

    // 强制gone目录
    protected void closedirectory() {
        // isShown is true only when the panel and all its ancestors are visible. In that case the
        // slide-out animation plays and the panel is removed from layout.
        boolean isShown = ll_catalog.isShown();
        if (isShown) {
            ll_catalog.startAnimation(closeAnimation);
            ll_catalog.setVisibility(View.GONE);
        }
    }
    /**
     * The clause whose content request is in flight. The getChapterContent reply writes its URLs
     * into this object and opens the dialog for it.
     */
    private B_T_Chapter currentSelectChapter = null;
    /**
     * Shared with menuDirAdapter by reference through resetData, so clearing it in
     * initLeftMenuItems also empties the catalog's data until it is refilled.
     */
    private List<LeftMenuItem> leftMenuItems = new ArrayList<LeftMenuItem>();
    /**
     * Shows each chapter's brief, with forced chapters in red. Rows with a name other than "略" are
     * headings that also appear in the catalog. Unnamed rows are clauses that open the detail
     * dialog when tapped.
     */
    class RightAdapter extends BaseAdapter {
        String name = "";
        Context context;
        private List<B_T_Chapter> chapters;

        public RightAdapter(Context context, List<B_T_Chapter> chapters) {
            this.context = context;
            this.chapters = chapters;
        }

        /**
         * Points the adapter at a new list without notifying the ListView. Callers either set the
         * adapter again or call notifyDataSetChanged. In the forced mode it also shows the error
         * tip when the list is null or empty.
         */
        public void resetData(List<B_T_Chapter> chapters) {
            this.chapters = chapters;
            int count=0;
            if(chapters!=null && chapters.size()>0){
                count = chapters.size();
            }
            if(currentFlag==1){
                if(count==0){
                    error_tip.setVisibility(View.VISIBLE);
                }else{
                    error_tip.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getCount() {
            // A null or empty list counts as 0 rows, so an adapter built before any data arrives
            // shows nothing.
            return chapters !=null && chapters.size()>0?chapters.size():0;
        }

        @Override
        public Object getItem(int position) {
            return chapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.standard_clause_item_layout, parent,false);
                holder.tv_standard_clause = (TextView) convertView.findViewById(R.id.tv_standard_clause);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            final B_T_Chapter chapter = chapters.get(position);
            holder.tv_standard_clause.setText("    "+chapter.getBrief());
            holder.tv_standard_clause.setTextColor(chapter.isForced() ? Color.RED : Color.BLACK);
            // A clause row is one with no name or the name "略". It gets the clickable background
            // and a click handler, while heading rows get the plain background.
            if (TextUtils.isEmpty(chapter.getName()) || chapter.getName().equals("略")) {
                convertView.setClickable(true);
                // 还原成可点击时的背景
                convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
                // Closes the catalog without animation and remembers the clause. A downloaded
                // standard opens the dialog straight from local data. Otherwise the content URLs
                // are requested by chapter id under a progress dialog, which is dismissed by the
                // reply or by onFailure.
                convertView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        boolean isShown = ll_catalog.isShown();
                        if (isShown) {
                            ll_catalog.setVisibility(View.GONE);
                        }
                        currentSelectChapter = chapter;
                        // The activity-wide isLoadLocalData decides the source here, not the row's
                        // own data.
                        if (isLoadLocalData) {// 下载了条文的
                            toShowChapterDetailDialog(chapter,true);
                        }else{
                            if(Utils.checkNetInfo(context)){
                                proDialog = new ProgressDialog(RightAdapter.this.context);
                                proDialog.setMessage("正在加载中，请稍候");
                                proDialog.setCanceledOnTouchOutside(false);
                                proDialog.show();
                                MobileEduService.getInstance().getChapterContent("getChapterContent", chapter.getId(), callBack);
                            }else{
                                showShortToast("网络连接不可用!");
                            }

                        }

                    }
                });
            } else {
                // Views are recycled, so each bind sets the clickable state and background again
                // for the row it now shows.
                convertView.setClickable(false);
                convertView.setBackgroundResource(R.drawable.item_bg);
            }
            return convertView;
        }
        class ViewHolder{
            TextView tv_standard_clause;
        }

    }

    /**
     * Runs on the main thread and applies every list change. The callback only fills the lists and
     * sends messages. Each message except 10003 ends by completing the refresh and rebuilding the
     * catalog from the current mode's list.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {// 有强条
                // First forced data: an adapter is created over qtChapters only when there are
                // rows, and the error tip is shown otherwise. Once an adapter exists, it is
                // pointed at the current qtChapters, because a first-page reply replaces that
                // list.
                if (rightForcedAdapter == null) {
                    if (qtChapters.size() > 0) {
                        error_tip.setVisibility(View.GONE);
                        rightForcedAdapter = new RightAdapter(context, qtChapters);
                        rightListView.setAdapter(rightForcedAdapter);
                        // Scrolls to ten rows before the end. For example, 40 rows selects row 30.
                        rightListView.setSelection(rightListView.getCount() - 10);
                    } else {
                        error_tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    rightForcedAdapter.resetData(qtChapters);
                    rightListView.setAdapter(rightForcedAdapter);
                    rightListView.setSelection(rightListView.getCount() - 10);// 设置滚动条的位置
                }
            } else if (msg.what == 10002) {
                // Sets up the catalog panel and rebuilds its entries. The all adapter is pointed
                // at the current allChapters, because a first-page reply replaces that list
                // object.
                setCatalog();
                initLeftMenuItems();
                rightAllAdapter.resetData(allChapters);
                // On page 1 the adapter is attached again. On later pages msg.arg1 holds the
                // number of rows added. For example, 60 rows with 30 added selects row 25, five
                // rows above the first new one.
                if (pageNumAll == 1) {
                    rightListView.setAdapter(rightAllAdapter);
                } else {
                    rightAllAdapter.notifyDataSetChanged();
                    rightListView.setSelection(rightAllAdapter.getCount() - msg.arg1 - 5);
                }

            } else if (msg.what == 10003) {// 没有更多数据

                // Stops paging in the current mode until that mode is chosen again or a catalog
                // leaf is picked. The early return skips the catalog rebuild, since the lists did
                // not change.
                showShortToast("没有更多条文");

                if (togglebutton_select.isChecked()) {
                    qtHasMore = false;
                } else {
                    allHasMore = false;
                }
                pullToRefreshListView.onRefreshComplete();
                return;
            }else if(msg.what == 513){
                // Messages 513, 514 and 515 set the download label to in progress, done or failed.
                // Message 514 also calls LoginUtils.login.
                tv_download.setText("下载中");
                showShortToast("添加到下载列表成功");
            }else if(msg.what == 514){
                tv_download.setText("已下载");
                showShortToast("下载成功");
                LoginUtils.login(context);
            }else if(msg.what == 515){
                tv_download.setText("重试");
                showShortToast("下载失败");
            }else if(msg.what == 277){
                // Puts the toggle back to the forced mode and the download label back to "下载".
                if(togglebutton_select != null)
                    togglebutton_select.setChecked(true);
                tv_download.setText("下载");
            }else if(msg.what == 2457){
                // msg.obj carries a standard id, and only a message for this standard changes the
                // label. arg1 of 1 marks it downloaded, -1 marks a failure with a toast, and other
                // values leave the label as it is.
                if(standardId.equals((String) msg.obj)){
                    if(msg.arg1 == 1){
                        tv_download.setText("已下载");
                    }else if(msg.arg1 == -1){
                        tv_download.setText("下载");
                        showShortToast("下载失败");
                    }
                }
            }


            // Ends any pull-to-refresh animation and rebuilds the catalog for whatever the list
            // now holds.
            pullToRefreshListView.onRefreshComplete();
            initLeftMenuItems();

        };
    };
    /**
     * Single callback for every request sent from this screen, told apart by the request flag.
     * errorCode is inherited from RequestCallBackModel and is compared only after super.onSuccess
     * has run.
     */
    private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            final String flag = responseInfo.getRequestFlag();
            // "1" is handled as success for every flag. "2" is acted on only for the first
            // all-chapters page, and any other code is ignored here.
            if ("1".equals(errorCode)) {
                // Parsed for every flag, though only the four chapter-list flags read it. The
                // download and content branches parse the result their own way.
                StandardChapters chapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
                if ("getForcedChapters".equals(flag)) {
                    // First forced page: the list is replaced and message 10001 rebinds the
                    // adapter to it.
                    qtChapters = StandardChapters.toB_T_Chapters(chapters.chapters);
                    handler.sendEmptyMessage(10001);
                } else if ("getChaptersAll".equals(flag)) {
                    // Clearing the old list before the new one is assigned also empties any
                    // adapter still bound to the old object.
                    if (allChapters.size() > 0)
                        allChapters.clear();
                    allChapters = StandardChapters.toB_T_Chapters(chapters.chapters);
                    udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standardId);
                    handler.sendEmptyMessage(10002);
                } else if ("getChapters_qt".equals(flag)){
                    // Next forced page: rows are appended to qtChapters. An empty or missing page
                    // sends 10003, which stops forced paging.
                    if (chapters!=null && chapters.chapters!=null && chapters.chapters.size()>0) {
                        for (StandardChapters.StandardChapter sc : chapters.chapters) {
                            qtChapters.add(StandardChapters.toB_T_Chapter(sc));
                        }
                        handler.sendEmptyMessage(10001);
                    }else{
                        handler.sendEmptyMessage(10003);
                    }
                }else if ("getChapters_all".equals(flag)){
                    if (chapters!=null && chapters.chapters!=null && chapters.chapters.size()>0) {
                        for (StandardChapters.StandardChapter sc : chapters.chapters) {
                            allChapters.add(StandardChapters.toB_T_Chapter(sc));
                        }
                        // arg1 carries the number of appended rows, so message 10002 can place the
                        // list just above them.
                        handler.obtainMessage(10002, chapters.chapters.size(), 0).sendToTarget();
                    }else{
                        handler.sendEmptyMessage(10003);
                    }
                }else if("getChaptersByStaId".equals(flag)){//下载相关标准单个条文
                    // Only the first entry returned by getDownLoadUrl is queued. The service was
                    // started in onCreate. If no instance is available, the download is reported
                    // as failed and the label goes back to "下载".
                    isRequestingDownload = false;
                    // Only the first address is used when the download is queued below.
                    String[] names = Utils.getDownLoadUrl(responseInfo.result);
                    startService(new Intent(context, DownloadService.class));
                    DownloadService downloadService = DownloadService.getDownloadService();
                    if (downloadService != null) {
                        // The activity's handler is passed along with the download, so the service
                        // can send its messages back to this screen.
                        downloadService.addDownload(new Download(standardId,serialnumber,standardName,names[0]), handler);
                    } else {
                        tv_download.setText("下载");
                        showShortToast("下载失败");
                    }

                }else if("getChapterContent".equals(flag)){
                    // Reply to a clause tap: the progress dialog is closed and the URLs are copied
                    // onto the remembered clause before the dialog opens.
                    if (proDialog!=null) {
                        proDialog.dismiss();
                        proDialog = null;
                    }
                    ChaptersDetails detail = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
                    // Encrypt state 0 is set before the dialog is created, because the dialog
                    // copies this value in its constructor.
                    currentSelectChapter.setEncryptState(0);
                    currentSelectChapter.setCaptionUrl(detail.CaptionUrl);
                    currentSelectChapter.setContentUrl(detail.ContentUrl);
                    toShowChapterDetailDialog(currentSelectChapter,false);
                }


            }else if("2".equals(errorCode)){
                if("getChaptersAll".equals(flag)){
                    // setSelected changes only the view's selected state. The checked state stays
                    // the same, so the toggle listener does not run and no reload starts.
                    togglebutton_select.setSelected(true);
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            super.onFailure(error, msg);
            // Closes the clause progress dialog if one is open. A failed list request leaves the
            // lists and page counters unchanged.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
            // Only a pending download request turns the label into "重试", which lets the next tap
            // try again.
            if (isRequestingDownload) {
                isRequestingDownload = false;
                tv_download.setText("重试");
            }
        }

        // Re-sends a request after the token has been refreshed. First pages are asked again from
        // page 1, and "getChapters_all" uses the current pageNumAll. Flags not listed here are not
        // re-sent.
        @Override
        public void re_request(String requestFlag) {
            // Takes the refreshed token first, so the re-sent request and all later ones carry it.
            token = Constants.U_TOKEN;
            if ("getForcedChapters".equals(requestFlag)) {
                MobileEduService.getInstance().getChapters("getForcedChapters", token, curretnItemId, 1, standardId, 1, PAGECOUNT, StandardDetailListForNetActivity.this.callBack);
            } else if ("getChaptersAll".equals(requestFlag)) {
                MobileEduService.getInstance().getChapters("getChaptersAll", token, curretnItemId, 2, standardId, 1, PAGECOUNT, StandardDetailListForNetActivity.this.callBack);
            }else if("getChapters_all".equals(requestFlag)){
                MobileEduService.getInstance().getChapters("getChapters_all", token, curretnItemId, 2, standardId, pageNumAll, PAGECOUNT, StandardDetailListForNetActivity.this.callBack);
            }else if("getChaptersByStaId".equals(requestFlag)){
                MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId",
                        Constants.U_TOKEN, standardId, Utils.getLocalMacAddress(StandardDetailListForNetActivity.this), StandardDetailListForNetActivity.this.callBack);
            }
        }
    };



    /**
     * Shows one clause in two tabs, content and explanation, each in its own WebView. For a
     * downloaded standard it loads files written from local data; otherwise it loads the server
     * URLs. The activity's isLoadLocalData picks the source, and the files are deleted on dismiss.
     */
    class ChapterDetailDialog extends AlertDialog {
        private B_T_Chapter mChapter;
        private int encrypt_state;
        private String conPath,capePath;

        /**
         * Keeps the chapter and its encrypt state for getdata1 in onCreate.
         */
        protected ChapterDetailDialog(Context context, B_T_Chapter mChapter,boolean isLocalData,int encrypt_state) {
            super(context);
            this.mChapter = mChapter;
            this.encrypt_state = encrypt_state;
        }

        protected ChapterDetailDialog(Context context, int theme) {
            super(context, theme);

        }

        @Override
        public void dismiss() {
            super.dismiss();
            if (!TextUtils.isEmpty(conPath)) {
                new File(conPath).delete();
            }
            if (!TextUtils.isEmpty(capePath)) {
                new File(capePath).delete();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.forced_chapter_detail);
            TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
            TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
            View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
            View bottom_line_2 = findViewById(R.id.view_bottom_line_2);
            View no_data_view = findViewById(R.id.no_data_view);
            TextView tvNoData = (TextView) no_data_view.findViewById(R.id.no_data_tv);
            final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
            final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);

            findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
            // Both WebViews get zoom controls, a wide viewport and overview mode, so a page wider
            // than the view opens zoomed out to fit its width.
            WebSettings settings = wv_chapter_content.getSettings();
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            WebSettings settings_ = wv_chapter_caption.getSettings();
            settings_.setBuiltInZoomControls(true);
            settings_.setUseWideViewPort(true);
            settings_.setLoadWithOverviewMode(true);

            // Returning true consumes long presses, so the WebView's own long-press handling does
            // not run.
            wv_chapter_content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            wv_chapter_caption.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The content tab is shown first. Both file paths are produced up front, so switching
            // tabs later needs no new decoding.
            wv_chapter_content.setVisibility(View.VISIBLE);
            if (isLoadLocalData) {
                conPath = StandardData.getdata1(mChapter, bKey, 'a', true, encrypt_state);
                capePath = StandardData.getdata1(mChapter, bKey, 'b', true, encrypt_state);
                wv_chapter_content.loadUrl("file:///" + conPath);
            }else{
                wv_chapter_content.loadUrl(mChapter.getContentUrl());
            }

            tv_chapter_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching back to content reloads the page from the same path or URL, and
                    // moves the highlight colour and underline to the content tab.
                    wv_chapter_content.setVisibility(View.VISIBLE);
                    wv_chapter_caption.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.main_color));
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));
                    if (isLoadLocalData) {
                        wv_chapter_content.loadUrl("file:///" + conPath);
                    }else{
                        wv_chapter_content.loadUrl(mChapter.getContentUrl());
                    }
                    bottom_line_1.setVisibility(View.VISIBLE);
                    bottom_line_2.setVisibility(View.GONE);
                }
            });
            tv_chapter_caption.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    wv_chapter_content.setVisibility(View.GONE);
                    wv_chapter_caption.setVisibility(View.VISIBLE);
                    no_data_view.setVisibility(View.GONE);
                    tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
                    tv_chapter_caption.setTextColor(getResources().getColor(R.color.main_color));
                    if (isLoadLocalData) {
                        // An empty path or URL means the clause has no explanation, so the no-data
                        // view with "无条文说明" replaces the WebView.
                        if (TextUtils.isEmpty(capePath)) {//这里也可能没条文说明
                            no_data_view.setVisibility(View.VISIBLE);
                            wv_chapter_caption.setVisibility(View.GONE);
                            tvNoData.setText("无条文说明");
                        } else {
                            no_data_view.setVisibility(View.GONE);
                            wv_chapter_caption.setVisibility(View.VISIBLE);
                            wv_chapter_caption.loadUrl("file:///" + capePath);
                        }
                    }else{
                        if (TextUtils.isEmpty(mChapter.getCaptionUrl())) {//这里也可能没条文说明
                            no_data_view.setVisibility(View.VISIBLE);
                            wv_chapter_caption.setVisibility(View.GONE);
                            tvNoData.setText("无条文说明");
                        } else {
                            no_data_view.setVisibility(View.GONE);
                            wv_chapter_caption.setVisibility(View.VISIBLE);
                            wv_chapter_caption.loadUrl(mChapter.getCaptionUrl());
                        }
                    }

                    bottom_line_1.setVisibility(View.GONE);
                    bottom_line_2.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    /**
     * Reads every remaining row into a new B_T_Chapter and closes the cursor. A null cursor gives
     * an empty list, so the result is never null.
     */
    private List<B_T_Chapter> cursorToList(Cursor cursor) {
        List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                B_T_Chapter chapter = new B_T_Chapter();
                chapter.setId(cursor.getString(cursor.getColumnIndex("_id")));
                chapter.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                chapter.setSerialnumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                // 加密解密
                String Brief;
                // Only encryptState 2 runs the brief through DecodeUtil. For other states the blob
                // bytes become a String in the platform's default charset.
                if (cursor.getInt(cursor.getColumnIndex("encryptState")) != 2) {
                    Brief = new String(cursor.getBlob(cursor.getColumnIndex("brief")));
                    chapter.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
                    chapter.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
                } else {
                    Brief = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("brief")));
                    chapter.setCaption(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("caption"))));
                    chapter.setContent(DecodeUtil.decodeToByte(cursor.getBlob(cursor.getColumnIndex("content"))));
                }
                chapter.setBrief(Brief);
                chapter.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
                chapter.setContent(cursor.getBlob(cursor.getColumnIndex("content")));
                chapter.setName(cursor.getString(cursor.getColumnIndex("name")));
                // The isforced column marks a forced clause when it is 1, which RightAdapter shows
                // in red.
                chapter.setForced(cursor.getInt(cursor.getColumnIndex("isforced")) == 1);
                chapter.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
                chapter.setEncryptState(cursor.getInt(cursor.getColumnIndex("encryptState")));
                chapter.setChapterType(cursor.getInt(cursor.getColumnIndex("chapterType")));
                chapters.add(chapter);
            }
            cursor.close();
        }


        return chapters;

    }

    /**
     * Opens the detail dialog and sizes it after show(), when its window attributes exist.
     */
    private void toShowChapterDetailDialog(B_T_Chapter chapter, boolean isLocalData) {
        ChapterDetailDialog dialog = new ChapterDetailDialog(context, chapter,isLocalData,chapter.getEncryptState());
        // Not cancelable, so the back key and outside touches do not close it. Only the close
        // button dismisses it, and that also deletes the decoded files.
        dialog.setCancelable(false);
        dialog.show();
        // 95% of the screen width and 75% of its height, truncated. For example, 1080 x 1920 gives
        // 1026 x 1440.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
        params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Kept in a field so both button handlers below can dismiss the same dialog.
     */
    private static Dialog isBuyDialog;

    /**
     * Shows a fixed confirmation text about keeping only one check record. Confirming opens
     * NewCheckActivity with flag 1, the chapter with its ids, and this screen's staRecordId and
     * projectId. Cancelling only closes the dialog.
     */
    public void isSaveDialog(final B_T_Chapter chapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_tip_msg.setText("您当前是高层会员，只能保留一条检查记录，如果保存本次记录将会删除之前的检查记录，确定保存吗？");
        tv_title.setText("提示");
        tv_buy.setText("确定");
        isBuyDialog = new Dialog(context, R.style.filletDialog);
        isBuyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        isBuyDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Two thirds of the screen width, dividing first. 1080 gives 720, while 1000 gives 333 * 2
        // = 666.
        isBuyDialog.getWindow().setLayout(outSize.x / 3 * 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        isBuyDialog.show();
        tv_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isBuyDialog.dismiss();
                // The dialog is dismissed before the next screen starts, so it does not stay over
                // this activity.
                Intent intent = new Intent(context, NewCheckActivity.class);
                if (chapter != null)
                    intent.putExtra("B_T_Chapter", chapter);
                intent.putExtra("flag", 1);
                intent.putExtra("chapterId", chapter.getId());
                intent.putExtra("standardId", chapter.getStandardId());
                intent.putExtra("staRecordId", staRecordId);
                intent.putExtra("projectId", projectId);
                startActivity(intent);

            }
        });
        tv_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isBuyDialog.dismiss();
            }
        });
    }



    /**
     * Splits on commas and wraps each piece in single quotes, joined with commas. "12,15" becomes
     * "'12','15'" and "7" becomes "'7'". The only caller passes a string already checked as
     * non-empty.
     */
    private StringBuffer getItemId(String itemId) {
        String[] str = itemId.split(",");
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < str.length; i++) {
            if(i==str.length-1){
                sbf.append("'"+str[i]+"'");
            }else{
                sbf.append("'"+str[i]+"',");
            }
        }
        return sbf;
    }

    /**
     * Sizes the catalog panel, builds its slide animations and wires the panel's open, close and
     * back controls. It runs for a downloaded standard on first load and again on every message
     * 10002, replacing the animations and listeners each time.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setCatalog() {
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);

        ViewGroup.LayoutParams params = ll_catalog.getLayoutParams();
        // Two fifths of the screen width, dividing first. For example, 1080 gives 216 * 2 = 432.
        params.width = outSize.x / 5 * 2;
        ll_catalog.setLayoutParams(params);

        // Opening slides from one full panel width to the left into place, and closing reverses
        // it. Both take 500 ms.
        openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        openAnimation.setDuration(500);// 设置动画持续时间
        closeAnimation.setDuration(500);

        // Consumes touches that land on the panel's own background, so they do not reach the
        // clause list underneath.
        ll_catalog.setOnTouchListener(new OnTouchListener() {// 防止在展示菜单的时候，点击进行跳转activity

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rl_title2.setOnClickListener(new OnClickListener() {// 隐藏菜单栏

            @Override
            public void onClick(View v) {
                closedirectory();
            }
        });

        // Toggles the panel based on whether it is shown now, with the matching animation.
        iv_chapter_catalog.setOnClickListener(new OnClickListener() {// 显示菜单栏

            @Override
            public void onClick(View v) {
                boolean isShown = ll_catalog.isShown();
                if (!isShown) {
                    ll_catalog.startAnimation(openAnimation);
                    ll_catalog.setVisibility(View.VISIBLE);
                } else {
                    ll_catalog.startAnimation(closeAnimation);
                    ll_catalog.setVisibility(View.GONE);
                }
            }
        });
        iv_catalog_return.setOnClickListener(new OnClickListener() {// 返回上一级目录


            @Override
            public void onClick(View v) {
                // The level of the first listed item tells how deep the catalog is. For level 3
                // the list goes up to the children of that item's first-level parent, found by
                // first_id, and the arrow stays visible.
                B_T_CheckItem item = (B_T_CheckItem) itemizedAdapter.getItem(0);
                if (item.getLevel() == 3) {
                    for (B_T_CheckItem checkItem : checkItems) {
                        if (checkItem.get_id().equals(item.getFirst_id())) {
                            itemizedAdapter.setData(checkItem.getCheckItems());
                            break;
                        }
                    }
                } else if (item.getLevel() == 2) {
                    // From level 2 the top list is shown again, so the return arrow is hidden.
                    iv_catalog_return.setVisibility(View.GONE);
                    itemizedAdapter.setData(checkItems);
                }
            }
        });
        // The catalog list shows heading entries through menuDirAdapter.
        lv_catalog.setAdapter(menuDirAdapter);

    }


    /**
     * Builds catalog entries from the named chapters of the local list for a downloaded standard,
     * otherwise of the current mode. Each entry keeps its
     * index in that chapter list, which is then used as the list selection.
     */
    private void initLeftMenuItems() {
        // Clears the list the adapter already holds, so it is rebuilt in place rather than
        // replaced.
        leftMenuItems.clear();
        List<B_T_Chapter> chapters = null;
        // A downloaded standard always uses localChapters, whatever the toggle shows.
        if (isLoadLocalData) {
            chapters = localChapters;
        } else if (togglebutton_select.isChecked()) {
            if(qtChapters !=null){
                chapters = qtChapters;
            }
        } else {
            if(allChapters !=null){
                chapters = allChapters;
            }
        }
        if (chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                B_T_Chapter chapter = chapters.get(i);
                // Only headings are listed: rows with a name other than "略". These are exactly the
                // rows RightAdapter shows as not clickable.
                if (!TextUtils.isEmpty(chapter.getName()) && !chapter.getName()
                        .equals("略")) {
                    // The entry text is the serial number, a space and the name. The index i is
                    // the row's index in the list shown on the right, so it can be used as the
                    // selection directly.
                    LeftMenuItem item = new LeftMenuItem(chapter.getSerialnumber() + " " + chapter.getName(), i);
                    leftMenuItems.add(item);
                }
            }
        }
        // Setting the adapter again makes the ListView pick up the new count, because resetData
        // does not notify.
        if (menuDirAdapter != null) {
            menuDirAdapter.resetData(leftMenuItems);
            lv_catalog.setAdapter(menuDirAdapter);
        }
    }

    /**
     * Lists the catalog headings. Tapping one closes the panel and scrolls the clause list to that
     * heading's row.
     */
    class LeftMenuDirAdapter extends BaseAdapter {
        private List<LeftMenuItem> leftMenuItems;

        /**
         * Stores the list without notifying. initLeftMenuItems sets the adapter again afterwards.
         */
        public void resetData(List<LeftMenuItem> leftMenuItems) {
            this.leftMenuItems = leftMenuItems;
        }

        @Override
        public int getCount() {
            return leftMenuItems != null ? leftMenuItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return leftMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StandardDetailListForNetActivity.this)
                        .inflate(R.layout.standard_left_menu_item, parent, false);
                holder.tv_standard_left_menu = (TextView) convertView.findViewById(R.id.tv_standard_left_menu);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The marker image is shared with LeftItemizedAdapter's layout and is always hidden in
            // this list.
            holder.iv_selected.setVisibility(View.GONE);
            LeftMenuItem leftMenuItem = leftMenuItems.get(position);
            // 判断当前的是标题还是条
            String name = leftMenuItem.getName();

            SpannableString spString = new SpannableString(name);
            // A name with any dot is drawn normal and one without a dot is drawn bold. For
            // example, "3 Basic" is bold and "3.1 Scope" is normal.
            if (name.contains(".")) {
                spString.setSpan(new StyleSpan(Typeface.NORMAL), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                spString.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_standard_left_menu.setText(spString);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ll_catalog.startAnimation(closeAnimation);
                    ll_catalog.setVisibility(View.GONE);
                    // Uses the index saved when the entry was built. If the list has changed since
                    // then, the index may point to a different row.
                    int pos = leftMenuItem.getPosition();
                    rightListView.setSelection(pos);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_standard_left_menu;
            ImageView iv_selected;
        }

    }

    /**
     * Id of the chosen leaf check item, used to draw its check mark when the list is drawn again.
     */
    private String leftItemId = "";

    /**
     * Lists check items level by level. Items with children show an arrow and open their children
     * when tapped. A leaf becomes the item filter and reloads page 1 of the current mode from the
     * server.
     */
    class LeftItemizedAdapter extends BaseAdapter {
        private List<B_T_CheckItem> checkItems;

        public void resetData(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
        }

        /**
         * Unlike resetData, this notifies the ListView, so the new level appears at once.
         */
        private void setData(List<B_T_CheckItem> checkItems) {
            this.checkItems = checkItems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkItems.size();
        }

        @Override
        public Object getItem(int position) {
            return checkItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(StandardDetailListForNetActivity.this)
                        .inflate(R.layout.standard_left_menu_item, parent, false);
                holder.tv_standard_left_menu = (TextView) convertView.findViewById(R.id.tv_standard_left_menu);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final B_T_CheckItem checkItem = checkItems.get(position);
            holder.tv_standard_left_menu.setText(checkItem.getName());
            final List<B_T_CheckItem> secondCheckItems = checkItem.getCheckItems();
            // Items with children show the arrow image. A leaf shows the check image only when its
            // id equals leftItemId, and the marker is hidden otherwise.
            if (secondCheckItems != null && secondCheckItems.size() > 0) {
                holder.iv_selected.setImageResource(R.drawable.youjt);
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                holder.iv_selected.setVisibility(View.GONE);
                if (TextUtils.isEmpty(leftItemId)) {
                    holder.iv_selected.setVisibility(View.GONE);
                } else {
                    if (leftItemId.equals(checkItem.get_id())) {
                        holder.iv_selected.setVisibility(View.VISIBLE);
                        holder.iv_selected.setImageResource(R.drawable.fxgou);
                    }
                }
            }
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Drilling down replaces this adapter's list with the children, and the return
                    // arrow is shown so the user can go back up.
                    if (secondCheckItems != null && secondCheckItems.size() > 0) {
                        checkItems = secondCheckItems;
                        notifyDataSetChanged();
                        iv_catalog_return.setVisibility(View.VISIBLE);
                    } else {
                        // Choosing a leaf closes the catalog panel with the slide-out animation
                        // before the reload starts.
                        ll_catalog.startAnimation(closeAnimation);
                        ll_catalog.setVisibility(View.GONE);
                        // Choosing a leaf sets the item filter used by every later request. Both
                        // lists are cleared, paging starts again at page 1 in both modes, and page 1
                        // of the current mode is reloaded from the server.
                        curretnItemId = leftItemId = checkItem.get_id();
                        pageNum = pageNumAll = 1;
                        qtHasMore = allHasMore = true;
                        qtChapters.clear();
                        allChapters.clear();
                        notifyDataSetChanged();
                        if (togglebutton_select.isChecked()) {
                            MobileEduService.getInstance().getChapters("getForcedChapters", token, curretnItemId, 1, standardId, 1, PAGECOUNT, callBack);
                        } else {
                            MobileEduService.getInstance().getChapters("getChaptersAll", token, curretnItemId, 2, standardId, 1, PAGECOUNT, callBack);
                        }
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_standard_left_menu;
            ImageView iv_selected;
        }

    }

    /**
     * Shows a plain message dialog with a single OK button that only closes it.
     */
    private void showAlertDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage(msg);
        builder.setPositiveButton("确定", null);
        builder.create()
                .show();

    }

    /**
     * Runs the same downloaded check as isLoadLocalData, but at the time of the call. The first
     * load calls it from its background thread.
     */
    private boolean getDownloadState(String standardId) {
        return BZTSystenDBOperation.getInstance(context).isChaptersDownloaded(standardId);
    }


}
