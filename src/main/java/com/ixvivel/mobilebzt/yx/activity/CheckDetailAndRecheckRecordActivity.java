/*
 * Shows one stored spot-check record and its review history on two ViewPager pages: a read-only
 * detail page and a review page whose list header is a form for adding a new review. initView
 * loads the spot-check record, its standard-inspection record and its construction plan from the
 * local database. setText then opens the page named by the intent's "flag" extra. Confirming a
 * review writes the review row and its photos, updates result fields and counters on both parent
 * records, and notifies app-wide observers. The bottom tabs, ViewPager page changes and a sliding
 * indicator bar are kept in step through lastMoveX and tvLists. The check-basis link opens either
 * a chapter dialog or a downloaded plan document.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.LocalGridViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.ConstructionPlanNet;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.DateTimePickDialogUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.OpenFiles;
import com.ixvivel.mobilebzt.yx.util.StandardData;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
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
 * 问题详情及复查情况
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class CheckDetailAndRecheckRecordActivity extends BaseActivity {
	// Shared buffer that MyDialog.setBkey allocates and fills just before StandardData.getdata1
	// receives it in local mode.
	byte[] bKey;
	// bt_recheck is a TextView here despite its prefix, and initPagerViews casts it that way.
	private TextView tv_title, tv_check_detail, tv_check_time, tv_check_result_des, tv_check_time_rcr, tv_check_des, tv_confirm, tv_plan_recheck_time,
			bt_recheck, tv_check_part, tv_check_basis, tv_recheck_time, tv_responsible_person;
	private LinearLayout ll_rcr_time_container, ll_recheck_time_container, ll_resp_person_container;
	private View ll_check_des_container, ll_photo_container, ll_check_part_container, ll_check_basis_container;
	private Button bt_edit;
	private RadioButton rb_eligibility, rb_not_need_recheck, rb_need_recheck;
	private MyGridView gv_scene_photo, gv_scene_photo_rcr;
	private ImageView bt_takephoto;
	private EditText et_check_des_rcr, set_recheck_time;
	private ImageButton iv_return;
	private ListView lv_recheck_record;
	private List<ReviewRecords> reviewRecords;
	private LocalGridViewAdapter gvAdapter, rcrAdapter;
	private ReviewRecordAdapter rRecordAdapter;
	private List<Photo> cDetailPhotos, rcrPhotos;
	private RadioGroup rg_result_select;
	private UserDBOperation udb;
	private BZTSystenDBOperation bztdb;
	private StandardInspectionRecord staInRecord;
	private SpotCheckRecord scRecord;
	private ConstructionPlanNet.ConstructionPlan conPlan;
	private Context context;
	private View headerView, moveView;
	private ViewPager viewPager;
	// flag picks the opening page ("checkDetail" or "rcRecord") and scRecordId is the record
	// shown; both come from the launching intent. docPath and docName locate the cached
	// construction plan document.
	private String flag = "", scRecordId, staRecordId, conPlanUrl, docName, docPath;
	private HttpUtils httpUtils;
	// isFirstMove limits the first-draw indicator setup to one run. lastMoveX is the X where the
	// last slide ended. A TranslateAnimation with fillAfter only offsets drawing, so each new
	// slide must start from that stored X.
	private boolean isFirstMove = true;
	private float lastMoveX = 0;
	AlertDialog update_dialog;
	private CreateBmpFactory mCreateBmpFactory;
	// moveViewWidth is the width of one tab (half the screen). type is the record kind: 0 opens a
	// standard chapter, 1 opens a construction plan document.
	private int moveViewWidth = 0, type;
	private List<TextView> tvLists = new ArrayList<TextView>();
	// Both use the codes shown in showDetail: 0 "符合", 1 "不符合不需复查", 2 "不符合需复查". checkResult is the
	// record's own finding. recheck_result is the option chosen on the review form and defaults to
	// 0, matching the initially checked rb_eligibility.
	private int checkResult = 0, recheck_result = 0;
	// True when the chapters of the record's standard are already stored locally, so the check
	// basis can be shown offline.
	private boolean isLoaclData;
	// Volatile because a background thread in initView and the network callback both assign it,
	// while click handlers on the UI thread read it.
	private volatile B_T_Chapter t_chapter;
	// Handles only the chapter request tagged "getChapterContent". errorCode is read after
	// super.onSuccess has run, and on "1" the response is parsed into a chapter that holds only
	// caption and content URLs. The dialog is then opened in remote mode, so those URLs load
	// straight into the WebViews.
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getChapterContent".equals(flag) && "1".equals(errorCode)) {
				ChaptersDetails detail = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
				t_chapter = new B_T_Chapter();
				t_chapter.setEncryptState(0);
				t_chapter.setCaptionUrl(detail.CaptionUrl);
				t_chapter.setContentUrl(detail.ContentUrl);
//				通过网络获取条文时，参数传 false
				showChapterDialog(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_checkdetail_and_recheckrecord);
		// initView must run first: setText and setListener use the widgets, scRecord, flag and
		// adapters it creates.
		initView();
		setText();
		setListener();
	}

	private void initView() {
		context = this;
		// HTTP client used only for downloading the construction plan document.
		httpUtils = new HttpUtils(10000);
		// Downloaded plan files are cached here and reused on later clicks instead of being
		// fetched again.
		docPath = Constants.SDPATH + ".jky/" + getPackageName() + "/documents/";
		rcrPhotos = new ArrayList<Photo>();
		cDetailPhotos = new ArrayList<Photo>();
		reviewRecords = new ArrayList<ReviewRecords>();
		mCreateBmpFactory = new CreateBmpFactory(this);
		iv_return = (ImageButton) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// initPagerViews inflates both pages and binds every page widget, so it must run before
		// any field such as tv_check_time or rg_result_select is used.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));// 初始化pageview方法
		viewPager.setOnPageChangeListener(pageListener);
		moveView = findViewById(R.id.move_view);
		loopAddLayout();
		int screenW = CalcPixelValues.getScreenW(context);
		// Two tabs share the screen. For example, a screen 1080 px wide gives 540, and
		// resetMoveViewW then makes the bar 405 px wide with a left margin of 67.
		moveViewWidth = screenW / 2;
		resetMoveViewW();
//		ViewTreeObserver的addOnPreDrawListener这种方式可以获取到控件的宽度、高度
		tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
		// Widths are still 0 before the first layout, so the pre-draw callback does the real
		// setup. When the activity opens on the review page, the bar slides right by the detail
		// tab's width. The listener stays registered and returns true so drawing continues, while
		// isFirstMove stops repeat work.
		tv_check_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			public boolean onPreDraw() {
				if (isFirstMove) {
					resetMoveViewW();
					if ("rcRecord".equals(flag)) {
						moveFrontBg(moveView, lastMoveX, tv_check_detail.getWidth(), 0, 0);
						lastMoveX = tv_check_detail.getWidth();
					}
					isFirstMove = false;
				}
				return true;
			}
		});
		context = this;
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		flag = getIntent().getStringExtra("flag");
		scRecordId = getIntent().getStringExtra("scRecordId");
		// The intent's scRecordId must match a stored record, because the result is used at once
		// with no null check.
		scRecord = udb.getSCRecordById(scRecordId);
		type = scRecord.getType();
		conPlan = udb.getConPlan(scRecord.getChapterId());
		// conPlanUrl is set only for type 1. The type-0 path never reads it.
		if (type == 1) conPlanUrl = conPlan.url;
		staRecordId = udb.getStaInRecordIdBySCRId(scRecordId);
		staInRecord = udb.getStaInRecordById(staRecordId);
		// Decides, in the check-basis click, whether the chapter is shown from local data or
		// requested over the network.
		isLoaclData = bztdb.isChaptersDownloaded(scRecord.getStandardId());
//		从本地获取条文
		new Thread() {
			@Override
			public void run() {
				super.run();
				t_chapter = bztdb.getChapterById(scRecord.getChapterId());
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void setText() {
		// Captured before the page choice so that the tab listener can already tell whether review
		// records apply. If flag matches neither string, no page content is filled here.
		checkResult = scRecord.getInspectionFindings();
		if ("checkDetail".equals(flag)) {
			showDetail();
		} else if ("rcRecord".equals(flag)) {
			showRCRecord();
		}
	}

	private void setListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		bt_recheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showRCRecord();
			}
		});
		// Type 0 shows the standard chapter, locally when downloaded and otherwise through
		// callBack. Type 1 needs a network connection even when the document is already cached,
		// because the connection check comes first.
		tv_check_basis.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (type == 0) {
					if (isLoaclData) {
//						本地有条文，点击检查依据直接显示，不需要联网获取
						if (t_chapter == null) t_chapter = bztdb.getChapterById(scRecord.getChapterId());
						showChapterDialog(true);
					} else
						MobileEduService.getInstance().getChapterContent("getChapterContent", scRecord.getChapterId(), callBack);
				} else if (type == 1) {
					if (Utils.checkNetInfo(context)) {
						// Takes everything after the last "/" as the file name. For example,
						// ".../plans/a.doc" gives "a.doc", which also names the cached file under
						// docPath.
						docName = conPlanUrl.substring(conPlanUrl.lastIndexOf("/") + 1, conPlanUrl.length());
						if (!new File(docPath).exists()) new File(docPath).mkdirs();
						final OpenFiles openFiles = new OpenFiles(context);
						final File docFile = new File(docPath + docName);
						// The download runs only when no cached file exists. On success the same
						// docFile path is opened, and on failure only a toast is shown.
						if (!docFile.exists()) httpUtils.download(conPlanUrl, docPath + docName, new RequestCallBack<File>() {
							public void onSuccess(ResponseInfo<File> responseInfo) {
								openFiles.openFile(docFile);
							};

							public void onLoading(long total, long current, boolean isUploading) {
								super.onLoading(total, current, isUploading);
							};

							public void onFailure(HttpException error, String msg) {
								showShortToast("获取施工方案失败");
							};
						});
						else openFiles.openFile(docFile);
					} else
						showShortToast("无法查看施工方案，请检查网络连接");
				}
			}
		});
		bt_edit.setOnClickListener(new View.OnClickListener() {// 修改检查问题
					@Override
					public void onClick(View v) {
						editSCRecordDialog(scRecord);
					}
				});
		// Maps the chosen option to recheck_result. Only code 2, a further review, reveals the
		// container for entering a new review date.
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_eligibility:// 符合
					recheck_result = 0;
					ll_rcr_time_container.setVisibility(View.GONE);
					break;
				case R.id.rb_not_need_recheck:// 不符合 不需复检
					recheck_result = 1;
					ll_rcr_time_container.setVisibility(View.GONE);
					break;
				case R.id.rb_need_recheck:// 不符合 需复检
					recheck_result = 2;
					ll_rcr_time_container.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		bt_recheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRCRecord();
			}
		});
		set_recheck_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker writes the chosen date back into set_recheck_time, which the
						// confirm handler later parses.
						DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(CheckDetailAndRecheckRecordActivity.this, "");
						dDialogUtil.dateTimePicKDialog(set_recheck_time);
					}
				});
		bt_takephoto.setOnClickListener(new View.OnClickListener() {// 拍照
			@Override
			public void onClick(View v) {
				// Requires 25,000,000 bytes of free space before offering camera or gallery. The
				// chosen image returns through onActivityResult and mHandler.
				if (FileUtils.isAvaiableSpace(25 * 1000 * 1000)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(new String[] { "拍照", "从图库中选择" }, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) mCreateBmpFactory.OpenCamera();
							else
								mCreateBmpFactory.OpenGallery();
						}
					});
					builder.create().show();
				} else
					showShortToast("内存空间不足");
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A further review (2) uses the newly entered date. A final outcome (0 or 1)
				// reuses the planned date shown on the form.
				String recheck_time = "";
//				判断时间
				if (recheck_result == 2) recheck_time = set_recheck_time.getText().toString().trim();
				else if (recheck_result == 0 || recheck_result == 1) recheck_time = tv_plan_recheck_time.getText().toString().trim();
				String check_des = et_check_des_rcr.getText().toString().trim();
				ReviewRecords reviewRecord = new ReviewRecords();
				reviewRecord.setId(UUID.randomUUID().toString());
				reviewRecord.setSpotCheckRecordsId(scRecordId);
				// The check time comes from the "now" text that showRCRecord placed on the form.
				// The review time is parsed with a different TimeUtil method than the check time.
				reviewRecord.setCheckTime(TimeUtil.dateToLong1(tv_check_time_rcr.getText().toString().trim()));
				reviewRecord.setInspectionFindings(recheck_result);
				reviewRecord.setDescription(check_des);
				reviewRecord.setReviewTime(TimeUtil.dateToLong2(recheck_time));
				reviewRecord.setUserName(Constants.U_PHONE_NUMBER);
				// New rows start with uploaded 0, and the parent inspection record is reset to 0
				// as well, so both are treated as changed.
				reviewRecord.setUploaded(0);
				udb.insertReviewRecord(reviewRecord);
				staInRecord.setUploaded(0);
				// Each pending photo is tied to both the inspection record and the new review. The
				// isPhoto check skips ids that are already stored, so a photo is inserted once.
				for (Photo photo : rcrPhotos) {
					photo.setStandardInspectionRecordsId(staRecordId);
					photo.setReviewRecordsId(reviewRecord.getId());
					boolean isHave = udb.isPhoto(photo.getId());
					if (!isHave) udb.insertPhoto(photo);
				}
				reviewRecords = udb.getReviewRecordsBySCRecordId(scRecordId);
				scRecord.setReviewFindings(recheck_result);
				scRecord.setReviewTime(TimeUtil.dateToLong2(recheck_time));
				udb.updateSpotCheckRecord(scRecord);
				// Counter updates depend on the outcome. With xfc = 3 and bxfc = 1, outcome 0 sets
				// the review count to 2, and outcome 1 sets it to 2 and the below-standard count
				// to 2. Outcome 2 leaves both unchanged because the record still needs review.
				if (recheck_result == 0) {// 符合
					udb.updateByCCJLisfindings(0, scRecordId);
					int xfc = udb.getBhgXfc(staInRecord.getId(), staInRecord.getProjectId());
					staInRecord.setReviewCount(xfc - 1);
				} else if (recheck_result == 1) {// 不符合 不需复检
					int xfc = udb.getBhgXfc(staInRecord.getId(), staInRecord.getProjectId());
					int bxfc = udb.getBhgbXfc(staInRecord.getId(), staInRecord.getProjectId());
					udb.updateByCCJLisfindings(1, scRecordId);
					staInRecord.setReviewCount(xfc - 1);
					staInRecord.setBelowStandardCount(bxfc + 1);
				} else if (recheck_result == 2) {// 不符合 需复检
                }
				udb.updateStaInRecord(staInRecord);
				// A final outcome removes the entry form from the list, so no further review can
				// be added for this record.
				if (recheck_result == 0 || recheck_result == 1) {
					lv_recheck_record.removeHeaderView(headerView);
					tv_confirm.setVisibility(View.GONE);
				}
				// After saving, the form is reset to its defaults: no photos, current time,
				// planned date from the updated record, option 0 and empty text fields.
				rcrPhotos.clear();
				refresh();
				rRecordAdapter.notifyDataSetChanged();
				tv_check_time_rcr.setText(TimeUtil.longToDate1(System.currentTimeMillis()));
				if (scRecord.getReviewTime() == 0) tv_plan_recheck_time.setText("");
				else
					tv_plan_recheck_time.setText(TimeUtil.longToDate3(scRecord.getReviewTime()));
				rb_eligibility.setChecked(true);
				rb_not_need_recheck.setChecked(false);
				rb_need_recheck.setChecked(false);
				ll_rcr_time_container.setVisibility(View.GONE);
				set_recheck_time.setText("");
				et_check_des_rcr.setText("");
//				通知相关页面更新数据
				MyApplication.getInstance().updateObserver(MyApplication.TODAY_RECHECK, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.FCJLUPDATE, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.CCJLBZPB, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.UPDATEFCJLUPDATEOK, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
			}
		});
	}

//	修改检查结果对话框
	private void editSCRecordDialog(final SpotCheckRecord scRecord) {
		// Builds a two-action dialog on the record: edit, which is blocked once any review exists,
		// and delete, which also removes reviews and adjusts the inspection counters.
		AlertDialog.Builder builder = new AlertDialog.Builder(CheckDetailAndRecheckRecordActivity.this);
		View ly = LayoutInflater.from(CheckDetailAndRecheckRecordActivity.this).inflate(R.layout.dailyactivity_dialog, null);
		builder.setView(ly);
		update_dialog = builder.create();
		TextView dialog_name = (TextView) ly.findViewById(R.id.dialog_name);
		dialog_name.setVisibility(View.GONE);
		TextView dialog_update = (TextView) ly.findViewById(R.id.dialog_update);
		TextView dialog_delete = (TextView) ly.findViewById(R.id.dialog_delete);
		dialog_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<ReviewRecords> records = udb.getReviewRecordsBySCRecordId(scRecord.getId());
				if (records.size() > 0) Toast.makeText(context, "已存在复查记录，不能进行修改", Toast.LENGTH_SHORT).show();
				else {
					Intent intent = new Intent(context, NewCheckActivity.class);
					// NewCheckActivity receives mode 2 for chapter records, or mode 4 together
					// with the plan URL and name for construction plan records.
					if (type == 0) intent.putExtra("flag", 2);
					else if (type == 1) {
						intent.putExtra("flag", 4);
						intent.putExtra("conPlanUrl", conPlanUrl);
						intent.putExtra("conPlanName", conPlan.name);
					}
					intent.putExtra("checkTime", scRecord.getCheckTime());
					intent.putExtra("checkResult", scRecord.getInspectionFindings());
					intent.putExtra("reviewTime", scRecord.getReviewTime());
					intent.putExtra("responsibleId", scRecord.getResponsibleId());
					intent.putExtra("description", scRecord.getDescription());
					intent.putExtra("checkPoint", scRecord.getCheckPoint());
					intent.putExtra("scRecordId", scRecord.getId());
					intent.putExtra("projectId", scRecord.getProjectId());
					intent.putExtra("standardId", scRecord.getStandardId());
					intent.putExtra("chapterId", scRecord.getChapterId());
					intent.putExtra("staRecordId", scRecord.getStandardInspectionRecordsId());
					intent.putExtra("checkBasis", scRecord.getCheckBasis());
					// Request code 10001 is matched in onActivityResult, which reloads the detail
					// page when the result code is 10002.
					startActivityForResult(intent, 10001);
				}
				update_dialog.dismiss();
			}
		});
		dialog_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String scRecord_id = scRecord.getId();
				String staInRecordId = scRecord.getStandardInspectionRecordsId();
				int checkResult = scRecord.getInspectionFindings();
				int reviewFindings = scRecord.getReviewFindings();
				// Reviews are deleted before the spot check itself. Counters change only when
				// deleting the spot check reports success.
				udb.deleteReviewRecordBySCRecordId(scRecord_id);
				boolean isSuccess = udb.deleteSCRecrodBySCRecordId(scRecord_id);
				if (isSuccess) {
					StandardInspectionRecord staInRecord = udb.getStaInRecordById(staInRecordId);
					int spotCheckCount = staInRecord.getSpotCheckCount();
					int belowStandardCount = staInRecord.getBelowStandardCount();// 不合格数
					int reviewCount = staInRecord.getReviewCount();// 需复查数
					// The spot-check count is decremented for every user type except 2.
					if (Constants.U_USER_TYPE != 2) staInRecord.setSpotCheckCount(spotCheckCount - 1);
					// Each deletion undoes what the finding added. Finding 1 lowers the
					// below-standard count. Finding 2 lowers below-standard when its last review
					// was 1, and lowers the review count when the review was 2 or any other value
					// except 0. Finding 0, or finding 2 reviewed as 0, changes nothing. For
					// example, finding 2 with review 1 and below-standard 4 stores 3.
					if (checkResult == 0) {
						// 符合，不需删除复查信息
					} else if (checkResult == 1) {
						staInRecord.setBelowStandardCount(belowStandardCount - 1);
					} else if (checkResult == 2) {
						if (reviewFindings == 0) {
						} else if (reviewFindings == 1) {
							staInRecord.setBelowStandardCount(belowStandardCount - 1);
						} else if (reviewFindings == 2) {
							staInRecord.setReviewCount(reviewCount - 1);
						} else {
							staInRecord.setReviewCount(reviewCount - 1);
						}
					}
					// Only these three counter columns are written back.
					ContentValues values = new ContentValues();
					values.put("below_standard_count", staInRecord.getBelowStandardCount());
					values.put("review_count", staInRecord.getReviewCount());
					values.put("spot_check_count", staInRecord.getSpotCheckCount());
					udb.updateStandardInspectionSpot(values, staRecordId, Constants.projectID);
					MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				}
				update_dialog.dismiss();
				// The activity closes after a delete because the record it shows no longer exists.
				CheckDetailAndRecheckRecordActivity.this.finish();
			}
		});
		update_dialog.show();
	}

	// Builds page 0 (detail) and page 1 (review list). The review list gets headerView as its
	// entry form, while stored reviews are rows bound by ReviewRecordAdapter.
	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		LayoutInflater lif = LayoutInflater.from(context);
		View checkDetailView = lif.inflate(R.layout.check_detail_layout, null);
		tv_check_time = (TextView) checkDetailView.findViewById(R.id.tv_check_time);
		tv_check_result_des = (TextView) checkDetailView.findViewById(R.id.tv_check_result_des);
		bt_recheck = (TextView) checkDetailView.findViewById(R.id.bt_recheck);
		ll_recheck_time_container = (LinearLayout) checkDetailView.findViewById(R.id.ll_recheck_time_container);
		tv_recheck_time = (TextView) checkDetailView.findViewById(R.id.tv_recheck_time);
		ll_resp_person_container = (LinearLayout) checkDetailView.findViewById(R.id.ll_resp_person_container);
		tv_responsible_person = (TextView) checkDetailView.findViewById(R.id.tv_responsible_person);
		tv_check_des = (TextView) checkDetailView.findViewById(R.id.tv_check_des);
		gv_scene_photo = (MyGridView) checkDetailView.findViewById(R.id.gv_scene_photo);
		tv_check_part = (TextView) checkDetailView.findViewById(R.id.tv_check_part);
		tv_check_basis = (TextView) checkDetailView.findViewById(R.id.tv_check_basis);
		bt_edit = (Button) checkDetailView.findViewById(R.id.bt_edit);
		ll_check_basis_container = checkDetailView.findViewById(R.id.ll_check_basis_container);
		ll_photo_container = checkDetailView.findViewById(R.id.ll_photo_container);
		ll_check_part_container = checkDetailView.findViewById(R.id.ll_check_part_container);
		ll_check_des_container = checkDetailView.findViewById(R.id.ll_check_des_container);
		gv_scene_photo.setTag("id");
		views.add(checkDetailView);
		View reviewRecordView = lif.inflate(R.layout.review_record_layout, null);
		lv_recheck_record = (ListView) reviewRecordView.findViewById(R.id.lv_recheck_record);
//		设置点击item 无效果
		lv_recheck_record.setSelector(new ColorDrawable());
		headerView = lif.inflate(R.layout.review_recrod_item_layout, null);
		// The header is added before setAdapter, which older ListView versions require.
		lv_recheck_record.addHeaderView(headerView);
		tv_check_time_rcr = (TextView) reviewRecordView.findViewById(R.id.tv_check_time_rcr);
		rg_result_select = (RadioGroup) reviewRecordView.findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton) reviewRecordView.findViewById(R.id.rb_eligibility);
		rb_not_need_recheck = (RadioButton) reviewRecordView.findViewById(R.id.rb_not_need_recheck);
		rb_need_recheck = (RadioButton) reviewRecordView.findViewById(R.id.rb_need_recheck);
		tv_plan_recheck_time = (TextView) reviewRecordView.findViewById(R.id.tv_plan_recheck_time);
		ll_rcr_time_container = (LinearLayout) reviewRecordView.findViewById(R.id.ll_rcr_time_container);
		set_recheck_time = (EditText) reviewRecordView.findViewById(R.id.set_recheck_time);
		et_check_des_rcr = (EditText) reviewRecordView.findViewById(R.id.et_check_des_rcr);
		gv_scene_photo_rcr = (MyGridView) reviewRecordView.findViewById(R.id.gv_scene_photo_rcr);
		bt_takephoto = (ImageView) reviewRecordView.findViewById(R.id.bt_takephoto);
		tv_confirm = (TextView) reviewRecordView.findViewById(R.id.tv_confirm);
		lv_recheck_record = (ListView) reviewRecordView.findViewById(R.id.lv_recheck_record);
		// Holds the photos picked for the review being entered. refresh() also switches the grid
		// and camera button visibility from this list.
		rcrAdapter = new LocalGridViewAdapter(context, rcrPhotos, false);
		rRecordAdapter = new ReviewRecordAdapter();
		rcrAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
			@Override
			public void refreshView() {
				refresh();
			}
		});
		gv_scene_photo_rcr.setAdapter(rcrAdapter);
		lv_recheck_record.setAdapter(rRecordAdapter);
		views.add(reviewRecordView);
		return views;
	}

	/**
	 * 循环添加底部 导航（检查详情 复查记录）
	 */
	private void loopAddLayout() {
		// Tags each TextView child with its index among TextViews only. For example, children
		// [TextView, divider, TextView] get tags 0 and 1. Those tags are the page numbers used by
		// the click listener and by onPageSelected.
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.nav_layout);
		int counts = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View view = linearLayout.getChildAt(i);
			if (view instanceof TextView) {
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(counts);
				tvLists.add((TextView) view);
				counts++;
			}
		}
		if (tvLists.size() > 0) tvLists.get(0).setTextColor(context.getResources().getColor(R.color.main_color));
	}

	/**
	 * 底部动画导航处理
	 */
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
		// Tab 0 always returns to the detail page. Tab 1 opens reviews only for finding 2; for
		// findings 0 and 1 it shows a message dialog and stays on the current page.
		@Override
		public void onClick(View view) {
			int position = (Integer) view.getTag();
			if (position == 0) {
				tv_title.setText("检查详情");
				viewPager.setCurrentItem(0);
			} else if (position == 1) {// 复查记录
				if (checkResult == 2) {
					tv_title.setText("复查记录");
					showRCRecord();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					View view2 = LayoutInflater.from(context).inflate(R.layout.msg_dialog_layout, null);
					final TextView tv_title = (TextView) view2.findViewById(R.id.tv_title);
					final TextView tv_tip_msg = (TextView) view2.findViewById(R.id.tv_tip_msg);
					tv_title.setText("提        示");
					tv_tip_msg.setText("您好，本条数据不需要整改，没有复查记录。");
					builder.setView(view2);
					builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				}
			}
		}
	};
	// Keeps the tabs in step with swipes: it colours the selected tab, slides the bar to that
	// tab's X, and refreshes the page content.
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < tvLists.size(); i++) {
				if (i == arg0) tvLists.get(arg0).setTextColor(context.getResources().getColor(R.color.main_color));
				else
					tvLists.get(i).setTextColor(context.getResources().getColor(R.color.black));
			}
			float toX = tvLists.get(arg0).getX();
			moveFrontBg(moveView, lastMoveX, toX, 0, 0);
			lastMoveX = toX;
			if (arg0 == 0) {
//				没有复查记录也能显示检查详情的内容
				showDetail();
				tv_title.setText("检查详情");
			} else if (arg0 == 1) {// 复查记录
				// Findings 0 and 1 never take new reviews, so the entry form is removed before the
				// list is shown.
				if (checkResult == 0 || checkResult == 1) {
					lv_recheck_record.removeHeaderView(headerView);
					tv_confirm.setVisibility(View.GONE);
				}
				showRCRecord();
				tv_title.setText("复查记录");
			}
		}
	};

//	重置该横动的图片的宽度
	private void resetMoveViewW() {
		// Makes the bar 3/4 of a tab wide and 3 dp tall, with a 1/8 left margin so that it sits
		// centred under the first tab (1/8 + 3/4 + 1/8 = 1).
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(moveViewWidth * 3 / 4, CalcPixelValues.dip2px(context, 3));
		lp.leftMargin = moveViewWidth / 8;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}

	/**
	 * 控件移动动画效果
	 * 
	 * @param v
	 *            控件
	 * @param startX
	 *            起 X坐标
	 * @param toX
	 *            结束 X坐标
	 * @param startY
	 *            起Y坐标 y轴不移动就填0
	 * @param toY
	 *            （同上）
	 */
	public void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		// A 150 ms slide from startX to toX; fillAfter keeps the bar drawn at toX after the
		// animation ends.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(150);
		anim.setFillAfter(true); // 设置保持动画最后的状态
		v.getLayoutParams();
		v.startAnimation(anim);
	}

	// The image result is turned into a file path and posted to mHandler with what = 546, which
	// adds it on the UI thread. A successful edit (10001 with 10002) reloads the detail page and
	// restores the entry form if the record now needs review.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
			@Override
			public void onFilish(final String theLarge) {
				if (!TextUtils.isEmpty(theLarge)) {// 获取bitmap
					final Message msg = new Message();
					msg.obj = theLarge;
					msg.what = 546;
					mHandler.sendMessage(msg);
				}
			}
		});
		if (requestCode == 10001 && resultCode == 10002) {
			showDetail();
			if (checkResult == 2 && lv_recheck_record.getHeaderViewsCount() <= 0) lv_recheck_record.addHeaderView(headerView);
		}
	}

	// Handles only what = 546. It wraps the returned path in a new Photo with a fresh UUID and
	// uploaded 0, then refreshes the grid and camera button.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;// 返回的是bitmap图片的路径
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				rcrPhotos.add(photo);
				refresh();
			}
		}
	};

	/**
	 * 章节弹出窗体
	 */
	private class MyDialog extends AlertDialog {
		/**
		 * Chapter dialog with two WebViews, content and explanation, switched by two buttons.
		 * mChapter must be non-null when the dialog is created.
		 */
		private B_T_Chapter mChapter;
		private boolean isLocalData;

		public MyDialog(Context context, B_T_Chapter mChapter, boolean isLocalData) {
			super(context);
			this.mChapter = mChapter;
			this.isLocalData = isLocalData;
		}

		/**
		 * 给标准解密的bKey赋值
		 */
		public void setBkey() {
			// Called only from onCreate in local mode, just before getdata1 receives bKey.
			bKey = new byte[100];
			bKey[0] = (byte) 0x00;// 密钥占位
			bKey[1] = (byte) 0x00;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.standard_item_dialog);
			final WebView wv_content = (WebView) findViewById(R.id.wv_content);
			final WebView wv_explain = (WebView) findViewById(R.id.wv_explain);
			Button content = (Button) findViewById(R.id.tiaoWenNeiRong_button);
			Button explain = (Button) findViewById(R.id.tiaoWenShuoMing_button);
			View close = findViewById(R.id.iv_close);
			// In local mode getdata1 writes the content ('a') and explanation ('b') HTML to files
			// and returns their paths. An explanation file that does not exist hides its WebView.
			// In remote mode the chapter URLs are loaded as they are.
			if (isLocalData) {
				setBkey();
//				解密条文html到本地，返回路径
				String conPath = StandardData.getdata1(mChapter, bKey, 'a', isLocalData, 0);
				String capePath = StandardData.getdata1(mChapter, bKey, 'b', isLocalData, 0);
				wv_content.loadUrl("file:///" + conPath);
				File file = new File(capePath);
//				有说明
				if (file.exists()) wv_explain.loadUrl("file:///" + capePath);
				else
					wv_explain.setVisibility(View.GONE);
			} else {
				wv_content.loadUrl(mChapter.getContentUrl());
				wv_explain.loadUrl(mChapter.getCaptionUrl());
			}
			final TextView content_lt = (TextView) findViewById(R.id.tiaoWenNeiRong_button_bg);
			final TextView explain_lt = (TextView) findViewById(R.id.tiaoWenShuoMing_button_bg);
			TextView button_standardback = (TextView) findViewById(R.id.button_standardback);
			button_standardback.setVisibility(View.GONE);
			// The dialog always opens on the content tab, whatever was decided about the
			// explanation above.
			wv_content.setVisibility(View.VISIBLE);
			wv_explain.setVisibility(View.GONE);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					content_lt.setVisibility(View.VISIBLE);
					explain_lt.setVisibility(View.GONE);
					wv_content.setVisibility(View.VISIBLE);
					wv_explain.setVisibility(View.GONE);
				}
			});
			explain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					content_lt.setVisibility(View.GONE);
					explain_lt.setVisibility(View.VISIBLE);
					wv_content.setVisibility(View.GONE);
					wv_explain.setVisibility(View.VISIBLE);
				}
			});
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyDialog.this.dismiss();
				}
			});
		}
	}

	// Window size is set after show() so it applies to the window just shown: 80% of the screen
	// width and 70% of its height. For example, 1080x1920 gives 864x1344.
	private void showChapterDialog(boolean isLocalData) {
		MyDialog dialog = new MyDialog(context, t_chapter, isLocalData);
		dialog.show();
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (outSize.x * 0.8);
		params.height = (int) (outSize.y * 0.7);
		dialog.getWindow().setAttributes(params);
	}

	// At most three photos per review: when three are picked, the camera button turns INVISIBLE
	// but keeps its space. With none, the grid is hidden. Every existing adapter is also notified.
	private void refresh() {
		if (rcrPhotos.size() == 3) {
			gv_scene_photo_rcr.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.INVISIBLE);
		} else if (rcrPhotos.size() == 0) {
			gv_scene_photo_rcr.setVisibility(View.GONE);
			bt_takephoto.setVisibility(View.VISIBLE);
		} else {
			gv_scene_photo_rcr.setVisibility(View.VISIBLE);
			bt_takephoto.setVisibility(View.VISIBLE);
		}
		if (gvAdapter != null) gvAdapter.notifyDataSetChanged();
		if (rcrAdapter != null) rcrAdapter.notifyDataSetChanged();
		if (rRecordAdapter != null) rRecordAdapter.notifyDataSetChanged();
	}

//	显示检查详情
	private void showDetail() {
		// Reloads the record from the database each time, so changes made in NewCheckActivity
		// appear. checkResult is refreshed here as well.
		viewPager.setCurrentItem(0);
		scRecord = udb.getSCRecordById(scRecordId);
		tv_check_time.setText(TimeUtil.longToDate1(scRecord.getCheckTime()));
//		检查结果下的 复查日期字段
		if (scRecord.getReviewTime() == 0) {
			ll_recheck_time_container.setVisibility(View.GONE);
			tv_recheck_time.setText("");
		} else {
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			tv_recheck_time.setText(TimeUtil.longToDate1(scRecord.getReviewTime()));
		}
		// Finding 0 hides the review button, date and responsible person. Finding 1 shows the
		// person only when the lookup finds one. Finding 2 also shows the review button and shows
		// the date only when it is non-zero.
		checkResult = scRecord.getInspectionFindings();
		if (checkResult == 0) {
			tv_check_result_des.setText("符合");
			bt_recheck.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.GONE);
		} else if (checkResult == 1) {
			tv_check_result_des.setText("不符合不需复查");
			bt_recheck.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			String responsibleId = scRecord.getResponsibleId();
			Responsible responsible = udb.getResponsibleById(responsibleId);
			if (responsible != null) {
				ll_resp_person_container.setVisibility(View.VISIBLE);
				String name = responsible.getName();
				tv_responsible_person.setText(name);
			} else ll_resp_person_container.setVisibility(View.GONE);
		} else if (checkResult == 2) {
			tv_check_result_des.setText("不符合需复查");
			bt_recheck.setVisibility(View.VISIBLE);
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			if (scRecord.getReviewTime() == 0) {
				ll_recheck_time_container.setVisibility(View.GONE);
				tv_recheck_time.setText("");
			} else {
				ll_recheck_time_container.setVisibility(View.VISIBLE);
				tv_recheck_time.setText(TimeUtil.longToDate1(scRecord.getReviewTime()));
			}
			String responsibleId = scRecord.getResponsibleId();
			Responsible responsible = udb.getResponsibleById(responsibleId);
			if (responsible != null) {
				ll_resp_person_container.setVisibility(View.VISIBLE);
				String name = responsible.getName();
				tv_responsible_person.setText(name);
			} else ll_resp_person_container.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(scRecord.getDescription())) {
			ll_check_des_container.setVisibility(View.GONE);
		} else {
			ll_check_des_container.setVisibility(View.VISIBLE);
			tv_check_des.setText(scRecord.getDescription());
		}
		if (TextUtils.isEmpty(scRecord.getCheckPoint())) ll_check_part_container.setVisibility(View.GONE);
		else {
			ll_check_part_container.setVisibility(View.VISIBLE);
			tv_check_part.setText(scRecord.getCheckPoint());
		}
		if (TextUtils.isEmpty(scRecord.getCheckBasis())) ll_check_basis_container.setVisibility(View.GONE);
		else {
			ll_check_basis_container.setVisibility(View.VISIBLE);
			tv_check_basis.setText(scRecord.getCheckBasis());
		}
		// A new adapter is made for each call, read-only when the record is marked uploaded (1).
		cDetailPhotos = udb.getPhotosBySCRecordId(scRecordId);
		if (cDetailPhotos != null && cDetailPhotos.size() > 0) {
			ll_photo_container.setVisibility(View.VISIBLE);
			gvAdapter = new LocalGridViewAdapter(context, cDetailPhotos, (scRecord.getUploaded() == 1) ? true : false);
			gv_scene_photo.setAdapter(gvAdapter);
			gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
				@Override
				public void refreshView() {
					refresh();
				}
			});
		} else
			ll_photo_container.setVisibility(View.GONE);
	}

	// Switches to the review page and resets the form's result, date and "now" time. Any stored
	// review with a final outcome (0 or 1) removes the form. Finding 2 shows no toast; other
	// findings get a notice.
	private void showRCRecord() {
		viewPager.setCurrentItem(1);
		rg_result_select.setVisibility(View.VISIBLE);
		ll_rcr_time_container.setVisibility(View.GONE);
		tv_check_time_rcr.setText(TimeUtil.longToDate1(System.currentTimeMillis()));
		if (scRecord.getReviewTime() == 0) {
			tv_plan_recheck_time.setVisibility(View.GONE);
			tv_plan_recheck_time.setText("");
		} else {
			tv_plan_recheck_time.setVisibility(View.VISIBLE);
			tv_plan_recheck_time.setText(TimeUtil.longToDate3(scRecord.getReviewTime()));
		}
		reviewRecords = udb.getReviewRecordsBySCRecordId(scRecordId);
		for (ReviewRecords reviewRecord : reviewRecords) {
			int checkResult = reviewRecord.getInspectionFindings();
			if (checkResult == 0 || checkResult == 1) {
				lv_recheck_record.removeHeaderView(headerView);
				tv_confirm.setVisibility(View.GONE);
			}
		}
		rRecordAdapter.notifyDataSetChanged();
		if (!TextUtils.isEmpty(scRecord.getId())) {
			if (scRecord.getInspectionFindings() != 2) {
				showShortToast("此记录不需复查！");
			}
		} else
			showShortToast("暂无复查记录！");
	}

	// Binds stored reviews as read-only rows. These rows reuse the entry form's layout and hide
	// its editing controls.
	class ReviewRecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return reviewRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return reviewRecords.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the ViewHolder pattern to reuse row views. Each bind queries that review's photos
		 * and attaches a new grid adapter, read-only when the review is marked uploaded (1).
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.review_recrod_item_layout, parent, false);
				holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
				holder.rg_result_select = (RadioGroup) convertView.findViewById(R.id.rg_result_select);
				holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
				holder.tv_plan_recheck_time = (TextView) convertView.findViewById(R.id.tv_plan_recheck_time);
				holder.et_check_des_rcr = (EditText) convertView.findViewById(R.id.et_check_des_rcr);
				holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
				holder.gv_scene_photo_rcr = (GridView) convertView.findViewById(R.id.gv_scene_photo_rcr);
				holder.ll_takephoto_container = (LinearLayout) convertView.findViewById(R.id.ll_takephoto_container);
				holder.ll_desc_container = convertView.findViewById(R.id.ll_desc_container);
				holder.ll_photo_container = convertView.findViewById(R.id.ll_photo_container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReviewRecords reviewRecord = reviewRecords.get(position);
			int recheck_result = reviewRecord.getInspectionFindings();
			holder.tv_check_time_rcr.setText(TimeUtil.longToDate(reviewRecord.getCheckTime()));
			holder.rg_result_select.setVisibility(View.GONE);
			holder.tv_check_result.setVisibility(View.VISIBLE);
			if (recheck_result == 0) {
				holder.tv_check_result.setText("符合");
			} else if (recheck_result == 1) {
				holder.tv_check_result.setText("不符合不需复查");
			} else if (recheck_result == 2) {
				holder.tv_check_result.setText("不符合需复查");
			}
			holder.ll_rcr_time_container.setVisibility(View.GONE);
			if (reviewRecord.getReviewTime() == 0) holder.tv_plan_recheck_time.setText("");
			else
				holder.tv_plan_recheck_time.setText(TimeUtil.longToDate3(reviewRecord.getReviewTime()));
			holder.et_check_des_rcr.setVisibility(View.GONE);
			holder.tv_check_des_rcr.setVisibility(View.VISIBLE);
			String description = reviewRecord.getDescription();
			if (TextUtils.isEmpty(description)) holder.ll_desc_container.setVisibility(View.GONE);
			else {
				holder.ll_desc_container.setVisibility(View.VISIBLE);
				holder.tv_check_des_rcr.setText(reviewRecord.getDescription());
			}
			// INVISIBLE rather than GONE, so rows keep the same spacing as the entry form.
			holder.ll_takephoto_container.setVisibility(View.INVISIBLE);
			List<Photo> photos = udb.getPhotosByRCRecordId(reviewRecord.getId());
			if (photos.size() > 0) {
				holder.ll_photo_container.setVisibility(View.VISIBLE);
				holder.gv_scene_photo_rcr.setVisibility(View.VISIBLE);
			} else
				holder.ll_photo_container.setVisibility(View.GONE);
			holder.gv_scene_photo_rcr.setTag(reviewRecord.getId());
			LocalGridViewAdapter adapter = new LocalGridViewAdapter(context, photos, (reviewRecord.getUploaded() == 1) ? true : false);
			holder.gv_scene_photo_rcr.setAdapter(adapter);
			adapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
				@Override
				public void refreshView() {
					refresh();
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_result, tv_check_time_rcr, tv_plan_recheck_time, tv_check_des_rcr;
			EditText et_check_des_rcr;
			LinearLayout ll_rcr_time_container;
			RadioGroup rg_result_select;
			GridView gv_scene_photo_rcr;
			LinearLayout ll_takephoto_container;
			View ll_desc_container, ll_photo_container;
		}
	}

	// Serves a fixed list of prebuilt page views. Each view is both the page and its key object,
	// which is why isViewFromObject compares identities.
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			// The view added to the pager is returned as the key object.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
