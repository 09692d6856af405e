/*
 * An Android screen that creates a spot-check record (flag 1) or edits an existing one (flag 2)
 * under a standard inspection record. init reads the Intent extras, loads the responsible-person
 * list, then runs findView, setListener and setText in that order. The confirm button validates
 * the result and responsible person, then inserts or updates the SpotCheckRecord and links its
 * photos. It then adjusts the counters on the parent StandardInspectionRecord and notifies
 * observers before finishing. Photos arrive through onActivityResult, CreateBmpFactory and
 * mHandler, and refresh keeps the grid and camera button in step. ResponsibleAdapter filters names
 * by prefix for the auto-complete field.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixvivel.mobilebzt.yx.bean.Photo;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.Responsible;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.CreateBmpFactory;
import com.ixvivel.mobilebzt.yx.util.DateTimePickDialogUtil;
import com.ixvivel.mobilebzt.yx.util.FileUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.util.VoiceDictationUtil;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新建检查页面。
 * 
 * */
public class ConPlanNewCheckActivity extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_datail_title;
	private Button button_comfirm;
	private EditText tv_check_time;
	private RadioGroup rg_result_select;
	private RadioButton rb_eligibility, rb_not_need_recheck, rb_need_recheck;
	private LinearLayout ll_recheck_time_container,
			ll_resp_person_container;
	private EditText set_recheck_time;
	private AutoCompleteTextView et_responsible_person;
	private Spinner sp_responsible_person;
	private EditText et_check_des;
	private MyGridView gv_scene_photo;
	private ImageView bt_takephoto;
	private EditText set_check_part;
	private TextView tv_check_basis;
	private ImageView iv_voice;
	private TextView standard_feedback;

	/**
	 * Result code: 0 for rb_eligibility, 1 for rb_not_need_recheck, 2 for rb_need_recheck. The
	 * radio-group listener sets it, and the confirm handler sets it again from the buttons.
	 */
	private int checkResult = 0;

	private BZTSystenDBOperation bztdb;

	private UserDBOperation udb;
	private CreateBmpFactory mCreateBmpFactory;
	private List<Responsible> responsibles;
	private ResponsibleAdapter rAdapter;

	private int flag = 1;// 1代表增加检查，2代表编辑检查

	private StandardInspectionRecord staInRecord;
	private List<Photo> photos;
	private LocalGridViewAdapter gvAdapter;

	private String staRecordId, description, checkPoint, scRecordId, conPlanId,
			conPlanName, conPlanUrl, checkBasis;
	/**
	 * reviewTime of 0 means no recheck time; setText and the radio listener show an empty field in
	 * that case. checkTime is filled only in edit mode.
	 */
	private Long checkTime, reviewTime = 0L;
	private String monomerId, responsibleId;
	/**
	 * Result the record had before editing; on save it is compared with checkResult to move the
	 * parent record's counters.
	 */
	private int checkResult_in;
	private VoiceDictationUtil voiceUtil;
	/**
	 * Message 546 carries an image file path posted by onActivityResult. Each one becomes a new,
	 * not-yet-uploaded Photo with a random id, and refresh updates the grid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 546) {
				String path = (String) msg.obj;
				Photo photo = new Photo();
				photo.setId(UUID.randomUUID().toString());
				photo.setPath(path);
				photo.setUploaded(0);
				photos.add(photo);
				refresh();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_new_check);
		init();
	}

	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// voiceUtil is created in findView, so this relies on onCreate having run to completion.
		voiceUtil.destroy();
	};
	
	private void init() {
		responsibles = new ArrayList<Responsible>();
		udb = UserDBOperation.getInstance(this);
		bztdb = BZTSystenDBOperation.getInstance(this);
		mCreateBmpFactory = new CreateBmpFactory(this);
		// loadingDialog comes from BaseActivity and is hidden only when it exists.
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
		// A missing extra defaults to 1, so the screen opens in create mode.
		flag = getIntent().getIntExtra("flag", 1);
		if (flag == 1) {
			photos = new ArrayList<Photo>();
		} else if (flag == 2) {// 编辑时，从Intent取出原检查记录的各项数据
			//检查记录对象
			checkTime = getIntent().getLongExtra("checkTime", 0L);
			checkResult_in = getIntent().getIntExtra("checkResult", 0);
			reviewTime = getIntent().getLongExtra("reviewTime", 0L);
			responsibleId = getIntent().getStringExtra("responsibleId");
			description = getIntent().getStringExtra("description");
			checkPoint = getIntent().getStringExtra("checkPoint");
			scRecordId = getIntent().getStringExtra("scRecordId");
			monomerId = getIntent().getStringExtra("projectId");
			checkBasis = getIntent().getStringExtra("checkBasis");
			
		}
		// Read in both modes; staInRecord supplies the projectId for the responsible lookup below
		// and is updated on save.
		staRecordId = getIntent().getStringExtra("staRecordId");
		staInRecord = udb.getStaInRecordById(staRecordId);
		
		conPlanId = getIntent().getStringExtra("conPlanId");
		conPlanName = getIntent().getStringExtra("conPlanName");
		conPlanUrl = getIntent().getStringExtra("conPlanUrl");
		// 查已经存在并使用过的责任人数据
		
		if (TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
			
			responsibles = udb.getResponsibles("", staInRecord.getProjectId());
			
		} else {
			responsibles = udb.getResponsibles(Constants.U_PHONE_NUMBER, staInRecord.getProjectId());
			if (responsibles == null || responsibles.size() <= 0) {
				Responsible responsible = new Responsible();
				responsible.setId(Constants.U_USER_ID);
				responsible.setName(Constants.U_PHONE_NUMBER);
				responsible.setUserName(Constants.U_PHONE_NUMBER);
				udb.insertResponsible(responsible);
				responsibles.add(responsible);
			}
		}
		
		// findView needs responsibles for its adapter, and setListener needs the views. setText
		// comes last: its setChecked calls also fire the radio-group listener installed by
		// setListener, which sets checkResult and the container visibility.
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
		
		// Hidden until a result other than 0 is chosen; the radio listener and setText show them
		// again.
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
		// Dictated text is written into the description field.
		voiceUtil = new VoiceDictationUtil(context,et_check_des);
		
		// Both user types get the same setup: auto-complete shown, spinner hidden, and a threshold
		// of 1 so filtering starts after one typed character.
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
		// In edit mode photos is still unset here; setText loads it and hands it to the adapter
		// through refresh.
		gvAdapter = new LocalGridViewAdapter(context, photos, true);
		gv_scene_photo.setAdapter(gvAdapter);
		// Reapplies refresh's visibility rules whenever the adapter reports a change.
		gvAdapter.setRefreshListener(new LocalGridViewAdapter.RefreshListener() {
			@Override
			public void refreshView() {
				refresh();
			}
		});
		
		standard_feedback.setVisibility(View.GONE);
	}

	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Only user type 1 can pick another check time; other users keep the time setText filled
		// in.
		if (Constants.U_USER_TYPE == 1) {
			tv_check_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
							ConPlanNewCheckActivity.this, "");
					dDialogUtil.dateTimePicKDialog(tv_check_time);
				}
			});
		}
		
		// Saves the check: reads the fields, resolves the responsible person, writes the record
		// and photos, then adjusts the parent record's counters.
		button_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String check_time = tv_check_time.getText().toString().trim();
				String responsibleId = "";
				String recheck_time = "";

				// 如果是不合格和需复查的话需要获得人
				if (rb_eligibility.isChecked()) {
					checkResult = 0;
				} else if (rb_not_need_recheck.isChecked()) {
					checkResult = 1;
				} else if (rb_need_recheck.isChecked()) {
					checkResult = 2;
				}
				// Result 0 skips this block, so responsibleId stays empty and no recheck time is
				// set.
				if (checkResult != 0) {
					if (checkResult == 1) {

						String responsible_person = et_responsible_person
								.getText().toString().trim();

						if (TextUtils.isEmpty(responsible_person)) {
							showShortToast("请输入责任人");
							return;
						}
						// The tag holds the Responsible picked from the dropdown or restored for
						// editing. A new responsible with a fresh id is inserted when there is no
						// tag or the text no longer equals its name. For example, picking "A" and
						// then typing "AB" stores a new entry "AB".
						Responsible responsible = (Responsible) et_responsible_person
								.getTag();

						if (responsible == null) {
							responsible = new Responsible();
							responsible.setId(UUID.randomUUID().toString());
							responsible.setName(responsible_person);
							responsible.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertResponsible(responsible);
						} else {
							if (!responsible.getName().equals(responsible_person)) {
								responsible = new Responsible();
								responsible.setId(UUID.randomUUID().toString());
								responsible.setName(responsible_person);
								responsible.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(responsible);
							}
						}

						responsibleId = responsible.getId();
					} else if (checkResult == 2) {

						// May be empty; then the record's review time is left untouched below.
						recheck_time = set_recheck_time.getText().toString()
								.trim();

						String responsible_person = et_responsible_person
								.getText().toString().trim();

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
						} else {
							if (!responsible.getName().equals(responsible_person)) {
								responsible = new Responsible();
								responsible.setId(UUID.randomUUID().toString());
								responsible.setName(responsible_person);
								responsible.setUserName(Constants.U_PHONE_NUMBER);
								udb.insertResponsible(responsible);
							}
						}

						responsibleId = responsible.getId();
					}
				}

				String check_des = et_check_des.getText().toString().trim();
				String check_part = set_check_part.getText().toString().trim();
				String check_basis = tv_check_basis.getText().toString().trim();
				SpotCheckRecord scRecord = null;

				if (flag == 1) {
					scRecord = new SpotCheckRecord();
					scRecord.setId(UUID.randomUUID().toString());
				} else if (flag == 2) {
					scRecord = udb.getSCRecordById(scRecordId);
				}

				// Parsed with dateToLong1, the counterpart of the longToDate1 formatting used to
				// fill the field.
				scRecord.setCheckTime(TimeUtil.dateToLong1(check_time));

				scRecord.setStandardInspectionRecordsId(staRecordId);

				scRecord.setCheckBasis(check_basis);

				scRecord.setInspectionFindings(checkResult);
				if (!TextUtils.isEmpty(recheck_time)) {
					scRecord.setReviewTime(TimeUtil.dateToLong1(recheck_time));
				}
				scRecord.setResponsibleId(responsibleId);
				scRecord.setDescription(check_des);
				// Project id priority: first the check-part field's tag (set by CheckPartActivity
				// or restored in edit mode), then the Intent's projectId, then the first project
				// of Constants.projectID. The local projectId is also used by the edit-mode
				// counter queries below.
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
				scRecord.setUploaded(0);
				if (flag == 1) {
					// For user type 2 a new check needs projects linked to the phone number.
					// Without them the handler returns before the check is saved, though a
					// responsible inserted above remains. With them, deleteCheck runs on those ids
					// before the insert.
					if (Constants.U_USER_TYPE == 2) {
						List<String> idList = udb
								.getProjectIdByUserName(Constants.U_PHONE_NUMBER);
						if (idList == null || idList.size() <= 0) {
							showShortToast("没有工程，请选择工程");
							return;
						} else {
							udb.deleteCheck(idList);
							udb.insertSpotCheckRecord(scRecord);
						}
					} else {
						udb.insertSpotCheckRecord(scRecord);
					}
				} else if (flag == 2) {
					udb.updateSpotCheckRecord(scRecord);
				}
				// The parent record is flagged with uploaded 0, like the check itself.
				staInRecord.setUploaded(0);
				udb.updateStaInRecord(staInRecord);
				// Every photo is linked to both the parent and the check, but only ids not yet
				// stored are inserted. Re-saving in edit mode therefore does not duplicate
				// existing photos.
				for (Photo photo : photos) {
					photo.setStandardInspectionRecordsId(staRecordId);
					photo.setSpotCheckRecordsId(scRecord.getId());
					boolean isHave = udb.isPhoto(photo.getId());
					if (!isHave) {
						udb.insertPhoto(photo);
					}
				}
				// A new check sets spotCheckCount to the query result plus one, and raises the
				// counter for its result. Example: query 2 and result 2 gives spotCheckCount 3 and
				// reviewCount as count2 + 1. Result 0 has no own counter.
				if (flag == 1) {
					int count = udb.getStandardInspectionRecordsCount(
							staInRecord.getId(), staInRecord.getProjectId());
					staInRecord.setSpotCheckCount(count + 1);
					if (checkResult == 0) {

					} else if (checkResult == 1) {
						int count1 = udb.getStandardInspectionRecordsCount1(
								staInRecord.getId(), staInRecord.getProjectId());
						staInRecord.setBelowStandardCount(count1 + 1);
					} else if (checkResult == 2) {
						int count2 = udb.getStandardInspectionRecordsCount2(
								staInRecord.getId(), staInRecord.getProjectId());
						staInRecord.setReviewCount(count2 + 1);
					}
					udb.updateStaInRecord(staInRecord);
				} else if (flag == 2) {
					// Counters change only when the result changed: the old result's counter is
					// set to its query minus one and the new one's to its query plus one. Example:
					// 1 to 2 sets belowStandardCount to count1 - 1 and reviewCount to count2 + 1.
					// Result 0 has no counter.
					if (checkResult != checkResult_in) {
						if (checkResult_in == 0) {
							if (checkResult == 1) {
								int count1 = udb.getStandardInspectionRecordsCount1(
		                                 staRecordId, projectId);
                                staInRecord.setBelowStandardCount(count1 + 1);
							}else if (checkResult == 2) {
								int count2 = udb.getStandardInspectionRecordsCount2(
		                                 staRecordId, projectId);
								staInRecord.setReviewCount(count2 + 1);
							}
						}else if (checkResult_in == 1) {
							int count1 = udb.getStandardInspectionRecordsCount1(
	                                 staRecordId, projectId);
                            staInRecord.setBelowStandardCount(count1 - 1);
                            if (checkResult == 0) {

                            }else if (checkResult == 2) {
								int count2 = udb.getStandardInspectionRecordsCount2(
										 staRecordId, projectId);
								staInRecord.setReviewCount(count2 + 1);
                            }
						}else if (checkResult_in == 2) {
							int count2 = udb.getStandardInspectionRecordsCount2(
	                                 staRecordId, projectId);
                            staInRecord.setReviewCount(count2 - 1);
                            if (checkResult == 0) {

                            }else if (checkResult == 1) {
                            	int count1 = udb.getStandardInspectionRecordsCount1(
   		                                 staRecordId, projectId);
   		                         staInRecord.setBelowStandardCount(count1 + 1);
                            }
						}
						udb.updateStaInRecord(staInRecord);
					}

				}
				
				// Each key tells registered observers to reload data that this save may have
				// changed.
				MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.ADDCCJLBZPB, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.UPDATEFCJLUPDATE, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.TODAY_RECHECK, null, null);
				MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
				// Only edit mode reports result code 10002 to the caller.
				if (flag == 2) {
					setResult(10002);
				}
				finish();
			}
		});
		rg_result_select
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {
						// Choosing rb_eligibility clears the recheck time and responsible text,
						// but the field's tag is kept. In edit mode, choosing rb_need_recheck
						// restores the original responsible and review time.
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
							if (flag == 2) {
								Responsible responsible = udb
										.getResponsibleById(responsibleId);
								if (responsible != null) {
									et_responsible_person.setTag(responsible);
									et_responsible_person.setText(responsible
											.getName());
									et_responsible_person
											.setSelection(responsible.getName()
													.length());
								}
								
								if (reviewTime == 0) {
									set_recheck_time.setText("");
								} else {
									set_recheck_time.setText(TimeUtil
											.longToDate1(reviewTime));
								}
							}
							break;
						default:
							break;
						}
					}
				});
		// The picker writes the chosen date and time into the field; confirm later parses that
		// text.
		set_recheck_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// 弹出一个时间选择框
				DateTimePickDialogUtil dDialogUtil = new DateTimePickDialogUtil(
						ConPlanNewCheckActivity.this, "");
				dDialogUtil.dateTimePicKDialog(set_recheck_time);
			}
		});

		// Focus and click both open the suggestion list straight away, without waiting for the
		// one-character threshold.
		et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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

		// position indexes the list the dropdown shows. After filtering, publishResults points
		// responsibles at that same filtered list. The tag lets confirm reuse this responsible's
		// id.
		et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Responsible responsible = responsibles.get(position);
				et_responsible_person
						.setText(rAdapter.mObjects
								.get(position).getName());
				
				et_responsible_person.setSelection(rAdapter.mObjects
						.get(position).getName().length());
				
				et_responsible_person.setTag(responsible);
			}
		});

		// The last chosen position and part are passed on; the reply arrives in onActivityResult
		// as request 210 with result 211.
		set_check_part.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择检查部位
				Intent intent = new Intent(ConPlanNewCheckActivity.this,
						CheckPartActivity.class);

				intent.putExtra("position", position);
				intent.putExtra("part", part);
				startActivityForResult(intent, 210);
			}
		});

		tv_check_basis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		bt_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择拍照或从图库中选择对话框
				if (FileUtils.isAvaiableSpace(25000000)) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);

					// Item 0 opens the camera and any other item opens the gallery;
					// CreateBmpFactory handles both.
					String[] mFruits = new String[] { "拍照", "从图库中选择" };
					builder.setItems(mFruits, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == 0) {
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}
					});
					AlertDialog mAlertDialog = builder.create();
					mAlertDialog.show();
				} else {
					showShortToast("内存空间不足");
				}

			}
		});
		iv_voice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dictation starts only when Utils reports a network connection.
				if(!Utils.checkNetInfo(context)){
                    showShortToast("网络连接不可用，无法进行听写");
                }else {
					voiceUtil.click();
				}
			}
		});
	}

	/**
	 * Create mode shows the current time. Edit mode restores the result buttons, responsible
	 * person, review time, photos, description, check part and its project tag. The check-basis
	 * text is set in both modes.
	 */
	private void setText() {
		if (flag == 1) {
			tv_datail_title.setText("新建检查");
			tv_check_time.setText(TimeUtil.longToDate1(System
					.currentTimeMillis()));

		} else if (flag == 2) {
			tv_datail_title.setText("修改记录");
			tv_check_time.setText(TimeUtil.longToDate1(checkTime));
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
				// Result 1 restores the responsible only with a non-empty id, while result 2 below
				// needs just a non-null object.
				if (responsible != null
						&& !TextUtils.isEmpty(responsible.getId())) {
					et_responsible_person.setTag(responsible);
					et_responsible_person.setText(responsible.getName());
					et_responsible_person.setSelection(responsible.getName().length());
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
					et_responsible_person.setSelection(responsible.getName().length());
				}
				
				if (reviewTime == 0) {
					set_recheck_time.setText("");
				} else {
					set_recheck_time.setText(TimeUtil
							.longToDate1(reviewTime));
				}

			}
			// photos is replaced by the stored photos of this check, and refresh passes the new
			// list to the grid adapter.
			photos = udb.getPhotosBySCRecordId(scRecordId);
			refresh();
			et_check_des.setText(description);
			set_check_part.setText(checkPoint);
			set_check_part.setTag(monomerId);
		}

		tv_check_basis.setText(conPlanName);
	}

	/**
	 * Three photos hide the add button (INVISIBLE keeps its space), and none hides the grid. For
	 * example, two photos show both.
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

		gvAdapter.setPhotos(photos, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to CreateBmpFactory first; a non-empty path it returns is posted to
		// mHandler as message 546.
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

		// Result from CheckPartActivity: the part text is replaced only when non-empty, but the
		// project tag and position are always overwritten.
		if (requestCode == 210 && resultCode == 211) {
			part = data.getStringExtra("part");
			if (!TextUtils.isEmpty(part)) {
				set_check_part.setText(part);
			}
			monomerId = data.getStringExtra("projectId");
			set_check_part.setTag(monomerId);
			position = data.getIntExtra("position", 0);

		}
	}

	/**
	 * Last choice from CheckPartActivity, sent back to it on the next open.
	 */
	private int position = 0;
	private String part = "";

	/**
	 * Backs the auto-complete with Responsible names, and its filter replaces the displayed list
	 * with the matches.
	 */
	class ResponsibleAdapter extends BaseAdapter implements Filterable {

		/**
		 * Guards copies of mOriginalValues, because Filter runs performFiltering on a worker
		 * thread.
		 */
		private final Object mLock = new Object();
		private List<Responsible> mObjects;
		private ArrayList<Responsible> mOriginalValues;
		private ArrayFilter mFilter;

		/**
		 * Keeps a reference to the activity's list, not a copy, so the two start as the same list.
		 */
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
			// Ids are positions, so they change when filtering reorders the list.
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder kept in the view's tag; each shows only the
		 * name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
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

		@Override
		public Filter getFilter() {
			// Created on first request and reused afterwards.
			if (mFilter == null) {
				mFilter = new ArrayFilter();
			}
			return mFilter;
		}

		/**
		 * <p>
		 * An array filter constrains the content of the array adapter with a
		 * prefix. Each item that does not start with the supplied prefix is
		 * removed from the list.
		 * </p>
		 */
		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// The first filter snapshots the full list, and every later filter works from that
				// snapshot. Narrowing mObjects therefore never loses entries.
				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = new ArrayList<Responsible>(mObjects);
					}
				}

				// A null or empty prefix restores the whole snapshot.
				if (prefix == null || prefix.length() == 0) {
					ArrayList<Responsible> list;
					synchronized (mLock) {
						list = new ArrayList<Responsible>(mOriginalValues);
					}
					results.values = list;
					results.count = list.size();
				} else {
					// Matching ignores case and keeps a name when the whole name or any
					// space-separated word starts with the prefix. Example: "site team" with
					// prefix "te" fails the whole-name test but matches the word "team".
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

						// First match against the whole, non-splitted value
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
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
				// Runs on the UI thread: the filtered list becomes both mObjects and the
				// activity's responsibles. The previous list object is cleared first, which on the
				// first filter is the original list already copied into mOriginalValues.
				mObjects = (List<Responsible>) results.values;
				responsibles.clear();
				responsibles = mObjects;
				// No matches invalidates the data set instead of just notifying a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
