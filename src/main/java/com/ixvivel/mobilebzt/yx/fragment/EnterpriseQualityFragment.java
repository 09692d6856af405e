/*
 * Shows the user's construction units as groups of an expandable list, each holding that unit's
 * evaluation records read from the local UserDBOperation store. GetConUnitsTask loads units and a
 * unit-id-to-records map off the UI thread, then installs a new ElvConUnitAdapter. A single
 * RequestCallBack serves every network call and tells replies apart by request flag: syncing
 * units, then one record request per unit, and uploading a single record. Reloads are started by
 * the sync counter, by request failures, by the MyApplication observer via the handler, and by
 * results from EpQuaTableActivity.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.EpQuaTableActivity;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ConsUnits;
import com.ixvivel.mobilebzt.yx.net.info.EvaRDDetail;
import com.ixvivel.mobilebzt.yx.net.info.EvaRecords;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class EnterpriseQualityFragment extends BaseFragment {

	private ExpandableListView elv_con_unit;
	private View view;
	private UserDBOperation udb;
	/**
	 * Unit id to its evaluation records, as filled by UserDBOperation.getConUnit. The adapter
	 * looks up entries by the ids in conUnits.
	 */
	private Map<String, List<EvaluationRecords>> recordMaps;
	/**
	 * Not an owned list. hasCheckRecordInCurrentDate overwrites it with the list of whichever
	 * group it was last asked about. Every adapter method that reads it calls that method first.
	 */
	private List<EvaluationRecords> records;
	/**
	 * Compared against String.valueOf(checkTime) of each record, so it must be formatted the same
	 * way as a record's year for a match to happen.
	 */
	private String current_date = "";
	private ImageButton add_con_unit;
	private TextView error_tip;
	private List<ConstructionUnits> conUnits;
	private ElvConUnitAdapter elvConUnitAdapter;
	private ConstructionUnits conUnit = null;

	/**
	 * 开始评价
	 */
	private LinearLayout ll_begin_check;
	/**
	 * requestTotal is the number of per-unit record requests sent by one unit sync. requestTimes
	 * counts their replies, and the reload runs when the two are equal.
	 */
	private int requestTotal;
	private int requestTimes = 0;
	/**
	 * Group and child position of the record being uploaded. The upload success branch uses them
	 * to flag the same entry in recordMaps.
	 */
	private int index;
	private int position;
	private EvaluationRecords evaRecord;
	private String recordDetails;

	/**
	 * Makes the automatic remote unit fetch in GetConUnitsTask happen only on the first load.
	 */
	private boolean isFirst = true;
	
        /**
         * The no-argument Handler is bound to the looper of the thread that creates the fragment.
         * Observer callbacks therefore start GetConUnitsTask from that thread, whichever thread
         * toUpate arrives on.
         */
        private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				new GetConUnitsTask().execute();
			}
		}
	};
	
	ObserverModeListener listener = new ObserverModeListener() {
		@Override
		public void toUpate(Bundle bundle, Object obj) {
			handler.sendEmptyMessage(273);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through a copy of the inflater tied to the context field, so the layout is
		// built with that context.
		view = inflater.cloneInContext(context).inflate(
				R.layout.fragment_enterprise_qua, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init needs the view stored by onCreateView, and it starts the first database load.
		init();
	}

	private void init() {
		udb = UserDBOperation.getInstance(getActivity());
		recordMaps = new HashMap<String, List<EvaluationRecords>>();
		records = new ArrayList<EvaluationRecords>();
		// Computed once, so a fragment left open past a year change keeps comparing against the
		// old value.
		current_date = TimeUtil.longToDate4(System.currentTimeMillis());// 得到当前的日期并转化成年度
		findView();
		setListener();
		
		// Registered under UPDATE_EQ; each notification queues message 273 and so reloads from the
		// database.
		MyApplication.getInstance().registerObserver(MyApplication.UPDATE_EQ,
				listener);
	}

	/**
	 * 初始化view
	 */
	private void findView() {
		add_con_unit = (ImageButton) view.findViewById(R.id.add_con_unit);
		error_tip = (TextView) view.findViewById(R.id.error_tip);
		// Only user type 2 sees the add button. Types 1 and 3–7 hide it, and any other value
		// leaves the layout's own visibility.
		if (Constants.U_USER_TYPE == 1
				|| Constants.U_USER_TYPE == 3
				|| Constants.U_USER_TYPE == 4
				|| Constants.U_USER_TYPE == 5
				|| Constants.U_USER_TYPE == 6
				|| Constants.U_USER_TYPE == 7) {
			add_con_unit.setVisibility(View.GONE);
		} else if (Constants.U_USER_TYPE == 2) {
			add_con_unit.setVisibility(View.VISIBLE);
		}
		// Manual sync. It requires a login and a usable network, then fetches the unit list under
		// the "getConstructionUnits" flag handled in callback.
		view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (LoginUtils.isLogin()) {
							if (Utils.checkNetInfo(getActivity())) {
								MobileEduService.getInstance().getConstructionUnits("getConstructionUnits", Constants.U_TOKEN, callback);
							} else {
								showShortToast("网络连接不可用！");
							}
						} else {
							LoginUtils.ifLoginDialog(context);
						}
					}
		});
		elv_con_unit = (ExpandableListView) view
				.findViewById(R.id.elv_con_unit);
		add_con_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddConUnitDialog();
			}
		});
		new GetConUnitsTask().execute();
	}

	/**
	 * Builds a dialog with a name field. Confirm stores a non-blank trimmed name through add2DB
	 * and closes the dialog; a blank name keeps the dialog open with a toast.
	 */
	private void showAddConUnitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT).create();
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_add_con_unit, null);
		final EditText name = (EditText) v.findViewById(R.id.et_add_con_unit);
		Button confirm = (Button) v.findViewById(R.id.btn_confirm);
		Button cancle = (Button) v.findViewById(R.id.btn_cancle);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String unit = name.getText().toString().trim();
				if (TextUtils.isEmpty(unit)) {
					showShortToast("请输入工程名称！");
				} else {
					add2DB(unit);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	/**
	 * A return of 1 from insertConUnit is treated as a duplicate unit name and nothing else
	 * changes. Otherwise the new unit is appended to the in-memory list and the adapter is
	 * refreshed without reloading from the database.
	 */
	private void add2DB(String name) {
		String id = UUID.randomUUID().toString();
		ConstructionUnits conUnit = new ConstructionUnits();
		conUnit.setAdd_time(System.currentTimeMillis());
		conUnit.setId(id);
		conUnit.setUnitsName(name);
		conUnit.setUserName(Constants.U_PHONE_NUMBER);
		if (udb.insertConUnit(conUnit) == 1) {
			showShortToast("有相同的施工单位名");
		} else {
			showShortToast("添加成功");
			conUnits.add(conUnit);
			if (elvConUnitAdapter != null) {
				elvConUnitAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Keeping one group expanded at a time matters because all groups share the single records
		// field.
		elv_con_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
					if (i != groupPosition
							&& elv_con_unit.isGroupExpanded(i)) {
						elv_con_unit.collapseGroup(i);
					}
				}
			}
		});
		elv_con_unit
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, final int arg2, long arg3) {
						// The flat row position is converted to a packed position and its group
						// part is taken, so long-pressing a child row also targets its parent
						// unit.
						final int groupPos = ExpandableListView.getPackedPositionGroup(
								elv_con_unit.getExpandableListPosition(arg2));
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity()).setTitle("提示");
						builder.setMessage("是否删除该施工单位？");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// After the database delete, the list is rebuilt from the
										// database rather than edited in place.
										if (conUnits.size() > 0
												&& !TextUtils
														.isEmpty(conUnits.get(
																groupPos).getId())) {
											udb.deleteConUnit(conUnits
													.get(groupPos).getId());
											new GetConUnitsTask().execute();
										}
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
						builder.show();
						// Returning false reports the long click as not consumed.
						return false;
					}
				});
	}

	/**
	 * 上传单个的企业评价表
	 */
	private void uploadRecord() {
		// Requires evaRecord and conUnit to be set first, which the upload icon's click handler
		// does.
		List<EvaluationRecordsDetail> evadts = udb.getEvaRecordDetails(evaRecord.getId());
		List<EvaRDDetail> datas = new ArrayList<EvaRDDetail>();
		if(evadts != null) {
			for(int i = 0 ; i < evadts.size();i++) {
				EvaRDDetail data = new EvaRDDetail();
				data.setDetailId(evadts.get(i).getId());
				data.setEvaluationCriteriaId(evadts.get(i).getEvaluationCriteriaId());
				data.setScore(evadts.get(i).getScore());
				datas.add(data);
			}
		}
		Gson gson = new Gson();
		// Kept in a field so re_request can resend exactly the same JSON payload.
		recordDetails = gson.toJson(datas);
		// The record's checkTime is narrowed to int for the request. The reply comes back to
		// callback under the "upload" flag.
		MobileEduService.getInstance().uploadEvaluationRecord("upload",evaRecord.getId(),(int) evaRecord.getCheckTime(), evaRecord.getConUnitId(), conUnit.getUnitsName(), Constants.U_TOKEN, recordDetails, callback);
	}

	// 生成guid
	public String getGuidString() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * Each group is a unit. Its children are the unit's records, plus a leading "开始评价" row when
	 * none of them matches current_date.
	 */
	class ElvConUnitAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Side effect of the count query: the empty-state tip is shown exactly when there are
			// no units.
			if (conUnits.size() == 0) {
				error_tip.setVisibility(View.VISIBLE);
			} else {
				error_tip.setVisibility(View.GONE);
			}
			return conUnits.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			int count;
			// Example: two stored records and none for the current year give three children. Row 0
			// is the start row and rows 1–2 map to records 0–1. With no records at all the count
			// is 1.
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);// 判断规定时间内是否有检测记录
			if(isCurrentDate) {
				count = records.size();
			} else {
				if(records != null) {
					count = records.size() + 1;
				} else {
					count = 1;
				}
			}
			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return conUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			EvaluationRecords record = null;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);//判断规定时间内是否有检测记录
			if(isCurrentDate) {
				record = records.get(childPosition);
			} else {
				if(records != null && records.size() > 0) {
					// Child positions are shifted down by one to skip the start row.
					record = records.get(childPosition - 1);
				}
			}
			return record;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			int position = 0;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);
			if(isCurrentDate) {
				position = childPosition;
			} else {
				// Uses the same one-row shift as getChild, so ids line up with record indexes plus
				// one.
				position = childPosition + 1;
			}
			return position;
		}

		@Override
		public boolean hasStableIds() {
			// Ids shift depending on whether a current-year record exists, so they are reported as
			// unstable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.con_unit_item, parent, false);
			}
			TextView tv_con_unit_name = (TextView) view
					.findViewById(R.id.tv_con_unit_name);
			ConstructionUnits conUnit = conUnits.get(groupPosition);
			tv_con_unit_name.setText(conUnit.getUnitsName());
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Rows are inflated fresh on every call, ignoring convertView, because the start row
			// and the record rows use different layouts.
			View view = null;
			// These fields end up holding the child drawn most recently. The start row's click
			// handler reads conUnit from here.
			conUnit = conUnits.get(groupPosition);
			index = groupPosition;
			position = childPosition;
			boolean inCurrentDate = hasCheckRecordInCurrentDate(groupPosition);// 判断规定时间内是否有检测记录
			if (inCurrentDate) {//规定时间内有检测记录
				final EvaluationRecords record = records.get(childPosition);
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.ep_qua_record_item, parent, false);
				TextView tv_check_year = (TextView) view
						.findViewById(R.id.tv_check_year);
				TextView tv_check_count = (TextView) view
						.findViewById(R.id.tv_check_count);
				TextView tv_check_score = (TextView) view
						.findViewById(R.id.tv_check_score);
				TextView tv_check_result = (TextView) view
						.findViewById(R.id.tv_check_result);
				ImageView iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);
				tv_check_year.setText(record.getCheckTime() + "年度");// 检测时间
				// Example: 3 deducted and 10 full-mark items give "3/13" and a total of 13, which
				// enables grading. A score of 90 then reads 良好 and 70 reads 不合格, while any total
				// other than 13 reads 检查中.
				int check_count = record.getDeductionItem()
						+ record.getFullMarkItem();// 总的项数
				tv_check_count.setText(record.getDeductionItem() + "/"
						+ check_count);// 扣完个数
				int score = record.getScore();// 总分
				String check_result ="";
				if(check_count == 13){//全部完成
					if(score >= 95){
						check_result = "优秀";
					} else if(score >= 85){
						check_result = "良好";
					} else if(score >= 75){
						check_result = "合格";
					} else if(score < 75){
						check_result = "不合格";
					}
				} else {
					check_result = "检查中";
				}
				tv_check_score.setText(String.valueOf(score));
				tv_check_result.setText(check_result);
				final int uploaded = record.getUploaded();
				// Only un-uploaded records get an upload action. For uploaded == 1 the freshly
				// inflated icon keeps the same image but gets no listener.
				if (uploaded == 0) {
					iv_upload.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
					iv_upload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!LoginUtils.isLogin()) {
								LoginUtils.ifLoginDialog(context);
							}  else {
								// The row's own record and positions are copied into the shared
								// fields just before uploadRecord, because the callback needs them
								// after the request returns.
								evaRecord = record;
								conUnit = conUnits.get(groupPosition);
								index = groupPosition;
								position = childPosition;
								uploadRecord();
							}
						}
					});
				} else if (uploaded == 1) {
					iv_upload.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
				}
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								EpQuaTableActivity.class);
						// The activity gets this record's uploaded value as its flag. Result code
						// 200 on request 120 triggers the reload in onActivityResult.
						intent.putExtra("flag", uploaded);
						intent.putExtra("evaRecordId", record.getId());
						intent.putExtra("conUnitId", conUnit.getId());
						startActivityForResult(intent, 120);
					}
				});
			} else {//时间内没有检测记录
				if (childPosition == 0) {//显示开始检测布局
					view = LayoutInflater.from(getActivity()).inflate(
							R.layout.layout_begin_check_item, parent, false);
					ll_begin_check = (LinearLayout) view
							.findViewById(R.id.ll_begin_check);
					TextView tv_check_time = (TextView) view
							.findViewById(R.id.tv_check_time);
					tv_check_time.setText(current_date + "年度");
					TextView startCheckButton = (TextView)view
							.findViewById(R.id.startCheckButton);
					startCheckButton.setText("开始评价");
					ll_begin_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (conUnit != null) {
								// The record's year comes from a CHINA-locale Calendar, while the
								// row label uses current_date.
								Calendar calendar = Calendar
										.getInstance(Locale.CHINA);
								calendar.setTimeInMillis(System
										.currentTimeMillis());
								int c_year = calendar.get(Calendar.YEAR);// 得到当前的年度
								String conUnitId = conUnit.getId();
								// The new record starts with zero counts, zero score and uploaded
								// 0. It is inserted before the activity opens so
								// EpQuaTableActivity can find it by id.
								EvaluationRecords evaRecord = new EvaluationRecords(
										getGuidString(), c_year, 0, 0, 0,
										conUnitId, 0);
								if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {// userName为非空
									evaRecord
											.setUserName(Constants.U_PHONE_NUMBER);
								}
								udb.insertEvaRecord(evaRecord);

								Intent intent = new Intent(getActivity(),
										EpQuaTableActivity.class);
								// The start row always opens the table with flag 1, and past-year
								// rows below use flag 2.
								intent.putExtra("flag", 1);
								intent.putExtra("evaRecordId", evaRecord.getId());
								intent.putExtra("conUnitId", conUnit.getId());
								startActivityForResult(intent,
										120);
							}
						}
					});
				} else {//显示已经进行过的检测记录
					// If the records list is empty, nothing is inflated and this branch returns a
					// null view.
					if (records != null && records.size() > 0) {
						final EvaluationRecords record = records
								.get(childPosition - 1);
						view = LayoutInflater.from(getActivity()).inflate(
								R.layout.ep_qua_record_item, parent, false);
						TextView tv_check_year = (TextView) view
								.findViewById(R.id.tv_check_year);
						TextView tv_check_count = (TextView) view
								.findViewById(R.id.tv_check_count);
						TextView tv_check_score = (TextView) view
								.findViewById(R.id.tv_check_score);
						TextView tv_check_result = (TextView) view
								.findViewById(R.id.tv_check_result);
						ImageView iv_upload = (ImageView) view
								.findViewById(R.id.iv_upload);
						tv_check_year.setText(record.getCheckTime() + "年度");// 检测时间
						int check_count = record.getDeductionItem()
								+ record.getFullMarkItem();// 总的项数
						tv_check_count.setText(record.getDeductionItem() + "/"
								+ check_count);// 扣完个数
						int score = record.getScore();// 总分
						String check_result ="";
						if(check_count == 13){//全部完成
							if(score >= 95){
								check_result = "优秀";
							} else if(score >= 85){
								check_result = "良好";
							} else if(score >= 75){
								check_result = "合格";
							} else if(score < 75){
								check_result = "不合格";
							}
						} else {
							check_result = "检查中";
						}
						tv_check_score.setText(String.valueOf(score));
						tv_check_result.setText(check_result);
						int uploaded = record.getUploaded();
						if (uploaded == 0) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
							// On past-year rows the upload icon only warns when U_PHONE_NUMBER is
							// empty and starts no upload.
							iv_upload.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (TextUtils
											.isEmpty(Constants.U_PHONE_NUMBER)) {// 表示没登录
										Toast.makeText(getActivity(), "你还没有登录",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else if (uploaded == 1) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
						}
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										EpQuaTableActivity.class);
								intent.putExtra("flag", 2);
								intent.putExtra("evaRecordId", record.getId());
								intent.putExtra("conUnitId", conUnit.getId());
								startActivityForResult(intent,
										120);
							}
						});
					}
				}
			}

			return view;
		}

		/**
		 * 判断是否已经有当前检测
		 *
		 * @param groupPosition
		 * @return
		 */
		private boolean hasCheckRecordInCurrentDate(int groupPosition) {
			boolean isCurrentDate =false;
			String conUnitId = conUnits.get(groupPosition).getId();
			// Reassigns the shared records field to this group's list (null if the map has no
			// entry), which getChildrenCount, getChild and getChildView then read.
			records = recordMaps.get(conUnitId);
			if(records != null && records.size() > 0) {
				for(EvaluationRecords record : records) {
					String check_time = String.valueOf(record.getCheckTime());
					if (current_date.equals(check_time)) {// 如果在此时间之内则有
						isCurrentDate = true;
						break;
					}
				}
			}
			
			return isCurrentDate;
		}
	}
	
	/**
	 * Passing this to RequestCallBackModel ties the callback to the fragment. Each branch below
	 * reads errorCode after super.onSuccess has run, showing a success toast for "1" and a failure
	 * toast for "2".
	 */
	@SuppressWarnings("unchecked")
	private RequestCallBack<String> callback = new RequestCallBackModel<String>(this) {
				@SuppressWarnings("rawtypes")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					String flag = responseInfo.getRequestFlag();
					String result = responseInfo.result;
					// On success the record is marked uploaded in the database and in recordMaps,
					// and its unit gets the current phone number as owner if it had none.
					if ("upload".equals(flag)) {//上传成功
						if ("1".equals(errorCode)) {
							showShortToast("上传成功");
							//更改数据库中的状态
							evaRecord.setUploaded(1);
							udb.updateEvaRecord(evaRecord);
							if(conUnit != null && TextUtils.isEmpty(conUnit.getUserName())) {
								conUnit.setUserName(Constants.U_PHONE_NUMBER);
								udb.updateConUnit(conUnit);
							}
							//更改RecordMaps中的状态
							recordMaps.get(conUnits.get(index).getId()).get(position).setUploaded(1);
							elvConUnitAdapter.notifyDataSetChanged();
						} else if("2".equals(errorCode)) {
							showShortToast("上传失败");
						}
					} else if (flag.equals("getConstructionUnits")) {//同步施工单位成功
						if ("1".equals(errorCode)) {
							ConsUnits nconUnits = JsonParse.toObject(result,
									ConsUnits.class);
							if (nconUnits != null && nconUnits.details != null
									&& nconUnits.details.size() > 0) {
								// Example: three units in the reply set requestTotal to 3. Three
								// record requests go out, and the third reply triggers the reload.
								requestTotal = nconUnits.details.size();
								requestTimes = 0;
								for (int i = 0; i < nconUnits.details.size(); i++) {
									ConstructionUnits con = new ConstructionUnits();
									String time = nconUnits.details.get(i).addTime;
									if (!TextUtils.isEmpty(time) && TextUtils.isDigitsOnly(time)) {
										con.setAdd_time(Long.parseLong(time));
									}
									con.setId(nconUnits.details.get(i).conUnitsId);
									con.setUnitsName(nconUnits.details.get(i).conUnitsName);
									con.setUserName(Constants.U_PHONE_NUMBER);
									// Each remote unit is stored with an update-or-insert keyed by
									// id, then appended to the in-memory list so its record reply
									// can be matched.
									if (udb.isHaveConUnit(con.getId())) {
										udb.updateConUnit(con);
									} else {
										udb.insertConUnit(con);
									}
									conUnits.add(con);
									// The unit id is passed as both the first and third argument.
									// The reply is recognised by comparing its request flag with
									// unit ids in the final branch.
									MobileEduService.getInstance().getEvaluationRecord(con.getId(), Constants.U_TOKEN, con.getId(), callback);
									showConnectionProgress();
								}
							} 
						} else if ("2".equals(errorCode)) {
							showShortToast("同步失败");
						}
					} else {
						// Any other flag is treated as a unit id. A flag that matches no unit
						// leaves requestTimes unchanged.
						if (conUnits != null && conUnits.size() > 0) {
							for (int i = 0; i < conUnits.size(); i++) {
								if (conUnits.get(i).getId().equals(flag)) {
									if ("1".equals(errorCode)) {
										EvaRecords records = JsonParse.toObject(
												result, EvaRecords.class);
										if (records != null
												&& records.records != null
												&& records.records.size() > 0) {
											for (int j = 0; j < records.records
													.size(); j++) {
												EvaluationRecords record = new EvaluationRecords();
												record.setCheckTime(records.records
														.get(j).checkTime);
												record.setConUnitId(conUnits.get(i).getId());
												//表中所有的评价项数
												int count = records.records
														.get(j).checkedCount;
												//满分的个数
												int fullcount = records.records
														.get(j).fullScoreCount;
												System.out.println("count = " + count + "\nfullcount = " + fullcount);
												// Example: checkedCount 13 and fullScoreCount 9
												// store 4 deducted and 9 full-mark items. These are
												// the figures getChildView sums back to 13 for
												// grading.
												int deductionItem = count - fullcount;
												record.setDeductionItem(deductionItem);
												record.setFullMarkItem(fullcount);
												record.setId(records.records
														.get(j).id);
												record.setScore(records.records
														.get(j).totalScore);
												// Records fetched from the server are stored as
												// already uploaded, each with an update-or-insert
												// keyed by id.
												record.setUploaded(1);
												record.setUserName(Constants.U_PHONE_NUMBER);
												if (udb.isHaveEvaRecord(record.getId())) {
													udb.updateEvaRecord(record);
												} else {
													udb.insertEvaRecord(record);
												}
											}
										}
									} else if ("2".equals(errorCode)) {
										closeConnectionProgress();
										showShortToast("同步失败");
									}
									// Counts failed replies as well as successful ones, so a "2"
									// reply still moves the sync toward its final reload.
									requestTimes++;
									if (requestTimes == requestTotal) {
										closeConnectionProgress();
										new GetConUnitsTask().execute();
										showShortToast("同步成功");
									}
									break;
								}
							}
						}

					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					super.onFailure(error, msg);
					// Any request failure falls back to reloading whatever the database holds.
					new GetConUnitsTask().execute();
					System.out.println("msg = " + msg);
				}

				// Resends a request by its flag. An upload reuses the cached recordDetails and the
				// current evaRecord and conUnit fields.
				@Override
				public void re_request(String requestFlag) {
					if ("upload".equals(requestFlag)) {
						MobileEduService.getInstance().uploadEvaluationRecord("upload",evaRecord.getId(),(int) evaRecord.getCheckTime(), evaRecord.getConUnitId(), conUnit.getUnitsName(), Constants.U_TOKEN, recordDetails, callback);
					} else if ("getConstructionUnits".equals(requestFlag)) {
						MobileEduService.getInstance().getConstructionUnits("getConstructionUnits", Constants.U_TOKEN, callback);
					}
				}
			};
	
	/**
	 * Loads units and their records from the database in the background, then swaps them into the
	 * fragment's fields on the UI thread.
	 */
	@SuppressWarnings("rawtypes")
	class GetConUnitsTask extends AsyncTask<Void, Void, Void> {

		private Map<String, List<EvaluationRecords>> loadedMaps = new HashMap<String, List<EvaluationRecords>>();
		private List<ConstructionUnits> loadedUnits;

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// getConUnit fills loadedMaps, passed in here, while it builds the unit list.
			loadedUnits = udb.getConUnit(loadedMaps);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The previous list object is emptied before being replaced by the freshly loaded one.
			if(conUnits != null && conUnits.size() > 0) {
				conUnits.clear();
			}
			conUnits = loadedUnits;
			// Merges into recordMaps without clearing it. Entries for deleted units remain but are
			// never looked up, since groups come only from conUnits.
			recordMaps.putAll(loadedMaps);
			if (isFirst) {
				isFirst = false;
				// An empty local store on the very first load triggers a remote unit sync for a
				// logged-in user.
				if ((conUnits == null || conUnits.size() == 0)
						&& LoginUtils.isLogin()) {
					MobileEduService.getInstance().getConstructionUnits("getConstructionUnits", Constants.U_TOKEN, callback);
				}
			}
			// A new adapter is set each time, which also collapses any expanded group.
			elvConUnitAdapter = new ElvConUnitAdapter();
			elv_con_unit.setAdapter(elvConUnitAdapter);
			closeConnectionProgress();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the table screen's request code 120 with result 200 reloads the data.
		if (requestCode == 120
				&& resultCode == 200) {
			new AsyncTask<Void, Void, Void>() {
				private Map<String, List<EvaluationRecords>> loadedMaps = new HashMap<String, List<EvaluationRecords>>();
				private List<ConstructionUnits> loadedUnits;

				@Override
				protected Void doInBackground(Void... params) {
					loadedUnits = udb.getConUnit(loadedMaps);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Unlike GetConUnitsTask, this reload clears recordMaps first, shows no
					// progress, and keeps the existing adapter. It relies on elvConUnitAdapter
					// having been created by an earlier load.
					if(recordMaps.size() > 0) {
						recordMaps.clear();
					}
					recordMaps.putAll(loadedMaps);
					conUnits = loadedUnits;
					elvConUnitAdapter.notifyDataSetChanged();
				}

			}.execute();
		}
	}
}
