/*
 * Collects the data for a new spot-check record, or edits an existing one, under a standard
 * inspection record, and saves it to the local database. The "flag" extra picks the mode: 1 and 3
 * create, 2 and 4 edit; 1 and 2 tie the record to a standard chapter, 3 and 4 to a construction
 * plan. init() reads the extras, loads the parent inspection record and the responsible list from
 * the databases, and then runs findView, setListener and setText in that order, because the later
 * two use the views and the adapter built from responsibles. The confirm handler writes the record
 * and its photos, adjusts the parent's counters, notifies observers through MyApplication and
 * finishes. The photos list is shared by the camera handler, the grid adapter and the confirm
 * handler, and the responsibles list is shared by the filter and the item-click listener.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.LocalGridViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.DateTimePickDialogUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.OpenFiles;
import com.ixvivel.mobilebzt.yx.util.StandardData;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.util.VoiceDictationUtil;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建检查或修改检查时填写数据
 */
public class NewCheckActivity extends BaseActivity {
	private Context context;
	/** 返回键 */
	private ImageButton ib_back;
	/** 屏幕标题 */
	private TextView tv_datail_title;
	/** 检查时间输入框 */
	private EditText tv_check_time;
	/** 确定 */
	private Button button_comfirm;
	/** 抽查结果选择单选按钮组 */
	private RadioGroup rg_result_select;
	/** 合格 */
	private RadioButton rb_eligibility;
	/** 不合格(不需要复核) */
	private RadioButton rb_not_need_recheck;
	/** 不合格(需要复核) */
	private RadioButton rb_need_recheck;
	/** 复核时间输入框所在容器 */
	private LinearLayout ll_recheck_time_container;
	/**
	 * Holds the responsible-person input; it is made visible only for results 1 and 2.
	 */
	private LinearLayout ll_resp_person_container;
	/** 复核时间输入框 */
	private EditText set_recheck_time;
	/** 责任人输入框 */
	private AutoCompleteTextView et_responsible_person;
	/**
	 * Hidden in both branches of findView, so every responsible person is entered through
	 * et_responsible_person.
	 */
	private Spinner sp_responsible_person;
	/** 检查问题描述输入框 */
	private EditText et_check_des;
	/** 场景照片展示区 */
	private MyGridView gv_scene_photo;
	/**
	 * Shows the photos list. Its refresh listener calls refresh() so that the take-photo button
	 * tracks the photo count.
	 */
	private LocalGridViewAdapter gvAdapter;
	/**
	 * Holds photos added in this session and, in edit modes, those loaded for scRecordId. They
	 * reach the database only when confirm is pressed.
	 */
	private List<Photo> photos;
	/** 拍照按钮，点击打开相机 */
	private ImageView bt_takephoto;
	/** 创建图片的工厂 */
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Its text is the chosen check part. Its tag is read on confirm as the record's project id.
	 */
	private EditText set_check_part;
	/**
	 * Shows the check basis text, which confirm saves. Clicking it opens the chapter text (modes 1
	 * and 2) or the plan document (modes 3 and 4).
	 */
	private TextView tv_check_basis;
	/** 条文标准反馈 */
	private TextView standard_feedback;
	/** 责任人列表 */
	private List<Responsible> responsibles;
	/**
	 * Feeds et_responsible_person. Its filter replaces the responsibles field with the filtered
	 * list.
	 */
	private ResponsibleAdapter rAdapter;
	private UserDBOperation udb;
	/** 页面模式：1-标准中新建，2-编辑抽查记录，3-施工方案中新建，4-编辑施工方案记录 */
	private int flag = 1;
	/** 病历标准 id 号 */
	private String standardId;
	/** 病历标准 chapter_id */
	private String chapterId;
	/** 当前xx工程下的检查记录id */
	private String staRecordId;
	/** 检查时间 */
	private Long checkTime;
	/** 检查结果 0-合格，1-不合格(不需要复核)，2-不合格(需要复核) */
	private int checkResult;
	/** 复核时间 */
	private Long reviewTime = 0L;
	/** 责任人id */
	private String responsibleId;
	/** 问题描述 */
	private String description;
	/** 检查部位(点) */
	private String checkPoint;
	/** 检查部位(点)所属工程 */
	private String monomerId;
	/** 问题根据 */
	private String checkBasis;
	/** 抽查记录id */
	private String scRecordId;
	/** 当前工程下的检测记录 */
	private StandardInspectionRecord staInRecord;
	private BZTSystenDBOperation bztdb;
	private B_T_Chapter t_chapter;
	private Bean_T_Standard t_Standard;
	private HttpUtils httpUtils;
	/**
	 * Result passed in for an edit. Confirm compares it with the new result to move the parent
	 * record's counters.
	 */
	private int checkResult_in;
	/** 施工方案id号 */
	private String conPlanId;
	/** 施工方案标题 */
	private String conPlanName;
	/**
	 * Download address of the plan document. Its last path segment becomes the local file name.
	 */
	private String conPlanUrl;
	private String docName;
	private String docPath;
	/**
	 * Filled by MyDialog.setBkey just before the chapter content paths are computed.
	 */
	byte[] bKey;
	/**
	 * True when the standard's chapters are stored on the device. The basis dialog then reads
	 * files instead of fetching URLs.
	 */
	private boolean isLocal;

	/**
	 * Created in findView and bound to et_check_des, so dictated text goes into the description.
	 */
	private VoiceDictationUtil voiceUtil;
	private ImageView iv_voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_new_check);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// voiceUtil is assigned in findView, so this depends on init having completed.
		voiceUtil.destroy();
	}

	@SuppressLint("ShowToast")
	private void init() {
		context = this;
		photos = new ArrayList<Photo>();
		responsibles = new ArrayList<Responsible>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		// The 10000 passed here configures the client used only for plan-document downloads.
		httpUtils = new HttpUtils(10000);
		// Local folder for downloaded plan documents. A file already present here is opened
		// without downloading again.
		docPath = Constants.SDPATH + ".jky/" + getPackageName() + "/documents/";

		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		// A missing extra falls back to mode 1. Each branch below reads only the extras that its
		// mode sends.
		flag = getIntent().getIntExtra("flag", 1);
		if (flag == 1) { // 标准中新建
			standardId = getIntent().getStringExtra("standardId");
			chapterId = getIntent().getStringExtra("chapterId");
		} else if (flag == 2) {// 编辑抽查记录
			checkTime = getIntent().getLongExtra("checkTime", 0L);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);
			reviewTime = getIntent().getLongExtra("reviewTime", 0L);
			responsibleId = getIntent().getStringExtra("responsibleId");
			description = getIntent().getStringExtra("description");
			checkPoint = getIntent().getStringExtra("checkPoint");
			scRecordId = getIntent().getStringExtra("scRecordId");
			monomerId = getIntent().getStringExtra("projectId");
			checkBasis = getIntent().getStringExtra("checkBasis");
			standardId = getIntent().getStringExtra("standardId");
			chapterId = getIntent().getStringExtra("chapterId");
		} else if (flag == 3) {// 从施工方案中新建检查, 此时 standardId, chapterId均为空
			conPlanId = getIntent().getStringExtra("conPlanId");// 此时取的是
																// conplanId与ConplanURL
			// 获取到的施工方案 id 用于与检查记录表相关联, 取到的施工方案 url 用于获取施工方案的内容
			conPlanName = getIntent().getStringExtra("conPlanName");
			conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		} else if (flag == 4) { // 编辑来自施工方案的记录
			checkTime = getIntent().getLongExtra("checkTime", 0L);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);
			reviewTime = getIntent().getLongExtra("reviewTime", 0L);
			responsibleId = getIntent().getStringExtra("responsibleId");
			description = getIntent().getStringExtra("description");
			checkPoint = getIntent().getStringExtra("checkPoint");
			scRecordId = getIntent().getStringExtra("scRecordId");
			monomerId = getIntent().getStringExtra("projectId");
			checkBasis = getIntent().getStringExtra("checkBasis");
			standardId = getIntent().getStringExtra("standardId");
			conPlanId = getIntent().getStringExtra("chapterId");// 此时此字段为"conplanId"
			conPlanName = getIntent().getStringExtra("conPlanName");
			conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		}
		// 病历项目 id
		staRecordId = getIntent().getStringExtra("staRecordId");

		// Also published in Constants so that code outside this activity can read the current
		// standard id.
		Constants.standardId = standardId;

		// staRecordId must resolve to a record, because its getProjectId() is called below and
		// confirm updates it.
		staInRecord = udb.getStaInRecordById(staRecordId);

		if (flag == 1 || flag == 2) {
			// Chapter data is looked up only for standard-based modes; plan modes leave t_Standard
			// and t_chapter null.
			isLocal = bztdb.isChaptersDownloaded(standardId);

			t_Standard = bztdb.getStandardById(standardId);
			t_chapter = bztdb.getChapterById(chapterId);
			// The chapter is looked up in the database first, then taken from a serialized extra,
			// and finally built from the ids alone, so t_chapter is never null in modes 1 and 2.
			if (t_chapter == null) {
				t_chapter = (B_T_Chapter) getIntent().getSerializableExtra(
						"B_T_Chapter");
			}
			if (t_chapter == null) {
				t_chapter = new B_T_Chapter();
				t_chapter.setId(chapterId);
				t_chapter.setStandardId(standardId);
			}
			Constants.category = bztdb.getStandardCategory(standardId);
		} else if (flag == 3) {
		} else if (flag == 4) {
		}

		// A logged-out user gets the responsibles listed under an empty user name. A logged-in
		// user gets their own list, and if it is empty the user is saved and listed as the sole
		// responsible.
		if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {// 如果没有登录
			responsibles = udb.getResponsibles("",
					staInRecord.getProjectId());
		} else {
			responsibles = udb.getResponsibles(
					Constants.U_PHONE_NUMBER, staInRecord.getProjectId());
			// 该工程下没有责任人时，把当前用户添加为责任人
			if (responsibles == null || responsibles.size() <= 0) {
				Responsible responsible = new Responsible();
				responsible.setId(Constants.U_USER_ID);
				responsible.setName(Constants.U_PHONE_NUMBER);
				responsible.setUserName(Constants.U_PHONE_NUMBER);
				udb.insertResponsible(responsible);
				responsibles.add(responsible);
			}
		}
		// responsibles must be loaded before findView, which builds the adapter around that list.
		findView();
		setListener();
		setText();
	}

	private void findView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_datail_title = (TextView) findViewById(R.id.tv_datail_title);
		button_comfirm = (Button) findViewById(R.id.button_comfirm);
		tv_check_time = (EditText) findViewById(R.id.tv_check_time);

		rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);
		rb_not_need_recheck = (RadioButton) findViewById(R.id.rb_not_need_recheck);
		rb_need_recheck = (RadioButton) findViewById(R.id.rb_need_recheck);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		// Both containers start hidden. setText or the radio listener shows them according to the
		// result.
		ll_recheck_time_container.setVisibility(View.GONE);
		set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
		ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
		ll_resp_person_container.setVisibility(View.GONE);
		et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);
		sp_responsible_person = (Spinner) findViewById(R.id.sp_responsible_person);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
		bt_takephoto = (ImageView) findViewById(R.id.bt_takephoto);

		set_check_part = (EditText) findViewById(R.id.set_check_part);
		tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
		standard_feedback = (TextView) findViewById(R.id.standard_feedback);

		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		voiceUtil = new VoiceDictationUtil(context, et_check_des);

		// Both user types get the same setup. A threshold of 1 makes suggestions appear after one
		// typed character.
		if (Constants.U_USER_TYPE == 1) {
			rAdapter = new ResponsibleAdapter(responsibles);
			et_responsible_person.setVisibility(View.VISIBLE);
			sp_responsible_person.setVisibility(View.GONE);
			et_responsible_person.setAdapter(rAdapter);
			et_responsible_person.setThreshold(1);
		} else {
			rAdapter = new ResponsibleAdapter(responsibles);
			et_responsible_person.setVisibility(View.VISIBLE);
			sp_responsible_person.setVisibility(View.GONE);
			et_responsible_person.setAdapter(rAdapter);
			et_responsible_person.setThreshold(1);
		}

		// The grid is built on the same photos list object. refresh() passes the current list
		// again after the field is reassigned.
		gvAdapter = new LocalGridViewAdapter(context, photos, false);
		gv_scene_photo.setAdapter(gvAdapter);
		gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
			@Override
			public void refreshView() {
				refresh();
			}
		});

		// Chapter feedback is offered only when creating from a standard, the only mode with a
		// fresh chapter context.
		if (flag == 1) {
			standard_feedback.setVisibility(View.VISIBLE);
		} else if (flag == 2 || flag == 3 || flag == 4) {
			standard_feedback.setVisibility(View.GONE);
		}
	}

	private void setText() {
		// 新建检查时
		if (flag == 1 || flag == 3) {
			tv_datail_title.setText("新建检查");
			tv_check_time.setText(TimeUtil.longToDate1(System
					.currentTimeMillis()));
		} else if (flag == 2 || flag == 4) {
			tv_datail_title.setText("修改记录");
			tv_check_time.setText(TimeUtil.longToDate1(checkTime));
			// For result 0 the recheck and responsible inputs are cleared and hidden, which
			// matches the radio listener's handling of rb_eligibility.
			if (checkResult_in == 0) {
				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.GONE);
				set_recheck_time.setText("");
				et_responsible_person.setText("");
				rb_eligibility.setChecked(true);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(false);
			} else if (checkResult_in == 1) {
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(true);
				rb_need_recheck.setChecked(false);
				ll_recheck_time_container.setVisibility(View.GONE);
				ll_resp_person_container.setVisibility(View.VISIBLE);
				Responsible responsible = udb
						.getResponsibleById(responsibleId);
				if (responsible != null
						&& !TextUtils.isEmpty(responsible.getId())) {
					// The tag holds the selected Responsible. Confirm reuses its id only while the
					// typed text still equals its name.
					et_responsible_person.setTag(responsible);
					et_responsible_person.setText(responsible.getName());
					et_responsible_person.setSelection(responsible.getName()
							.length());
				}
			} else if (checkResult_in == 2) {
				rb_eligibility.setChecked(false);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(true);
				ll_recheck_time_container.setVisibility(View.VISIBLE);
				ll_resp_person_container.setVisibility(View.VISIBLE);
				Responsible responsible = udb
						.getResponsibleById(responsibleId);
				if (responsible != null) {
					et_responsible_person.setTag(responsible);
					et_responsible_person.setText(responsible.getName());
					et_responsible_person.setSelection(responsible.getName()
							.length());
				}
				// A review time of 0 means none was set, so the field is left empty.
				if (reviewTime == 0) {
					set_recheck_time.setText("");
				} else {
					set_recheck_time
							.setText(TimeUtil.longToDate1(reviewTime));
				}
			}

			// Replaces the session list with the photos stored for this record. refresh() then
			// rebinds the grid and sets button visibility.
			photos = udb.getPhotosBySCRecordId(scRecordId);
			refresh();

			et_check_des.setText(description);
			set_check_part.setText(checkPoint);
			// Stores the project id as a tag, which confirm prefers over the other sources of a
			// project id.
			set_check_part.setTag(monomerId);
		}
		if (flag == 1 || flag == 2) {
			if (t_Standard != null) {
				// Priority is the chapter serial number appended to the standard, then the saved
				// checkBasis, then the standard alone. If no standard was found, the field stays
				// as laid out.
				if (!TextUtils.isEmpty(t_chapter.getSerialnumber())) {
					tv_check_basis.setText(t_Standard.getSerialnumber() + "  "
							+ t_Standard.getName() + "  "
							+ t_chapter.getSerialnumber());
				} else if (!TextUtils.isEmpty(checkBasis)) {
					tv_check_basis.setText(checkBasis);
				} else {
					tv_check_basis.setText(t_Standard.getSerialnumber() + "  "
							+ t_Standard.getName());
				}
			}
		} else if (flag == 3 || flag == 4) {
			tv_check_basis.setText(conPlanName);
		}
	}

	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// User type 2 cannot change the check time, so a new record keeps the time setText filled
		// in.
		if (Constants.U_USER_TYPE != 2) {// 用户类型不为2时可选择检查时间
			tv_check_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
							NewCheckActivity.this, "");
					dDialogUtil.dateTimePicKDialog(tv_check_time);
				}
			});
		}

		button_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds and saves the record from the form. Any validation failure returns before
				// anything is written.
				String check_time = tv_check_time.getText().toString().trim();
				String recheck_time = "";
				String responsibleId = "";
				// The result is recomputed from the radio buttons rather than trusted from the
				// listener. With none checked, checkResult keeps its previous value.
				if (rb_eligibility.isChecked()) {
					checkResult = 0;
				} else if (rb_not_need_recheck.isChecked()) {
					checkResult = 1;
				} else if (rb_need_recheck.isChecked()) {
					checkResult = 2;
				}
				if (checkResult == 0) {
				} else if (checkResult == 1) {
					String responsible_person = et_responsible_person.getText()
							.toString().trim();
					if (TextUtils.isEmpty(responsible_person)) {
						showShortToast("请输入责任人");
						return;
					}
					// A new Responsible with a random UUID is inserted when nothing was picked, or
					// when the text was edited after picking. For example, choosing an entry and
					// then adding a letter creates a new person rather than renaming the old one.
					Responsible responsible = (Responsible) et_responsible_person
							.getTag();
					if (responsible == null) {
						responsible = new Responsible();
						responsible.setId(UUID.randomUUID().toString());
						responsible.setName(responsible_person);
						responsible.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertResponsible(responsible);
					} else if (!responsible.getName().equals(responsible_person)) {
						responsible = new Responsible();
						responsible.setId(UUID.randomUUID().toString());
						responsible.setName(responsible_person);
						responsible.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertResponsible(responsible);
					}
					responsibleId = responsible.getId();
				} else if (checkResult == 2) {
					recheck_time = set_recheck_time.getText().toString().trim();
					String responsible_person = et_responsible_person.getText()
							.toString().trim();
					if (TextUtils.isEmpty(responsible_person)) {
						showShortToast("请输入责任人");
						return;
					}
					Responsible responsible = (Responsible) et_responsible_person
							.getTag();
					if (responsible == null) {
						responsible = new Responsible();
						responsible.setId(UUID.randomUUID().toString());
						responsible.setName(responsible_person);
						responsible.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertResponsible(responsible);
					} else if (!responsible.getName().equals(responsible_person)) {
						responsible = new Responsible();
						responsible.setId(UUID.randomUUID().toString());
						responsible.setName(responsible_person);
						responsible.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertResponsible(responsible);
					}
					responsibleId = responsible.getId();
				}
				String check_des = et_check_des.getText().toString().trim();
				String check_part = set_check_part.getText().toString().trim();
				String check_basis = tv_check_basis.getText().toString().trim();

				// Create modes make a fresh record whose type is 0 for a standard and 1 for a
				// plan. Edit modes load the stored record by scRecordId and change it in place.
				SpotCheckRecord scRecord = null;
				if (flag == 1 || flag == 3) {
					scRecord = new SpotCheckRecord();
					scRecord.setId(UUID.randomUUID().toString());
					if (flag == 1) {// 新建抽查记录
						scRecord.setType(0);
					} else {// 新建施工方案检查记录
						scRecord.setType(1);
					}
				} else if (flag == 2 || flag == 4) {
					scRecord = udb.getSCRecordById(scRecordId);
				}
				scRecord.setCheckTime(TimeUtil.dateToLong1(check_time));
				scRecord.setStandardInspectionRecordsId(staRecordId);
				if (flag == 1 || flag == 2) {
					scRecord.setStandardId(standardId);
					scRecord.setChapterId(chapterId);
				} else if (flag == 3 || flag == 4) {
					// For plan records, chapterId holds the plan id and standardId is not set
					// here.
					scRecord.setChapterId(conPlanId);// 施工方案记录的 chapterId 字段保存施工方案 id
				}
				scRecord.setCheckBasis(check_basis);
				scRecord.setInspectionFindings(checkResult);
				// An empty recheck field skips setReviewTime, so an edited record keeps its
				// earlier review time.
				if (!TextUtils.isEmpty(recheck_time)) {
					scRecord.setReviewTime(TimeUtil
							.dateToLong1(recheck_time));
				}
				scRecord.setResponsibleId(responsibleId);
				scRecord.setDescription(check_des);
				// The project id comes from the check-part tag, then from the "projectId" extra,
				// and finally from the first project returned for Constants.projectID, a list that
				// must then be non-empty.
				String projectId = (String) set_check_part.getTag();
				if (!TextUtils.isEmpty(projectId)) {
					scRecord.setProjectId(projectId);
				} else {
					monomerId = getIntent().getStringExtra("projectId");
					if (!TextUtils.isEmpty(monomerId)) {
						scRecord.setProjectId(monomerId);
					} else {
						List<Project> projects = udb
								.getProjects(Constants.projectID);
						scRecord.setProjectId(projects.get(0).getId());
					}
				}
				scRecord.setCheckPoint(check_part);
				// Both this record and the parent are marked as not uploaded, so the next sync
				// includes them.
				scRecord.setUploaded(0);
				if (flag == 1 || flag == 3) {
					// For user type 2 a project is required. deleteCheck is called with the user's
					// project ids before the insert.
					if (Constants.U_USER_TYPE == 2) {
						List<String> idList = udb
								.getProjectIdByUserName(Constants.U_PHONE_NUMBER);
						if (idList == null || idList.size() <= 0) {
							showShortToast("没有工程，请选择工程");
							return;
						}
						udb.deleteCheck(idList);
						udb.insertSpotCheckRecord(scRecord);
					} else {
						udb.insertSpotCheckRecord(scRecord);
					}
				} else if (flag == 2 || flag == 4) {
					udb.updateSpotCheckRecord(scRecord);
				}
				staInRecord.setUploaded(0);
				udb.updateStaInRecord(staInRecord);
				// 图片
				for (Photo photo : photos) {
					photo.setStandardInspectionRecordsId(staRecordId);
					photo.setSpotCheckRecordsId(scRecord.getId());
					boolean isHave = udb.isPhoto(photo.getId());
					if (!isHave) {
						udb.insertPhoto(photo);
					}
				}
				// 统计抽点记录
				if (flag == 1 || flag == 3) {
					int count = udb.getStandardInspectionRecordsCount(
							staInRecord.getId(), staInRecord.getProjectId());
					staInRecord.setSpotCheckCount(count + 1);
					if (checkResult != 0) {// 不合格
						if (checkResult == 1) {
							int count1 = udb.getStandardInspectionRecordsCount1(
									staInRecord.getId(),
									staInRecord.getProjectId());
							staInRecord.setBelowStandardCount(count1 + 1);
						} else if (checkResult == 2) {
							int count2 = udb.getStandardInspectionRecordsCount2(
									staInRecord.getId(),
									staInRecord.getProjectId());
							staInRecord.setReviewCount(count2 + 1);
						}
					}
					udb.updateStaInRecord(staInRecord);
				} else if (flag == 2 || flag == 4) {
					// 统计抽点记录
					if (checkResult != checkResult_in) {
						if (checkResult_in == 0) {
							if (checkResult == 1) {
								int count1 = udb
										.getStandardInspectionRecordsCount1(
												staRecordId, projectId);
								staInRecord.setBelowStandardCount(count1 + 1);
							} else if (checkResult == 2) {
								int count2 = udb
										.getStandardInspectionRecordsCount2(
												staRecordId, projectId);
								staInRecord.setReviewCount(count2 + 1);
							}
						} else if (checkResult_in == 1) {
							int count1 = udb
									.getStandardInspectionRecordsCount1(
											staRecordId, projectId);
							staInRecord.setBelowStandardCount(count1 - 1);
							if (checkResult == 0) {

							} else if (checkResult == 2) {
								int count2 = udb
										.getStandardInspectionRecordsCount2(
												staRecordId, projectId);
								staInRecord.setReviewCount(count2 + 1);
							}
						} else if (checkResult_in == 2) {
							int count2 = udb.getStandardInspectionRecordsCount2(
									staRecordId, projectId);
							staInRecord.setReviewCount(count2 - 1);
							if (checkResult == 0) {

							} else if (checkResult == 1) {
								int count1 = udb
										.getStandardInspectionRecordsCount1(
												staRecordId, projectId);
								staInRecord.setBelowStandardCount(count1 + 1);
							}
						}
						udb.updateStaInRecord(staInRecord);
					}
				}
				// Notifies observers under five MyApplication keys so that screens listing
				// projects, records and rechecks can update.
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.TODAY_RECHECK, null, null);
				MyApplication.getInstance().updateObserver(
						MyApplication.MAINPROJECTCHANGE, null, null);

				// Only mode 2 returns result code 10002 to its caller; the other modes simply
				// finish.
				if (flag == 2) {
					setResult(10002);
				}
				finish();
			}
		});
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switches which inputs are visible. Choosing "eligible" also clears the recheck
				// time and the responsible text, but the tag stays set.
				switch (checkedId) {
				case R.id.rb_eligibility:
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.GONE);
					set_recheck_time.setText("");
					et_responsible_person.setText("");
					checkResult = 0;
					break;
				case R.id.rb_not_need_recheck:
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 1;
					break;
				case R.id.rb_need_recheck:
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_resp_person_container.setVisibility(View.VISIBLE);
					checkResult = 2;
					// In mode 2, switching to "needs recheck" refills the stored responsible
					// person and review time, whatever the original result was.
					if (flag == 2) {
						Responsible responsible = udb
								.getResponsibleById(responsibleId);
						if (responsible != null) {
							et_responsible_person.setTag(responsible);
							et_responsible_person
									.setText(responsible.getName());
							et_responsible_person.setSelection(responsible
									.getName().length());
						}
						if (reviewTime == 0) {
							set_recheck_time.setText("");
						} else {
							set_recheck_time.setText(TimeUtil.longToDate1(
									reviewTime));
						}
					}
					break;
				}
			}
		});
		set_recheck_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
						NewCheckActivity.this, "");
				dDialogUtil.dateTimePicKDialog(set_recheck_time);
			}
		});
		// Opening the drop-down on focus and on click lists all responsibles without typing,
		// because the threshold alone waits for one character.
		et_responsible_person
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							((AutoCompleteTextView) v).showDropDown();
						}
					}
				});
		et_responsible_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});
		et_responsible_person
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Indexes responsibles, which publishResults points at the filtered list,
						// so the position matches the row the user tapped.
						Responsible responsible = responsibles.get(position);
						et_responsible_person.setText(rAdapter.mObjects.get(
								position).getName());
						et_responsible_person.setSelection(rAdapter.mObjects
								.get(position).getName().length());
						et_responsible_person.setTag(responsible);
					}
				});

		set_check_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewCheckActivity.this,
						CheckPartActivity.class);
				// Sends back the part and position last returned by CheckPartActivity. Request
				// code 210 pairs with result 211 in onActivityResult.
				intent.putExtra("position", position);
				intent.putExtra("part", part);
				startActivityForResult(intent, 210);
			}
		});

		tv_check_basis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Local chapters open the dialog at once. Otherwise the content URLs are fetched
				// under the "getChapterContent" flag, and callBack opens the dialog.
				if (flag == 1 || flag == 2) {
					if (isLocal) {
						showDialog();
					} else {
						MobileEduService.getInstance().getChapterContent(
								"getChapterContent", chapterId, callBack);
					}

				} else if (flag == 3 || flag == 4) {
					// A network connection is required here even when the document is already
					// cached, because the check comes before the file lookup.
					if (Utils.checkNetInfo(context)) {
						// The file name is the text after the last slash, so "a/b/plan.doc" is
						// saved as "plan.doc" under docPath.
						docName = conPlanUrl.substring(
								conPlanUrl.lastIndexOf("/") + 1,
								conPlanUrl.length());
						File file = new File(docPath);
						// 如果文件夹不存在创建文件夹
						if (!file.exists()) {
							file.mkdirs();
						}

						final OpenFiles openFiles = new OpenFiles(context);
						final File docFile = new File(docPath + docName);
						// A document that already exists is opened directly. Otherwise it is
						// downloaded to the same path and opened on success.
						if (!docFile.exists()) {
							httpUtils.download(conPlanUrl, docPath + docName,
									new RequestCallBack<File>() {
										@Override
										public void onLoading(long total,
												long current,
												boolean isUploading) {
										}

										@Override
										public void onSuccess(
												ResponseInfo<File> responseInfo) {
											openFiles.openFile(docFile);
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											Log.e("NewCheckActivity", "error: "
													+ error.getMessage()
													+ "  -- msg:   " + msg);
											showShortToast("获取施工方案失败");
										}
									});
						} else {
							openFiles.openFile(docFile);
						}
					} else {
						showShortToast("无法查看施工方案，请检查网络连接");
					}
				}
			}
		});

		// 拍照
		bt_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is offered only when FileUtils.isAvaiableSpace(25000000) returns
				// true.
				if (FileUtils.isAvaiableSpace(25000000)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					String[] strArr = { "拍照", "从图库中选择" };
					builder.setItems(strArr, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the camera and item 1 the gallery. The chosen image comes
							// back through onActivityResult.
							if (which == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					builder.create().show();
				} else {
					showShortToast("内存空间不足");
				}
			}
		});

		standard_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback requires a login. The intent carries the standard and chapter
				// identifiers and names taken from t_Standard and t_chapter.
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(NewCheckActivity.this);
				} else {
					Intent intent = new Intent(context, StandardFeedBackActivity.class);
					intent.putExtra("flag", 1);
					intent.putExtra("standard_id", standardId);
					intent.putExtra("chapter_id", chapterId);
					intent.putExtra("serial_number", t_Standard.getSerialnumber());
					intent.putExtra("standard_name", t_Standard.getName());
					intent.putExtra("chapter_name", t_chapter.getName());
					intent.putExtra("chapter_serial_number", t_chapter.getSerialnumber());
					startActivity(intent);
				}
			}
		});

		iv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dictation is started only when Utils.checkNetInfo reports a connection.
				if (!Utils.checkNetInfo(context)) {
					showShortToast("网络连接不可用，无法进行听写");
				} else {
					voiceUtil.click();
				}
			}
		});
	}

	/**
	 * Dialog that shows a chapter's content and its explanation in one WebView, with two tab
	 * buttons to switch between them. It reads files from local paths or loads the chapter's URLs,
	 * depending on isLocalData.
	 */
	private class MyDialog extends AlertDialog {

		private boolean isLocalData;
		private B_T_Chapter mChapter;

		public MyDialog(Context context, B_T_Chapter chapter, boolean isLocalData) {
			super(context);
			this.mChapter = chapter;
			this.isLocalData = isLocalData;
		}

		/**
		 * Replaces bKey with a new 100-byte array each time it is called.
		 */
		public void setBkey() {// 设置秘钥
			bKey = new byte[100];
			bKey[0] = (byte) 0x00;
			bKey[1] = (byte) 0x00;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.standard_item_dialog);
			final WebView wv_content = (WebView) findViewById(R.id.wv_content);
			Button content = (Button) findViewById(R.id.tiaoWenNeiRong_button);
			Button explain = (Button) findViewById(R.id.tiaoWenShuoMing_button);

			// bKey must be set before getdata1 is called. The 'a' and 'b' arguments produce the
			// paths for the content and the explanation.
			setBkey();
			final String conPath = StandardData.getdata1(mChapter, bKey, 'a',
					isLocalData, t_chapter.getEncryptState());
			final String capePath = StandardData.getdata1(mChapter, bKey, 'b',
					isLocalData, t_chapter.getEncryptState());
			// Local data is loaded as a file URL built from the path. Remote data uses the URLs
			// that callBack stored on the chapter.
			if (isLocalData) {
				wv_content.loadUrl("file:///" + conPath);
			} else {
				wv_content.loadUrl(mChapter.getContentUrl());
			}
			final TextView content_lt = (TextView) findViewById(R.id.tiaoWenNeiRong_button_bg);
			final TextView explain_lt = (TextView) findViewById(R.id.tiaoWenShuoMing_button_bg);
			TextView backStab = (TextView) findViewById(R.id.button_standardback);
			backStab.setVisibility(View.GONE);
			wv_content.setVisibility(View.VISIBLE);
			// 长按不响应
			wv_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			// Each tab reloads its page and shows only its own indicator view.
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLocalData) {
						wv_content.loadUrl("file:///" + conPath);
					} else {
						wv_content.loadUrl(mChapter.getContentUrl());
					}
					content_lt.setVisibility(View.VISIBLE);
					explain_lt.setVisibility(View.GONE);
				}
			});
			explain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isLocalData) {
						wv_content.loadUrl("file:///" + capePath);
					} else {
						wv_content.loadUrl(mChapter.getCaptionUrl());
					}
					content_lt.setVisibility(View.GONE);
					explain_lt.setVisibility(View.VISIBLE);
				}
			});
			findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	/**
	 * Resizes the dialog after showing it to 80% of the screen width and 50% of its height. For
	 * example, a 1080x1920 display gives 864x960.
	 */
	private void showDialog() {

		MyDialog dialog = new MyDialog(context, t_chapter, isLocal);
		dialog.show();
		WindowManager.LayoutParams Params = dialog.getWindow().getAttributes();
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		Params.width = (int) (outSize.x * 0.8);
		Params.height = (int) (outSize.y * 0.5);
		dialog.getWindow().setAttributes(Params);
	}

	/**
	 * Runs after RequestCallBackModel.onSuccess has read the response. It acts only on the
	 * "getChapterContent" request when errorCode is "1".
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getChapterContent".equals(flag) && "1".equals(errorCode)) {
				ChaptersDetails detail = JsonParse.toObject(
						responseInfo.result, ChaptersDetails.class);
				// Fetched content is stored with encrypt state 0, and the URLs are stored on
				// t_chapter, which MyDialog reads.
				t_chapter.setEncryptState(0);// 此时的条文未加密
				t_chapter.setCaptionUrl(detail.CaptionUrl);
				t_chapter.setContentUrl(detail.ContentUrl);
				showDialog();
			}
		}
	};

	// 获取图片文件路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateBmpFactory resolves camera or gallery results to a file path. A non-empty path is
		// posted to mHandler as message 546, which adds the photo.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,new CreateBmpFactory.OnFilishedListener() {
				@Override
				public void onFilish(String path) {
					if (!TextUtils.isEmpty(path)) {
						Message msg = new Message();
						msg.obj = path;
						msg.what = 546;
						mHandler.sendMessage(msg);
					}
				}
			});
		// Result 211 from CheckPartActivity carries the chosen part, its project id and its list
		// position, which are kept for the next launch.
		if (requestCode == 210 && resultCode == 211) {
			part = data.getStringExtra("part");
			if (!TextUtils.isEmpty(part)) {
				set_check_part.setText(part);
			}
			monomerId = data.getStringExtra("projectId");
			position = data.getIntExtra("position", 0);
		}
	}

	/**
	 * Turns each posted path into a new unsaved Photo with a random id. It is appended to photos
	 * and the grid is refreshed; the photo is written to the database only on confirm.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				photos.add(photo);
				refresh();
			}
		}
	};

	/**
	 * 把字符串中的半角字符转换为全角
	 */
	public static String ToSBC(String input) {
		// A space becomes U+3000. Every other char below '\177' is shifted by 65248, so 'A' (65)
		// becomes 65313, its full-width form. Chars at or above 127 are left unchanged.
		char c[] = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] < '\177') {
				c[i] = (char) (c[i] + 65248);

			}
		}
		return new String(c);
	}

	/**
	 * Three photos hide the take-photo button but keep its space (INVISIBLE), and zero photos hide
	 * the grid. For example, 2 photos show both the grid and the button.
	 */
	private void refresh() {
		if (photos.size() == 3) {
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.INVISIBLE);
		} else if (photos.size() == 0) {
			gv_scene_photo.setVisibility(View.GONE);
			bt_takephoto.setVisibility(View.VISIBLE);
		} else {
			gv_scene_photo.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.VISIBLE);
		}
		gvAdapter.setPhotos(photos, false);
	}

	/**
	 * Adapter for the responsible drop-down with its own filter. The filter keeps a snapshot of
	 * the full list and swaps in the matching subset.
	 */
	class ResponsibleAdapter extends BaseAdapter implements Filterable {
		private List<Responsible> mObjects;
		private ArrayFilter mFilter;
		private final Object mLock = new Object();
		/**
		 * Snapshot of the full list, copied on the first filter pass, so later prefixes filter the
		 * complete set and not a set already narrowed.
		 */
		private ArrayList<Responsible> mOriginalValues;

		public ResponsibleAdapter(List<Responsible> responsibles) {
			mObjects = responsibles;
		}

		@Override
		public int getCount() {
			return mObjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mObjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.standard_clause_item_layout, parent, false);
				holder.tv_standard_clause = (TextView) convertView
						.findViewById(R.id.tv_standard_clause);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_standard_clause.setText(mObjects.get(position).getName());
			return convertView;
		}

		class ViewHolder {
			TextView tv_standard_clause;
		}

		/**
		 * The filter is created lazily and then reused for every query.
		 */
		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		private class ArrayFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// performFiltering runs on a Filter worker thread, so copies of the shared lists
				// are made under mLock.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Responsible>(mObjects);
					}
				}

				// An empty prefix restores the whole snapshot.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<Responsible> list;
					synchronized (mLock) {
						list = new ArrayList<Responsible>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// A name matches if it starts with the lowercase prefix, or if any
					// space-separated word does. For example, "red oak" matches "oa" through its
					// second word.
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<Responsible> values;
					synchronized (mLock) {
						values = new ArrayList<Responsible>(mOriginalValues);
					}

					final int count = values.size();
					final ArrayList<Responsible> newValues = new ArrayList<Responsible>();
					for (int i = 0; i < count; i++) {
						final Responsible value = values.get(i);
						final String valueText = value.getName().toLowerCase();

						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}

					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Runs on the UI thread. responsibles is cleared and then pointed at the filtered
				// list so that onItemClick positions line up; an empty result invalidates the
				// drop-down.
				mObjects = (List<Responsible>) results.values;
				responsibles.clear();
				responsibles = mObjects;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}

	/**
	 * Last part and list position returned by CheckPartActivity, sent back when it is opened
	 * again.
	 */
	private int position = 0;
	private String part = "";
}
