/*
 * Shows the standards in a vote's ballot box and lets the user remove some of them, then submit
 * the rest. The list it edits is the same object as Constants.mBallotBoxStandards, so each removal
 * changes that shared list directly. The header button switches between list mode and edit mode.
 * In edit mode, row taps set each row's isCheck flag and keep mSelectedStandards in step with it.
 * Deletion needs a confirmation dialog and then notifies observers through MyApplication. The
 * commit button sends the ids that remain, and a successful reply shows a dialog that opens
 * WebActivity with the vote's url, id and title.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.VoteStandListAdapter;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson.VoteSelectStand;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BallotBoxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "mVoteId" extra and sent with both the upload and the result page.
     */
    private String mVoteId;
    private PullToRefreshListView mPullList;
    private VoteStandListAdapter mVoteSelectStandAdapter;
    /**
     * Always empty here; passed to the adapter as its keyword.
     */
    private String mKeyWords = "";
    private TextView mEditTv, mDelTv;
    private TextView mTvCommit;
    private int mTag;//0 表示列表模式  1表示编辑模式
    private ImageButton title_back;
    private View mNoDataView;
    private Context context;
    private List<VoteSelectJson.VoteSelectStand> mDefaultStandList = new ArrayList<>();
    /**
     * The rows checked in the current edit session; it is emptied after a delete or when edit mode
     * is left.
     */
    private List<VoteSelectJson.VoteSelectStand> mSelectedStandards = new ArrayList<>();
    /**
     * Collects every standard removed while this screen is open and is passed whole to observers
     * after each delete.
     */
    private List<VoteSelectJson.VoteSelectStand> mDeletedStandards = new ArrayList<>();
    private final int PAGE_COUNT = 20;
    private int pageNum = 1;
    private Dialog mDialog;
    private Dialog deleteDialog;
    /**
     * The title and url come from the "title" and "url" extras and are used only to open the
     * result page.
     */
    private String mVoteTitle,mVoteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTranslucentStatus();
        setContentView(R.layout.activity_ballot_box);
        mVoteId = getIntent().getStringExtra("mVoteId");
        mVoteTitle = getIntent().getStringExtra("title");
        mVoteUrl = getIntent().getStringExtra("url");

        // This assigns a reference and does not copy, so the list, the adapter and the shared
        // static all point at one object.
        mDefaultStandList = Constants.mBallotBoxStandards;
        initView();
    }

    private void initView() {
        context = this;
        title_back = (ImageButton) findViewById(R.id.title_back);
        mEditTv = (TextView) findViewById(R.id.commit_tv);

        mPullList = (PullToRefreshListView) findViewById(R.id.lv_project_list);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_project_data));
        mDelTv = (TextView) findViewById(R.id.del_stand_tv);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mDelTv.setOnClickListener(this);
        title_back.setOnClickListener(this);
        mEditTv.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
        mVoteSelectStandAdapter = new VoteStandListAdapter(mDefaultStandList, context, mKeyWords, "1");
        mPullList.getRefreshableView().setAdapter(mVoteSelectStandAdapter);
        mPullList.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored in list mode; only edit mode (mTag == 1) toggles the row's
                // check.
                if (mTag == 1) {
                    VoteSelectStand stand = (VoteSelectStand) parent.getItemAtPosition(position);
                    if (stand.isCheck) {
                        stand.isCheck = false;
                        // Unchecking removes every selected entry whose id equals the tapped row's
                        // id, not only the same object.
                        Iterator<VoteSelectStand> iterator = mSelectedStandards.iterator();
                        while (iterator.hasNext()) {
                            VoteSelectStand next = iterator.next();
                            if (next.id.equals(stand.id)) {
                                iterator.remove();
                            }
                        }
                    } else {
                        stand.isCheck = true;
                        mSelectedStandards.add(stand);
                    }
                    // The adapter gets the same list again so it redraws the check marks.
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                }

            }
        });

    }

    /**
     * Called only by the commit button, with the comma-joined ids of the standards left, under the
     * flag "deleteVoteBox".
     */
    public void deleteVoteBox(String standardList) {
        MobileEduService.getInstance().uploadVoteBox("deleteVoteBox", mVoteId, standardList, mCallBack);
    }

    RequestCallBack<String> mCallBack = new RequestCallBackModel<String>(this) {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Ends any pull-to-refresh spinner whatever the reply is.
            if (mPullList != null) {
                mPullList.onRefreshComplete();
            }
            String flag = responseInfo.getRequestFlag();
            // The result dialog appears only for this flag with errorCode "1"; other replies show
            // nothing.
            if ("deleteVoteBox".equals(flag) && "1".equals(errorCode)) {
                showResultDialog();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the progress dialog is closed and the list refresh is ended, and nothing
            // else happens.
            closeConnectionProgress();
            if (mPullList != null) {
                mPullList.onRefreshComplete();
            }
        }

        @Override
        public void re_request(String requestKey) {
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The Umeng session calls are paired, resume with resume and pause with pause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;
            case R.id.commit_tv:
                // Entering edit mode shows the delete button, hides commit and sets the hide flag
                // on every row before the adapter redraws.
                if (mTag == 0) {
                    mDelTv.setVisibility(View.VISIBLE);
                    mTvCommit.setVisibility(View.GONE);
                    for (int i = 0; i < mDefaultStandList.size(); i++) {
                        mDefaultStandList.get(i).setIsHide(true);
                    }
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                    mEditTv.setText("完成");
                    mTag = 1;
                } else {
                    // Leaving edit mode clears every check and the selection, so the next edit
                    // session starts with nothing chosen; rows already deleted stay gone.
                    mDelTv.setVisibility(View.GONE);
                    mTvCommit.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mDefaultStandList.size(); i++) {
                        mDefaultStandList.get(i).isCheck = false;
                        mDefaultStandList.get(i).setIsHide(false);
                    }
                    mSelectedStandards.clear();
                    mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                    mEditTv.setText("编辑");
                    mTag = 0;
                }
                break;
            case R.id.del_stand_tv:
                // Delete with nothing selected gives only a toast.
                if (mSelectedStandards.size() <= 0) {
                    showShortToast("请选择要删除的数据");
                } else {

                    deleteDialog();
                }
                break;
            case R.id.tv_commit:
                // The ids are joined with commas and the last one cut off; for ids 3, 7 and 9 the
                // loop builds "3,7,9," and substring gives "3,7,9".
                String standardIds = "";
                // An empty box gives a toast, and no request is sent.
                if (mDefaultStandList.size() <= 0) {
                    showShortToast("投票箱中没有任何标准");
                } else {
                    for (VoteSelectStand standard : mDefaultStandList) {
                        standardIds += standard.id + ",";
                    }
                    if (standardIds.length() > 0) {
                        standardIds = standardIds.substring(0, standardIds.length() - 1);
                    }
                    deleteVoteBox(standardIds);
                }


                break;
            default:
                break;
        }
    }

    /**
     * 删除确认提示
     */
    private void deleteDialog() {
        // Reuses a generic tip layout and sets the title, the message and the confirm label on it.
        View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        TextView tv_commit = (TextView) view.findViewById(R.id.tv_buy);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_tip_msg.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv_title.setText("提示");
        // The message shows how many rows are selected, the size of mSelectedStandards.
        tv_tip_msg.setText("确认要删除这" + mSelectedStandards.size() + "项吗？");
        tv_commit.setText("确定");
        deleteDialog = new Dialog(context, R.style.filletDialog);
        deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Width is two thirds of the screen; the division comes first and is integer division, so
        // 1080 gives 720 and 1000 gives 333 * 2 = 666.
        deleteDialog.getWindow().setLayout(outSize.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
        deleteDialog.show();
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doInBackground does no work, so the task only moves the removal into a later
                // onPostExecute call on the UI thread.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // This removes every checked entry from the shared list on the UI thread,
                        // where the adapter reads it, and then refreshes the adapter.
                        Iterator<VoteSelectStand> iterator = mDefaultStandList.iterator();
                        while (iterator.hasNext()) {
                            VoteSelectStand next = iterator.next();
                            // Removal goes by each row's isCheck flag, not by mSelectedStandards;
                            // the two agree because row taps update both.
                            if (next.isCheck) {
                                iterator.remove();
                            }
                        }
                        mVoteSelectStandAdapter.setDatas(mDefaultStandList);
                        // The deleted rows are added before observers are told, so the observers
                        // receive every deletion made so far on this screen, not only this one.
                        mDeletedStandards.addAll(mSelectedStandards);
                        // This stores the same list object back into the static, which already
                        // refers to it.
                        Constants.mBallotBoxStandards = mDefaultStandList;
                        MyApplication.getInstance().updateObserver(MyApplication.BALLOT_BOX_STANDARD_CHANGE, null, mDeletedStandards);
                        // mTag stays 1, so the screen remains in edit mode with the delete button
                        // shown.
                        mSelectedStandards.clear();
                        showShortToast("删除成功");
                        mDelTv.setVisibility(View.VISIBLE);
                        mTvCommit.setVisibility(View.GONE);
                        mEditTv.setVisibility(View.VISIBLE);
                        deleteDialog.dismiss();
                    }
                }.execute();

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the checks and the selection stay as they were.
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * 提交成功后的结果提示
     */
    private void showResultDialog() {
        // Built only after a successful submit; its button opens WebActivity with tag 17 and the
        // vote's url, id and title.
        View view = LayoutInflater.from(context).inflate(R.layout.ballot_box_tip_layout, null);
        View mSeeResult = view.findViewById(R.id.tv_see);
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Uses the same two-thirds width rule as the delete dialog.
        mDialog.getWindow().setLayout(outSize.x / 3 * 2, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.show();
        mSeeResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", mVoteUrl);
                intent.putExtra("mVoteId", mVoteId);
                intent.putExtra("tag", 17);
                intent.putExtra("title", mVoteTitle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing beyond the super call.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
