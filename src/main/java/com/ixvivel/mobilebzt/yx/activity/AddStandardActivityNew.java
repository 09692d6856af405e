/*
 * Lists the standard instruments that are not yet attached to an inspection record, and attaches
 * the one the user picks. The list is read from a system database 20 rows at a time. Either the
 * full list or a keyword search is loaded by a background task, and each load skips the ids that
 * udb already holds for the record. Every task appends to the shared list b_T_Standards on a
 * worker thread and then hands that list to the adapter on the UI thread. PAGE_NUM, mKeyWord and
 * refreshFlag decide which query runs and at what offset. Picking a row removes it from the list,
 * writes an equipment row and a link row into the user database, and then notifies observers.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AddStandardListAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AddStandardActivityNew extends BaseActivity{
    private View mReturn;
    private EditText mEtSearchText;
    private View mSearch;
    private PullToRefreshListView mPlvAddStandardList;
    private ListView mLvAddStandardList;
    private ProgressDialog proDialog;
    /**
     * Both ids come from the launching intent and are passed to the adapter. They are also the
     * keys written into the new equipment and link rows.
     */
    private String projectId,staRecordId;
    private String depId; // 部门编号
    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;
    /**
     * Receives the exclusion id string read by the search task.
     */
    private String standardIds = "";
    private String mKeyWord;
    /**
     * The search button sets this to 1. The pull-up load then runs a keyword search only when this
     * is 1 and mKeyWord is not empty.
     */
    private int refreshFlag ;// 1搜索

    /**
     * PAGE_NUM is 1-based, and each query skips (PAGE_NUM - 1) * PAGE_COUNT rows; for page 3 that
     * is 2 * 20 = 40.
     */
    private static int PAGE_COUNT = 20;
    private int PAGE_NUM = 1;
    private AddStandardListAdapter mAdapter;
    /**
     * The list holds every page loaded so far and is shared with the adapter and the background
     * tasks. b_T_Standards_item holds only the page fetched most recently.
     */
    private List<B_T_Standard> b_T_Standards = new ArrayList<B_T_Standard>();
    private List<B_T_Standard> b_T_Standards_item= new ArrayList<B_T_Standard>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_add_standard_new);
        init();
    }
    /**
     * The database helpers and intent extras must be set before findView, because the adapter is
     * built from them and the first load uses them.
     */
    private void init() {
        udb = UserDBOperation.getInstance(context);
        bztdb = BZTSystenDBOperation.getInstance(context);

        projectId = getIntent().getStringExtra("projectId");
        staRecordId = getIntent().getStringExtra("staRecordId");
        depId = getIntent().getStringExtra("depId");
        mAdapter = new AddStandardListAdapter(context, b_T_Standards,projectId,staRecordId);
        findView();
    }

    @Override
    public void onBackPressed() {
        // Result code 201 is also returned by the return button, so the caller gets the same code
        // either way.
        setResult(201);
        super.onBackPressed();
        finish();
    }

    private void findView() {
        mReturn = findViewById(R.id.iv_return);
        mEtSearchText = (EditText)findViewById(R.id.et_search_text);
        mSearch = findViewById(R.id.iv_search_standard);
        mPlvAddStandardList = (PullToRefreshListView)findViewById(R.id.plv_add_standard_list);
        // Mode 2 is also the mode that refreshListener treats as a load-more request.
        mPlvAddStandardList.init(2);
        mPlvAddStandardList.setOnRefreshListener(refreshListener);
        mLvAddStandardList = mPlvAddStandardList.getRefreshableView();
        mLvAddStandardList.setAdapter(mAdapter);
        mPlvAddStandardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItm = absListView.getLastVisiblePosition();
                // Loads the next page when the fourth-from-last row is the last visible one and
                // the list holds exactly PAGE_NUM full pages. For example, with 20 rows and
                // position 16 visible, PAGE_NUM becomes 2 and rows 20 to 39 are requested.
                // PAGE_NUM is raised at once, so further scroll events see 20 != 40 and do not
                // start a second load while this one runs.
                if(totalItemCount > 4 && lastItm == totalItemCount - 4 &&
                        b_T_Standards != null && b_T_Standards.size() == PAGE_NUM*PAGE_COUNT){
                    PAGE_NUM++;
                    // When a keyword is present, further pages come from the same search and not
                    // from the full list.
                    if(TextUtils.isEmpty(mKeyWord)){
                        new GetAddStandardTask().execute();
                    }else {
                        new GetSearchAddStandardTask().execute();
                    }
                }
            }
        });
        // Loads the first page at start, with PAGE_NUM still 1.
        new GetAddStandardTask().execute();

        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the keyboard is open, the first tap only hides it, and a later tap leaves
                // the screen.
                if (KeyBoardUtils.isSoftShowing(AddStandardActivityNew.this)){
                    KeyBoardUtils.hideSoftInput(AddStandardActivityNew.this);
                }else {
                    setResult(201);
                    finish();
                }

            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyBoardUtils.hideSoftInput(AddStandardActivityNew.this);
                // A new search clears the list and restarts paging from page 1. An empty keyword
                // falls back to the full list.
                b_T_Standards.clear();
                PAGE_NUM = 1;
                refreshFlag = 1;
                mKeyWord = mEtSearchText.getText().toString().trim();
                if (!TextUtils.isEmpty(mKeyWord))
                    new GetSearchAddStandardTask().execute();
                else
                    new GetAddStandardTask().execute();

            }
        });
        mAdapter.setOnAddStandardListener(new AddStandardListAdapter.OnAddStandardListener() {
            @Override
            public void onAddStandard(int position) {
                // The iterator loop removes every entry whose id matches the chosen one, and
                // Iterator.remove keeps the loop from throwing. The started flag makes only the
                // first match start the database insert.
                final B_T_Standard standard = b_T_Standards.get(position);
                boolean started = false;
                for (Iterator<B_T_Standard> iterator = b_T_Standards.iterator(); iterator.hasNext(); ) {
                    B_T_Standard b_T_Standard = iterator.next();
                    if (b_T_Standard.getId().equals(standard.getId())) {
                        iterator.remove();
                        mAdapter.resetList(b_T_Standards);
                        if (started) {
                            continue;
                        }
                        started = true;
                        new AsyncTask<Void, Void, Void>(){
                            @Override
                            protected Void doInBackground(Void... voids) {
                                // 新增标准器设备
                                ContentValues cv = new ContentValues();
                                // The random id keys the new equipment row and is reused as
                                // standard_equip_id in the link row.
                                String uuid = UUID.randomUUID().toString();
                                cv.put("_id",uuid);
                                cv.put("project_id", projectId);
                                // New equipment rows start with equip_state 1 and upload 0.
                                cv.put("equip_state",1);                          //  设备状态
                                cv.put("t_standard_id",standard.getId());
                                cv.put("serialnumber",standard.getSerialnumber());
                                cv.put("standard_name",standard.getName());
                                cv.put("standard_type",standard.getCategory());
                                cv.put("upload",0);
                                udb.insertStandardEquip(cv);
                                // 关联检定记录与设备
                                ContentValues cv1 = new ContentValues();
                                cv1.put("standard_inspection_record_id", staRecordId);
                                cv1.put("standard_equip_id", uuid);
                                // With no department id, t_item_id is stored as an empty string
                                // and no type is set. Otherwise the department id is stored with
                                // type 1.
                                if(TextUtils.isEmpty(depId)){
                                    cv1.put("t_item_id", ""); // 部门编号
                                }else{
                                    cv1.put("t_item_id", depId); // 部门编号
                                    cv1.put("type", 1);
                                }
                                udb.insertRecordsEquip(cv1);
                                // After the insert the counts are read again for flags 1 and 0.
                                // Their sum is the total, which is written back together with the
                                // flag-1 count.
                                int upEquip_count = udb.getStandardEquipCount(staRecordId, 1);
                                int noUpEquip_count = udb.getStandardEquipCount(staRecordId, 0);
                                int total_count = noUpEquip_count + upEquip_count;
                                udb.updateEquipCountSINR(upEquip_count,
                                        total_count, projectId, staRecordId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // 通知观察者
                                MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                                MyApplication.getInstance().updateObserver(MyApplication.ADDBZPB, null, null);
                            }
                        }.execute();
                    }
                }
            }
        });
    }




    // 上拉加载更多
    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            Log.e("tracer","执行了获取更多方法");
            // Only mode 2, the pull-up, loads more. The refresh indicator is closed at once,
            // before the load starts.
            if(mode == 2){
                mPlvAddStandardList.onRefreshComplete();
                // This uses the same full-page rule as the scroll trigger. If the last page was
                // short there is nothing more to load and nothing happens.
                if(b_T_Standards != null && b_T_Standards.size() == PAGE_NUM*PAGE_COUNT){
                    PAGE_NUM++;
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected void onPreExecute() {
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // The attached ids are read again for each page, so standards added in
                            // the meantime stay hidden.
                            String standarIds = udb.getAllEquipStandardIds(staRecordId);
                            if (refreshFlag == 1 && !TextUtils.isEmpty(mKeyWord))
                                b_T_Standards_item = bztdb.getStandardMoHuList(standarIds, mKeyWord, PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT);
                            else
                                b_T_Standards_item = bztdb.getAllstandardList(standarIds, PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT);

                            // The page is appended off the UI thread, and the adapter only sees it
                            // in onPostExecute.
                            b_T_Standards.addAll(b_T_Standards_item);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            if (mAdapter == null) {
                                mAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                                mLvAddStandardList.setAdapter(mAdapter);
                            } else {

                                mAdapter.resetList(b_T_Standards);
                            }
                            // The scroll position is the first row of the new page minus 5. For
                            // example, 40 rows with 20 new gives 20 - 5 = 15, which keeps a few
                            // earlier rows in view.
                            if (b_T_Standards_item != null && b_T_Standards_item.size() > 0) {
                                int setSelection = b_T_Standards.size() - b_T_Standards_item.size();
                                mLvAddStandardList.setSelection(setSelection - 5);
                            }
                        }
                    }.execute();
                }
            }
        }

    };


    class GetAddStandardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // On page 1 the list is cleared, so that page replaces the old contents and is not
            // appended to them.
            if (PAGE_NUM == 1) {
                b_T_Standards.clear();
            }
            String standarIds = udb.getAllEquipStandardIds(staRecordId);
            // The offset skips the pages already loaded; page 2 starts at row 20.
            b_T_Standards_item = bztdb.getAllstandardList(standarIds, PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT);
            b_T_Standards.addAll(b_T_Standards_item);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mAdapter == null) {
                mAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                mLvAddStandardList.setAdapter(mAdapter);
            } else {
                mAdapter.resetList(b_T_Standards);
            }
        }
    }



    class GetSearchAddStandardTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // A modal progress dialog that cannot be cancelled blocks input while the search runs.
            proDialog = new ProgressDialog(context);
            proDialog.setCancelable(false);
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.setMessage("正在搜索,请稍后....");
            proDialog.show();
            // The keyword is read from the field only for page 1. Later pages keep the keyword
            // captured then, even if the field text has changed.
            if (PAGE_NUM == 1) {
                b_T_Standards.clear();
                mKeyWord = mEtSearchText.getText().toString().trim();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Unlike the other loaders, this one keeps the exclusion ids in the field standardIds.
            standardIds = udb.getAllEquipStandardIds(staRecordId);
            b_T_Standards_item = bztdb.getStandardMoHuList(standardIds, mKeyWord, PAGE_COUNT, (PAGE_NUM - 1) * PAGE_COUNT);
            b_T_Standards.addAll(b_T_Standards_item);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mAdapter == null) {
                mAdapter = new AddStandardListAdapter(context, b_T_Standards, projectId, staRecordId);
                mLvAddStandardList.setAdapter(mAdapter);
            } else {
                mAdapter.resetList(b_T_Standards);
            }
            // The dialog is cleared after dismissal, so each search creates and shows a fresh one.
            if (proDialog != null) {
                proDialog.dismiss();
                proDialog = null;
            }
        }
    }





}
