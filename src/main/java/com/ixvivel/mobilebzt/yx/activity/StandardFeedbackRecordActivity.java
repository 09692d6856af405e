/*
 * Shows one feedback thread as a pull-to-refresh list and lets the user reply with text, emoji
 * codes, voice dictation and up to three photos, or rate and close the question. The intent's flag
 * and state decide which panels are visible in setViewStatus, and the first getAllContents
 * response adjusts them further. Every service call except photo uploads goes through the single
 * callBack, which branches on the request flag. A reply is posted with uploadUserAddContent first;
 * only when that succeeds are the queued photos uploaded, one request each, and the thread is
 * reloaded once all of them are counted.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.QandAItemAdapter;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsContentNet;
import com.ixvivel.mobilebzt.yx.expression.Expression;
import com.ixvivel.mobilebzt.yx.expression.ExpressionImageAdapter;
import com.ixvivel.mobilebzt.yx.expression.ExpressionUtil;
import com.ixvivel.mobilebzt.yx.expression.MyOnPageChangeListener;
import com.ixvivel.mobilebzt.yx.expression.MyPagerAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.EtAddImageUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.util.VoiceDictationUtil;
import com.ixvivel.mobilebzt.yx.view.ChapterDetailDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener so that a single onClick switch on the view id handles every
 * control registered in initView.
 */
public class StandardFeedbackRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView mIvReturn;
	private TextView mTvTitle;
	private View mRelated;
	private View mStatus;
	private TextView mTvStatement;
	private TextView mTvRelateChapter;
	private TextView mTvQuestionStatus;
	private PullToRefreshListView mPlvSfeedbackDetail;
	private ListView mLvDetail;
	private TextView mTvIntegral;
	private View mNoData;
	private TextView mTvNoData;
	private View mStatusContainer;
	private View mTvUnResolved;
	private View mTVResolved;
	private View mSendMsgContainer;
	private Button mBtnVoiceInput;
	private EditText mEtTextContent;
	private View mEmoticonNormal;
	private View mEmoticonChecked;
	private ImageView mBtnMore;
	private TextView mBtnSend;
	private View mFaceContainer;
	private ViewPager mExpressionViewpager;
	/**
	 * Static and public, so all instances share it; onDestroy nulls it only while this instance is
	 * still self, and setExpression adds one dot view per emoji page to it.
	 */
	public static LinearLayout mExpressionDot;
	private View mMoreContainer;
	private View mSelectPhoto;
	private View mTakePhoto;

	/**
	 * PAGE_NUM is static and is only ever assigned 1, so every getAllContents request here asks
	 * for the first page of PAGE_COUNT (20) records.
	 */
	private static int PAGE_NUM = 1;
	private static int PAGE_COUNT = 20;
	/**
	 * Defaults to 1 and is replaced by the intent extra. It drives the layout in setViewStatus,
	 * replyType in onClick, the parent id in sendMsg and the status handling after a load.
	 */
	private int flag = 1;
	private String standardSerialnumber;
	private String standardName;
	/** 条目的ID */
	private String chapterId;
	/** 具体条目的编号 */
	private String chapterSerialnumber;
	/**
	 * Static reference to the live instance, set in onCreate and also passed as the context for
	 * QandAItemAdapter.
	 */
	public static StandardFeedbackRecordActivity self;
	/**
	 * The one list the adapter shows; it is cleared and refilled on each successful load, and
	 * appended to after a local send.
	 */
	private List<UserRecordsContentNet.RecordContentItem> records;
	private QandAItemAdapter adapter;
	/**
	 * The reply built by the last sendMsg; re_request resends it and the upload paths append it to
	 * records.
	 */
	private UserRecordsContentNet.RecordContentItem item;
	private String feedbackId;
	private Dialog apprailsalDialog;
	/**
	 * isChange is 2 when the appraisal checkbox is ticked and 1 otherwise, set only when the
	 * dialog is committed.
	 */
	private int isChange;
	private float score;
	/**
	 * Comes from the intent with a default of -1; the earned-points label is shown only when it is
	 * above zero.
	 */
	private int integral;
	/**
	 * 1 or 2, depending on which of the unresolved and resolved buttons was tapped; it shapes the
	 * appraisal dialog and the resolve request.
	 */
	private int isResolved;
	/**
	 * Intent value with a default of -1; values 1 to 4 are tested in setViewStatus, onClick and
	 * the load callback.
	 */
	private int state;
	private VoiceDictationUtil voiceUtil;
	private InputMethodManager manager;
	/**
	 * 1 for flags 0, 1, 3 and 4, and 2 for any other flag; it is recomputed on every send tap and
	 * is also used by re_request.
	 */
	private int replyType = 1;
	int columns = 7;
	int rows = 3;
	/**
	 * 7 * 3 - 1 = 20, the per-page count passed to ExpressionUtil.initGridViewData.
	 */
	int pageExpressionCount = columns * rows - 1;
	/**
	 * Static and shared by all instances; setExpression clears it and then replaces it with a
	 * fresh list.
	 */
	public static List<Expression> expressionList = new ArrayList<Expression>();
	MyPagerAdapter myPagerAdapter;
	ArrayList<GridView> grids;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Photos waiting to go out with the next reply. getPhoto caps the list at three, and it is
	 * cleared once every upload has been counted.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private EtAddImageUtil etAddImageUtil;
	/**
	 * Marker passed to getBitmapMime when an image is inserted into the text box; sendMsg strips
	 * every occurrence from the text before sending it.
	 */
	private String replace = "&replace";
	/**
	 * Receives picked photo paths from onActivityResult as message 546; any other message is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 546:

				String path = (String) msg.obj;
				Photo photo = new Photo();
				// Each queued photo gets a random UUID and starts with uploaded set to 0; sendMsg
				// fills in its standardFeedbackId later.
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				photos.add(photo);

				Log.e("devuser", "path ==== " + path);
				// 插入到光标处
				Uri uri = etAddImageUtil.setUri(path);
				Bitmap bm = etAddImageUtil.getBitmap(uri);
				etAddImageUtil.insertIntoEditText(mEtTextContent,
						etAddImageUtil.getBitmapMime(bm, replace));
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bitmap helpers and the records list are created before initView, because initView
		// builds the adapter over records.
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_sfeedback_record);
		mCreateBmpFactory = new CreateBmpFactory(this);
		etAddImageUtil = new EtAddImageUtil(this);
		records = new ArrayList<UserRecordsContentNet.RecordContentItem>();
		self = this;
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		Intent intent = getIntent();
		feedbackId = intent.getStringExtra("feedbackId");
		standardSerialnumber = intent.getStringExtra("standardSerialnumber");
		standardName = intent.getStringExtra("standardName");
		chapterId = intent.getStringExtra("chapterId");
		chapterSerialnumber = intent.getStringExtra("chapterSerialnumber");
		// Missing extras fall back to flag 1, state -1 and integral -1; these must be read before
		// initView, which uses them.
		flag = intent.getIntExtra("flag", 1);
		state = intent.getIntExtra("state", -1);
		integral = intent.getIntExtra("integral", -1);
		initView();
	}

	private void initView() {
		// 左上侧返回按钮
		mIvReturn = (ImageView) findViewById(R.id.iv_return);
		// 顶部标题
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		// 问题所属的标准条目部分
		mRelated = findViewById(R.id.ll_related);
		// 问题的状态选择部分
		mStatus = findViewById(R.id.ll_question_status);
		// 声明，表明解答内容不代表公司
		mTvStatement = (TextView) findViewById(R.id.tv_statement);
		// 和问题有关的条目编号
		mTvRelateChapter = (TextView) findViewById(R.id.tv_relate_chapter);
		// 问题的状态显示
		mTvQuestionStatus = (TextView) findViewById(R.id.tv_question_status);
		// 下拉listview
		mPlvSfeedbackDetail = (PullToRefreshListView) findViewById(R.id.plv_standard_feedback_detail);
		// The adapter wraps the same records list that the callbacks later mutate and pass back
		// through resetList.
		mLvDetail = mPlvSfeedbackDetail.getRefreshableView();
		adapter = new QandAItemAdapter(self, records);
		mLvDetail.setAdapter(adapter);
		// 获得的积分
		mTvIntegral = (TextView) findViewById(R.id.tv_integral);
		// 问题回复列表为空时，显示的提示语
		mNoData = findViewById(R.id.no_data_view);
		mTvNoData = (TextView) findViewById(R.id.no_data_tv);
		mTvNoData.setText("您没有获取到任何数据");
		// 未解决，已解决
		mStatusContainer = findViewById(R.id.ll_status_container);
		mTvUnResolved = findViewById(R.id.tv_unresolved);
		mTVResolved = findViewById(R.id.tv_resolved);
		// 发送信息
		mSendMsgContainer = findViewById(R.id.ll_send_msg_container);
		mBtnVoiceInput = (Button) findViewById(R.id.btn_set_mode_voice);
		mEtTextContent = (EditText) findViewById(R.id.et_text_content);
		mEmoticonNormal = findViewById(R.id.iv_emoticons_normal);
		mEmoticonChecked = findViewById(R.id.iv_emoticons_checked);
		mBtnMore = (ImageView) findViewById(R.id.iv_more);
		mBtnSend = (TextView) findViewById(R.id.tv_send);
		mFaceContainer = findViewById(R.id.ll_face_container);
		mExpressionViewpager = (ViewPager) findViewById(R.id.vPager);
		mExpressionDot = (LinearLayout) findViewById(R.id.ll_vp_selected_index);
		mMoreContainer = findViewById(R.id.ll_more_container);
		mSelectPhoto = findViewById(R.id.btn_select_photo);
		mTakePhoto = findViewById(R.id.btn_take_photo);

		// Builds "serial 《name》" plus the chapter number; an empty chapter number or the literal
		// text "null" is left out. For example, "A1", "Rules" and "3.2" give "A1 《Rules》3.2".
		mTvRelateChapter.setText(standardSerialnumber + " 《" + standardName
				+ "》"
				+ ((TextUtils.isEmpty(chapterSerialnumber) || "null"
						.equals(chapterSerialnumber)) ? ""
						: chapterSerialnumber));
		// Must run after setText, because setUnderline styles whatever text the view currently
		// holds.
		setUnderline(mTvRelateChapter);

		mExpressionViewpager
				.setOnPageChangeListener(new MyOnPageChangeListener());
		voiceUtil = new VoiceDictationUtil(context, mEtTextContent);

		// Runs after every view is found, since it toggles several of them and then measures the
		// list margin.
		setViewStatus();
		mEtTextContent.setHint("输入新消息");
		// 监听
		mIvReturn.setOnClickListener(this);
		mTvStatement.setOnClickListener(this);
		mTvRelateChapter.setOnClickListener(this);
		mTvQuestionStatus.setOnClickListener(this);
		mTvUnResolved.setOnClickListener(this);
		mTVResolved.setOnClickListener(this);
		mBtnVoiceInput.setOnClickListener(this);
		mEtTextContent.setOnClickListener(this);
		mEmoticonNormal.setOnClickListener(this);
		mEmoticonChecked.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mSelectPhoto.setOnClickListener(this);
		mTakePhoto.setOnClickListener(this);
		// Focusing the input closes both the emoji panel and the more panel and resets the emoji
		// toggle to its normal icon.
		mEtTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mFaceContainer.setVisibility(View.GONE);
					mMoreContainer.setVisibility(View.GONE);
					mEmoticonNormal.setVisibility(View.VISIBLE);
					mEmoticonChecked.setVisibility(View.GONE);
				}
			}
		});
		mEtTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is visible only while the box has text; a box holding only
				// spaces still shows it, and sendMsg then rejects the trimmed empty text.
				if (!TextUtils.isEmpty(s)) {
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mBtnSend.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// First load of the thread; the response is handled in the getAllContents branch of
		// callBack.
		showConnectionProgress();
		MobileEduService.getInstance().getAllContents("getAllContents",
				Constants.U_TOKEN, feedbackId, PAGE_NUM, PAGE_COUNT, callBack);
	}

	/**
	 * 设置各个部分的显示或隐藏，不同状态显示不同的布局以及按钮
	 */
	private void setViewStatus() {
		// Each flag has its own layout, and within some flags the state decides whether the reply
		// composer is shown. A flag not matched here leaves the layout unchanged.
		if (flag == 0) {
			mTvTitle.setText("反馈记录-建议");
			mStatus.setVisibility(View.GONE);
			mStatusContainer.setVisibility(View.GONE);
			mSendMsgContainer.setVisibility(View.GONE);
		} else if (flag == 1) {
			mStatus.setVisibility(View.GONE);
			mStatusContainer.setVisibility(View.GONE);
			// States 1 and 3 open the composer; states 2 and 4 close it, and state 4 also sets the
			// status label text.
			if ((state == 1) || (state == 3)) {
				mSendMsgContainer.setVisibility(View.VISIBLE);
			} else if (state == 2) {
				mSendMsgContainer.setVisibility(View.GONE);
			} else if (state == 4) {
				mTvQuestionStatus.setText("被驳回");
				mSendMsgContainer.setVisibility(View.GONE);
			}
		} else if (flag == 2) {
			mStatus.setVisibility(View.VISIBLE);
			// Flag 2 shows the status row as read-only, restyles the label in white and the main
			// color, and names the state from 1 to 4.
			mStatus.setClickable(false);
			mStatusContainer.setVisibility(View.GONE);
			mSendMsgContainer.setVisibility(View.GONE);
			mTvQuestionStatus.setBackgroundColor(getResources().getColor(
					R.color.white));
			mTvQuestionStatus.setTextColor(getResources().getColor(
					R.color.main_color));
			if (state == 1) {
				mTvQuestionStatus.setText("解决中");
			} else if (state == 2) {
				mTvQuestionStatus.setText("已解决");
			} else if (state == 3) {
				mTvQuestionStatus.setText("未解决");
			} else if (state == 4) {
				mTvQuestionStatus.setText("被驳回");
			}
		} else if (flag == 3 || flag == 4) {
			mStatus.setVisibility(View.GONE);
			mSendMsgContainer.setVisibility(View.GONE);
			mStatusContainer.setVisibility(View.GONE);
		} else if (flag == 5) {
			mStatus.setVisibility(View.GONE);
			mStatusContainer.setVisibility(View.GONE);
			if ((state == 1) || (state == 3)) {
				mSendMsgContainer.setVisibility(View.VISIBLE);
			} else if (state == 2 || (state == 4)) {
				mSendMsgContainer.setVisibility(View.GONE);
			}
		} else if (flag == 6) {
			mStatus.setVisibility(View.GONE);
			mStatusContainer.setVisibility(View.GONE);
			mSendMsgContainer.setVisibility(View.VISIBLE);
		} else if (flag == 10) {
			mTvTitle.setText("软件问题建议");
			mRelated.setVisibility(View.GONE);
			mTvStatement.setVisibility(View.INVISIBLE);
			mStatusContainer.setVisibility(View.GONE);
			mSendMsgContainer.setVisibility(View.GONE);
			mTvIntegral.setVisibility(View.GONE);
		}

		// Must come after the visibility changes above, because it reads
		// mStatusContainer.isShown().
		setMarginBottom();
	}

	private void setUnderline(TextView tv) {
		// Underlines the whole current text and colors it with main_color; LinkMovementMethod lets
		// the text view handle clicks inside the spanned text.
		String phone = tv.getText().toString();
		SpannableString spanS = new SpannableString(phone);
		spanS.setSpan(new UnderlineSpan(), 0, phone.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span1 = new ForegroundColorSpan(context
				.getResources().getColor(R.color.main_color));
		spanS.setSpan(span1, 0, phone.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanS);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void setMarginBottom() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlvSfeedbackDetail
				.getLayoutParams();
		// isShown is true only when the view and all its ancestors are visible. When the status
		// buttons are shown, the list gets a 45 dp bottom margin, converted to pixels by
		// Utils.dip2px.
		if (mStatusContainer.isShown()) {
			layoutParams.bottomMargin = Utils.dip2px(context, 45);
		} else {
			layoutParams.bottomMargin = 0;
		}
		mPlvSfeedbackDetail.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		case R.id.tv_statement:
			// Shows the statement through LoginUtils.isBuyDialog with a fixed title and message.
			LoginUtils.isBuyDialog(context, "免责声明", "此处解答不代表示例集团", 1);
			break;
		case R.id.tv_relate_chapter:
			// The chapter request goes out only when Utils.checkNetInfo reports a connection; the
			// reply opens the chapter dialog.
			if (Utils.checkNetInfo(context)) {
				MobileEduService.getInstance().getChapterContent(
						"getChapterContent", chapterId, callBack);
			} else {
				showShortToast("网络连接不可用!");
			}
			break;
		case R.id.tv_question_status:
			// Tapping the status label does nothing under flag 2. Otherwise it marks the question
			// with the "resolved" request only while the state is 1 or 3.
			if (flag != 2) {
				if ((state == 1) || (state == 3)) {
					MobileEduService.getInstance().resolveOrNotResolve(
							"resolved", Constants.U_TOKEN, feedbackId, -1, 2,
							-1, callBack);
				}
			}
			break;
		case R.id.tv_unresolved:
			// isResolved must be set before the dialog opens, because the dialog's layout and
			// height and the commit request all read it.
			isResolved = 1;
			showAppraisalDialog();
			break;
		case R.id.tv_resolved:
			isResolved = 2;
			showAppraisalDialog();
			break;
		case R.id.iv_more:
			mEmoticonNormal.setVisibility(View.VISIBLE);
			mEmoticonChecked.setVisibility(View.GONE);
			mFaceContainer.setVisibility(View.GONE);
			// Toggles the more panel and swaps it with the keyboard; it also closes the emoji
			// panel and resets the emoji toggle.
			if (!mMoreContainer.isShown()) {
				mMoreContainer.setVisibility(View.VISIBLE);
				KeyBoardUtils.hideSoftInput(this);
			} else {
				mMoreContainer.setVisibility(View.GONE);
				showKeyboard(mEtTextContent);
			}
			break;
		case R.id.btn_set_mode_voice:
			if (Utils.checkNetInfo(context)) {
				// Voice dictation needs a network connection; without one only a toast is shown.
				voiceUtil.click();
			} else {
				showShortToast("网络连接不可用，无法进行听写");
			}
			break;
		case R.id.et_text_content:
			// Tapping the input closes whichever panel is open, mirroring the focus listener for
			// taps when the box already has focus.
			if (mFaceContainer.isShown()) {
				mFaceContainer.setVisibility(View.GONE);
			}
			if (mMoreContainer.isShown()) {
				mMoreContainer.setVisibility(View.GONE);
			}
			mEmoticonNormal.setVisibility(View.VISIBLE);
			mEmoticonChecked.setVisibility(View.GONE);
			break;
		case R.id.iv_emoticons_normal: // 点击显示表情框
			mEmoticonNormal.setVisibility(View.GONE);
			mEmoticonChecked.setVisibility(View.VISIBLE);
			mMoreContainer.setVisibility(View.GONE);
			// The emoji panel is opened and the keyboard hidden; tapping again while the panel is
			// already showing changes nothing further.
			if (!mFaceContainer.isShown()) {
				mFaceContainer.setVisibility(View.VISIBLE);
				KeyBoardUtils.hideSoftInput(this);
			}
			break;
		case R.id.iv_emoticons_checked:
			mEmoticonNormal.setVisibility(View.VISIBLE);
			mEmoticonChecked.setVisibility(View.GONE);
			if (mFaceContainer.isShown()) {
				mFaceContainer.setVisibility(View.GONE);
				showKeyboard(mEtTextContent);
			}
			break;
		case R.id.tv_send:
			// Sets the reply type before sending; sendMsg and any re_request both use this value.
			if (flag == 0
					|| flag == 1
					|| flag == 3
					|| flag == 4) {
				replyType = 1;
			} else {
				replyType = 2;
			}
			sendMsg();
			break;
		case R.id.btn_select_photo:
			getPhoto(1);
			break;
		case R.id.btn_take_photo:
			getPhoto(0);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取图片
	 * 
	 * @param flag 0 为拍照，其他为从相册选择
	 */
	private void getPhoto(int flag) {
		// Refuses a fourth photo and checks free space with FileUtils.isAvaiableSpace(25,000,000)
		// before opening the camera (argument 0) or the gallery (any other value).
		if (photos.size() < 3) {
			if (FileUtils.isAvaiableSpace(25000 * 1000)) {
				if (flag == 0) {
					mCreateBmpFactory.OpenCamera();
				} else {
					mCreateBmpFactory.OpenGallery();
				}
			} else {
				showShortToast("内存空间不足");
			}
		} else {
			showShortToast("拍摄的照片不能超过3张");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setExpression();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Statics are cleared only if no newer instance has replaced self, so a later activity
		// keeps its references.
		if (self == this) {
			self = null;
			mExpressionDot = null;
		}
	}

	/** 上传照片 */
	private RequestParams photoParams;

	/**
	 * Builds one upload callback per photo, holding that photo's params so both a resend and
	 * re_request send the same photo.
	 */
	private RequestCallBack<String> newPhotoCallBack(final RequestParams photoParams) {
		return new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			if ("1".equals(errorCode)) {
				Log.e("devuser", "照片上传成功");
				// photoCount is shared by all photo callbacks. The thread is reloaded only on the
				// success that brings the count up to photos.size(). For example, with 3 photos,
				// the third success triggers the reload.
				photoCount++;
				if (photoCount == photos.size()) {
					PAGE_NUM = 1;
					MobileEduService.getInstance().getAllContents(
							"getAllContents", Constants.U_TOKEN, feedbackId,
							PAGE_NUM, PAGE_COUNT, callBack);
					// photos is cleared only after the reload request has been issued; the
					// getAllContents handler does not read photos.
					photos.clear();
				}
			} else if ("2".equals(errorCode)) {
				Log.e("devuser", "部分照片未发送成功");
				closeConnectionProgress();
				// errorCode "2" resends this photo's params with the same callback.
				MobileEduService.getInstance().uploadPhoto(photoParams, this);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed upload only closes the progress dialog; photoCount is not increased, so
			// this batch does not trigger the reload.
			closeConnectionProgress();
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadPhoto".equals(requestFlag)) {
				MobileEduService.getInstance().uploadPhoto(photoParams, this);
			}
		}
		};
	}
	/** 照片上传完成的张数 */
	int photoCount = 0;

	private void uploadPhotos() {
		// The count restarts for each batch; photos whose file is missing are counted immediately
		// in the else branch.
		photoCount = 0;
		if (photos.size() > 0) {
			for (Photo photo : photos) {
				String path = photo.getPath();
				File file = new File(path);
				if (file.exists()) {
					// Each photo gets its own params and callback, so a retry resends that
					// same photo.
					photoParams = new RequestParams();
					photoParams.setRequestFlag("uploadPhoto");
					photoParams.addBodyParameter("id", photo.getId());
					photoParams.addBodyParameter("spotCheckRecordsId",
							photo.getSpotCheckRecordsId());
					photoParams.addBodyParameter("reviewRecordsId",
							photo.getReviewRecordsId());
					photoParams.addBodyParameter("standardFeedbackId",
							photo.getStandardFeedbackId());

					BitmapFactory.Options options = new BitmapFactory.Options();
					// An inSampleSize of 2 halves both dimensions, so a 4000x3000 image decodes to
					// 2000x1500 before it is re-encoded.
					options.inSampleSize = 2;
					Log.e("devuser", "photo path  =  " + path);
					Bitmap bitmap = BitmapFactory.decodeFile(path, options);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Re-encodes as JPEG at quality 100 and Base64-encodes the bytes with DEFAULT
					// flags, which wrap lines. The bitmap is recycled once the bytes have been
					// read out.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					String photoString = Base64.encodeToString(
							baos.toByteArray(), Base64.DEFAULT);
					bitmap.recycle();

					photoParams.addBodyParameter("fileStream", photoString);
					photoParams.addBodyParameter("extension", "jpg");

					// The progress dialog is shown again for each photo request and closed by the
					// callback paths.
					showConnectionProgress();
					loadingDialog.setMessage("正在发送数据，请稍候");
					MobileEduService.getInstance().uploadPhoto(photoParams,
							newPhotoCallBack(photoParams));
				} else {
					// A missing file counts as done. If the count reaches the list size here, the
					// reply is added to the list locally and the loop stops. For example, with two
					// photos whose files are both gone, the count goes 1, 2, then clear and
					// append.
					photoCount++;
					if (photoCount >= photos.size()) {
						photos.clear();
						records.add(item);
						adapter.resetList(records);
						break;
					}
				}
			}
			// Requests a collection after the decoded bitmaps have been recycled.
			System.gc();
		}
	}

	private void sendMsg() {
		String text = mEtTextContent.getText().toString().trim();
		// The text is trimmed first, so whitespace-only input is rejected with a toast.
		if (TextUtils.isEmpty(text)) {
			showShortToast("请输入内容");
		} else {
			item = new UserRecordsContentNet().new RecordContentItem();
			item.id = UUID.randomUUID().toString();
			// Removes the image markers inserted with each photo. For example, "look&replace" is
			// sent as "look".
			text = text.replace(replace, "");
			item.des = text;
			List<UserRecordsContentNet.RecordContentItem> questions = getReplies();
			// The reply gets a fresh UUID and the current time formatted by TimeUtil.longToDate.
			item.date = TimeUtil.longToDate(System.currentTimeMillis());
			// With flag 5 the reply is attached to the last type-1 record. Without a loaded
			// type-1 record nothing is sent.
			if (flag == 5) {
				if (questions.isEmpty()) {
					showShortToast("发送失败");
					return;
				}
				item.pid = questions.get(questions.size() - 1).id;
				item.type = 2;
			} else {
				item.type = 1;
				item.pid = feedbackId;
			}

			// Every queued photo is tagged with the new reply's id before posting, so uploadPhotos
			// sends it as standardFeedbackId.
			if (photos.size() > 0) {
				for (Photo photo : photos) {
					photo.setStandardFeedbackId(item.id);
				}
			}

			// Only the loading message text changes here; the uploadUserAddContent branch of
			// callBack handles the result.
			loadingDialog.setMessage("正在发送中，请稍等");
			MobileEduService.getInstance().uploadUserAddContent(
					"uploadUserAddContent", Constants.U_TOKEN, item.id,
					item.pid, replyType, item.des, item.date, callBack);
		}
	}

	/**
	 * One callback shared by every non-photo request. onSuccess and re_request branch on the
	 * request flag carried with the response.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(
			this) {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Every branch below reads the inherited errorCode after super.onSuccess has run.
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("getAllContents".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					// A successful load replaces the list instead of appending to it, so reloading
					// after photo uploads does not duplicate records.
					if (records.size() > 0) {
						records.clear();
					}
					String result = responseInfo.result;
					UserRecordsContentNet contentNet = JsonParse.toObject(
							result, UserRecordsContentNet.class);
					if (contentNet.contents.size() > 0) {
						// The points label appears only for a positive integral, and only when the
						// thread has contents.
						if (integral != -1 && integral > 0) {
							mTvIntegral.setVisibility(View.VISIBLE);
							mTvIntegral.setText("获得" + integral + "分");
						} else {
							mTvIntegral.setVisibility(View.GONE);
						}
						mNoData.setVisibility(View.GONE);
						mPlvSfeedbackDetail.setVisibility(View.VISIBLE);
						records.addAll(contentNet.contents);
						adapter.resetList(records);
						// isShow is true when any loaded record has type 2; it controls the status
						// controls for flags 1, 3 and 4.
						boolean isShow = false;
						for (UserRecordsContentNet.RecordContentItem item : contentNet.contents) {
							if (item.type == 2) {
								isShow = true;
								break;
							}
						}
						// For flags 3 and 4, the resolve buttons appear only while the state is 1
						// or 3 and at least one type-2 record exists.
						if (flag == 3
								|| flag == 4) {
							if ((state == 1)
									|| state == 3) {
								if (isShow) {
									mStatusContainer.setVisibility(View.VISIBLE);
								} else {
									mStatusContainer.setVisibility(View.GONE);
								}
							} else if (state == 2
									|| state == 4) {
								mStatusContainer.setVisibility(View.GONE);
							}
						} else if (flag == 1) {
							// For flag 1 the status row follows isShow; states 2 and 4 restyle the
							// label in white and the main color.
							if (isShow) {
								mStatus.setVisibility(View.VISIBLE);
							} else {
								mStatus.setVisibility(View.GONE);
							}
							if (state == 2
									|| state == 4) {
								mTvQuestionStatus.setBackgroundColor(getResources().getColor(R.color.white));
								mTvQuestionStatus.setTextColor(getResources().getColor(R.color.main_color));
							}
						}
					} else {
						mNoData.setVisibility(View.VISIBLE);
						mPlvSfeedbackDetail.setVisibility(View.GONE);
					}
				} else if ("2".equals(errorCode)) {
					// errorCode "2" shows the empty view and hides the list and the points label.
					mNoData.setVisibility(View.VISIBLE);
					mTvIntegral.setVisibility(View.GONE);
					mPlvSfeedbackDetail.setVisibility(View.GONE);
				}

				// Runs after this load, whatever its result, so the bottom margin matches the
				// status container's new visibility.
				setMarginBottom();
			} else if ("uploadUserAddContent".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					// The input is cleared as soon as the text part is accepted. With photos
					// queued, the reply reaches the list through the reload or the missing-file
					// path; without photos, it is appended at once.
					mEtTextContent.setText("");
					if (photos.size() > 0) {
						uploadPhotos();
					} else {
						records.add(item);
						adapter.resetList(records);
					}
				} else if ("2".equals(errorCode)) {
					showShortToast("发送失败");
				} else if ("3".equals(errorCode)) {
					// errorCode "3" closes the screen and notifies RECEIVE_DATA_CHANGE observers
					// through MyApplication.
					showShortToast("此问题已有专家回复");
					finish();
					MyApplication.getInstance().updateObserver(MyApplication.RECEIVE_DATA_CHANGE, null, null);
				}
			} else if ("getChapterContent".equals(requestFlag)) {
				// The chapter response is parsed into ChaptersDetails, and its content and caption
				// URLs are passed to the dialog.
				ChaptersDetails detail = JsonParse.toObject(
						responseInfo.result, ChaptersDetails.class);
				showChapterDetailDialog(detail.ContentUrl, detail.CaptionUrl);
			} else if ("resolveOrNotResolve".equals(requestFlag)) {
				if ("1".equals(errorCode)) {
					showShortToast("数据提交成功");
					// On success the appraisal dialog is closed. Only isResolved 2 shows the
					// status row as read-only; both cases hide the buttons and notify
					// STANDARD_FEEDBACK_CHANGE observers.
					apprailsalDialog.dismiss();
					if (isResolved == 1) {

					} else if (isResolved == 2) {
						mStatus.setVisibility(View.VISIBLE);
						mTvQuestionStatus.setClickable(false);
						mTvQuestionStatus.setBackgroundColor(getResources()
								.getColor(R.color.white));
						mTvQuestionStatus.setTextColor(getResources().getColor(
								R.color.main_color));
					}
					mStatusContainer.setVisibility(View.GONE);
					MyApplication.getInstance().updateObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
				} else if ("2".equals(errorCode)) {
					showShortToast("数据提交失败，请重新提交");
				}
			} else if ("resolved".equals(requestFlag)) {
				// On success the status label stops taking taps and is restyled, and observers are
				// notified.
				if ("1".equals(errorCode)) {
					showShortToast("数据提交成功");
					mTvQuestionStatus.setClickable(false);
					mTvQuestionStatus.setBackgroundColor(getResources()
							.getColor(R.color.white));
					mTvQuestionStatus.setTextColor(getResources().getColor(
							R.color.main_color));
					MyApplication.getInstance().updateObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
				} else if ("2".equals(errorCode)) {
					showShortToast("数据提交失败");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Failures are reported only while the appraisal dialog is open; failures of any other
			// request pass without a message.
			if (apprailsalDialog != null && apprailsalDialog.isShowing()) {
				showShortToast("数据提交失败");
				apprailsalDialog.dismiss();
			}
		}

		@Override
		public void re_request(String requestFlag) {
			if ("getAllContents".equals(requestFlag)) {
				MobileEduService.getInstance().getAllContents(
						"getAllContents", Constants.U_TOKEN, feedbackId, PAGE_NUM,
						PAGE_COUNT, callBack);
			} else if ("uploadUserAddContent".equals(requestFlag)) {
				MobileEduService.getInstance().uploadUserAddContent(
						"uploadUserAddContent", Constants.U_TOKEN, item.id, item.pid,
						replyType, item.des, item.date, callBack);
			} else if ("resolveOrNotResolve".equals(requestFlag)) {
				MobileEduService.getInstance().resolveOrNotResolve(
						"resolveOrNotResolve", Constants.U_TOKEN, feedbackId,
						(int) score, isResolved, isChange, callBack);
			} else if ("resolved".equals(requestFlag)) {
				MobileEduService.getInstance().resolveOrNotResolve("resolved",
						Constants.U_TOKEN, feedbackId, -1, 2, -1, callBack);
			} else if ("".equals(requestFlag)) {

			}
		}
	};

	private List<UserRecordsContentNet.RecordContentItem> getReplies() {
		// Returns the type-1 records in list order; sendMsg takes the last one as the parent under
		// flag 5. An empty records list gives an empty result.
		List<UserRecordsContentNet.RecordContentItem> items = new ArrayList<UserRecordsContentNet.RecordContentItem>();
		for (UserRecordsContentNet.RecordContentItem list : records) {
			if (list.type == 1) {
				items.add(list);
			}
		}
		return items;
	}

	private void showChapterDetailDialog(String contentUrl, String captionUrl) {
		ChapterDetailDialog dialog = new ChapterDetailDialog(context,
				contentUrl, captionUrl);
		dialog.show();
		@SuppressWarnings("deprecation")
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog is shown first and then resized to 80% of the display width and 60% of its
		// height; a 1080x1920 screen gives 864x1152.
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * 0.6);
		dialog.getWindow().setAttributes(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// CreateBmpFactory resolves the camera or gallery result to a file path; a non-empty path
		// is passed to mHandler as message 546.
		mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
				new CreateBmpFactory.OnFilishedListener() {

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
	}

	private void showKeyboard(View view) {
		// SHOW_FORCED opens the keyboard explicitly when a panel is closed by its toggle.
		manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 设置表情
	 */
	private void setExpression() {
		// Runs on every onResume. The shared static list, pages, dots and adapter are rebuilt
		// only while myPagerAdapter is null.
		if (myPagerAdapter == null) {
			if (expressionList != null) {
				expressionList.clear();
			}
			expressionList = ExpressionUtil.initExpression();
			// The expressions are split into pages of pageExpressionCount each, and each page
			// becomes one GridView.
			List<List<Expression>> lists = ExpressionUtil.initGridViewData(
					expressionList, pageExpressionCount);
			grids = new ArrayList<GridView>();
			int gv_padding_lr = (int) getResources().getDimension(
					R.dimen.chat_gv_padding_lr);
			int gv_padding_bt = (int) getResources().getDimension(
					R.dimen.chat_gv_padding_bt);
			int gv_spacing = (int) getResources().getDimension(
					R.dimen.chat_gv_spacing);
			int chat_dot_margin_lr = (int) getResources().getDimension(
					R.dimen.chat_dot_margin_lr);
			int chat_dot_wh = (int) getResources().getDimension(
					R.dimen.chat_dot_wh);
			for (int i = 0; i < lists.size(); i++) {
				List<Expression> l = lists.get(i);
				// A null page is skipped entirely, so grids and dots stay one-to-one with the
				// pages that were built.
				if (l != null) {
					final GridView gv = new GridView(this);
					gv.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
							android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
					gv.setNumColumns(columns);
					gv.setGravity(Gravity.CENTER);
					gv.setPadding(gv_padding_lr, gv_padding_bt, gv_padding_lr, 0);
					gv.setHorizontalSpacing(gv_spacing);
					gv.setVerticalSpacing(gv_spacing);

					ExpressionImageAdapter expressionImageAdapter = new ExpressionImageAdapter(
							this, l);
					gv.setAdapter(expressionImageAdapter);
					gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Expression e = (Expression) gv
									.getItemAtPosition(arg2);
							Log.e("devuser", "点击表情_   " + e.code);
							// Uses the cursor position to split the text; only the part before the
							// cursor is searched for an emoji code to delete.
							int index = mEtTextContent.getSelectionStart();
							Editable edit = mEtTextContent.getEditableText();
							String content_all = edit.toString();
							String content_forward = content_all.substring(0,
									index);
							Log.e("devuser", "content_all = " + content_all
									+ "  ||    content_forward = "
									+ content_forward);
							// Matches codes of the form "[#n]" with one to three digits, which are
							// 4 to 6 characters long.
							String reg = "\\[#[0-9][0-9]?[0-9]?\\]";
							if (e.getDrawableId() < 0) {
								if (index > 0) { // 点击删除图标
									boolean delExpression = false;
									Pattern p = Pattern.compile(reg);
									Matcher matcher = p.matcher(content_forward);
									// The search starts far enough back to catch the longest code
									// that can fit. For example, in "hi[#12]" (length 7) it starts
									// at 1, finds "[#12]" and deletes those 5 characters.
									if (content_forward.length() >= 4) {
										boolean found;
										if (content_forward.length() == 4) {
											found = matcher.find(content_forward.length() - 4);
										} else if (content_forward.length() == 5) {
											found = matcher.find(content_forward.length() - 5);
										} else {
											found = matcher.find(content_forward.length() - 6);
										}
										if (found) {
											String flag = matcher.group();
											// The match must end exactly at the cursor; an earlier
											// match elsewhere fails this check, and a single
											// character is deleted instead.
											if (content_forward.substring(
													content_forward.length()
															- flag.length(),
													content_forward.length()).equals(
													flag)) {
												delExpression = true;
												edit.delete(index - flag.length(), index);
											}
										}
									}
									if (!delExpression) {
										edit.delete(index - 1, index);
									}
								}
							} else {
								// The code text is inserted with an ImageSpan over it, so the box
								// shows the picture while the text still holds the code.
								Bitmap bitmap = BitmapFactory.decodeResource(
										getResources(), e.drawableId);
								ImageSpan imageSpan = new ImageSpan(bitmap);
								SpannableString spannableString = new SpannableString(
										e.code);
								spannableString.setSpan(imageSpan, 0,
										e.code.length(),
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								Log.w("devuser", "spannableString = "
										+ spannableString.toString()
										+ "    index = " + index);
								// Inserts at the cursor, or appends when the cursor is at or past
								// the end, or negative.
								if (index >= 0 && index < edit.length()) {
									edit.insert(index, spannableString);
								} else {
									edit.append(spannableString);
								}
							}
						}
					});
					grids.add(gv);
					ImageView iv = new ImageView(this);
					android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
							chat_dot_wh, chat_dot_wh);
					lp.leftMargin = chat_dot_margin_lr;
					lp.rightMargin = chat_dot_margin_lr;
					iv.setLayoutParams(lp);
					// The first page's dot uses dot2 and every other dot uses dot1;
					// MyOnPageChangeListener is attached to the pager in initView.
					if (i == 0) {
						iv.setBackgroundResource(R.drawable.dot2);
					} else {
						iv.setBackgroundResource(R.drawable.dot1);
					}
					mExpressionDot.addView(iv);
				}
			}

			// Setting the adapter marks the panel as built, so later onResume calls skip the
			// rebuild.
			myPagerAdapter = new MyPagerAdapter(grids);
			mExpressionViewpager.setAdapter(myPagerAdapter);
		}
	}

	private void showAppraisalDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_appraisal_dialog, null);
		final RatingBar ratbarScore = (RatingBar) view
				.findViewById(R.id.ratb_score);
		// 是否需要发起全面改革反馈
		final View changeContainer = view
				.findViewById(R.id.ll_change_container);
		final CheckBox chbChange = (CheckBox) view.findViewById(R.id.chb_change);
		TextView tvCommit = (TextView) view.findViewById(R.id.tv_commit);
		// The change checkbox row is shown only for unresolved (1); the same choice is repeated
		// below together with the height.
		if (isResolved == 1) {
			changeContainer.setVisibility(View.VISIBLE);
		} else if (isResolved == 2) {
			changeContainer.setVisibility(View.GONE);
		}
		apprailsalDialog = new Dialog(this, R.style.filletDialog);
		apprailsalDialog.setContentView(view);
		@SuppressWarnings("deprecation")
		WindowManager.LayoutParams params = apprailsalDialog.getWindow().getAttributes();
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		// The dialog is 70% of the screen width and 45% (unresolved) or 35% (resolved) of its
		// height; on a 1080x1920 screen that is 756 by 864 or 672.
		params.width = (int) (outSize.x * 0.7);
		if (isResolved == 1) {
			changeContainer.setVisibility(View.VISIBLE);
			params.height = (int) (outSize.y * 0.45);
		} else if (isResolved == 2) {
			changeContainer.setVisibility(View.GONE);
			params.height = (int) (outSize.y * 0.35);
		}
		apprailsalDialog.getWindow().setAttributes(params);
		apprailsalDialog.show();
		tvCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rating is truncated to an int when sent, so 3.5 stars goes out as 3.
				score = ratbarScore.getRating();
				// A ticked checkbox sends 2 and an unticked one sends 1; the dialog stays open
				// until the callback dismisses it.
				isChange = chbChange.isChecked() ? 2 : 1;
				MobileEduService.getInstance().resolveOrNotResolve(
						"resolveOrNotResolve", Constants.U_TOKEN, feedbackId, (int) score,
						isResolved, isChange, callBack);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes the emoji panel first, then the more panel, and only leaves the screen when
		// neither is showing.
		if (mFaceContainer.isShown()) {
			mEmoticonNormal.setVisibility(View.VISIBLE);
			mEmoticonChecked.setVisibility(View.GONE);
			mFaceContainer.setVisibility(View.GONE);
		} else if (mMoreContainer.isShown()) {
			mMoreContainer.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

}
