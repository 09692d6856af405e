/*
 * Collects a user's feedback on a standard, or on one of its chapters, with optional photos, and
 * submits it to the server. onCreate calls init, which reads the user type and the launching
 * Intent's extras, then findView builds the screen, setListener wires the controls and refresh
 * syncs the photo area. On submit, the listener builds or updates the StandardFeedback in
 * sFeedback and uploads the photos first. Only after every photo reports success does it send the
 * feedback through uploadFeedback, or through uploadDraftFeedback when type is 100. All server
 * replies go to the one callBack, which dispatches on the request flag, and picked images reach
 * the photos list through onActivityResult and mHandler.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.LocalGridViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.StandardFeedback;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * A screen that keeps a single feedback record across repeated submit taps, so a failed upload can
 * be retried without losing what was entered.
 */
public class StandardFeedBackActivity extends BaseActivity {
	private Context context;
	private RelativeLayout rl_standard_read_title;
	private RelativeLayout rl_title;
	private ImageView iv_return;
	private TextView tv_title_text;
	private RadioGroup rg_answer_type;
	private Spinner spinner_type;
	private TextView tv_sta_content;
	private EditText et_sta_content;
	private MyGridView gv_photo;
	private ImageView iv_takephoto;
	private TextView tv_instruction;
	private EditText et_instruction;
	private TextView bt_submit;
	private LinearLayout ll_feedbackto_container;
	private LinearLayout ll_type_company;
	private RadioButton rb_type_company;
	private LinearLayout ll_type_expert;
	private RadioButton rb_type_expert;
	private LinearLayout ll_type_editor;
	private RadioButton rb_type_editor;

	private Intent intent;
	private UserDBOperation udb;
	private String newsId;
	private boolean isCompany;
	/**
	 * Read from the "type" extra and is -1 when absent; 100 hides the recipient choice and sends
	 * the feedback through uploadDraftFeedback instead of uploadFeedback.
	 */
	private int type;// 100代表从意见征求界面进入
	private String standard_id;
	private String chapter_id;
	private String serial_number;
	private String standard_name;
	private String chapter_serial_number;
	/**
	 * 1 while the answer radio is checked and 0 for suggestion; it is sent to the server as text.
	 */
	private int feedbackType = 1;
	/**
	 * Set in init and again in setListener from the user type, then changed by the answer-type
	 * radios and the recipient rows.
	 */
	private int feedbackTo = 1;// 1代表企业 2代表专家 3代表责编
	/**
	 * Static, so it is shared by every instance of this screen; each init overwrites it from the
	 * "flag_standard_or_chapter" extra, which defaults to 0.
	 */
	private static int FLAG_STANDARD_OR_CHAPTER;
	/**
	 * Null until the first valid submit; later submits reuse the same object and id and change
	 * only its type, recipient and description.
	 */
	private StandardFeedback sFeedback;
	/**
	 * Reset to 0 on each submit and raised once per successful photo reply; the feedback is sent
	 * when it reaches photos.size().
	 */
	private int uploadedCount = 0;
	private CreateBmpFactory mCreateBmpFactory;
	/**
	 * Grows in mHandler as images are taken or picked; refresh uses its size to decide which photo
	 * controls show.
	 */
	private List<Photo> photos;
	private LocalGridViewAdapter gvAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_feedback_new);
		Log.w("duser", "userType =  " + Constants.U_USER_TYPE);
		init();
	}

	/**
	 * Order matters: findView creates gvAdapter and the views that setListener and refresh use, so
	 * it has to run first.
	 */
	private void init() {
		context = this;
		udb = UserDBOperation.getInstance(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		photos = new ArrayList<Photo>();
		intent = getIntent();
		// This sets an early recipient from the user type; setListener runs later and sets
		// feedbackTo again for the same user types.
		if ((Constants.U_USER_TYPE == 1 && Constants.U_USER_TYPE == 3)
				|| (Constants.U_USER_TYPE == 4)
				|| (Constants.U_USER_TYPE == 5)
				|| (Constants.U_USER_TYPE == 6)
				|| (Constants.U_USER_TYPE == 7)
				|| (Constants.U_USER_TYPE == 8)
				|| (Constants.U_USER_TYPE == 10)) {
			feedbackTo = 1;
		} else if (Constants.U_USER_TYPE == 2) {
			feedbackTo = 2;
		}
		findView();
		setListener();
		refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		rl_standard_read_title = (RelativeLayout) findViewById(R.id.rl_standard_read_title);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title_text = (TextView) findViewById(R.id.tv_advanced_search);
		rg_answer_type = (RadioGroup) findViewById(R.id.rg_answer_type);
		spinner_type = (Spinner) findViewById(R.id.spinner_type);
		tv_sta_content = (TextView) findViewById(R.id.tv_sta_content);
		et_sta_content = (EditText) findViewById(R.id.et_sta_content);
		gv_photo = (MyGridView) findViewById(R.id.gv_photo);
		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
		tv_instruction = (TextView) findViewById(R.id.tv_instruction);
		et_instruction = (EditText) findViewById(R.id.et_instruction);
		bt_submit = (TextView) findViewById(R.id.bt_submit);
		ll_feedbackto_container = (LinearLayout) findViewById(R.id.ll_feedbackto_container);
		ll_type_company = (LinearLayout) findViewById(R.id.ll_type_company);
		rb_type_company = (RadioButton) findViewById(R.id.rb_type_company);
		ll_type_expert = (LinearLayout) findViewById(R.id.ll_type_expert);
		rb_type_expert = (RadioButton) findViewById(R.id.rb_type_expert);
		ll_type_editor = (LinearLayout) findViewById(R.id.ll_type_editor);
		rb_type_editor = (RadioButton) findViewById(R.id.rb_type_editor);

		rl_standard_read_title.setVisibility(View.GONE);
		rl_title.setVisibility(View.VISIBLE);
		iv_return.setVisibility(View.VISIBLE);
		tv_title_text.setVisibility(View.VISIBLE);
		tv_title_text.setText("标准反馈");

		// Logged-in users of the listed types are treated as companies and get the company radio
		// preselected; everyone else, including anyone not logged in, gets the expert radio
		// preselected.
		if (LoginUtils.isLogin()) {
			if ((Constants.U_USER_TYPE == 1
					|| Constants.U_USER_TYPE == 3)
					|| (Constants.U_USER_TYPE == 4)
					|| (Constants.U_USER_TYPE == 5)
					|| (Constants.U_USER_TYPE == 6)
					|| (Constants.U_USER_TYPE == 7)
					|| (Constants.U_USER_TYPE == 8)
					|| (Constants.U_USER_TYPE == 10)) {
				isCompany = true;
				showRB(true);
			} else {
				isCompany = false;
				showRB(false);
			}
		} else {
			isCompany = false;
			showRB(false);
		}

		// The spinner offers "problem" and "suggestion"; in the shown code the submitted type
		// comes from the rg_answer_type radios.
		ArrayList<String> list = new ArrayList<String>();
		list.add("问题");
		list.add("建议");
		spinner_type.setAdapter(new FBTypeAdapter(context, list));

		gvAdapter = new LocalGridViewAdapter(context, photos, false);
		gv_photo.setAdapter(gvAdapter);
		// Lets the adapter ask the activity to re-run refresh, so the grid and camera button
		// follow the photo count.
		gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {

			@Override
			public void refreshView() {
				refresh();
			}
		});

		type = intent.getIntExtra("type", -1);
		standard_id = intent.getStringExtra("standard_id");
		chapter_id = intent.getStringExtra("chapter_id");
		serial_number = intent.getStringExtra("serial_number");
		standard_name = intent.getStringExtra("standard_name");
		chapter_serial_number = intent.getStringExtra("chapter_serial_number");
		// Written into the static field, so a second instance of this screen replaces the value
		// for any other open instance.
		FLAG_STANDARD_OR_CHAPTER = intent.getIntExtra("flag_standard_or_chapter", 0);
		spinner_type.setClickable(true);

		// Feedback opened with type 100 takes its news id from the extras and has no recipient
		// choice, so the container is hidden.
		if (type == 100) {
			newsId = intent.getStringExtra("newsId");
			ll_feedbackto_container.setVisibility(View.GONE);
			tv_title_text.setText("征求意见反馈");
		}
		tv_sta_content.setVisibility(View.VISIBLE);
		et_sta_content.setVisibility(View.GONE);
		iv_takephoto.setVisibility(View.VISIBLE);
		tv_instruction.setVisibility(View.GONE);
		et_instruction.setVisibility(View.VISIBLE);
		bt_submit.setVisibility(View.VISIBLE);

		// The label joins serial number, name and chapter serial with no separator, e.g. "GB 1" +
		// "Name" + "3.1" gives "GB 1Name3.1"; the chapter part is skipped when it is empty or the
		// text "null". For type 100 the label is empty whenever serial_number is empty.
		if ((TextUtils.isEmpty(chapter_serial_number) || "null".equals(chapter_serial_number))) {
			if (type == 100) {
				tv_sta_content.setText((TextUtils.isEmpty(serial_number)) ? "" : serial_number + standard_name);
			} else {
				tv_sta_content.setText(serial_number + standard_name);
			}
		} else {
			if (type == 100) {
				tv_sta_content
						.setText((TextUtils.isEmpty(serial_number)) ? "" : serial_number + standard_name + chapter_serial_number);
			} else {
				tv_sta_content.setText(serial_number + standard_name + chapter_serial_number);
			}
		}

	}

	/**
	 * Only changes check state and text colour; feedbackTo is set elsewhere. The non-company case
	 * checks the expert radio and greys out company and editor.
	 */
	private void showRB(boolean isCompany) {
		if (isCompany) {
			rb_type_company.setTextColor(getResources().getColor(R.color.black));
			rb_type_company.setChecked(true);
			rb_type_expert.setChecked(false);
			rb_type_editor.setChecked(false);
		} else {
			rb_type_company.setTextColor(getResources().getColor(R.color.gray));
			rb_type_editor.setTextColor(getResources().getColor(R.color.gray));
			rb_type_company.setChecked(false);
			rb_type_expert.setChecked(true);
			rb_type_editor.setChecked(false);
		}
	}

	private void setListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns result code 501 to the caller before closing.
				setResult(501);
				finish();
			}
		});

		rg_answer_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Answer (1) restores the default recipient for company or non-company users and
				// shows the recipient rows unless type is 100; suggestion (0) always sends to
				// recipient 1 and hides the rows.
				switch (checkedId) {
				case R.id.rb_answer:
					feedbackType = 1;
					if (isCompany) {
						feedbackTo = 1;
					} else {
						feedbackTo = 2;
					}
					if (type != 100) {
						ll_feedbackto_container.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.rb_suggestion:
					feedbackType = 0;
					feedbackTo = 1;
					ll_feedbackto_container.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});

		iv_takephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks FileUtils for 25 * 1000 * 1000 = 25,000,000 units of free space before
				// offering the camera or gallery.
				if (FileUtils.isAvaiableSpace(25 * 1000 * 1000)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setItems(new String[] { "拍照", "从图库中选择" }, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 opens the camera and any other item opens the gallery; the
							// chosen image comes back through onActivityResult.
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

		bt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("duser", "feedbackTo ==  " + feedbackTo);
				Log.w("duser", "userType =  " + Constants.U_USER_TYPE);
				// Checks run in order: network first, then type-2 users must be logged in, and
				// only then is the record built or updated.
				if (!Utils.checkNetInfo(context)) {
					showShortToast("无法提交数据，请检查网络连接");
					return;
				}

				if (Constants.U_USER_TYPE == 2 && !LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
					return;
				}

				// The first submit creates the record; an empty description returns before
				// creation, so sFeedback stays null and the next tap starts over.
				if ((sFeedback == null)) {

					String sta_content = et_sta_content.getText().toString().trim();
					String sta_des = et_instruction.getText().toString().trim();
					if (TextUtils.isEmpty(sta_des)) {
						Toast.makeText(context, "请输入具体说明", Toast.LENGTH_SHORT).show();
						return;
					}
					// The hidden edit box's text is replaced by the label text, so the stored
					// standard description is always what tv_sta_content shows.
					sta_content = tv_sta_content.getText().toString().trim();

					sFeedback = new StandardFeedback();
					// The random id is created once per screen, so every resubmit carries the same
					// id, and each photo is tagged with it.
					sFeedback.setId(UUID.randomUUID().toString());
					sFeedback.setFeedbackTime(System.currentTimeMillis());
					sFeedback.setFeedback_type(feedbackType);
					sFeedback.setStandardId(standard_id);
					sFeedback.setChapterId(chapter_id);
					sFeedback.setStandardDescribe(sta_content);
					sFeedback.setFeedbackDescribe(sta_des);
					sFeedback.setUserName(Constants.U_PHONE_NUMBER);
					// The local flags start at 0 and the answered state starts at 2; a successful
					// uploadFeedback reply later sets uploaded to 1.
					sFeedback.setFromNet(0);
					sFeedback.setUploaded(0);
					sFeedback.setPid("0");
					sFeedback.setFeedbackTo(feedbackTo);
					sFeedback.setStandardSerialnumber(serial_number);
					sFeedback.setStandardName(standard_name);
					sFeedback.setChapterSerialnumber(chapter_serial_number);
					sFeedback.setIsAnswered(2);

				} else {
					// On a resubmit the description is required again, and the record is written
					// to the local database only when type is not 100.
					String sta_des = et_instruction.getText().toString().trim();
					if (TextUtils.isEmpty(sta_des)) {
						Toast.makeText(context, "请输入具体说明", Toast.LENGTH_SHORT).show();
						return;
					}
					sFeedback.setFeedback_type(feedbackType);
					sFeedback.setFeedbackTo(feedbackTo);
					sFeedback.setFeedbackDescribe(sta_des);
					if (type != 100) {
						udb.updateSFeedback(sFeedback);
					}
				}
				// The progress dialog opens here and is closed by callBack, whether the request
				// succeeds or fails.
				loadingDialog.setMessage("正在上传数据，请稍候...");
				showConnectionProgress();
				// All photos are sent at once and the feedback waits for callBack to count them;
				// with no photos the feedback request is sent straight away.
				if (photos != null && photos.size() > 0) {
					uploadedCount = 0;
					for (Photo photo : photos) {
						photo.setStandardFeedbackId(sFeedback.getId());
						uploadPhoto(photo);
					}
				} else {
					if (type == 100) {
						MobileEduService.getInstance().uploadDraftFeedback(
								"uploadDraftFeedback",
								Constants.U_TOKEN,
								standard_id,
								newsId,
								sFeedback.getId(),
								String.valueOf(feedbackType),
								sFeedback.getFeedbackDescribe(),
								sFeedback.getChapterId(),
								callBack);
					} else {
						MobileEduService.getInstance().uploadFeedback(
								"uploadFeedback",
								Constants.U_TOKEN,
								FLAG_STANDARD_OR_CHAPTER,
								sFeedback.getId(),
								String.valueOf(feedbackType),
								String.valueOf(feedbackTo),
								sFeedback.getChapterId(),
								sFeedback.getStandardId(),
								sFeedback.getFeedbackDescribe(),
								callBack);
					}
				}
			}
		});
		
		if ((Constants.U_USER_TYPE == 1
				|| Constants.U_USER_TYPE == 3)
				|| (Constants.U_USER_TYPE == 4)
				|| (Constants.U_USER_TYPE == 5)
				|| (Constants.U_USER_TYPE == 6)
				|| (Constants.U_USER_TYPE == 7)
				|| (Constants.U_USER_TYPE == 8)
				|| (Constants.U_USER_TYPE == 10)) {
			feedbackTo = 1;
			ll_type_company.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rb_type_company.setChecked(true);
					rb_type_expert.setChecked(false);
					rb_type_editor.setChecked(false);
					feedbackTo = 1;
				}
			});

			ll_type_expert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rb_type_company.setChecked(false);
					rb_type_expert.setChecked(true);
					rb_type_editor.setChecked(false);
					feedbackTo = 2;
				}
			});
			ll_type_editor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rb_type_company.setChecked(false);
					rb_type_expert.setChecked(false);
					rb_type_editor.setChecked(true);
					feedbackTo = 3;
				}
			});
		} else if (Constants.U_USER_TYPE == 2) {
			feedbackTo = 2;
			ll_type_expert.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rb_type_company.setChecked(false);
					rb_type_expert.setChecked(true);
					rb_type_editor.setChecked(false);
					feedbackTo = 2;
				}
			});

		}
	}

	/**
	 * Builds one multipart request per photo; the "uploadPhoto" flag is how callBack recognises
	 * the reply.
	 */
	private void uploadPhoto(Photo photo) {
		String path = photo.getPath();
		RequestParams params = new RequestParams();
		params.setRequestFlag("uploadPhoto");
		params.addBodyParameter("id", photo.getId());
		params.addBodyParameter("spotCheckRecordsId", photo.getSpotCheckRecordsId());
		params.addBodyParameter("reviewRecordsId", photo.getReviewRecordsId());
		params.addBodyParameter("standardFeedbackId", photo.getStandardFeedbackId());

		// The image is shrunk by BitmapUtils, re-encoded as JPEG at quality 100 and Base64 text is
		// sent in the fileStream field; Base64.DEFAULT inserts line breaks into that text.
		Bitmap bitmap = BitmapUtils.compressBitmap(path, 300);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		String photoString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		// The bitmap is recycled only after its bytes are encoded, because the Base64 string no
		// longer needs it.
		bitmap.recycle();

		params.addBodyParameter("fileStream", photoString);
		params.addBodyParameter("extension", "jpg");
		MobileEduService.getInstance().uploadPhoto(params, callBack);

	}

	/**
	 * Shared by every request on this screen; each branch below is picked by the request flag that
	 * was set when the request was made.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);

			String requestFlag = responseInfo.getRequestFlag();
			if ("uploadFeedback".equals(requestFlag)) {
				closeConnectionProgress();
				// This errorCode is compared as text and is a different variable from the int
				// parsed from the JSON below, which is declared inside the try block.
				if ("3".equals(errorCode)) {
					showShortToast("您反馈次数已用完，无法进行反馈");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						int errorCode = jsonObject.getInt("errorCode");
						// Code 1 stores the server's feedbackTime, marks the record uploaded,
						// saves it, notifies observers and closes the screen; code 2 keeps
						// sFeedback so the user can submit again; any other code does nothing more
						// here.
						if (errorCode == 1) {
							// A type-2 user who sent feedback to recipient 3 is logged in again
							// through LoginUtils.login.
							if (Constants.U_USER_TYPE == 2 && feedbackTo == 3) {
								LoginUtils.login(StandardFeedBackActivity.this);
							}
							showShortToast("数据上传成功");
							String feedbackTime = jsonObject.getString("feedbackTime");
							sFeedback.setFeedbackTime(TimeUtil.dateToLong3(feedbackTime));
							sFeedback.setUploaded(1);
							udb.updateSFeedback(sFeedback);
							closeConnectionProgress();
							MyApplication.getInstance().updateObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, null, null);
							finish();
						} else if (errorCode == 2) {
							showShortToast("数据提交失败，请重新提交");
							closeConnectionProgress();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if ("uploadPhoto".equals(requestFlag)) {
				// Each photo reply closes the dialog, and the last successful one reopens it for
				// the feedback request.
				closeConnectionProgress();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						uploadedCount++;
						Log.e("devuser", "图片上传成功");
						// With three photos the count goes 1, 2, 3 and the feedback is sent on the
						// third success. If one photo fails, the count never reaches three, and
						// the next submit resets it and uploads all three again.
						if (uploadedCount == photos.size()) {
							showConnectionProgress();
							if (type == 100) {
								MobileEduService.getInstance().uploadDraftFeedback(
										"uploadDraftFeedback",
										Constants.U_TOKEN,
										standard_id,
										newsId,
										sFeedback.getId(),
										String.valueOf(feedbackType),
										sFeedback.getFeedbackDescribe(),
										sFeedback.getChapterId(),
										callBack);
							} else {
								MobileEduService.getInstance().uploadFeedback(
										"uploadFeedback",
										Constants.U_TOKEN,
										FLAG_STANDARD_OR_CHAPTER,
										sFeedback.getId(),
										String.valueOf(feedbackType),
										String.valueOf(feedbackTo),
										sFeedback.getChapterId(),
										sFeedback.getStandardId(),
										sFeedback.getFeedbackDescribe(),
										callBack);
							}
						}
					} else if (errorCode == 2) {
						Log.e("devuser", "图片上传失败");
						closeConnectionProgress();
					}
				} catch (Exception e) {
					e.printStackTrace();
					closeConnectionProgress();
				}
			} else if ("uploadDraftFeedback".equals(requestFlag)) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					if (errorCode == 1) {
						if (Constants.U_USER_TYPE == 2 && feedbackTo == 3) {
							LoginUtils.login(StandardFeedBackActivity.this);
						}
						showShortToast("数据提交成功");
						closeConnectionProgress();
						finish();
					} else if (errorCode == 2) {
						showShortToast("数据提交失败，请重新提交");
						closeConnectionProgress();
					}
				} catch (Exception e) {
					e.printStackTrace();
					closeConnectionProgress();
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			showShortToast("数据提交失败，请重新提交");
			closeConnectionProgress();
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadFeedback".equals(requestFlag)) {
				MobileEduService.getInstance().uploadFeedback(
						"uploadFeedback",
						Constants.U_TOKEN,
						FLAG_STANDARD_OR_CHAPTER,
						sFeedback.getId(),
						String.valueOf(feedbackType),
						String.valueOf(feedbackTo),
						sFeedback.getChapterId(),
						sFeedback.getStandardId(),
						sFeedback.getFeedbackDescribe(),
						callBack);
			} else if ("uploadPhoto".equals(requestFlag)) {

			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
	 * Created as a field while the activity is constructed, so it is bound to that thread's looper
	 * and its photos.add runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 546: image picked or taken
			if (msg.what == 546) {
				String path = (String) msg.obj;
				Photo photo = new Photo();
				// Each new photo gets its own random id, which uploadPhoto sends as the "id"
				// field, and starts as not uploaded.
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				photos.add(photo);
				refresh();
			}
		}

	};

	/**
	 * With 0 photos only the camera button shows, with exactly 3 only the grid shows, and any
	 * other count shows both. The adapter is notified on every call so removals and additions both
	 * appear.
	 */
	private void refresh() {
		if (photos.size() == 3) {
			gv_photo.setVisibility(View.VISIBLE);
			iv_takephoto.setVisibility(View.GONE);
		} else if (photos.size() == 0) {
			gv_photo.setVisibility(View.GONE);
			iv_takephoto.setVisibility(View.VISIBLE);
		} else {
			gv_photo.setVisibility(View.VISIBLE);
			iv_takephoto.setVisibility(View.VISIBLE);
		}
		gvAdapter.notifyDataSetChanged();
	}

	/**
	 * Supplies the spinner's rows from a plain string list; the item id is just the position.
	 */
	public class FBTypeAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> list;

		public FBTypeAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its TextView cached in a ViewHolder tag, and a recycled
			// row reuses that holder instead of searching again.
			if (convertView == null && list.size() != 0) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spinner_fbtype_item, parent, false);
				viewHolder.tv_fb_type = (TextView) convertView.findViewById(R.id.tv_fb_type);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			viewHolder.tv_fb_type.setText(list.get(position));

			return convertView;
		}

		class ViewHolder {
			TextView tv_fb_type;
		}
	}
}
