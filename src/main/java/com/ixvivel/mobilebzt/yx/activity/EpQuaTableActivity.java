/*
 * Shows and edits a score sheet for one evaluation record: thirteen criterion rows, seven of them
 * laid out with sub-rows, each pairing a maximum score with an editable actual score. onCreate
 * calls init, which reads the record id from the intent, binds the views, fills criteria and
 * stored scores from the local database through setText, and wires the click handlers. Tapping a
 * score cell opens ShowScoreDialog; its confirm handler writes the tapped cell, saves every filled
 * cell as a detail row and stores the recomputed totals on the record. When the user is logged in
 * and the intent flag is 1, a server reply replaces the local details and setText runs again.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.EvaluationCriteria;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.EvaRecordDetails;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 企业质量标准评价
 */
public class EpQuaTableActivity extends BaseActivity {
    private ImageView bt_return;
    /**
     * Assigned to the activity itself at the start of init; onResume hands it to the analytics
     * call, so init must have run in onCreate before the first resume, which the lifecycle
     * guarantees.
     */
    private Context context;
    private TextView composite_score;//综合得分
    private RelativeLayout rl_title;
    private TextView tv_title;
    private ImageView bt_appraise_standard;//评价标准
    /**
     * Created the first time showListDialog runs and reused by every later standards dialog, since
     * the lists it reads never change after init.
     */
    private EvaCriAdapter eCriAdapter;
    /**
     * Four grade names for the standards dialog, best first. The entry at each index pairs with
     * the entry at the same index in scores, so both lists must keep the same length and order;
     * for example index 2 pairs 合格 with 75分及以上.
     */
    private List<String> levels = new ArrayList<>();
    /**
     * Score bands shown beside the grade names; EvaCriAdapter reads scores.get(position) for every
     * position counted from levels, so this list must never be shorter than levels or drawing a
     * row throws.
     */
    private List<String> scores = new ArrayList<>();
    /**
     * Criteria returned for the argument "0"; setText passes a criterion's own id to the same
     * database method to get that criterion's sub-criteria for the grouped rows.
     */
    private List<EvaluationCriteria> evaCriterias = new ArrayList<>();
    /**
     * Detail rows of the current record as last read by setText; each detail that matches a cell
     * also ends up as that cell's tag.
     */
    private List<EvaluationRecordsDetail> evaDetails = new ArrayList<>();
    /**
     * Single database helper used for criteria, records and details throughout the activity,
     * including inside the dialog handlers and the network callback.
     */
    private UserDBOperation uRDbHelp = UserDBOperation.getInstance(this);
    /**
     * Intent extra read in init; only the value 1, together with a logged-in user, starts the
     * server fetch of details. It stays -1 when the extra is absent.
     */
    private int flag=-1;
    /**
     * Id of the record being scored. Every detail created by the confirm handler carries it, and
     * it is also the argument for the server request and for deleteERDByERId in the callback.
     */
    private String evaRecordId="";
    /**
     * Record row loaded in init. setText and the confirm handler write the total score, the
     * full-mark count and the deduction count into this object and then save it.
     */
    private EvaluationRecords evaRecord;
    /**
     * Label cells for criterion text, filled by setText. The plain names hold a top-level
     * criterion; the _one, _two and _three names hold sub-criteria in the order the database
     * returns them.
     */
    private TextView evaluation_criteria_one;
    private TextView evaluation_criteria_two;
    private TextView evaluation_criteria_three;
    private TextView evaluation_criteria_four;
    private TextView evaluation_criteria_five;
    private TextView evaluation_criteria_five_one;
    private TextView evaluation_criteria_five_two;
    private TextView evaluation_criteria_five_three;
    private TextView evaluation_criteria_six;
    private TextView evaluation_criteria_six_one;
    private TextView evaluation_criteria_six_two;
    private TextView evaluation_criteria_seven;
    private TextView evaluation_criteria_eight;
    private TextView evaluation_criteria_nine;
    private TextView evaluation_criteria_nine_one;
    private TextView evaluation_criteria_nine_two;
    private TextView evaluation_criteria_nine_three;
    private TextView evaluation_criteria_ten;
    private TextView evaluation_criteria_ten_one;
    private TextView evaluation_criteria_ten_two;
    private TextView evaluation_criteria_eleven;
    private TextView evaluation_criteria_eleven_one;
    private TextView evaluation_criteria_eleven_two;
    private TextView evaluation_criteria_twelve;
    private TextView evaluation_criteria_twelve_one;
    private TextView evaluation_criteria_twelve_two;
    private TextView evaluation_criteria_thirteen;
    private TextView evaluation_criteria_thirteen_one;
    /**
     * Max-score cells. Their text is the criterion's max_score and their tag is the criterion id
     * as a String; setText matches stored details against these tags and the confirm handler
     * copies them into new details.
     */
    private TextView tv_score_one;
    private TextView tv_score_two;
    private TextView tv_score_three;
    private TextView tv_score_four;
    private TextView tv_score_five_one;
    private TextView tv_score_five_two;
    private TextView tv_score_five_three;
    private TextView tv_score_six_one;
    private TextView tv_score_six_two;
    private TextView tv_score_seven;
    private TextView tv_score_eight;
    private TextView tv_score_nine_one;
    private TextView tv_score_nine_two;
    private TextView tv_score_nine_three;
    private TextView tv_score_ten_one;
    private TextView tv_score_ten_two;
    private TextView tv_score_eleven_one;
    private TextView tv_score_eleven_two;
    private TextView tv_score_twelve_one;
    private TextView tv_score_twelve_two;
    private TextView tv_score_thirteen_one;
    /**
     * Actual-score cells. Their text is the entered score or empty, and their tag is the
     * EvaluationRecordsDetail saved for the cell or null. An empty cell is skipped when the
     * confirm handler rebuilds the totals.
     */
    private TextView real_score_one;
    private TextView real_score_two;
    private TextView real_score_three;
    private TextView real_score_four;
    private TextView real_score_five_one;
    private TextView real_score_five_two;
    private TextView real_score_five_three;
    private TextView real_score_six_one;
    private TextView real_score_six_two;
    private TextView real_score_seven;
    private TextView real_score_eight;
    private TextView real_score_nine_one;
    private TextView real_score_nine_two;
    private TextView real_score_nine_three;
    private TextView real_score_ten_one;
    private TextView real_score_ten_two;
    private TextView real_score_eleven_one;
    private TextView real_score_eleven_two;
    private TextView real_score_twelve_one;
    private TextView real_score_twelve_two;
    private TextView real_score_thirteen_one;
    /**
     * Per-cell score bounds copied from the criteria by setText. A cell with no matching criterion
     * keeps 0 and 0, so its dialog opens at 0 and the plus and minus buttons cannot move it.
     */
    private int max_score_one=0,min_score_one=0,max_score_two=0,min_score_two=0,max_score_three=0,min_score_three=0,max_score_four=0,min_score_four=0;
    private int max_score_five_one=0,min_score_five_one=0,max_score_five_two=0,min_score_five_two=0,max_score_five_three=0,min_score_five_three=0;
    private int max_score_six_one=0,min_score_six_one=0,max_score_six_two=0,min_score_six_two=0,max_score_seven=0,min_score_seven=0,max_score_eight=0,min_score_eight=0;
    private int max_score_nine_one=0,min_score_nine_one=0,max_score_nine_two=0,min_score_nine_two=0,max_score_nine_three=0,min_score_nine_three=0;
    private int max_score_ten_one=0,min_score_ten_one=0,max_score_ten_two=0,min_score_ten_two=0,max_score_eleven_one=0,min_score_eleven_one=0,max_score_eleven_two=0,min_score_eleven_two=0;
    private int max_score_twelve_one=0,min_score_twelve_one=0,max_score_twelve_two=0,min_score_twelve_two=0,max_score_thirteen_one=0,min_score_thirteen_one=0;
    /**
     * sum, deItems and fullItems are the totals rebuilt by each confirm; score is the running
     * value moved by the dialog's plus and minus buttons; totalScore is the total computed by
     * setText from stored details.
     */
    private int sum=0,score=0,deItems=0,fullItems=0,totalScore;
    /**
     * Latest score dialog created by ShowScoreDialog; the confirm and cancel handlers dismiss
     * whatever dialog this field points to when they are clicked.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        // The layout must be in place before init, because findView looks up every title and score
        // cell in it and setText writes to them immediately.
        setContentView(R.layout.activity_ep_qua_table);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // context was set in init during onCreate, so it is non-null here; this call and the one
        // in onPause bracket the visible period for the analytics library.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity directly; it is the same object that context refers to.
        MobclickAgent.onPause(this);
    }

    private void init() {
        context = this;
        // Defaults to -1 when the extra is missing, which skips the server request below.
        flag = getIntent().getIntExtra("flag",-1);
        // Null when the extra is missing; the value goes unchanged to the database lookups, the
        // server request and every new detail.
        evaRecordId = getIntent().getStringExtra("evaRecordId");
        // setText and the confirm handler write totals into this object, so a record row with this
        // id must exist before the activity opens.
        evaRecord = uRDbHelp.getEvaRecordsById(evaRecordId);
        // Fixed grade table for the standards dialog; the adapter shows levels and scores side by
        // side by index.
        levels.add("优秀");
        levels.add("良好");
        levels.add("合格");
        levels.add("不合格");
        scores.add("95分及以上");
        scores.add("85分及以上");
        scores.add("75分及以上");
        scores.add("75分以下");
        // findView must run first because setText fills and tags the cells it binds and
        // setListener attaches handlers to them; the handlers read the score bounds only when
        // clicked.
        findView();
        setText();
        setListener();
        // The callback later deletes local details, stores the server's ones, clears every cell
        // and calls setText again; with no login or any flag other than 1, only local data is
        // shown.
        if (LoginUtils.isLogin() && flag==1) {
            // 获取企业资质标准详情信息
            MobileEduService.getInstance().getEvaluationRecordDetail("getEvaluationRecordDetail", evaRecordId, callBack);
        }
    }

    /**
     * Binds the title bar and every criterion, max-score and actual-score cell. Ids follow the
     * field names except the thirteenth row, whose score cells use score_thirteen and
     * real_score_thirteen.
     */
    private void findView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        bt_return = (ImageView) findViewById(R.id.iv_return);
        tv_title = (TextView) findViewById(R.id.tv_advanced_search);
        composite_score = (TextView) findViewById(R.id.composite_score);
        // The title bar's confirm image doubles as the standards button: its image is cleared and
        // a selector background drawn instead, and its click opens showListDialog.
        bt_appraise_standard = (ImageView) findViewById(R.id.confirm);
        bt_appraise_standard.setBackgroundResource(R.drawable.selector_qygb_pj);
        bt_appraise_standard.setImageDrawable(null);
        // The title bar parts are made visible explicitly, since this layout shows them only when
        // a screen turns them on.
        rl_title.setVisibility(View.VISIBLE);
        bt_return.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("企业贯标评价表");
        bt_appraise_standard.setVisibility(View.VISIBLE);
        evaluation_criteria_one = (TextView) findViewById(R.id.evaluation_criteria_one);
        tv_score_one = (TextView) findViewById(R.id.score_one);
        real_score_one = (TextView) findViewById(R.id.real_score_one);
        evaluation_criteria_two = (TextView) findViewById(R.id.evaluation_criteria_two);
        tv_score_two = (TextView) findViewById(R.id.score_two);
        real_score_two = (TextView) findViewById(R.id.real_score_two);
        evaluation_criteria_three = (TextView) findViewById(R.id.evaluation_criteria_three);
        tv_score_three = (TextView) findViewById(R.id.score_three);
        real_score_three = (TextView) findViewById(R.id.real_score_three);
        evaluation_criteria_four = (TextView) findViewById(R.id.evaluation_criteria_four);
        tv_score_four = (TextView) findViewById(R.id.score_four);
        real_score_four = (TextView) findViewById(R.id.real_score_four);
        evaluation_criteria_five = (TextView) findViewById(R.id.evaluation_criteria_five);
        evaluation_criteria_five_one = (TextView) findViewById(R.id.evaluation_criteria_five_one);
        evaluation_criteria_five_two = (TextView) findViewById(R.id.evaluation_criteria_five_two);
        evaluation_criteria_five_three = (TextView) findViewById(R.id.evaluation_criteria_five_three);
        tv_score_five_one = (TextView) findViewById(R.id.score_five_one);
        tv_score_five_two = (TextView) findViewById(R.id.score_five_two);
        tv_score_five_three = (TextView) findViewById(R.id.score_five_three);
        real_score_five_one = (TextView) findViewById(R.id.real_score_five_one);
        real_score_five_two = (TextView) findViewById(R.id.real_score_five_two);
        real_score_five_three = (TextView) findViewById(R.id.real_score_five_three);
        evaluation_criteria_six = (TextView) findViewById(R.id.evaluation_criteria_six);
        evaluation_criteria_six_one = (TextView) findViewById(R.id.evaluation_criteria_six_one);
        evaluation_criteria_six_two = (TextView) findViewById(R.id.evaluation_criteria_six_two);
        tv_score_six_one = (TextView) findViewById(R.id.score_six_one);
        tv_score_six_two = (TextView) findViewById(R.id.score_six_two);
        real_score_six_one = (TextView) findViewById(R.id.real_score_six_one);
        real_score_six_two = (TextView) findViewById(R.id.real_score_six_two);
        evaluation_criteria_seven = (TextView) findViewById(R.id.evaluation_criteria_seven);
        tv_score_seven = (TextView) findViewById(R.id.score_seven);
        real_score_seven = (TextView) findViewById(R.id.real_score_seven);
        evaluation_criteria_eight = (TextView) findViewById(R.id.evaluation_criteria_eight);
        tv_score_eight = (TextView) findViewById(R.id.score_eight);
        real_score_eight = (TextView) findViewById(R.id.real_score_eight);
        evaluation_criteria_nine = (TextView) findViewById(R.id.evaluation_criteria_nine);
        evaluation_criteria_nine_one = (TextView) findViewById(R.id.evaluation_criteria_nine_one);
        evaluation_criteria_nine_two = (TextView) findViewById(R.id.evaluation_criteria_nine_two);
        evaluation_criteria_nine_three = (TextView) findViewById(R.id.evaluation_criteria_nine_three);
        tv_score_nine_one = (TextView) findViewById(R.id.score_nine_one);
        tv_score_nine_two = (TextView) findViewById(R.id.score_nine_two);
        tv_score_nine_three = (TextView) findViewById(R.id.score_nine_three);
        real_score_nine_one = (TextView) findViewById(R.id.real_score_nine_one);
        real_score_nine_two = (TextView) findViewById(R.id.real_score_nine_two);
        real_score_nine_three = (TextView) findViewById(R.id.real_score_nine_three);
        evaluation_criteria_ten = (TextView) findViewById(R.id.evaluation_criteria_ten);
        evaluation_criteria_ten_one = (TextView) findViewById(R.id.evaluation_criteria_ten_one);
        evaluation_criteria_ten_two = (TextView) findViewById(R.id.evaluation_criteria_ten_two);
        tv_score_ten_one = (TextView) findViewById(R.id.score_ten_one);
        tv_score_ten_two = (TextView) findViewById(R.id.score_ten_two);
        real_score_ten_one = (TextView) findViewById(R.id.real_score_ten_one);
        real_score_ten_two = (TextView) findViewById(R.id.real_score_ten_two);
        evaluation_criteria_eleven = (TextView) findViewById(R.id.evaluation_criteria_eleven);
        evaluation_criteria_eleven_one = (TextView) findViewById(R.id.evaluation_criteria_eleven_one);
        evaluation_criteria_eleven_two = (TextView) findViewById(R.id.evaluation_criteria_eleven_two);
        tv_score_eleven_one = (TextView) findViewById(R.id.score_eleven_one);
        tv_score_eleven_two = (TextView) findViewById(R.id.score_eleven_two);
        real_score_eleven_one = (TextView) findViewById(R.id.real_score_eleven_one);
        real_score_eleven_two = (TextView) findViewById(R.id.real_score_eleven_two);
        evaluation_criteria_twelve = (TextView) findViewById(R.id.evaluation_criteria_twelve);
        evaluation_criteria_twelve_one = (TextView) findViewById(R.id.evaluation_criteria_twelve_one);
        evaluation_criteria_twelve_two = (TextView) findViewById(R.id.evaluation_criteria_twelve_two);
        tv_score_twelve_one = (TextView) findViewById(R.id.score_twelve_one);
        tv_score_twelve_two = (TextView) findViewById(R.id.score_twelve_two);
        real_score_twelve_one = (TextView) findViewById(R.id.real_score_twelve_one);
        real_score_twelve_two = (TextView) findViewById(R.id.real_score_twelve_two);
        evaluation_criteria_thirteen = (TextView) findViewById(R.id.evaluation_criteria_thirteen);
        evaluation_criteria_thirteen_one = (TextView) findViewById(R.id.evaluation_criteria_thirteen_one);
        tv_score_thirteen_one = (TextView) findViewById(R.id.score_thirteen);
        real_score_thirteen_one = (TextView) findViewById(R.id.real_score_thirteen);
    }
    
    /**
     * Fills the sheet from the database in two passes. The first places each top-level criterion
     * by its sort value 1 to 13 and, for rows 5, 6 and 9 to 13, fetches its sub-criteria with its
     * id and places them by list position. The second matches the record's stored details to cells
     * by criterion id, shows their scores, and computes and saves the total, full-mark and
     * deduction counts.
     */
    private void setText(){
        evaCriterias = uRDbHelp.getEvaCriterias("0");
        // A criterion whose sort is outside 1 to 13 falls to default and is not shown; two
        // criteria with the same sort write the same cells and the later one in the list wins.
        for (int i = 0; i < evaCriterias.size(); i++) {
            EvaluationCriteria child;
            String id,criteriaContent;
            int max_score,min_score,sort;
            child = evaCriterias.get(i);
            id = child.getId();
            criteriaContent = child.getCriteriaContent();
            max_score = child.getMax_score();
            min_score = child.getMin_score();
            sort = child.getSort();
            // Rows 1 to 4, 7 and 8 are scored directly, so their max-score cell gets the criterion
            // id as its tag. Rows 5, 6 and 9 to 13 act as headers: their own id only fetches
            // sub-criteria, and scoring happens on the sub-rows.
            switch (sort) {
                case 1:
                    evaluation_criteria_one.setText(criteriaContent);
                    tv_score_one.setText(String.valueOf(max_score));
                    tv_score_one.setTag(id);
                    max_score_one=max_score;
                    min_score_one=min_score;
                    break;
                case 2:
                    evaluation_criteria_two.setText(criteriaContent);
                    tv_score_two.setText(String.valueOf(max_score));
                    tv_score_two.setTag(id);
                    max_score_two=max_score;
                    min_score_two=min_score;
                    break;
                case 3:
                    evaluation_criteria_three.setText(criteriaContent);
                    tv_score_three.setText(String.valueOf(max_score));
                    tv_score_three.setTag(id);
                    max_score_three=max_score;
                    min_score_three=min_score;
                    break;
                case 4:
                    evaluation_criteria_four.setText(criteriaContent);
                    tv_score_four.setText(String.valueOf(max_score));
                    tv_score_four.setTag(id);
                    max_score_four=max_score;
                    min_score_four=min_score;
                    break;
                case 5:
                    evaluation_criteria_five.setText(criteriaContent);
                    List<EvaluationCriteria> evaCriterias_five = uRDbHelp.getEvaCriterias(id);
                    // Sub-criteria are placed by index in the returned list, not by their sort
                    // field, and any entry from index 3 on hits default and is dropped. Example: a
                    // list of two fills five_one and five_two and leaves five_three with no tag
                    // and bounds of 0.
                    for (int m = 0; m <evaCriterias_five.size() ; m++) {
                        child = evaCriterias_five.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_five_one.setText(criteriaContent);
                                tv_score_five_one.setText(String.valueOf(max_score));
                                tv_score_five_one.setTag(child.getId());
                                max_score_five_one=max_score;
                                min_score_five_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_five_two.setText(criteriaContent);
                                tv_score_five_two.setText(String.valueOf(max_score));
                                tv_score_five_two.setTag(child.getId());
                                max_score_five_two=max_score;
                                min_score_five_two=min_score;
                                break;
                            case 2:
                                evaluation_criteria_five_three.setText(criteriaContent);
                                tv_score_five_three.setText(String.valueOf(max_score));
                                tv_score_five_three.setTag(child.getId());
                                max_score_five_three=max_score;
                                min_score_five_three=min_score;
                                break;
                            default:
                               break;
                        }
                    }
                    break;
                case 6:
                    evaluation_criteria_six.setText(criteriaContent);
                    // Row six has two sub-slots, so entries from index 2 on are ignored and their
                    // scores can never be matched to a cell.
                    List<EvaluationCriteria> evaCriterias_six = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m <evaCriterias_six.size() ; m++) {
                        child = evaCriterias_six.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_six_one.setText(criteriaContent);
                                tv_score_six_one.setText(String.valueOf(max_score));
                                tv_score_six_one.setTag(child.getId());
                                max_score_six_one=max_score;
                                min_score_six_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_six_two.setText(criteriaContent);
                                tv_score_six_two.setText(String.valueOf(max_score));
                                tv_score_six_two.setTag(child.getId());
                                max_score_six_two=max_score;
                                min_score_six_two=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 7:
                    evaluation_criteria_seven.setText(criteriaContent);
                    tv_score_seven.setText(String.valueOf(max_score));
                    tv_score_seven.setTag(id);
                    max_score_seven=max_score;
                    min_score_seven=min_score;
                    break;
                case 8:
                    evaluation_criteria_eight.setText(criteriaContent);
                    tv_score_eight.setText(String.valueOf(max_score));
                    tv_score_eight.setTag(id);
                    max_score_eight=max_score;
                    min_score_eight=min_score;
                    break;
                case 9:
                    evaluation_criteria_nine.setText(criteriaContent);
                    // Row nine has three sub-slots placed by index exactly like row five.
                    List<EvaluationCriteria> evaCriterias_nine = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m <evaCriterias_nine.size() ; m++) {
                        child = evaCriterias_nine.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_nine_one.setText(criteriaContent);
                                tv_score_nine_one.setText(String.valueOf(max_score));
                                tv_score_nine_one.setTag(child.getId());
                                max_score_nine_one=max_score;
                                min_score_nine_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_nine_two.setText(criteriaContent);
                                tv_score_nine_two.setText(String.valueOf(max_score));
                                tv_score_nine_two.setTag(child.getId());
                                max_score_nine_two=max_score;
                                min_score_nine_two=min_score;
                                break;
                            case 2:
                                evaluation_criteria_nine_three.setText(criteriaContent);
                                tv_score_nine_three.setText(String.valueOf(max_score));
                                tv_score_nine_three.setTag(child.getId());
                                max_score_nine_three=max_score;
                                min_score_nine_three=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 10:
                    evaluation_criteria_ten.setText(criteriaContent);
                    // Row ten has two sub-slots placed by index; a third sub-criterion would not
                    // be shown.
                    List<EvaluationCriteria> evaCriterias_ten = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m < evaCriterias_ten.size(); m++) {
                        child = evaCriterias_ten.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_ten_one.setText(criteriaContent);
                                tv_score_ten_one.setText(String.valueOf(max_score));
                                tv_score_ten_one.setTag(child.getId());
                                max_score_ten_one=max_score;
                                min_score_ten_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_ten_two.setText(criteriaContent);
                                tv_score_ten_two.setText(String.valueOf(max_score));
                                tv_score_ten_two.setTag(child.getId());
                                max_score_ten_two=max_score;
                                min_score_ten_two=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 11:
                    evaluation_criteria_eleven.setText(criteriaContent);
                    // Row eleven has two sub-slots placed by index in the same way.
                    List<EvaluationCriteria> evaCriterias_eleven = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m <evaCriterias_eleven.size() ; m++) {
                        child = evaCriterias_eleven.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_eleven_one.setText(criteriaContent);
                                tv_score_eleven_one.setText(String.valueOf(max_score));
                                tv_score_eleven_one.setTag(child.getId());
                                max_score_eleven_one=max_score;
                                min_score_eleven_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_eleven_two.setText(criteriaContent);
                                tv_score_eleven_two.setText(String.valueOf(max_score));
                                tv_score_eleven_two.setTag(child.getId());
                                max_score_eleven_two=max_score;
                                min_score_eleven_two=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 12:
                    evaluation_criteria_twelve.setText(criteriaContent);
                    // Row twelve has two sub-slots placed by index in the same way.
                    List<EvaluationCriteria> evaCriterias_twelve = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m <evaCriterias_twelve.size() ; m++) {
                        child = evaCriterias_twelve.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_twelve_one.setText(criteriaContent);
                                tv_score_twelve_one.setText(String.valueOf(max_score));
                                tv_score_twelve_one.setTag(child.getId());
                                max_score_twelve_one=max_score;
                                min_score_twelve_one=min_score;
                                break;
                            case 1:
                                evaluation_criteria_twelve_two.setText(criteriaContent);
                                tv_score_twelve_two.setText(String.valueOf(max_score));
                                tv_score_twelve_two.setTag(child.getId());
                                max_score_twelve_two=max_score;
                                min_score_twelve_two=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 13:
                    evaluation_criteria_thirteen.setText(criteriaContent);
                    // Row thirteen has a single sub-slot at index 0; its header label and its one
                    // sub-row share the same scoring cell pair.
                    List<EvaluationCriteria> evaCriterias_thirteen = uRDbHelp.getEvaCriterias(id);
                    for (int m = 0; m <evaCriterias_thirteen.size() ; m++) {
                        child = evaCriterias_thirteen.get(m);
                        criteriaContent = child.getCriteriaContent();
                        max_score = child.getMax_score();
                        min_score = child.getMin_score();
                        switch (m) {
                            case 0:
                                evaluation_criteria_thirteen_one.setText(criteriaContent);
                                tv_score_thirteen_one.setText(String.valueOf(max_score));
                                tv_score_thirteen_one.setTag(child.getId());
                                max_score_thirteen_one=max_score;
                                min_score_thirteen_one=min_score;
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Second pass: stored details of this record, matched to cells through the criterion ids
        // placed in the max-score tags above.
        evaDetails = uRDbHelp.getEvaRecordDetails(evaRecordId);
        // Reset here because setText also runs again from the network callback, and the total must
        // not carry over from the earlier run.
        totalScore = 0;
        int deScore = 0;
        int fullScore = 0;
        // Each detail is added to totalScore before matching, so a detail whose criterion id
        // matches no cell still raises the total while leaving every cell unchanged. The if-else
        // chain lets a detail fill at most one cell; two details for one criterion both add to the
        // total and the later one owns the cell.
        for (int i = 0; i < evaDetails.size(); i++) {
            EvaluationRecordsDetail evaDetail = evaDetails.get(i);
            String evaCriteriaId = evaDetail.getEvaluationCriteriaId();
            int rScore = evaDetail.getScore();
            totalScore += rScore;
            // This local String shadows the int field score that the dialog buttons use; only the
            // local is used in this loop.
            String score = String.valueOf(rScore);
            // A matched cell gets the detail as its tag, which makes the confirm handler update
            // that row instead of inserting a new one. A score below the criterion's max counts as
            // a deduction item, otherwise as full marks; for example 8 with max 10 adds a
            // deduction, 10 adds a full mark.
            if (evaCriteriaId.equals(tv_score_one.getTag())) {
                real_score_one.setText(score+"");
                real_score_one.setTag(evaDetail);
                if (rScore<max_score_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_two.getTag())) {
                real_score_two.setText(score);
                real_score_two.setTag(evaDetail);
                if (rScore<max_score_two) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_three.getTag())) {
                real_score_three.setText(score);
                real_score_three.setTag(evaDetail);
                if (rScore<max_score_three) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_four.getTag())) {
                real_score_four.setText(score);
                real_score_four.setTag(evaDetail);
                if (rScore<max_score_four) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_five_one.getTag())) {
                real_score_five_one.setText(score);
                real_score_five_one.setTag(evaDetail);
                if (rScore<max_score_five_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_five_two.getTag())) {
                // The second and third sub-rows of rows five and nine, and the second sub-row of
                // rows six, ten, eleven and twelve, count as deduction items whatever their score,
                // with no comparison to their max; the confirm handler counts them the same way,
                // so both totals agree.
                real_score_five_two.setText(score);
                real_score_five_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_five_three.getTag())) {
                real_score_five_three.setText(score);
                real_score_five_three.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_six_one.getTag())) {
                real_score_six_one.setText(score);
                real_score_six_one.setTag(evaDetail);
                if (rScore<max_score_six_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_six_two.getTag())) {
                real_score_six_two.setText(score);
                real_score_six_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_seven.getTag())) {
                real_score_seven.setText(score);
                real_score_seven.setTag(evaDetail);
                if (rScore<max_score_seven) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_eight.getTag())) {
                real_score_eight.setText(score);
                real_score_eight.setTag(evaDetail);
                if (rScore<max_score_eight) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_nine_one.getTag())) {
                real_score_nine_one.setText(score);
                real_score_nine_one.setTag(evaDetail);
                if (rScore<max_score_nine_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_nine_two.getTag())) {
                real_score_nine_two.setText(score);
                real_score_nine_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_nine_three.getTag())) {
                real_score_nine_three.setText(score);
                real_score_nine_three.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_ten_one.getTag())) {
                real_score_ten_one.setText(score);
                real_score_ten_one.setTag(evaDetail);
                if (rScore<max_score_ten_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_ten_two.getTag())) {
                real_score_ten_two.setText(score);
                real_score_ten_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_eleven_one.getTag())) {
                real_score_eleven_one.setText(score);
                real_score_eleven_one.setTag(evaDetail);
                if (rScore<max_score_eleven_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_eleven_two.getTag())) {
                real_score_eleven_two.setText(score);
                real_score_eleven_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_twelve_one.getTag())) {
                real_score_twelve_one.setText(score);
                real_score_twelve_one.setTag(evaDetail);
                if (rScore<max_score_twelve_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }else if (evaCriteriaId.equals(tv_score_twelve_two.getTag())) {
                real_score_twelve_two.setText(score);
                real_score_twelve_two.setTag(evaDetail);
                    deScore+=1;
            }else if (evaCriteriaId.equals(tv_score_thirteen_one.getTag())) {
                real_score_thirteen_one.setText(score);
                real_score_thirteen_one.setTag(evaDetail);
                if (rScore<max_score_thirteen_one) {
                    deScore+=1;
                }else {
                    fullScore+=1;
                }
            }
        }
        // The counts and total are written and saved on every setText run even when they did not
        // change, and unlike the confirm handler this path leaves the record's uploaded flag as it
        // is.
        evaRecord.setFullMarkItem(fullScore);
        evaRecord.setDeductionItem(deScore);
        evaRecord.setScore(totalScore);
        uRDbHelp.updateEvaRecord(evaRecord);
        // Shows the raw sum of matched and unmatched stored scores; the confirm handler later
        // replaces it with the sum of the filled cells.
        composite_score.setText(String.valueOf(totalScore));
    }
    
    /**
     * Each actual-score cell opens the edit dialog with its own bounds. The bound fields are read
     * at click time, so the dialog always uses the values from the latest setText run, including
     * one started by the network callback.
     */
    private void setListener() {
        bt_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 200 is returned both here and in onBackPressed, so the calling
                // screen sees the same code whichever way the user leaves.
                setResult(200);
                finish();
            }
        });
        bt_appraise_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the read-only table of grade bands built from levels and scores.
                showListDialog();
            }
        });
        real_score_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view itself, which the confirm handler compares by identity to
                // decide which sub-row group the edit belongs to.
                ShowScoreDialog((TextView) v, min_score_one, max_score_one);
            }
        });
        real_score_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_two, max_score_two);
            }
        });
        real_score_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_three, max_score_three);
            }
        });
        real_score_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_four, max_score_four);
            }
        });
        real_score_five_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub-row cells of a group pass only their own bounds; the group's mutual
                // exclusion is handled later inside the confirm handler.
                ShowScoreDialog((TextView) v, min_score_five_one, max_score_five_one);
            }
        });
        real_score_five_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_five_two, max_score_five_two);
            }
        });
        real_score_five_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_five_three, max_score_five_three);
            }
        });
        real_score_six_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_six_one, max_score_six_one);
            }
        });
        real_score_six_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_six_two, max_score_six_two);
            }
        });
        real_score_seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_seven, max_score_seven);
            }
        });
        real_score_eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_eight, max_score_eight);
            }
        });
        real_score_nine_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_nine_one, max_score_nine_one);
            }
        });
        real_score_nine_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_nine_two, max_score_nine_two);
            }
        });
        real_score_nine_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_nine_three, max_score_nine_three);
            }
        });
        real_score_ten_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_ten_one, max_score_ten_one);
            }
        });
        real_score_ten_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_ten_two, max_score_ten_two);
            }
        });
        real_score_eleven_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_eleven_one, max_score_eleven_one);
            }
        });
        real_score_eleven_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_eleven_two, max_score_eleven_two);
            }
        });
        real_score_twelve_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_twelve_one, max_score_twelve_one);
            }
        });
        real_score_twelve_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_twelve_two, max_score_twelve_two);
            }
        });
        real_score_thirteen_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowScoreDialog((TextView) v, min_score_thirteen_one, max_score_thirteen_one);
            }
        });
    }
    /**
     *  编辑分数弹出框
     * @param scoreTv 
     * @param minScore
     * @param maxScore
     */
    private void ShowScoreDialog(final TextView scoreTv,final int minScore,final int maxScore) {
        // The dialog view is inflated fresh on every tap, so handlers below are bound to this
        // dialog's buttons and text box only.
        View view = LayoutInflater.from(context).inflate(R.layout.score_dialog_layout, null, false);
        Button score_reduce = (Button) view.findViewById(R.id.bt_score_reduce);//减
        final EditText et_score = (EditText) view.findViewById(R.id.et_score);
        // The dialog opens at the maximum regardless of what the cell currently shows; with bounds
        // 0 to 10 it always starts at 10.
        et_score.setText(String.valueOf(maxScore));
        Button score_increase = (Button) view.findViewById(R.id.bt_score_increase);//加
        Button cofirm = (Button) view.findViewById(R.id.cofirm);//确定
        Button cancle = (Button) view.findViewById(R.id.cancle);//取消
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        // The field keeps only the newest dialog; the confirm and cancel handlers dismiss through
        // it.
        dialog = builder.create();
        dialog.show();
        // Seeds the shared score field from the text just set, so the buttons start from maxScore.
        // Typing into the box does not change score; a later button tap continues from score and
        // overwrites the typed text.
        String et_sco = et_score.getText().toString().trim();
        score = Integer.valueOf(et_sco);
        score_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at minScore. With bounds 0 to 10, ten taps from the starting 10 reach 0
                // and further taps change nothing.
                if (score>minScore) {
                    score-=1;
                    et_score.setText(String.valueOf(score));
                }
            }
        });
        score_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at maxScore, which is also the starting value, so plus does nothing until
                // minus has been tapped at least once.
                if (score<maxScore) {
                    score+=1;
                    et_score.setText(String.valueOf(score));
                }
            }
        });
        cofirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored value is the edit text as it stands at confirm time, not the field
                // score. The plus and minus buttons keep score between minScore and maxScore, and
                // text that is not an integer in that range is not stored and leaves the dialog
                // open. Everything below then recomputes sum, deItems and
                // fullItems from every score cell on screen, not only the edited one, so the saved
                // totals always cover the whole table.
                String rScore = et_score.getText().toString().trim();
                int enteredScore;
                try {
                    enteredScore = Integer.parseInt(rScore);
                } catch (NumberFormatException e) {
                    return;
                }
                if (enteredScore < minScore || enteredScore > maxScore) {
                    return;
                }
                // Written before the scan so the tapped cell's new text is what gets parsed,
                // compared with its max and saved in the pass below, together with every other
                // filled cell.
                scoreTv.setText(rScore);
                // Reset so the totals count only the cells scanned below, not the results of
                // earlier confirms.
                sum = 0;
                deItems = 0;
                fullItems = 0;
                
                // Rows one to four, seven, eight and thirteen share one pattern: an empty cell is
                // skipped; a filled cell without a tag gets a new detail with a random UUID id and
                // uploaded 0, which is inserted and kept as the tag; a tagged cell is updated only
                // when its score changed.
                String rScore_one = real_score_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_one)) {
                    int score_one = Integer.valueOf(rScore_one);
                    sum+=score_one;
                    if (score_one<max_score_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    // The criterion id comes from the max-score cell, where setText stored it, and
                    // is copied into a new detail.
                    String evaCriteriaId = (String) tv_score_one.getTag();
                    EvaluationRecordsDetail evaDetail = (EvaluationRecordsDetail) real_score_one.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_one.setTag(evaDetail);
                    }else {
                        // Only a changed score is written, and it resets uploaded to 0 so the
                        // detail is sent again; an unchanged cell causes no database write at all.
                        if (evaDetail.getScore()!=score_one) {
                            evaDetail.setScore(score_one);
                            evaDetail.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail);
                            real_score_one.setTag(evaDetail);
                        }
                    }
                }
                // Row two follows the same skip, insert-or-update pattern as row one.
                String rScore_two = real_score_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_two)) {
                    int score_two = Integer.valueOf(rScore_two);
                    sum+=score_two;
                    if (score_two<max_score_two) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_two.getTag();
                    EvaluationRecordsDetail evaDetail = (EvaluationRecordsDetail) real_score_two.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_two.setTag(evaDetail);
                    }else {
                        if (evaDetail.getScore()!=score_two) {
                            evaDetail.setScore(score_two);
                            evaDetail.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail);
                            real_score_two.setTag(evaDetail);
                        }
                    }
                }
                // Row three follows the same pattern with its own bounds.
                String rScore_three = real_score_three.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_three)) {
                    int score_three = Integer.valueOf(rScore_three);
                    sum+=score_three;
                    if (score_three<max_score_three) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_three.getTag();
                    EvaluationRecordsDetail evaDetail = (EvaluationRecordsDetail) real_score_three.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_three, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_three.setTag(evaDetail);
                    }else {
                        if (evaDetail.getScore()!=score_three) {
                            evaDetail.setScore(score_three);
                            evaDetail.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail);
                            real_score_three.setTag(evaDetail);
                        }
                    }
                }
                // Row four follows the same pattern with its own bounds.
                String rScore_four = real_score_four.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_four)) {
                    int score_four = Integer.valueOf(rScore_four);
                    sum+=score_four;
                    if (score_four<max_score_four) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_four.getTag();
                    EvaluationRecordsDetail evaDetail = (EvaluationRecordsDetail) real_score_four.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_four, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_four.setTag(evaDetail);
                    }else {
                        if (evaDetail.getScore()!=score_four) {
                            evaDetail.setScore(score_four);
                            evaDetail.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail);
                            real_score_four.setTag(evaDetail);
                        }
                    }
                }
                
                // Sub-rows of a group are mutually exclusive. When the tapped cell is in group
                // five, the other two sub-rows' details are deleted and their text cleared, so
                // only one sub-row keeps a score. Their tags are left holding detail objects that
                // are no longer stored.
                if (scoreTv.equals(real_score_five_one)) {
                    EvaluationRecordsDetail detail_five_two = (EvaluationRecordsDetail) real_score_five_two.getTag();
                    EvaluationRecordsDetail detail_five_three = (EvaluationRecordsDetail) real_score_five_three.getTag();
                    if (detail_five_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_two.getId());
                    }
                    if (detail_five_three!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_three.getId());
                    }
                    real_score_five_two.setText("");
                    real_score_five_three.setText("");
                }else if (scoreTv.equals(real_score_five_two)) {
                    EvaluationRecordsDetail detail_five_one = (EvaluationRecordsDetail) real_score_five_one.getTag();
                    EvaluationRecordsDetail detail_five_three = (EvaluationRecordsDetail) real_score_five_three.getTag();
                    if (detail_five_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_one.getId());
                    }
                    if (detail_five_three!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_three.getId());
                    }
                    real_score_five_one.setText("");
                    real_score_five_three.setText("");
                }else if (scoreTv.equals(real_score_five_three)) {
                    EvaluationRecordsDetail detail_five_one = (EvaluationRecordsDetail) real_score_five_one.getTag();
                    EvaluationRecordsDetail detail_five_two = (EvaluationRecordsDetail) real_score_five_two.getTag();
                    if (detail_five_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_one.getId());
                    }
                    if (detail_five_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_five_two.getId());
                    }
                    real_score_five_one.setText("");
                    real_score_five_two.setText("");
                }
                // Group cells use a three-way save: no tag inserts a new detail; a tag whose id is
                // still stored is updated only if the score changed; a tag whose row the
                // exclusivity step deleted is re-inserted under the same id. Example: score
                // five_one, then five_two (deleting five_one's row), then five_one again, which
                // re-inserts its old id.
                EvaluationRecordsDetail evaDetail;
                String rScore_five_one = real_score_five_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_five_one)) {
                    int score_five_one = Integer.valueOf(rScore_five_one);
                    sum+=score_five_one;
                    if (score_five_one<max_score_five_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_five_one.getTag();
                    evaDetail = (EvaluationRecordsDetail) real_score_five_one.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_five_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_five_one.setTag(evaDetail);
                    }else {
                        // isHaveERDetail separates a live detail from one removed by the
                        // exclusivity step; without it an update would target a row that no longer
                        // exists.
                        if (uRDbHelp.isHaveERDetail(evaDetail.getId())) {
                            if (evaDetail.getScore()!=score_five_one) {
                                evaDetail.setScore(score_five_one);
                                evaDetail.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail);
                            }
                        }else {
                            evaDetail.setScore(score_five_one);
                            evaDetail.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail);
                        }
                        // The tag is reset to the same object, which now holds the saved score.
                        real_score_five_one.setTag(evaDetail);
                    }
                }
                String rScore_five_two = real_score_five_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_five_two)) {
                    int score_five_two = Integer.valueOf(rScore_five_two);
                    sum+=score_five_two;
                        // Counted as a deduction whatever the value, matching how setText counts
                        // this sub-row.
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_five_two.getTag();
                    evaDetail = (EvaluationRecordsDetail) real_score_five_two.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_five_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_five_two.setTag(evaDetail);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail.getId())) {
                            if (evaDetail.getScore()!=score_five_two) {
                                evaDetail.setScore(score_five_two);
                                evaDetail.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail);
                            }
                        }else {
                            evaDetail.setScore(score_five_two);
                            evaDetail.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail);
                        }
                        real_score_five_two.setTag(evaDetail);
                    }
                }
                // The third sub-row of group five is saved with the same three-way logic and also
                // always counted as a deduction.
                String rScore_five_three = real_score_five_three.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_five_three)) {
                    int score_five_three = Integer.valueOf(rScore_five_three);
                    sum+=score_five_three;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_five_three.getTag();
                    evaDetail = (EvaluationRecordsDetail) real_score_five_three.getTag();
                    if (evaDetail == null) {
                        evaDetail = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_five_three, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail);
                        real_score_five_three.setTag(evaDetail);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail.getId())) {
                            if (evaDetail.getScore()!=score_five_three) {
                                evaDetail.setScore(score_five_three);
                                evaDetail.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail);
                            }
                        }else {
                            evaDetail.setScore(score_five_three);
                            evaDetail.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail);
                        }
                        real_score_five_three.setTag(evaDetail);
                    }
                }
                
                // Group six keeps one of its two sub-rows the same way: tapping one deletes and
                // clears the other.
                if (scoreTv.equals(real_score_six_one)) {
                    EvaluationRecordsDetail detail_six_two = (EvaluationRecordsDetail) real_score_six_two.getTag();
                    if (detail_six_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_six_two.getId());
                    }
                    real_score_six_two.setText("");
                }else if (scoreTv.equals(real_score_six_two)) {
                    EvaluationRecordsDetail detail_six_one = (EvaluationRecordsDetail) real_score_six_one.getTag();
                    if (detail_six_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_six_one.getId());
                    }
                    real_score_six_one.setText("");
                }
                EvaluationRecordsDetail evaDetail_one;
                String rScore_six_one = real_score_six_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_six_one)) {
                    int score_six_one = Integer.valueOf(rScore_six_one);
                    sum+=score_six_one;
                    if (score_six_one<max_score_six_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_six_one.getTag();
                    evaDetail_one = (EvaluationRecordsDetail) real_score_six_one.getTag();
                    if (evaDetail_one == null) {
                        evaDetail_one = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_six_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_one);
                        real_score_six_one.setTag(evaDetail_one);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_one.getId())) {
                            if (evaDetail_one.getScore()!=score_six_one) {
                                evaDetail_one.setScore(score_six_one);
                                evaDetail_one.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_one);
                            }
                        }else {
                            evaDetail_one.setScore(score_six_one);
                            evaDetail_one.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_one);
                        }
                        real_score_six_one.setTag(evaDetail_one);
                    }
                }
                // The second sub-row of group six adds to sum and always to deItems, then uses the
                // three-way save.
                String rScore_six_two = real_score_six_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_six_two)) {
                    int score_six_two = Integer.valueOf(rScore_six_two);
                    sum+=score_six_two;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_six_two.getTag();
                    evaDetail_one = (EvaluationRecordsDetail) real_score_six_two.getTag();
                    if (evaDetail_one == null) {
                        evaDetail_one = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_six_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_one);
                        real_score_six_two.setTag(evaDetail_one);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_one.getId())) {
                            if (evaDetail_one.getScore()!=score_six_two) {
                                evaDetail_one.setScore(score_six_two);
                                evaDetail_one.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_one);
                            }
                        }else {
                            evaDetail_one.setScore(score_six_two);
                            evaDetail_one.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_one);
                        }
                        real_score_six_two.setTag(evaDetail_one);
                    }
                }
                // Rows seven and eight are single rows and use the two-way save like rows one to
                // four, with no exclusivity step.
                String rScore_seven = real_score_seven.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_seven)) {
                    int score_seven = Integer.valueOf(rScore_seven);
                    sum+=score_seven;
                    if (score_seven<max_score_seven) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_seven.getTag();
                    EvaluationRecordsDetail evaDetail_seven = (EvaluationRecordsDetail) real_score_seven.getTag();
                    if (evaDetail_seven == null) {
                        evaDetail_seven = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_seven, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_seven);
                        real_score_seven.setTag(evaDetail_seven);
                    }else {
                        if (evaDetail_seven.getScore()!=score_seven) {
                            evaDetail_seven.setScore(score_seven);
                            evaDetail_seven.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail_seven);
                            real_score_seven.setTag(evaDetail_seven);
                        }
                    }
                }
                String rScore_eight = real_score_eight.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_eight)) {
                    int score_eight = Integer.valueOf(rScore_eight);
                    sum+=score_eight;
                    if (score_eight<max_score_eight) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_eight.getTag();
                    EvaluationRecordsDetail evaDetail_eight = (EvaluationRecordsDetail) real_score_eight.getTag();
                    if (evaDetail_eight == null) {
                        evaDetail_eight = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_eight, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_eight);
                        real_score_eight.setTag(evaDetail_eight);
                    }else {
                        if (evaDetail_eight.getScore()!=score_eight) {
                            evaDetail_eight.setScore(score_eight);
                            evaDetail_eight.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail_eight);
                            real_score_eight.setTag(evaDetail_eight);
                        }
                    }
                }
                
                // Group nine uses the same three-slot exclusivity as group five; tapping any one
                // of its sub-rows deletes and clears the other two.
                if (scoreTv.equals(real_score_nine_one)) {
                    EvaluationRecordsDetail detail_nine_two = (EvaluationRecordsDetail) real_score_nine_two.getTag();
                    EvaluationRecordsDetail detail_nine_three = (EvaluationRecordsDetail) real_score_nine_three.getTag();
                    if (detail_nine_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_two.getId());
                    }
                    if (detail_nine_three!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_three.getId());
                    }
                    real_score_nine_two.setText("");
                    real_score_nine_three.setText("");
                }else if (scoreTv.equals(real_score_nine_two)) {
                    EvaluationRecordsDetail detail_nine_one = (EvaluationRecordsDetail) real_score_nine_one.getTag();
                    EvaluationRecordsDetail detail_nine_three = (EvaluationRecordsDetail) real_score_nine_three.getTag();
                    if (detail_nine_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_one.getId());
                    }
                    if (detail_nine_three!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_three.getId());
                    }
                    real_score_nine_one.setText("");
                    real_score_nine_three.setText("");
                }else if (scoreTv.equals(real_score_nine_three)) {
                    EvaluationRecordsDetail detail_nine_one = (EvaluationRecordsDetail) real_score_nine_one.getTag();
                    EvaluationRecordsDetail detail_nine_two = (EvaluationRecordsDetail) real_score_nine_two.getTag();
                    if (detail_nine_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_one.getId());
                    }
                    if (detail_nine_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_nine_two.getId());
                    }
                    real_score_nine_one.setText("");
                    real_score_nine_two.setText("");
                }
                EvaluationRecordsDetail evaDetial_one;
                String rScore_nine_one = real_score_nine_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_nine_one)) {
                    int score_nine_one = Integer.valueOf(rScore_nine_one);
                    sum+=score_nine_one;
                    if (score_nine_one<max_score_nine_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_nine_one.getTag();
                    evaDetial_one = (EvaluationRecordsDetail) real_score_nine_one.getTag();
                    if (evaDetial_one == null) {
                        evaDetial_one = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_nine_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        real_score_nine_one.setTag(evaDetial_one);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetial_one.getId())) {
                            if (evaDetial_one.getScore()!=score_nine_one) {
                                evaDetial_one.setScore(score_nine_one);
                                evaDetial_one.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetial_one);
                            }
                        }else {
                            evaDetial_one.setScore(score_nine_one);
                            evaDetial_one.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        }
                        real_score_nine_one.setTag(evaDetial_one);
                    }
                }
                // The second and third sub-rows of group nine always count as deductions and use
                // the three-way save.
                String rScore_nine_two = real_score_nine_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_nine_two)) {
                    int score_nine_two = Integer.valueOf(rScore_nine_two);
                    sum+=score_nine_two;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_nine_two.getTag();
                    evaDetial_one = (EvaluationRecordsDetail) real_score_nine_two.getTag();
                    if (evaDetial_one == null) {
                        evaDetial_one = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_nine_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        real_score_nine_two.setTag(evaDetial_one);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetial_one.getId())) {
                            if (evaDetial_one.getScore()!=score_nine_two) {
                                evaDetial_one.setScore(score_nine_two);
                                evaDetial_one.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetial_one);
                            }
                        }else {
                            evaDetial_one.setScore(score_nine_two);
                            evaDetial_one.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        }
                        real_score_nine_two.setTag(evaDetial_one);
                    }
                }
                String rScore_nine_three = real_score_nine_three.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_nine_three)) {
                    int score_nine_three = Integer.valueOf(rScore_nine_three);
                    sum+=score_nine_three;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_nine_three.getTag();
                    evaDetial_one = (EvaluationRecordsDetail) real_score_nine_three.getTag();
                    if (evaDetial_one == null) {
                        evaDetial_one = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_nine_three, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        real_score_nine_three.setTag(evaDetial_one);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetial_one.getId())) {
                            if (evaDetial_one.getScore()!=score_nine_three) {
                                evaDetial_one.setScore(score_nine_three);
                                evaDetial_one.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetial_one);
                            }
                        }else {
                            evaDetial_one.setScore(score_nine_three);
                            evaDetial_one.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetial_one);
                        }
                        real_score_nine_three.setTag(evaDetial_one);
                    }
                }
                
                // Group ten: the two sub-rows exclude each other, so confirming one deletes the
                // other's stored detail.
                if (scoreTv.equals(real_score_ten_one)) {
                    EvaluationRecordsDetail detail_ten_two = (EvaluationRecordsDetail) real_score_ten_two.getTag();
                    if (detail_ten_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_ten_two.getId());
                    }
                    real_score_ten_two.setText("");
                }else if (scoreTv.equals(real_score_ten_two)) {
                    EvaluationRecordsDetail detail_ten_one = (EvaluationRecordsDetail) real_score_ten_one.getTag();
                    if (detail_ten_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_ten_one.getId());
                    }
                    real_score_ten_one.setText("");
                }
                EvaluationRecordsDetail evaDetail_ten;
                String rScore_ten_one = real_score_ten_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_ten_one)) {
                    int score_ten_one = Integer.valueOf(rScore_ten_one);
                    sum+=score_ten_one;
                    if (score_ten_one<max_score_ten_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_ten_one.getTag();
                    evaDetail_ten = (EvaluationRecordsDetail) real_score_ten_one.getTag();
                    if (evaDetail_ten == null) {
                        evaDetail_ten = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_ten_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_ten);
                        real_score_ten_one.setTag(evaDetail_ten);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_ten.getId())) {
                            if (evaDetail_ten.getScore()!=score_ten_one) {
                                evaDetail_ten.setScore(score_ten_one);
                                evaDetail_ten.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_ten);
                            }
                        }else {
                            evaDetail_ten.setScore(score_ten_one);
                            evaDetail_ten.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_ten);
                        }
                        real_score_ten_one.setTag(evaDetail_ten);
                    }
                }
                // The second sub-row of group ten always counts as a deduction, whatever its
                // score.
                String rScore_ten_two = real_score_ten_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_ten_two)) {
                    int score_ten_two = Integer.valueOf(rScore_ten_two);
                    sum+=score_ten_two;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_ten_two.getTag();
                    evaDetail_ten = (EvaluationRecordsDetail) real_score_ten_two.getTag();
                    if (evaDetail_ten == null) {
                        evaDetail_ten = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_ten_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_ten);
                        real_score_ten_two.setTag(evaDetail_ten);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_ten.getId())) {
                            if (evaDetail_ten.getScore()!=score_ten_two) {
                                evaDetail_ten.setScore(score_ten_two);
                                evaDetail_ten.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_ten);
                            }
                        }else {
                            evaDetail_ten.setScore(score_ten_two);
                            evaDetail_ten.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_ten);
                        }
                        real_score_ten_two.setTag(evaDetail_ten);
                    }
                }
                
                // Group eleven: same two-slot exclusivity as groups six and ten.
                if (scoreTv.equals(real_score_eleven_one)) {
                    EvaluationRecordsDetail detail_eleven_two = (EvaluationRecordsDetail) real_score_eleven_two.getTag();
                    if (detail_eleven_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_eleven_two.getId());
                    }
                    real_score_eleven_two.setText("");
                }else if (scoreTv.equals(real_score_eleven_two)) {
                    EvaluationRecordsDetail detail_eleven_one = (EvaluationRecordsDetail) real_score_eleven_one.getTag();
                    if (detail_eleven_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_eleven_one.getId());
                    }
                    real_score_eleven_one.setText("");
                }
                EvaluationRecordsDetail evaDetail_eleven;
                String rScore_eleven_one = real_score_eleven_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_eleven_one)) {
                    int score_eleven_one = Integer.valueOf(rScore_eleven_one);
                    sum+=score_eleven_one;
                    if (score_eleven_one<max_score_eleven_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_eleven_one.getTag();
                    evaDetail_eleven = (EvaluationRecordsDetail) real_score_eleven_one.getTag();
                    if (evaDetail_eleven == null) {
                        evaDetail_eleven = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_eleven_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_eleven);
                        real_score_eleven_one.setTag(evaDetail_eleven);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_eleven.getId())) {
                            if (evaDetail_eleven.getScore()!=score_eleven_one) {
                                evaDetail_eleven.setScore(score_eleven_one);
                                evaDetail_eleven.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_eleven);
                            }
                        }else {
                            evaDetail_eleven.setScore(score_eleven_one);
                            evaDetail_eleven.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_eleven);
                        }
                        real_score_eleven_one.setTag(evaDetail_eleven);
                    }
                }
                // The second sub-row of group eleven always counts as a deduction and uses the
                // three-way save.
                String rScore_eleven_two = real_score_eleven_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_eleven_two)) {
                    int score_eleven_two = Integer.valueOf(rScore_eleven_two);
                    sum+=score_eleven_two;
                    deItems+=1;
                    String evaCriteriaId = (String) tv_score_eleven_two.getTag();
                    evaDetail_eleven = (EvaluationRecordsDetail) real_score_eleven_two.getTag();
                    if (evaDetail_eleven == null) {
                        evaDetail_eleven = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_eleven_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_eleven);
                        real_score_eleven_two.setTag(evaDetail_eleven);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_eleven.getId())) {
                            if (evaDetail_eleven.getScore()!=score_eleven_two) {
                                evaDetail_eleven.setScore(score_eleven_two);
                                evaDetail_eleven.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_eleven);
                            }
                        }else {
                            evaDetail_eleven.setScore(score_eleven_two);
                            evaDetail_eleven.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_eleven);
                        }
                        real_score_eleven_two.setTag(evaDetail_eleven);
                    }
                }
                
                // Group twelve: same two-slot exclusivity as groups six, ten and eleven.
                if (scoreTv.equals(real_score_twelve_one)) {
                    EvaluationRecordsDetail detail_twelve_two = (EvaluationRecordsDetail) real_score_twelve_two.getTag();
                    if (detail_twelve_two!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_twelve_two.getId());
                    }
                    real_score_twelve_two.setText("");
                }else if (scoreTv.equals(real_score_twelve_two)) {
                    EvaluationRecordsDetail detail_twelve_one = (EvaluationRecordsDetail) real_score_twelve_one.getTag();
                    if (detail_twelve_one!=null) {
                        uRDbHelp.deleteEvaRecordDetailById(detail_twelve_one.getId());
                    }
                    real_score_twelve_one.setText("");
                }
                EvaluationRecordsDetail evaDetail_twelve;
                String rScore_twelve_one = real_score_twelve_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_twelve_one)) {
                    int score_twelve_one = Integer.valueOf(rScore_twelve_one);
                    sum+=score_twelve_one;
                    if (score_twelve_one<max_score_twelve_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_twelve_one.getTag();
                    evaDetail_twelve = (EvaluationRecordsDetail) real_score_twelve_one.getTag();
                    if (evaDetail_twelve == null) {
                        evaDetail_twelve = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_twelve_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_twelve);
                        real_score_twelve_one.setTag(evaDetail_twelve);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_twelve.getId())) {
                            if (evaDetail_twelve.getScore()!=score_twelve_one) {
                                evaDetail_twelve.setScore(score_twelve_one);
                                evaDetail_twelve.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_twelve);
                            }
                        }else {
                            evaDetail_twelve.setScore(score_twelve_one);
                            evaDetail_twelve.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_twelve);
                        }
                        real_score_twelve_one.setTag(evaDetail_twelve);
                    }
                }
                // The second sub-row of group twelve always counts as a deduction and uses the
                // three-way save.
                String rScore_twelve_two = real_score_twelve_two.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_twelve_two)) {
                    int score_twelve_two = Integer.valueOf(rScore_twelve_two);
                    sum+=score_twelve_two;
                        deItems+=1;
                    
                    String evaCriteriaId = (String) tv_score_twelve_two.getTag();
                    evaDetail_twelve = (EvaluationRecordsDetail) real_score_twelve_two.getTag();
                    if (evaDetail_twelve == null) {
                        evaDetail_twelve = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_twelve_two, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_twelve);
                        real_score_twelve_two.setTag(evaDetail_twelve);
                    }else {
                        if (uRDbHelp.isHaveERDetail(evaDetail_twelve.getId())) {
                            if (evaDetail_twelve.getScore()!=score_twelve_two) {
                                evaDetail_twelve.setScore(score_twelve_two);
                                evaDetail_twelve.setUploaded(0);
                                uRDbHelp.updateEvaRecordDetails(evaDetail_twelve);
                            }
                        }else {
                            evaDetail_twelve.setScore(score_twelve_two);
                            evaDetail_twelve.setUploaded(0);
                            uRDbHelp.insertEvaRecordDetails(evaDetail_twelve);
                        }
                        real_score_twelve_two.setTag(evaDetail_twelve);
                    }
                }
                
                // Row thirteen has only one sub-row, so there is nothing to clear, and it uses the
                // two-way save like the single rows.
                String rScore_thirteen_one = real_score_thirteen_one.getText().toString().trim();
                if (!TextUtils.isEmpty(rScore_thirteen_one)) {
                    int score_thirteen_one = Integer.valueOf(rScore_thirteen_one);
                    sum+=score_thirteen_one;
                    if (score_thirteen_one<max_score_thirteen_one) {
                        deItems+=1;
                    }else {
                        fullItems+=1;
                    }
                    String evaCriteriaId = (String) tv_score_thirteen_one.getTag();
                    EvaluationRecordsDetail evaDetail_thirteen = (EvaluationRecordsDetail) real_score_thirteen_one.getTag();
                    if (evaDetail_thirteen == null) {
                        evaDetail_thirteen = new EvaluationRecordsDetail(UUID.randomUUID().toString(), evaRecordId, evaCriteriaId, score_thirteen_one, 0);
                        uRDbHelp.insertEvaRecordDetails(evaDetail_thirteen);
                        real_score_thirteen_one.setTag(evaDetail_thirteen);
                    }else {
                        if (evaDetail_thirteen.getScore()!=score_thirteen_one) {
                            evaDetail_thirteen.setScore(score_thirteen_one);
                            evaDetail_thirteen.setUploaded(0);
                            uRDbHelp.updateEvaRecordDetails(evaDetail_thirteen);
                            real_score_thirteen_one.setTag(evaDetail_thirteen);
                        }
                    }
                }
                // The record is rewritten and marked for upload only when one of the three totals
                // changed. Example: changing a cell from 10 to 8 with max 10 lowers sum by 2 and
                // moves one item from full marks to deductions, so the write happens.
                if (evaRecord.getScore()!=sum||evaRecord.getDeductionItem()!=deItems||evaRecord.getFullMarkItem()!=fullItems) {
                    evaRecord.setScore(sum);
                    evaRecord.setDeductionItem(deItems);
                    evaRecord.setFullMarkItem(fullItems);
                    evaRecord.setUploaded(0);
                    uRDbHelp.updateEvaRecord(evaRecord);
                }
                // The shown total follows sum even when the record did not need rewriting.
                composite_score.setText(String.valueOf(sum));
                // Reached only after a valid entry; the early returns at the top of this handler
                // leave the dialog open.
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cell text and database stay as they were; the score field is seeded again when
                // the next dialog opens.
                dialog.dismiss();
            }
        });
    }
    
    /**
     * Shows the grade bands as a list in a plain dialog. The adapter is created once and shared by
     * every later call, since levels and scores are filled only in init.
     */
    private void showListDialog() {
        if (eCriAdapter == null) {
            eCriAdapter = new EvaCriAdapter();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.eva_cri_dialog_layout, null);
        ListView lv_eva_cri = (ListView) view.findViewById(R.id.lv_eva_cri);
        lv_eva_cri.setAdapter(eCriAdapter);
        new AlertDialog.Builder(context).setView(view).show();
    }

    @Override
    public void onBackPressed() {
        // Same as the return button: result 200, then finish without calling the superclass.
        setResult(200);
        finish();
    }

    /**
     * Adapter for the standards dialog: one row per entry in levels, each showing the level and
     * the score band at the same index of scores.
     */
    class EvaCriAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows levels only, so scores must have at least as many entries.
            return levels.size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id because the list is fixed after init.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and recycled; the ViewHolder kept in the row's tag avoids
            // repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.eva_cri_dialog_item, parent,false);
                holder.tv_eva_level = (TextView) convertView.findViewById(R.id.tv_eva_level);
                holder.tv_eva_score = (TextView) convertView.findViewById(R.id.tv_eva_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_eva_level.setText(levels.get(position));
            holder.tv_eva_score.setText(scores.get(position));
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row is disabled, so taps do nothing and rows show no selection.
            return false;
        }

        /**
         * Holds the two text views of one recycled row.
         */
        class ViewHolder {
            TextView tv_eva_level;
            TextView tv_eva_score;
        }
    }

    /**
     * 网络请求回调
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
        // Handles the server reply for this record's details. Only a reply tagged with the request
        // flag used in init and with errorCode "1" is applied here; any other reply leaves the
        // sheet and the database as they were, apart from whatever super.onSuccess does.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // This local String shadows the activity's int flag; it is the request tag passed as
            // the first argument in init.
            String flag = responseInfo.getRequestFlag();
            // errorCode is inherited from RequestCallBackModel and is compared only after
            // super.onSuccess has run.
            if ("getEvaluationRecordDetail".equals(flag) && "1".equals(errorCode)) {
                String json = responseInfo.result;
                // All local details of the record are deleted before the reply is parsed, so the
                // server copy replaces them entirely; if the reply has no details, the record ends
                // up with none and setText then saves a total of 0.
                uRDbHelp.deleteERDByERId(evaRecordId);
                EvaRecordDetails evaRecordDetails = JsonParse.toObject(json, EvaRecordDetails.class);
                if (evaRecordDetails!=null && evaRecordDetails.details!=null &&evaRecordDetails.details.size()>0) {
                    for (int i = 0; i < evaRecordDetails.details.size(); i++) {
                        EvaluationRecordsDetail evaDetail = new EvaluationRecordsDetail();
                        evaDetail.setId(evaRecordDetails.details.get(i).detailId);
                        evaDetail.setEvaluationRecordsId(evaRecordId);
                        evaDetail.setEvaluationCriteriaId(evaRecordDetails.details.get(i).evaluationCriteriaId);
                        evaDetail.setScore(evaRecordDetails.details.get(i).score);
                        // Marked as uploaded because it came from the server; a later local edit
                        // sets it back to 0.
                        evaDetail.setUploaded(1);
                        // Insert or update by id, so a detail id still present in the table is
                        // overwritten instead of added twice.
                        if (!uRDbHelp.evaDetailExist(evaDetail.getId())) {
                            uRDbHelp.insertEvaRecordDetails(evaDetail);
                        }else {
                            uRDbHelp.updateEvaRecordDetails(evaDetail);
                        }
                    }
                }
                // Re-running setText writes the server scores into their cells and recomputes and
                // saves the record totals. Every cell is cleared first, so cells with no matching
                // server detail end up empty with no detail in their tag.
                for (TextView cell : new TextView[]{real_score_one, real_score_two, real_score_three, real_score_four,
                        real_score_five_one, real_score_five_two, real_score_five_three, real_score_six_one, real_score_six_two,
                        real_score_seven, real_score_eight, real_score_nine_one, real_score_nine_two, real_score_nine_three,
                        real_score_ten_one, real_score_ten_two, real_score_eleven_one, real_score_eleven_two,
                        real_score_twelve_one, real_score_twelve_two, real_score_thirteen_one}) {
                    // Clearing the tag also makes a later confirm insert a fresh detail for any
                    // cell that the server left empty.
                    cell.setText("");
                    cell.setTag(null);
                }
                setText();
            }
        }
    };
}
