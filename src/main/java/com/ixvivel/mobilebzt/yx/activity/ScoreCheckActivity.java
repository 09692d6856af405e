/*
 * Shows one checklist item for scoring and saves it to the local database. The user can adjust the
 * score, mark the item as passed or failed, flag it for a recheck with a time and a responsible
 * person, and attach photos. onCreate builds the views in findView, attaches listeners in
 * setListener, and only then runs initData. This order means the radio and toggle listeners
 * already react to the state restored from the stored record. The record, the mPhotos list and
 * realScore are shared by the click handlers. saveCheckResult writes them out together, notifies
 * observers and closes the screen. Picked photos come back through onActivityResult and
 * CreateBmpFactory, then travel through mHandler to addPhoto.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.OwnerManAdapter;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.DateTimePickDialogUtil;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 非旁站检查计分页面
 *
 */
public class ScoreCheckActivity extends BaseActivity implements View.OnClickListener {
	private EditText tv_score_according;
	private EditText tv_content, tv_set_recheck_time, tv_set_check_point,
			et_check_des;
	private TextView tv_should_score;
	private ToggleButton tb_is_recheck;
	private TextView title_name, tv_reduce_score;
	private LinearLayout ll_photo_container, ll_is_recheck_container,
			ll_response_container, ll_recheck_time_container;
	private ImageButton title_back;
	private Button btn_ok;
	private ImageButton ibtn_reduction, ibtn_takephoto, ibtn_add;
	private AutoCompleteTextView auto_response;
	private OwnerManAdapter mOwnerManAdapter;
	private CreateBmpFactory mCreateBmpFactory;
	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility, rb_nonconformance;
	/**
	 * 得分
	 */
	private float realScore;
	/**
	 * 应得分
	 */
	private float mShouldScore;
	/**
	 * 最小得分
	 */
	private float minScore;
	/**
	 * 检查内容
	 */
	private String content;
	private String scoreAccordingTo;
	/**
	 * 检查表细项id
	 */
	private String checkDetailID, part;
	private Context context;
	/**
	 * 责任人名称
	 */
	private String ownerName;
	private String mTitleName, special_check_id;
	/**
	 * 检查结果id
	 */
	private String mCheckResultID;
	private UserDBOperation mDB;

	/**
	 * Record loaded in initData for this checklist detail; the responsible picker, the radio
	 * buttons and saveCheckResult all read or write it.
	 */
	private SpotCheckRecord mCheckRecord;
	/**
	 * Photos shown on screen, both loaded from the database and newly picked; savePhotos writes
	 * every entry when the record is saved.
	 */
	private List<Photo> mPhotos;
	private List<Responsible> owners = new ArrayList<Responsible>();
	/**
	 * 复查判断 1是进行复查,0是不需要复查
	 */
	private int checkResult = 0, hasRecheck = 0;
	/**
	 * Set from the record's uploaded flag; when true, the take-photo button is hidden and photo
	 * dialogs offer no delete button.
	 */
	private boolean isUploaded; // 是否属于已上传的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_ssc_detial);
		context = this;
		// mDB must be assigned before findView, because findView queries it for the responsible
		// list.
		mDB = UserDBOperation.getInstance(context);
		mCreateBmpFactory = new CreateBmpFactory(this);
		findView();
		setListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics session; onPause closes it, so the two calls stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
		ibtn_takephoto = (ImageButton) findViewById(R.id.ibtn_takephoto);
		ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		ll_photo_container = (LinearLayout) findViewById(R.id.ll_photo_container);
		ll_is_recheck_container = (LinearLayout) findViewById(R.id.ll_is_recheck_container);
		ll_response_container = (LinearLayout) findViewById(R.id.ll_response_container);
		ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
		tv_set_recheck_time = (EditText) findViewById(R.id.tv_set_recheck_time);
		tv_set_check_point = (EditText) findViewById(R.id.tv_set_check_point);
		tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_check_des = (EditText) findViewById(R.id.et_check_des);
		auto_response = (AutoCompleteTextView) findViewById(R.id.auto_response);
		// Responsibles for the current user and project as held in Constants; this same list backs
		// the auto-complete adapter below.
		owners = mDB.getResponsibles(Constants.U_PHONE_NUMBER, Constants.projectID);
		tv_content = (EditText) findViewById(R.id.tv_content);
		tv_score_according = (EditText) findViewById(R.id.tv_score_according);
		tv_should_score = (TextView) findViewById(R.id.tv_should_score);
		rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
		rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);
		rb_nonconformance = (RadioButton) findViewById(R.id.rb_nonconformance);
		mOwnerManAdapter = new OwnerManAdapter(owners, this);
		auto_response.setAdapter(mOwnerManAdapter);
		// Suggestions filter after one typed character, and the focus and click listeners open the
		// drop-down even with nothing typed.
		auto_response.setThreshold(1);
		auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 此处为得到焦点时的处理内容
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		auto_response.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});
		auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is taken from the adapter's own list through getOwnerMans, not from
				// owners, so the position matches what the drop-down shows.
				Responsible ownerMan = mOwnerManAdapter.getOwnerMans().get(
						position);
				auto_response.setText(ownerMan.getName());
				auto_response.setSelection(auto_response.getText().length());
				ownerName = ownerMan.getName();
				// Writes the chosen id straight into mCheckRecord, which initData assigns; clicks
				// can only arrive after onCreate has finished.
				mCheckRecord.setResponsibleId(ownerMan.getId());
			}
		});

		// Registered before initData calls setChecked, so restoring a stored 0 or 1 also sets
		// checkResult through this listener.
		rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_eligibility) {// 合格
					checkResult = 0;
				} else if (checkedId == R.id.rb_nonconformance) {// 不合格
					checkResult = 1;
				}
			}
		});

	}

	private void setListener() {
		ibtn_takephoto.setOnClickListener(this);
		ibtn_reduction.setOnClickListener(this);
		tv_set_check_point.setOnClickListener(this);
		ibtn_add.setOnClickListener(this);
		tv_set_recheck_time.setOnClickListener(this);
		title_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// initData checks this toggle for a stored finding of 2, and this listener then shows the
		// recheck time and responsible rows.
		tb_is_recheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ll_recheck_time_container.setVisibility(View.VISIBLE);
					ll_response_container.setVisibility(View.VISIBLE);
				} else {
					ll_recheck_time_container.setVisibility(View.GONE);
					ll_response_container.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras give 0 for the scores and null for the strings; a missing should_score
		// makes both the shown and maximum score 0.
		mShouldScore = intent.getFloatExtra("should_score", 0);
		realScore = intent.getFloatExtra("score", 0);
		content = intent.getStringExtra("content");
		scoreAccordingTo = intent.getStringExtra("scoreAccordingTo");
		checkDetailID = intent.getStringExtra("id");
		part = intent.getStringExtra("part");
		mTitleName = intent.getStringExtra("name");
		tv_content.setText(content);
		tv_score_according.setText(scoreAccordingTo);
		tv_should_score.setText(String.valueOf(mShouldScore));

		if (intent.hasExtra("special_check_id")) {
			special_check_id = intent.getStringExtra("special_check_id");
		}
		// 将检查点显示到界面
		if (!TextUtils.isEmpty(part)) {
			tv_set_check_point.setText(part);
		}
		// Looks up the record by checklist detail id; an empty record id below marks a record that
		// has never been saved.
		mCheckRecord = mDB.getSpotCkRecord(checkDetailID);
		// Stored finding 0 means pass and 1 means fail; for 2, the recheck case, neither radio is
		// touched here.
		if (mCheckRecord.getInspectionFindings()==0) {
			rb_eligibility.setChecked(true);
			rb_nonconformance.setChecked(false);
		}else if (mCheckRecord.getInspectionFindings()==1) {
			rb_eligibility.setChecked(false);
			rb_nonconformance.setChecked(true);
		}
		// Loaded photos go into mPhotos, the same list that addPhoto appends to and that
		// savePhotos writes.
		mPhotos = mDB.getPhotosBySCRecordId(mCheckRecord.getId());
		if (mPhotos != null && mPhotos.size() > 0) {
			for (Photo photo : mPhotos) {
				addPhotoIcon(photo);
			}
		}
		// The photo icons added above read isUploaded only when clicked, so setting it after them
		// still takes effect.
		isUploaded = mCheckRecord.getUploaded()==1?true:false;
		if (isUploaded) {
			ibtn_takephoto.setVisibility(View.GONE);
		}
		/* 处理复查部份的显示 */
		if (!TextUtils.isEmpty(mCheckRecord.getId())) {
			String des = mCheckRecord.getDescription();
			if (!TextUtils.isEmpty(des)) {
				et_check_des.setText(des);
				et_check_des.setSelection(des.length());
			}
			if (!TextUtils.isEmpty(mCheckRecord.getResponsibleId())) {
				Responsible responsible = new Responsible();
				responsible = mDB.getResponsibleById(mCheckRecord.getResponsibleId());
				if (responsible!=null) {
					ownerName = responsible.getName();
					auto_response.setText(ownerName);
				}
			}
			// An existing record keeps its id, so photos added now link to it.
			mCheckResultID = mCheckRecord.getId();
			String recheckTime = TimeUtil.longToDate1(mCheckRecord.getReviewTime());
			if (mCheckRecord.getInspectionFindings() == 2) {// 要复查
				tb_is_recheck.setChecked(true);
				tv_set_recheck_time.setText(recheckTime);
			}
		} else {
			// A new record gets a random id and a link to the checklist detail; addPhoto tags new
			// photos with this id through mCheckResultID.
			mCheckResultID = UUID.randomUUID().toString();
			mCheckRecord.setId(mCheckResultID);
			mCheckRecord.setStandardInspectionRecordsId(checkDetailID);
		}
		title_name.setText(mTitleName);
		resetView();
	}

	private void resetView() {
		// The float is shown with its decimal part, so a score of 3 appears as 3.0.
		tv_reduce_score.setText(realScore + "");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.ibtn_reduction:
			changeScore(false);
			break;
		case R.id.ibtn_add:
			changeScore(true);
			break;
		case R.id.ibtn_takephoto:
			// Photo picking starts only when FileUtils.isAvaiableSpace accepts 25000000; otherwise
			// a toast is shown instead.
			if (FileUtils.isAvaiableSpace(25000000)) {
				takePhoto();
			}else {
				showShortToast("\u5185\u5b58\u7a7a\u95f4\u4e0d\u8db3");
			}
			break;
		case R.id.tv_set_check_point:
			// Request code 100 is matched in onActivityResult together with result code 211.
			Intent intent = new Intent(this, CheckPartActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.tv_set_recheck_time:
			dialogSetTime();
			break;
		case R.id.btn_ok:// 保存数据并退出
			// A record with uploaded 0 is editable and one with 1 is refused; any other value does
			// nothing.
			if (mCheckRecord.getUploaded()==0) {
				// 检测如果拥有复查记录，不能编辑
				if (mDB.isHaveReviewCheckRecord(mCheckResultID)) {
					showShortToast("\u5df2\u7ecf\u68c0\u67e5\uff0c\u4e0d\u80fd\u4fee\u6539\uff01");
					return;
				}
				// The toggle is read at save time, and saveCheckResult uses hasRecheck to switch
				// the finding to recheck.
				hasRecheck = tb_is_recheck.isChecked() ? 1 : 0;
				if (hasRecheck == 1
						&& TextUtils.isEmpty(tv_set_recheck_time.getText()
								.toString().trim())) {
					Toast.makeText(this, "\u590d\u67e5\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
					return;
				}
				saveCheckResult();
			}else if (mCheckRecord.getUploaded()==1) {
				Toast.makeText(this, "\u5df2\u4e0a\u4f20\u7684\u68c0\u67e5\u8bb0\u5f55\u4e0d\u80fd\u4fee\u6539\uff01", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void saveCheckResult() {
		// This local part shadows the field; it is stored on the record and also passed to
		// updateSpecialCheckDetail.
		String part = tv_set_check_point.getText().toString().trim();
		// 检查记录
		mCheckRecord.setCheckTime(System.currentTimeMillis());
		mCheckRecord.setCheckPoint(part);
		mCheckRecord.setDescription(et_check_des.getText().toString().trim());
		mCheckRecord.setProjectId(Constants.projectID);
		// The result is read straight from the radio buttons, so the saved value matches what is
		// shown. If neither button is checked, checkResult keeps its last value. The recheck
		// toggle makes it 2 and stores the recheck time.
		if (rb_eligibility.isChecked()) {
			checkResult = 0;
		}else if (rb_nonconformance.isChecked()) {
			checkResult = 1;
		}
		if (hasRecheck == 1) {
			checkResult = 2;
			mCheckRecord.setReviewTime(TimeUtil.dateToLong1(tv_set_recheck_time.getText().toString().trim()));
		}
		mCheckRecord.setInspectionFindings(checkResult);
		// 检测是否已经保存过检查记录，没有则保存记录
		if (mDB.isHaveSpotCheckRecord(mCheckRecord.getId())) {
			mDB.updateSpotCheckRecord(mCheckRecord);
		} else {
			mDB.insertSpotCheckRecord(mCheckRecord);

		}
		savePhotos();// 保存照片记录
		// Writes the current score and check point onto the checklist detail row that was passed
		// in by id.
		mDB.updateSpecialCheckDetail(realScore, part, checkDetailID);
		/** 更新上传状态 */
		mDB.updateSpecialCheckUploaded(special_check_id, Constants.projectID, Constants.U_USER_ID, 0);
		// 通知详情检查一览页面更新检查详情状态
		MyApplication.getInstance().updateObserver(
				MyApplication.MAINPROJECTCHANGE, null, null);
		/** 通知项目详情页面刷新本地优良记录数 */
		MyApplication.getInstance().updateObserver(
				MyApplication.SPECIAL_CHECK_CHANGE, null, null);
		// Closes the screen only after the observers are notified, so the screens behind it
		// refresh before they show again.
		finish();
	}

	/**
	 * 保存相应的照片到数据中
	 */
	private void savePhotos() {
		// An empty or missing photo list is only logged, and the record is still saved.
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "\u6ca1\u6709\u7167\u7247...");
		} else {
			for (Photo photo : mPhotos) {
				mDB.insertPhoto(photo);
			}
		}
	}

	private void dialogSetTime() {
		// The picker writes the chosen time into tv_set_recheck_time, and saveCheckResult later
		// parses that text with dateToLong1.
		DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(this,
				"");
		dDialogUtil.dateTimePicKDialog(tv_set_recheck_time);
	}

	/*
	 * 最小扣分等于应的情况需要处理
	 * @param boolean add :true is add,false is reduction
	 */
	private void changeScore(boolean add) {
		// When minScore equals mShouldScore the score is all or nothing. Adding from 0 jumps to
		// mShouldScore, reducing from mShouldScore drops to 0, and values in between do not
		// change. Otherwise the score moves in steps of 1. For example, with mShouldScore 5 and a
		// score of 3, adding gives 4, then 5, then stays at 5. Reducing gives 2, and so on down to
		// 0, where it stays.
		boolean notAllReduce = minScore == mShouldScore ? true : false;
		if (notAllReduce) {
			if (add) {
				if ((realScore == 0) || (realScore == mShouldScore)) {
					realScore = mShouldScore;
				}
			} else {
				if ((realScore == 0) || (realScore == mShouldScore)) {
					realScore = 0;
				}
			}
		} else {
			if (add) {// 添加
				if (realScore < mShouldScore) {
					realScore += 1;
				}else if (realScore == mShouldScore) {
					realScore = mShouldScore;
				}
			} else {// 扣分
				// A negative score is first clamped to 0, so the decrement below is then skipped.
				if (realScore <= 0) {
					realScore = 0;
				}
				if (realScore > 0) {
					realScore -= 1;
				}
			}
		}
		resetView();
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Item 0 opens the camera and any other item opens the gallery; either result comes back
		// through onActivityResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// 拍摄照片，从图库中选择
		String[] mItem = { "\u62cd\u7167", "\u4ece\u56fe\u5e93\u4e2d\u9009\u62e9" };
		builder.setItems(mItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {// 拍照
					mCreateBmpFactory.OpenCamera();
				} else {// 从图库中选择
					mCreateBmpFactory.OpenGallery();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 为选择的照片添加图标
	 * 
	 * @param path
	 */
	private void addPhoto(String path) {
		// Created lazily because the database lookup in initData may leave mPhotos null.
		if (mPhotos == null) {
			mPhotos = new ArrayList<Photo>();
		}
		if (!TextUtils.isEmpty(path)) { // 保存数据
			Photo photo = new Photo();
			photo.setId(UUID.randomUUID().toString());
			photo.setPath(path);
			// The photo is only linked to the record here; it reaches the database when savePhotos
			// runs on save.
			photo.setSpotCheckRecordsId(mCheckResultID);
			mPhotos.add(photo);
			addPhotoIcon(photo); // 添加图片到界面上显示
		}
	}

	private void addPhotoIcon(final Photo photo) {
		final ImageView iv = new ImageView(this);
		Utils.px2dip(
				context,
				getResources().getDimension(R.dimen.photo_icon_hgight));
		// Thumbnails have a fixed pixel size, with a left margin taken from a dimension resource.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
		params.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
		iv.setLayoutParams(params);
		iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		int childcount = ll_photo_container.getChildCount();
		// Inserts before the container's last child so that child stays at the end; this needs at
		// least one existing child.
		ll_photo_container.addView(iv, childcount - 1);
		// childcount is the count before this insert, so the take-photo button is hidden once the
		// container held four children.
		if (childcount == 4) {
			ibtn_takephoto.setVisibility(View.GONE);
		}
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 显示删除，确定对话框，进行相应的操作
				 */
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScoreCheckActivity.this, 3);
				ImageView img = new ImageView(ScoreCheckActivity.this);
				img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
				img.setAdjustViewBounds(true);
				builder.setView(img);
				builder.setPositiveButton("\u8fd4\u56de", null);
				// Delete is offered only for records not uploaded. It removes the view, the list
				// entry and the database row, then shows the take-photo button again.
				if (!isUploaded) {
					builder.setNegativeButton("\u5220\u9664",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ll_photo_container.removeView(iv);
									mPhotos.remove(photo);
									mDB.deletePhoto(photo.getId());
									if (ibtn_takephoto.getVisibility() != View.VISIBLE) {
										ibtn_takephoto
												.setVisibility(View.VISIBLE);
									}
								}
							});
				}
				builder.setTitle("\u67e5\u770b\u56fe\u7247");
				Dialog dialog = builder.create();
				dialog.show();
				DialogUtil.dialogTitleLineColor(dialog,
						ScoreCheckActivity.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 211 from CheckPartActivity carries the chosen check point in the part extra.
		if (requestCode == 100 && resultCode == 211) {
			String part = data.getStringExtra("part");
			tv_set_check_point.setText(part);
		} else {
			// Any other result goes to CreateBmpFactory, which resolves an image file path and
			// passes it to the callback.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {
						@Override
						public void onFilish(String path) {
							if (!TextUtils.isEmpty(path)) {
								// Sends the path to mHandler, which is created in a field
								// initializer and so runs on the thread that built the activity.
								Message msg = new Message();
								msg.obj = path;
								msg.what = 546;
								mHandler.sendMessage(msg);
							}
						}
					});

		}
	}

	// 在主线程中把选好的照片加到界面上
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 546 matches the what value set in onActivityResult.
			case 546:
				String path = (String) msg.obj;
				addPhoto(path);
				break;
			default:
				break;
			}
		}
	};

}
