/*
 * Lets the user view or record the result of one special-check item: a pass/fail choice, a
 * description, a check part, a responsible person, an optional recheck time and photos. onCreate
 * calls initData, which loads the stored spot-check record, then findView, which inflates the
 * check page and wires listeners, then setData, which fills the page from that record. Photos
 * arrive through onActivityResult, go to mHandler, and are added both to a list and to the
 * thumbnail row. saveCheckResult writes the record, any new responsible person and the photos to
 * the local database, then notifies observers and closes.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.OwnerManAdapter;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.DateTimePickDialogUtil;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SpecialCheckDetialActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton title_back;
	private TextView title_name;
	private List<View> mViews;

	private CheckViewPagerAdapter mPagerAdapter;
	private String ownerName = "";
	private Context mContext;
	private UserDBOperation udb;
	private TextView tv_score_according_to;
	private TextView tv_content;
	private String score_according_to;
	private String content;
	private LinearLayout ll_photo_container;
	private ImageButton ibtn_take_photo;
	private LinearLayout ll_recheck;
	private LinearLayout ll_response;
	private TextView tv_check_part;
	private RadioGroup rb_check_detail;
	private RadioButton rb_failed_need;
	private RadioButton rb_failed_noneed;
	private RadioButton rb_pass;
	private AutoCompleteTextView auto_response;
	private List<Responsible> owners = new ArrayList<>();
	private OwnerManAdapter ownerManAdapter;
	/**
	 * Chosen result code, set by the radio-group listener: 0 for pass, 1 for failed with no
	 * recheck, 2 for failed with recheck. The same codes are read from and written to the record's
	 * inspection findings.
	 */
	private int mResult = 0;

	private String ownerId = "";
	private Button btn_commit;
	private EditText et_check_des;
	private String mCheckResultID;
	private List<Photo> mPhotos;

	private String mPart = "";
	private String mSpecialCheckId;
	private EditText recheck_time;
	/**
	 * True when the loaded record's uploaded flag is 1. It hides the add-photo button and removes
	 * the delete option from thumbnails.
	 */
	private boolean isUploaded;
	private SpotCheckRecord mCheckResult;
	private String mSpecialCheckDetailID;
	private LinearLayout ll_recheck_record;
	private LinearLayout ll_check_detial;
	private String mTitleName;
	private CreateBmpFactory mCreateBmpFactory;
	private ImageView bt_takephoto;
	private LinearLayout ll_re_photo_container;
	private ReviewRecords checkAgain;
	/**
	 * Tells mHandler which list a newly picked photo belongs to. 1 is the check's own photos, 2 is
	 * the review photos. The add-photo button sets it to 1 before opening the picker.
	 */
	private int photoType;
	private List<Photo> mRePhotos;

	/**
	 * Handles a picked or taken photo on the main thread. It gives the photo a fresh UUID and its
	 * file path, then attaches it to either the check record or the review record, depending on
	 * photoType.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 546 is the code that onActivityResult puts on the message for a resolved image path;
			// other messages are ignored.
			if (msg.what == 546) {
				String path = (String) msg.obj;
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				// A newly added photo is shown with flag 1, so its preview offers deletion while
				// the record is not uploaded.
				if (photoType == 1) {
					if (mPhotos == null) {
						mPhotos = new ArrayList<>();
					}
					photo.setSpotCheckRecordsId(mCheckResultID);
					mPhotos.add(photo);
					addPhotoIcon(photo, 1);
				} else if (photoType == 2) {
					if (mRePhotos == null) {
						mRePhotos = new ArrayList<>();
					}
					photo.setReviewRecordsId(checkAgain.getId());
					mRePhotos.add(photo);
					addCheckAgainPhotoIcon(photo);
				}
			}
		}
	};
	/**
	 * Copied from the "flag" intent extra in onCreate. A value of 1 opens the pager on page index
	 * 1.
	 */
	private int flag;

	/**
	 * initData has to run first because findView and setData use udb and mCheckResult. findView
	 * has to come before setData because setData writes into the views that findView creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_special_check_detial);
		initData();
		findView();
		setData();
		flag = getIntent().getIntExtra("flag", 0);
		if (flag == 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Reports the page to the Umeng analytics agent. It is paired with the onPause call below.
	 */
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

	/**
	 * Fills the check page from mCheckResult. A record with no id is treated as new; a record with
	 * an id is shown as already checked.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(mPart)) {
			tv_check_part.setText(mPart);
		}
		// For a new record, this makes a random id and links the record to the check-detail id
		// from the intent. The handler later stamps that id onto each new photo.
		if (TextUtils.isEmpty(mCheckResult.getId())) {
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setId(mCheckResultID);
			mCheckResult.setStandardInspectionRecordsId(mSpecialCheckDetailID);
		} else {

			// An existing record cannot get new photos, so the add-photo button is hidden.
			ibtn_take_photo.setVisibility(View.GONE);
			String des = mCheckResult.getDescription();
			if (!TextUtils.isEmpty(des)) {
				et_check_des.setText(des);
				et_check_des.setSelection(des.length());
			}
			if (!TextUtils.isEmpty(mCheckResult.getResponsibleId())) {
				Responsible responsible = new Responsible();
				responsible = udb.getResponsibleById(mCheckResult.getResponsibleId());
				if (responsible != null) {
					auto_response.setText(responsible.getName());
				}
			}
			mCheckResultID = mCheckResult.getId();
			mPhotos = udb.getPhotosBySCRecordId(mCheckResultID);
			// Stored photos are added with flag 0, so their preview dialog shows only the back
			// button and no delete.
			if (mPhotos != null && mPhotos.size() > 0) {
				for (Photo photo : mPhotos) {
					addPhotoIcon(photo, 0);
				}

			}
			// If the formatted review time is not empty, the "failed, recheck needed" button is
			// checked. A review time of 0 then clears the text field, whatever the formatter
			// returned for it.
			String recheckTime = TimeUtil.longToDate1(mCheckResult.getReviewTime());
			if (!TextUtils.isEmpty(recheckTime)) {
				rb_failed_need.setChecked(true);
				recheck_time.setText(recheckTime);
			}
			if (mCheckResult.getReviewTime() == 0) {
				recheck_time.setText("");
			} else {
				recheck_time.setText(recheckTime);
			}
			// The stored findings code decides the final radio choice and overrides the check made
			// from the review time above. For example, findings 1 checks "failed, no recheck"; any
			// code other than 1 or 2 checks pass.
			mResult = mCheckResult.getInspectionFindings();
			if (mResult == 1) {
				rb_failed_noneed.setChecked(true);
			} else if (mResult == 2) {
				rb_failed_need.setChecked(true);
			} else {
				rb_pass.setChecked(true);
			}
		}
		// An uploaded record never offers the add-photo button, even when it is new.
		if (isUploaded) {
			ibtn_take_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds a thumbnail for photo and a click listener that shows it full size. flag 1 marks a
	 * photo added in this session, which can be deleted; flag 0 marks one loaded from the
	 * database, which can only be viewed.
	 */
	private void addPhotoIcon(final Photo photo, final int flag) {
		final ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
		params.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
		iv.setLayoutParams(params);
		iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		// The thumbnail goes in at childcount - 1, so whatever view is last in the row stays last.
		int childcount = ll_photo_container.getChildCount();
		ll_photo_container.addView(iv, childcount - 1);
		// childcount is read before the insert. When the row held four children it now holds five,
		// and the add-photo button is hidden.
		if (childcount == 4) {
			ibtn_take_photo.setVisibility(View.GONE);
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
				ImageView img = new ImageView(mContext);
				img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
				img.setAdjustViewBounds(true);
				builder.setView(img);
				builder.setPositiveButton("返回", null);
				// Deleting removes the thumbnail, the list entry and the database row for the
				// photo id, then shows the add-photo button again, since the row is below its
				// limit.
				if (!isUploaded && flag == 1) {
					builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ll_photo_container.removeView(iv);
							mPhotos.remove(photo);
							udb.deletePhoto(photo.getId());
							if (ibtn_take_photo.getVisibility() != View.VISIBLE) {
								ibtn_take_photo.setVisibility(View.VISIBLE);
							}
						}
					});
				}

				builder.setTitle("查看图片");
				Dialog dialog = builder.create();
				dialog.show();
				DialogUtil.dialogTitleLineColor(dialog, context);
			}
		});

	}

	/**
	 * Creates the pager adapter only after initPageView has filled mViews, because getCount reads
	 * that list.
	 */
	private void setListener() {
		title_back.setOnClickListener(this);
		ll_check_detial.setOnClickListener(this);
		ll_recheck_record.setOnClickListener(this);
		tv_check_part.setOnClickListener(this);
		ibtn_take_photo.setOnClickListener(this);

		mPagerAdapter = new CheckViewPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		// Checking pass here fires the radio listener, so mResult starts at 0 and the recheck and
		// responsible rows are hidden. setData runs later and may change the choice.
		rb_pass.setChecked(true);
		btn_commit.setOnClickListener(this);
	}

	private ViewPager mViewPager;

	/**
	 * title_name gets mTitleName, so initData must have read the intent extras before this runs.
	 */
	private void findView() {
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		ll_recheck_record = (LinearLayout) findViewById(R.id.ll_recheck_record);
		ll_check_detial = (LinearLayout) findViewById(R.id.ll_check_detial);
		title_name.setText(mTitleName);
		initPageView();
		setListener();
	}

	/**
	 * The pager holds one page, the check view built by getCheckView.
	 */
	private void initPageView() {
		mViews = new ArrayList<View>();
		View view = getCheckView();
		mViews.add(view);
	}

	// 检查
	private View getCheckView() {
		// Inflates the check page without attaching it. The pager adapter adds it to the ViewPager
		// later, in instantiateItem.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_check_detail, null, false);
		recheck_time = (EditText) view.findViewById(R.id.tv_set_recheck_time);
		recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(SpecialCheckDetialActivity.this, "");
				dDialogUtil.dateTimePicKDialog(recheck_time);
			}
		});
		tv_score_according_to = (TextView) view.findViewById(R.id.tv_score_according);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		ibtn_take_photo = (ImageButton) view.findViewById(R.id.ibtn_take_photo);
		ll_photo_container = (LinearLayout) view.findViewById(R.id.ll_photo_container);
		ll_response = (LinearLayout) view.findViewById(R.id.ll_response);
		ll_recheck = (LinearLayout) view.findViewById(R.id.ll_recheck);
		tv_check_part = (TextView) view.findViewById(R.id.tv_check_part);
		rb_check_detail = (RadioGroup) view.findViewById(R.id.rb_check_detail);
		rb_failed_need = (RadioButton) view.findViewById(R.id.rb_failed_need);
		rb_failed_noneed = (RadioButton) view.findViewById(R.id.rb_failed_noneed);
		rb_pass = (RadioButton) view.findViewById(R.id.rb_pass);
		auto_response = (AutoCompleteTextView) view.findViewById(R.id.sp_owner);
		btn_commit = (Button) view.findViewById(R.id.btn_commit);
		et_check_des = (EditText) view.findViewById(R.id.et_check_des);
		tv_score_according_to.setText(score_according_to);
		tv_content.setText(content);

		// Loads the responsible people stored for the current user phone number and project from
		// Constants to feed the auto-complete list.
		owners = udb.getResponsibles(Constants.U_PHONE_NUMBER, Constants.projectID);
		ownerManAdapter = new OwnerManAdapter(owners, this);
		auto_response.setAdapter(ownerManAdapter);
		// A threshold of 1 starts suggestions after one typed character. The focus and click
		// listeners below also open the drop-down with no text typed.
		auto_response.setThreshold(1);
		auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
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
		// Choosing a suggestion records its id and name. saveCheckResult compares the typed text
		// with ownerName to decide whether a new person must be created.
		auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Responsible ownerMan = ownerManAdapter.getOwnerMans().get(position);
				ownerId = ownerMan.getId();
				ownerName = ownerMan.getName();
				auto_response.setText(ownerName);
				if (!TextUtils.isEmpty(ownerName)) {
					auto_response.setSelection(ownerName.length());
				}
			}
		});
		// Keeps mResult in step with the radio choice. The recheck time and responsible rows are
		// visible only for result 2.
		rb_check_detail.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pass:
					mResult = 0;
					ll_recheck.setVisibility(View.GONE);// 隐藏复查时间
					ll_response.setVisibility(View.GONE);
					break;
				case R.id.rb_failed_noneed:
					mResult = 1;
					ll_recheck.setVisibility(View.GONE);// 隐藏复查时间
					ll_response.setVisibility(View.GONE);
					break;
				case R.id.rb_failed_need:
					mResult = 2;
					ll_recheck.setVisibility(View.VISIBLE);// 显示复查时间
					ll_response.setVisibility(View.VISIBLE);// 显示责任人
					break;
				default:
					break;
				}
			}
		});
		return view;
	}

	/**
	 * Reads the intent extras and loads the spot-check record for the detail "id" extra. That
	 * record holds the uploaded flag and decides in setData whether the page is new or already
	 * filled.
	 */
	private void initData() {
		mContext = this;
		udb = UserDBOperation.getInstance(mContext);
		Intent intent = getIntent();
		mSpecialCheckId = intent.getStringExtra("specialCheckId");
		score_according_to = intent.getStringExtra("score_according_to");
		Log.i("devuser", "取出score_according_to： " + score_according_to);
		content = intent.getStringExtra("content");
		mSpecialCheckDetailID = intent.getStringExtra("id");
		mPart = intent.getStringExtra("part");

		mTitleName = intent.getStringExtra("name");
		mCheckResult = udb.getSpotCkRecord(mSpecialCheckDetailID);
		isUploaded = mCheckResult.getUploaded() == 1;
		mCreateBmpFactory = new CreateBmpFactory(this);
	}

	/**
	 * Results come either from CheckPartActivity or from the camera or gallery opened through
	 * CreateBmpFactory.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 with result code 211 carries the chosen part. The text view is updated only
		// if the "part" extra is present.
		if (requestCode == 100 && resultCode == 211) {
			if (data.hasExtra("part")) {
				mPart = data.getStringExtra("part");
				tv_check_part.setText(mPart);
			}
		} else {
			// Every other result is handed to CreateBmpFactory to get an image file path. A
			// non-empty path is posted to mHandler with code 546 rather than handled here.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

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
	}

	/**
	 * Each page object is the View itself, taken from mViews.
	 */
	private class CheckViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}
	}

	/**
	 * Does the same as addPhotoIcon for the review-photo row. It hides bt_takephoto at five
	 * children, and its delete option is always offered.
	 */
	private void addCheckAgainPhotoIcon(final Photo photo) {
		final ImageView iv = new ImageView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
		params.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
		iv.setLayoutParams(params);
		iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		int childcount = ll_re_photo_container.getChildCount();
		ll_re_photo_container.addView(iv, childcount - 1);
		if (childcount == 4) {
			bt_takephoto.setVisibility(View.GONE);
		}
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
				ImageView img = new ImageView(mContext);
				img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
				img.setAdjustViewBounds(true);
				builder.setView(img);
				builder.setPositiveButton("返回", null);
				// Deleting removes the thumbnail, the entry in mRePhotos and the database row,
				// then shows bt_takephoto again.
				builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ll_re_photo_container.removeView(iv);
						mRePhotos.remove(photo);
						udb.deletePhoto(photo.getId());
						if (bt_takephoto.getVisibility() != View.VISIBLE) {
							bt_takephoto.setVisibility(View.VISIBLE);
						}
					}
				});
				builder.setTitle("查看图片");
				Dialog dialog = builder.create();
				dialog.show();
				DialogUtil.dialogTitleLineColor(dialog, context);
			}
		});
	}

	/**
	 * Item index 0 opens the camera; any other index opens the gallery. The picked image comes
	 * back through onActivityResult.
	 */
	private void takePhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SpecialCheckDetialActivity.this, 3);
		builder.setItems(new String[] { "拍照","从图库选择" }, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					mCreateBmpFactory.OpenCamera();
				}else{
					mCreateBmpFactory.OpenGallery();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * List adapter for review records. Each row shows the check time, the result text, the recheck
	 * time when it applies, the description and the record's photos.
	 */
	class CheckAgainAdapter extends BaseAdapter {
		List<ReviewRecords> checkAgains;

		public CheckAgainAdapter(List<ReviewRecords> checkAgains) {
			this.checkAgains = checkAgains;
		}

		public void setData(List<ReviewRecords> checkAgains) {
			this.checkAgains = checkAgains;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return checkAgains.size();
		}

		@Override
		public Object getItem(int position) {
			return checkAgains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused through a ViewHolder stored as the view tag, so each call must
			// reset every field it sets.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_item, parent, false);
				holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
				holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
				holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
				holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
				holder.ll_takephoto_container = (LinearLayout) convertView.findViewById(R.id.ll_takephoto_container);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ReviewRecords checkAgain = checkAgains.get(position);
			holder.tv_check_time_rcr.setText(TimeUtil.longToDate1(checkAgain.getCheckTime()));
			// Result codes are shown as in the check page: 0 pass, 1 failed with no recheck, 2
			// failed with recheck. Only code 2 shows the recheck time row. Other codes leave the
			// text and visibility from the reused row.
			int result = checkAgain.getInspectionFindings();
			if (result == 0) {
				holder.tv_check_result.setText(R.string.text_eligibility);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (result == 1) {
				holder.tv_check_result.setText(R.string.text_not_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (result == 2) {
				holder.tv_check_result.setText(R.string.text_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
				holder.tv_recheck_time.setText(TimeUtil.longToDate1(checkAgain.getReviewTime()));
			}
			holder.tv_check_des_rcr.setText(checkAgain.getDescription());

			// Photos are loaded by review-record id and copied into new Photo objects that carry
			// only the id and path.
			List<Photo> pictures = udb.getPhotosByRCRecordId(checkAgain.getId());
			final int uploaded = checkAgain.getUploaded();
			final List<Photo> photos = new ArrayList<>();
			for (Photo picture : pictures) {
				Photo photoInfo = new Photo();
				photoInfo.setId(picture.getId());
				photoInfo.setPath(picture.getPath());
				photos.add(photoInfo);
			}
			// Clearing the photo container stops a reused row from keeping the previous record's
			// thumbnails.
			holder.ll_takephoto_container.removeAllViews();
			if (photos != null && photos.size() > 0) {
				for (final Photo photo : photos) {
					final ImageView iv = new ImageView(SpecialCheckDetialActivity.this);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
					params.leftMargin = (int) getResources().getDimension(R.dimen.margin_small);
					iv.setLayoutParams(params);
					iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
					int childcount = holder.ll_takephoto_container.getChildCount();
					// After the clear the container is empty, so the first photo goes in at index
					// 0 and later ones at childcount - 1.
					if (childcount > 0) {
						holder.ll_takephoto_container.addView(iv, childcount - 1);
					} else {
						holder.ll_takephoto_container.addView(iv, 0);
					}
					final ViewHolder holder1 = holder;
					iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 3);
							ImageView img = new ImageView(mContext);
							img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
							img.setAdjustViewBounds(true);
							builder.setView(img);
							builder.setPositiveButton("返回", null);
							// Delete is offered only when the review record's uploaded flag is 0.
							// holder1 is the final copy of the holder that the listener needs.
							if (uploaded == 0) {
								builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										holder1.ll_takephoto_container.removeView(iv);
										photos.remove(photo);
										udb.deletePhoto(photo.getId());
									}
								});
							}

							builder.setTitle("查看图片");
							Dialog dialog = builder.create();
							dialog.show();
							DialogUtil.dialogTitleLineColor(dialog, context);
						}
					});
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_time_rcr;
			TextView tv_check_result;
			ImageButton iv_audio_play_rcr;
			LinearLayout ll_rcr_time_container;
			TextView tv_recheck_time;
			TextView tv_check_des_rcr;
			LinearLayout ll_takephoto_container;

		}
	}

	/**
	 * Saves the check once. If the database already holds a spot-check record with this id, it
	 * shows a toast and writes nothing.
	 */
	private void saveCheckResult() {

		if (udb.isHaveSpotCheckRecord(mCheckResult.getId())) {
			showShortToast("已经检查，不能修改！");
		}else{
			String des = et_check_des.getText().toString().trim();
			String part = tv_check_part.getText().toString().trim();
			String name = auto_response.getText().toString().trim();
			// A typed name that is not empty and differs from the last name picked from the list
			// becomes a new Responsible, with a new UUID, the current user and the project. For
			// example, picking a person and then editing the text creates a new person. An empty
			// name keeps the current ownerId, which may be "" or an earlier pick.
			if (!TextUtils.equals(name, ownerName) && !TextUtils.isEmpty(name)) {
				ownerId = UUID.randomUUID().toString();
				Responsible ownerMan = new Responsible();
				ownerMan.setId(ownerId);
				ownerMan.setName(name);
				ownerMan.setUserName(Constants.U_PHONE_NUMBER);
				ownerMan.setProjectId(Constants.projectID);
				udb.insertResponsible(ownerMan);
			}
			mCheckResult.setDescription(des);
			mCheckResult.setResponsibleId(ownerId);
			mCheckResult.setCheckTime(System.currentTimeMillis());
			mCheckResult.setInspectionFindings(mResult);
			// The recheck time is parsed from the text field only for result 2. For other results
			// the record keeps whatever review time it had.
			if (mResult == 2) {
				mCheckResult.setReviewTime(TimeUtil.dateToLong1(recheck_time.getText().toString().trim()));
			}
			mCheckResult.setProjectId(Constants.projectID);
			mCheckResult.setCheckPoint(part);
			// The record is inserted before its photos. Each photo in mPhotos already carries this
			// record id from mHandler.
			udb.insertSpotCheckRecord(mCheckResult);
			savePhotos(mPhotos);
			// 重设总的扣分和扣分点
			udb.updateSpecialCheckDetail(0, part, mSpecialCheckDetailID);
			udb.updateSpecialCheckUploaded(mSpecialCheckId, Constants.projectID, Constants.U_USER_ID, 0);
			// Tells the main project view and the special-check view that data changed, before the
			// activity closes.
			MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null,
					null);
			MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null,
					null);
			Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			finish();
		}
		

	}

	/**
	 * A null or empty list only logs a message. Otherwise each photo is inserted one by one.
	 */
	private void savePhotos(List<Photo> phoInfos) {
		if (phoInfos == null || phoInfos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		for (Photo p : phoInfos) {
			udb.insertPhoto(p);
		}
	}

	/**
	 * One click handler serves the title back button, the part picker, the commit button, the two
	 * page tabs and the add-photo button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_check_part:
			Intent intent = new Intent(mContext, CheckPartActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.btn_commit:
			// Saves only when the uploaded flag is 0 and shows a toast when it is 1. Any other
			// value does nothing.
			if (mCheckResult.getUploaded() == 0) {
				saveCheckResult();
			} else if (mCheckResult.getUploaded() == 1) {
				Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_check_detial:
			// The two tab layouts switch the pager to page 0 or page 1, but only when it is on the
			// other page.
			if (mViewPager.getCurrentItem() == 1) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.ll_recheck_record:
			if (mViewPager.getCurrentItem() == 0) {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.ibtn_take_photo:
			// The picker opens only if FileUtils.isAvaiableSpace accepts 25,000,000, the product
			// of 25 * 1000 * 1000. Otherwise a toast is shown. photoType is set to 1 so the result
			// is added to the check's own photos.
			if(FileUtils.isAvaiableSpace(25 * 1000 * 1000)){
				photoType = 1;
				takePhoto();
			}else{
				showShortToast("内存空间不足");
			}
			
			break;
		default:
			break;
		}

	}

}
