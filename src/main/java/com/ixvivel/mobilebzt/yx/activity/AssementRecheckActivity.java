/*
 * Shows the review records of one spot-check record in a list and, when a pending review exists,
 * adds a header form for recording its outcome. The intent supplies the check-result id and the
 * special check id. An AsyncTask loads every review record plus the pending one from
 * UserDBOperation, and its onPostExecute builds the header and the adapter. Photos picked from the
 * header are held in mPhotos through onActivityResult and mHandler, and are written to the
 * database only when a result is saved. Saving updates the pending record, may insert a follow-up
 * review, removes the header and reloads the list.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.ReviewRecords;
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
 * The suppression covers the anonymous Handler subclass assigned to mHandler, which keeps a
 * reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class AssementRecheckActivity extends BaseActivity {
	private ListView lv_recheck;
	/**
	 * Backs RecheckAdapter and is replaced with a fresh query result on each load.
	 */
	private List<ReviewRecords> mCheckAgains;
	private RecheckAdapter mAdapter;
	private String mCheckResultId;
	private UserDBOperation mDB;
	/**
	 * Pending review edited by the header; its id is stamped on every newly picked photo.
	 */
	private ReviewRecords mCheckAgain;
	private ImageButton title_back;
	private TextView title_name;
	private ImageButton ib_takephoto;
	private LinearLayout ll_photo_container;
	private View mHeadView;
	/**
	 * Photos picked since the last save that are not yet in the database; savePhotos inserts them
	 * and then clears the list.
	 */
	private List<Photo> mPhotos;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Filled when the header is built: element 0 is shown as the actual check time, and element 1
	 * is parsed as a long to become the saved check time.
	 */
	private String[] actuTime = new String[2];
	/**
	 * Serves both as the target of the date-time picker and as the source of the re-review time
	 * that saveResult parses.
	 */
	private EditText tv_set_recheck_time;
	private Context mContext;
	private View mCheckResultView;
	private String special_check_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assement_recheck);

		mContext = this;
		mDB = UserDBOperation.getInstance(mContext);
		mCreateBmpFactory = new CreateBmpFactory(this);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		lv_recheck = (ListView) findViewById(R.id.elv_recheck);

		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_name.setText("复查");

		// This id keys every review-record query and becomes the spot-check id of any follow-up
		// record.
		mCheckResultId = getIntent().getStringExtra("checkResultId");
		special_check_id = getIntent().getStringExtra("special_check_id");

		getCheckAgains();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);// 放在onResume()函数里面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 根据checkResultId查询复查记录
	private void getCheckAgains() {
		// The queries run off the main thread, and the task's own fields carry the results to
		// onPostExecute, which runs on the UI thread, so views are only touched there.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			private List<ReviewRecords> loadedAgains;
			private ReviewRecords loadedAgain;

			@Override
			protected Void doInBackground(Void... params) {
				loadedAgains = mDB.getReviewRecordsBySCRecordId_zxjc(mCheckResultId);
				loadedAgain = mDB.getReviewRecordBySCRecordId_zxjc(mCheckResultId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mCheckAgains = loadedAgains;
				mCheckAgain = loadedAgain;
				// The header form is added only when the pending record returned has a non-empty
				// id; otherwise the list shows history alone.
				if (!TextUtils.isEmpty(mCheckAgain.getId())) {
					mHeadView = getRecheckHeardView();
					lv_recheck.addHeaderView(mHeadView);
				}
				// A new adapter is set on each load so that the reloaded list replaces the old
				// rows.
				mAdapter = new RecheckAdapter();
				lv_recheck.setAdapter(mAdapter);
			}

		}.execute();
	}

	// 复查成功后 需刷新headview
	private View getRecheckHeardView() {
		// Inflated anew on each load, so a blank form appears after a save; it also rebinds
		// tv_set_recheck_time, ib_takephoto and ll_photo_container to this header's views.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_recheck_head, null);
		final LinearLayout ll_set_recheck_time = (LinearLayout) view.findViewById(R.id.ll_set_recheck_time);
		TextView tv_actu_time = (TextView) view.findViewById(R.id.tv_actu_time);
		TextView tv_plan_time = (TextView) view.findViewById(R.id.tv_plan_time);
		tv_set_recheck_time = (EditText) view.findViewById(R.id.tv_set_recheck_time);
		ib_takephoto = (ImageButton) view.findViewById(R.id.ib_takephoto);
		ll_photo_container = (LinearLayout) view.findViewById(R.id.ll_photo_container);
		// The time is captured when the header is built, so the saved check time is this moment,
		// not the moment OK is pressed.
		actuTime = TimeUtil.longToDate6(System.currentTimeMillis());
		tv_actu_time.setText(actuTime[0]);
		tv_plan_time.setText(TimeUtil.longToDate3(mCheckAgain.getReviewTime()));
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		ib_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
				// Passes 25000000 to the free-space check before offering the camera or the
				// gallery.
				if (FileUtils.isAvaiableSpace(25000000)) {
					takePhoto();
				}else{
					showShortToast("内存空间不足");
				}
				}
			});
		final RadioGroup radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);

		// Only the "failed, needs rectification" choice shows the re-review time row; the other
		// two hide it.
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_pass:
					ll_set_recheck_time.setVisibility(View.GONE);
					break;
				case R.id.rb_failed_noneed:
					ll_set_recheck_time.setVisibility(View.GONE);
					break;
				case R.id.rb_failed_need:
					ll_set_recheck_time.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the choice to result code 0, 1 or 2, the same codes the adapter renders; if
				// nothing is checked, the id is -1 and nothing is saved.
				int checkedId = radiogroup.getCheckedRadioButtonId();
				switch (checkedId) {
				case R.id.rb_pass:
					saveResult(0);
					break;
				case R.id.rb_failed_noneed:
					saveResult(1);
					break;
				case R.id.rb_failed_need:
					saveResult(2);
					break;
				}
			}
		});

		tv_set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogSetTime();
			}
		});

		return view;
	}

	// 保存复查点结果，并刷新界面
	private void saveResult(int checkresult) {
		// The field may still hold its placeholder text, which the check below treats like an
		// empty value.
		String recheckTime = tv_set_recheck_time.getText().toString().trim();
		// 需要整改时必须先设置复查时间
		if (checkresult == 2 && (TextUtils.equals(recheckTime, "设置复查时间") || TextUtils.isEmpty(recheckTime))) {
			Toast.makeText(AssementRecheckActivity.this, "请设置复查时间！", Toast.LENGTH_SHORT).show();
			return;
		}

		mCheckAgain.setInspectionFindings(checkresult);
		// actuTime[1] must be a numeric string, or Long.parseLong throws a NumberFormatException.
		mCheckAgain.setCheckTime(Long.parseLong(actuTime[1]));
		mDB.updateReviewRecord(mCheckAgain);
		// Photos are inserted after the record update; they already carry mCheckAgain's id from
		// when they were picked.
		savePhotos();

		// 如果需要整改
		if(checkresult == 2){
			// Example: choosing "needs rectification" with a time set inserts a record with a new
			// UUID, findings -1 (not yet reviewed), the review time parsed from the text and
			// uploaded 0.
			ReviewRecords again = new ReviewRecords();
			again.setId(UUID.randomUUID().toString());
			again.setSpotCheckRecordsId(mCheckResultId);
			again.setInspectionFindings(-1);
			again.setReviewTime(TimeUtil.dateToLong1(recheckTime));
			again.setUploaded(0);

			mDB.insertReviewRecord(again);
		}
		
		// 存储最后复查的复查点结果（合格/不合格）
		if (checkresult == 0 || checkresult == 1) {
			mDB.updateCheckResult(mCheckAgain.getSpotCheckRecordsId(), checkresult);
		}
		// 刷新界面
		lv_recheck.removeHeaderView(mHeadView);
		lv_recheck.removeHeaderView(mCheckResultView);
		
		getCheckAgains(); // 重新查询复查记录  

		// Marks the special check as not uploaded (0) for the current project and user, then
		// notifies observers of a main-project change.
		mDB.updateSpecialCheckUploaded(special_check_id, Constants.projectID, Constants.U_USER_ID, 0);
		MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
	}

	// 存照片
	private void savePhotos() {
		// With nothing picked, it only logs; the list is left as it is.
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(AssementRecheckActivity.class.getName(), "没有照片...");
		} else {
			for (Photo photo : mPhotos) {
				mDB.insertPhoto(photo);
			}
			// Clearing the list stops a later save from inserting the same photos a second time.
			mPhotos.clear();
		}
	}

	private void takePhoto() {
		// Item 0 opens the camera and any other item opens the gallery; either way the picked
		// image comes back through onActivityResult.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(new String[] { "拍照", "从图库选择" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mCreateBmpFactory.OpenCamera();
				} else {
					mCreateBmpFactory.OpenGallery();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The factory resolves a file path from the result; a non-empty path is posted to mHandler
		// under code 546 so that the photo is added on the main thread.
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

	/**
	 * Creates the photo list on first use, stamps each photo with the pending record's id, buffers
	 * it and shows a deletable thumbnail.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				if (mPhotos == null) {
					mPhotos = new ArrayList<Photo>();
				}
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setReviewRecordsId(mCheckAgain.getId());
				mPhotos.add(photo);

				addPhotoIcon(ll_photo_container, photo, true);
			}
		}
	};

	private void addPhotoIcon(LinearLayout ll_photo_container, final Photo photo, final boolean delete) {
		ImageView iv = null;
		iv = new ImageView(this);
		final ImageView iv2 = iv;
		int px2dip = Utils.px2dip(mContext, this.getResources().getDimension(R.dimen.photo_icon_hgight));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
		params.leftMargin = (int) this.getResources().getDimension(R.dimen.margin_small);
		iv.setLayoutParams(params);

		iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		int childcount = ll_photo_container.getChildCount();

		// Each thumbnail is inserted just before the container's last child, so that child stays
		// at the end.
		ll_photo_container.addView(iv, childcount - 1);
		// The take-photo button is hidden when the container held 4 children before this
		// insertion; if it first held only its last child, that happens on the fourth thumbnail.
		if (childcount == 4) {
			ib_takephoto.setVisibility(View.GONE);
		}

		// Deletable thumbnails open the in-place viewer; the others open PictureActivity for the
		// photo's review record.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delete) {
					viewPhoto(photo, iv2, delete);
				} else {
					viewPhoto(photo.getReviewRecordsId());
				}
			}
		});
	}

	private void viewPhoto(final Photo photo, final ImageView iv, final boolean delete) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
		ImageView img = new ImageView(mContext); // 显示自定义试图
		img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
		img.setAdjustViewBounds(true);// 让宽高按比例显示
		builder.setView(img);
		builder.setPositiveButton("返回", null);
		if (iv != null && delete) {
			// Delete removes the thumbnail, drops the photo from the buffer, deletes it by id from
			// the database, and shows the take-photo button again.
			builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ll_photo_container.removeView(iv);
					mPhotos.remove(photo);
					mDB.deletePhoto(photo.getId());
					if (ib_takephoto.getVisibility() != View.VISIBLE) {
						ib_takephoto.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		builder.setTitle("查看图片");
		Dialog dialog = builder.create();
		dialog.show();
		DialogUtil.dialogTitleLineColor(dialog, context);
	}

	private void dialogSetTime() {
		// The picker writes the chosen date and time into tv_set_recheck_time, which saveResult
		// later reads and converts with dateToLong1.
		DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(this, "");
		dDialogUtil.dateTimePicKDialog(tv_set_recheck_time);
	}

	private void viewPhoto(String check_id) {
		Intent intent = new Intent(this, PictureActivity.class);
		// The review record id is passed under the extra key "check_id".
		intent.putExtra("check_id", check_id);
		startActivity(intent);
	}

/**
 * The adapter reads mCheckAgains directly, which onPostExecute assigns before it creates the
 * adapter.
 */
class RecheckAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return mCheckAgains.size();
	}

	@Override
	public Object getItem(int position) {
		return mCheckAgains.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A recycled row keeps its ViewHolder in the view tag, so its child views are looked up
		// only once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recheck, parent, false);
			holder.tv_result = (TextView) convertView.findViewById(R.id.tv_result);
			holder.tv_actu_time = (TextView) convertView.findViewById(R.id.tv_actu_time);
			holder.tv_plan_time = (TextView) convertView.findViewById(R.id.tv_plan_time);
			// 容纳动态添加的图片的容器
			holder.ll_takephoto_container1 = (LinearLayout) convertView.findViewById(R.id.ll_takephoto_container1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ReviewRecords again = mCheckAgains.get(position);
		holder.tv_actu_time.setText(TimeUtil.longToDate1(again.getCheckTime()));
		holder.tv_plan_time.setText(TimeUtil.longToDate3(again.getReviewTime()));
		//复查点检查结果：0符合，1不符合（不需整改），2不符合（需整改），-1未复查
		int result = again.getInspectionFindings();
		if (result == 0) {
			holder.tv_result.setText("符合");
		} else if (result == 1) {
			holder.tv_result.setText("不符合（不需整改）");
		} else if (result == 2) {
			holder.tv_result.setText("不符合（需整改）");
		} else {
			holder.tv_result.setText("");
		}
		// Photos are queried from the database on every getView call, using this row's record id.
		final List<Photo> photos = mDB.getPhotosByRCRecordId(again.getId());

		// 获取复查记录的上传状态
		int uploaded = again.getUploaded();
		// The copies hold only id and path; their count decides whether thumbnails are built,
		// while the loop reads the queried list.
		List<Photo> photos123 = new ArrayList<>();
		for (Photo picture : photos) {
			Photo photoInfo = new Photo();
			photoInfo.setId(picture.getId());
			photoInfo.setPath(picture.getPath());
			photos123.add(photoInfo);
		}
		// 还原每个条目
		holder.ll_takephoto_container1.removeAllViews();
		if (photos123 != null && photos123.size() > 0) {

			for (int i = 0; i < photos.size(); i++) {
				final Photo photo = photos.get(i);
				final ImageView iv = new ImageView(mContext);
				int px2dip = Utils.px2dip(mContext,
						mContext.getResources().getDimension(R.dimen.photo_icon_hgight));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 240);
				params.leftMargin = (int) mContext.getResources().getDimension(R.dimen.margin_small);
				iv.setLayoutParams(params);
				iv.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
				// Example: the first photo goes to index 0, giving [p0]; the second goes to index
				// 0, giving [p1, p0]; the third goes to index 1, giving [p1, p2, p0].
				int childcount = holder.ll_takephoto_container1.getChildCount();
				if (childcount > 0) {
					holder.ll_takephoto_container1.addView(iv, childcount - 1);
				} else {
					holder.ll_takephoto_container1.addView(iv, 0);
				}
				final ViewHolder holder1 = holder;
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
								AlertDialog.THEME_HOLO_LIGHT);
						ImageView img = new ImageView(mContext); // 显示自定义试图
						img.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
						img.setAdjustViewBounds(true);// 让宽高按比例显示
						builder.setView(img);
						builder.setPositiveButton("返回", null);
						// Deleting is offered only while the record's uploaded flag is 0; it
						// removes the thumbnail from the row, the photo from the queried list, and
						// its database entry.
						if (uploaded == 0) {
							builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									holder1.ll_takephoto_container1.removeView(iv);
									photos.remove(photo);
									mDB.deletePhoto(photo.getId());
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

	/**
	 * Caches the row's child views; getView stores it in the view tag and reuses it when the row
	 * is recycled.
	 */
	class ViewHolder {
		TextView tv_result;
		TextView tv_actu_time;
		TextView tv_plan_time;
		ImageButton iv_audio_play_rcr;
		LinearLayout ll_takephoto_container1;
	}
}
}
