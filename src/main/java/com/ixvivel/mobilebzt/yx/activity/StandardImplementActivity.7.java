package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecordsDetail;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.info.EvaRDDetail;
import com.ixvivel.mobilebzt.yx.util.BitmapUtils;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.view.xlistview.XExpandableListView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * 标准执行页面
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener{

	// add construction unit button
	private ImageView iv_add;

	// expand listview for construction units and their records
	private XExpandableListView gb_elv_con_unit;

	// current date
	private String gb_current_date = "";

	// construction units info
	private ConstructionUnits gb_conUnit;

	private ElvConUnitAdapter elvConUnitAdapter;

	private Map<String, List<EvaluationRecords>> gb_recordMaps;

	private List<EvaluationRecords> gb_records;

	// db operator
	private UserDBOperation udb;

	private List<ConstructionUnits> conUnits;

	private LinearLayout ll_begin_check;

	private int index;

	private int position;

	private boolean ispage_one;

	private View mNoProjectView;

	private View moveView;

	private int moveViewWidth;

	private ConstructionUnits conUnit = null;

	private StandardInspectionRecord record = null;

	private EvaluationRecords evaRecord;

	private Drawable drawable;

	private void setQYGBListener() {
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a unit is blocked while ispage_one is true.
				if (!ispage_one) {
					showAddConUnitDialog();
				}
			}
		});
		gb_elv_con_unit.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open. Expanding a group collapses every other expanded
				// one.
				for (int i = 0; i < elvConUnitAdapter.getGroupCount(); i++) {
					if (i != groupPosition) {
						if (gb_elv_con_unit.isGroupExpanded(i)) {
							gb_elv_con_unit.collapseGroup(i);
						}
					}
				}
			}
		});
	}

	private void showAddConUnitDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT).create();
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_add_con_unit, null);
		final EditText name = (EditText) v.findViewById(R.id.et_add_con_unit);
		Button confirm = (Button) v.findViewById(R.id.btn_confirm);
		Button cancle = (Button) v.findViewById(R.id.btn_cancle);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String unit = name.getText().toString().trim();
				// A blank or whitespace-only name is rejected and the dialog stays open.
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

	private void add2DB(String name) {
		String id = UUID.randomUUID().toString();
		ConstructionUnits conUnit = new ConstructionUnits();
		conUnit.setAdd_time(System.currentTimeMillis());
		conUnit.setId(id);
		conUnit.setUnitsName(name);
		conUnit.setUserName(Constants.U_PHONE_NUMBER);

		// The new unit is added to the in-memory list only when the insert did not report a
		// duplicate name.
		long state = udb.insertConUnit(conUnit);
		if (state == 1) {// A construction unit with the same name already exists.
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
	 * Sends the record held in evaRecord along with its stored detail rows. With no details, Gson
	 * turns the empty list into "[]". The check time is narrowed to int.
	 */
	private void uploadRecord(String constructionUnitsName) {
        List<EvaluationRecordsDetail> evadts = udb.getEvaRecordDetails(evaRecord
                .getId());
        List<EvaRDDetail> datas = new ArrayList<EvaRDDetail>();
        if(evadts!=null){
        for (int i = 0; i < evadts.size(); i++) {
            EvaRDDetail data = new EvaRDDetail();
            data.setDetailId(evadts.get(i).getId());
            data.setEvaluationCriteriaId(evadts.get(i)
                    .getEvaluationCriteriaId());
            data.setScore(evadts.get(i).getScore());
            datas.add(data);
        }
      }
        Gson gson = new Gson();
        String recordDetails = gson.toJson(datas);
        // 上传考评记录
        MobileEduService
                .getInstance()
                .uploadEvaluationRecord(
                        "upload",
                        evaRecord.getId(),
                        (int) evaRecord.getCheckTime(),
                        evaRecord.getConUnitId(),
                        constructionUnitsName,
                        Constants.U_TOKEN, recordDetails, callback);
    }

	class ElvConUnitAdapter extends BaseExpandableListAdapter {

		/**
		 * Check whether we have check records in the current date.
		 */
		private boolean hasCheckRecordInCurrentDate(int groupPosition) {
			boolean isCurrentDate = false;
			String conUnitId = conUnits.get(groupPosition).getId();
			gb_records = gb_recordMaps.get(conUnitId);
			if ((gb_records == null) || gb_records.size() <= 0) {
				return false;
			}
			for (EvaluationRecords record : gb_records) {
				String check_time = String.valueOf(record.getCheckTime());

				// Compares the year string in gb_current_date with the record's check time turned
				// into a string, so both must be written the same way for a match.
				if (gb_current_date.equals(check_time)) {
					isCurrentDate = true;
					break;
				} else {
					isCurrentDate = false;
				}
			}
			return isCurrentDate;
		}

		@Override
		public int getGroupCount() {
			// Side effect: each count query also shows the empty-project view when there are no
			// units and hides it otherwise.
			if (conUnits.size() == 0) {
				mNoProjectView.setVisibility(View.VISIBLE);
			} else {
				mNoProjectView.setVisibility(View.GONE);
			}
			return conUnits.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// When no record exists for the current year, an extra "开始评价" row sits at child 0
			// ahead of the records. Two older records give 3 children. No list at all gives just
			// that 1 row.
			int count = 1;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);
			if (isCurrentDate) {
				count = gb_records.size();
			} else {
				if (gb_records != null) {
					count = gb_records.size() + 1;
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
			// Undoes the one-row offset: without a current-year record, child 1 maps to record 0
			// and child 0 returns null.
			EvaluationRecords record = null;
			boolean isCurrentDate = hasCheckRecordInCurrentDate(groupPosition);
			if (isCurrentDate) {
				record = gb_records.get(childPosition);
			} else {
				if ((gb_records != null) && gb_records.size() > 0) {
					record = gb_records.get(childPosition - 1);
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
			// Uses the same offset as getChild, so the begin row is id 0 and records start at 1.
			int position = childPosition;
			if (!hasCheckRecordInCurrentDate(groupPosition)) {
				position += 1;
			}
			return position;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.con_unit_item, parent, false);

			}
			TextView tv_con_unit_name = (TextView) convertView
					.findViewById(R.id.tv_con_unit_name);
			ConstructionUnits conUnit = conUnits.get(groupPosition);
			tv_con_unit_name.setText(conUnit.getUnitsName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// convertView is never reused: a child row may use either of two layouts, so each call
			// inflates a new one. This method also overwrites gb_conUnit, index and position with
			// the row being bound.
			View view = null;
			gb_conUnit = conUnits.get(groupPosition);
			index = groupPosition;
			position = childPosition;
			boolean hasCurrentDateRecord = hasCheckRecordInCurrentDate(groupPosition);
			if (hasCurrentDateRecord) {
				final EvaluationRecords record = gb_records.get(childPosition);
				view = LayoutInflater.from(context).inflate(
						R.layout.ep_qua_record_item, parent, false);
				TextView tv_check_year = (TextView) view
						.findViewById(R.id.tv_check_year);

				TextView tv_check_count = (TextView) view
						.findViewById(R.id.tv_check_count);
				TextView tv_check_score = (TextView) view
						.findViewById(R.id.tv_check_score);
				TextView tv_check_result = (TextView) view
						.findViewById(R.id.tv_check_result);
				final ImageView iv_upload = (ImageView) view
						.findViewById(R.id.iv_upload);

				tv_check_year.setText(record.getCheckTime() + "年");

				int check_count = record.getDeductionItem()
						+ record.getFullMarkItem();
				tv_check_count.setText(record.getDeductionItem() + "/"
						+ check_count);

				int score = record.getScore();
				String check_result = "";
				// A grade is given only when deduction items plus full-mark items add up to 13.
				// For example, 10 + 3 items with score 88 gives 良好. Any other total shows 检查中. The
				// thresholds are 95, 85 and 75.
				if (check_count == 13) {
					if (score >= 95) {
						check_result = "优秀";
					} else if (score >= 85) {
						check_result = "良好";
					} else if (score >= 75) {
						check_result = "合格";
					} else if (score < 75) {
						check_result = "不合格";
					}
				} else {
					check_result = "检查中";
				}

				tv_check_score.setText("得分：" + String.valueOf(score));
				tv_check_result.setText("评定等级：" + check_result);

				final int uploaded = record.getUploaded();
				if (uploaded == 0) {
					iv_upload.setImageResource(R.drawable.standard_upload);
					iv_upload.setClickable(true);
					iv_upload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!LoginUtils.isLogin()) {
								LoginUtils.ifLoginDialog(context);
							} else {
								// uploadRecord reads the evaRecord field, so it must be set before
								// the call.
								evaRecord = record;
								uploadRecord(gb_conUnit.getUnitsName());
							}
						}
					});
				} else if (uploaded == 1) {
					iv_upload
							.setImageResource(R.drawable.standard_upload_default);
					iv_upload.setClickable(true);
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								EpQuaTableActivity.class);
						// The flag passed to EpQuaTableActivity is the record's uploaded value
						// here, 1 for a newly started check, and 2 for records from earlier years.
						intent.putExtra("flag", uploaded);
						intent.putExtra("evaRecordId", record.getId());
						intent.putExtra("conUnitId", gb_conUnit.getId());
						// Request code 120 is the only one onActivityResult acts on, and only with
						// result code 200.
						startActivityForResult(intent, 120);
					}
				});

			} else {
				if (childPosition == 0) {// 没有评价过的时候，点击开始评价
					view = LayoutInflater.from(context).inflate(
							R.layout.layout_begin_check_item, parent, false);
					ll_begin_check = (LinearLayout) view
							.findViewById(R.id.ll_begin_check);
					TextView tv_check_time = (TextView) view
							.findViewById(R.id.tv_check_time);
					tv_check_time.setText(gb_current_date + "年");
					TextView startCheckButton = (TextView) view
							.findViewById(R.id.startCheckButton);
					startCheckButton.setText("开始评价");
					ll_begin_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (gb_conUnit != null) {
								Calendar calendar = Calendar
										.getInstance(Locale.CHINA);
								calendar.setTimeInMillis(System
										.currentTimeMillis());
								int c_year = calendar.get(Calendar.YEAR);
								String conUnitId = gb_conUnit.getId();
								// The record is stored before EpQuaTableActivity starts, so the id
								// passed in the intent already exists in the database. Its year
								// comes from the clock.
								EvaluationRecords evaRecord = new EvaluationRecords(
										UUID.randomUUID().toString(), c_year,
										0, 0, 0, conUnitId, 0);
								if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
									evaRecord
											.setUserName(Constants.U_PHONE_NUMBER);
								}
								udb.insertEvaRecord(evaRecord);
								Intent intent = new Intent(context,
										EpQuaTableActivity.class);
								intent.putExtra("flag", 1);
								intent.putExtra("evaRecordId",
										evaRecord.getId());
								intent.putExtra("conUnitId", gb_conUnit.getId());
								startActivityForResult(intent, 120);
							}
						}
					});
				} else {
					if ((gb_records != null) && gb_records.size() > 0) {
						final EvaluationRecords record = gb_records
								.get(childPosition - 1);
						view = LayoutInflater.from(context).inflate(
								R.layout.ep_qua_record_item, parent, false);
						TextView tv_check_year = (TextView) view
								.findViewById(R.id.tv_check_year);
						TextView tv_check_count = (TextView) view
								.findViewById(R.id.tv_check_count);
						TextView tv_check_score = (TextView) view
								.findViewById(R.id.tv_check_score);
						TextView tv_check_result = (TextView) view
								.findViewById(R.id.tv_check_result);
						final ImageView iv_upload = (ImageView) view
								.findViewById(R.id.iv_upload);

						tv_check_year.setText(record.getCheckTime() + "年");

						int check_count = record.getDeductionItem()
								+ record.getFullMarkItem();
						tv_check_count.setText(record.getDeductionItem() + "/"
								+ check_count);

						int score = record.getScore();
						String check_result = "";

						// Uses the same 13-item rule and score thresholds as the current-year
						// branch above. Keep the two in step.
						if (check_count == 13) {
							if (score >= 95) {
								check_result = "优秀";
							} else if (score >= 85) {
								check_result = "良好";
							} else if (score >= 75) {
								check_result = "合格";
							} else if (score < 75) {
								check_result = "不合格";
							}
						} else {
							check_result = "检查中";
						}

						tv_check_score.setText("得分：" + String.valueOf(score));
						tv_check_result.setText("评定等级：" + check_result);

						final int uploaded = record.getUploaded();
						if (uploaded == 0) {
							iv_upload
									.setImageResource(R.drawable.standard_upload);
							iv_upload.setClickable(true);
							iv_upload.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!LoginUtils.isLogin()) {
										LoginUtils.ifLoginDialog(context);
									} else {
										evaRecord = record;
										uploadRecord(gb_conUnit
												.getUnitsName());
									}

								}
							});
						} else if (uploaded == 1) {
							iv_upload
									.setImageResource(R.drawable.standard_upload_default);
							iv_upload.setClickable(true);
						}

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										EpQuaTableActivity.class);
								intent.putExtra("flag", 2);
								intent.putExtra("evaRecordId", record.getId());
								intent.putExtra("conUnitId", gb_conUnit.getId());
								startActivityForResult(intent, 120);

							}
						});
					}
				}

			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 120 && resultCode == 200) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					// The map is emptied so that only what getConUnit puts back in it remains.
					// Both the map and the unit list are replaced off the UI thread, and the
					// adapter is refreshed in onPostExecute.
					if (gb_recordMaps.size() > 0) {
						gb_recordMaps.clear();
					}
					conUnits = udb.getConUnit(gb_recordMaps);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					elvConUnitAdapter.notifyDataSetChanged();
				}
			}.execute();
		}
	}
	
	/**
	 * 将次数绘制到视图截图上并设为视图背景
	 */
	private void setRecheckNumber(View v, int count) {
		Log.e("wbing", "vWide: " + v.getWidth() + "     vHeigh: " + v.getHeight());
		Bitmap bitmap = BitmapUtils.createViewBitmap(v);
		int vWide = v.getWidth();
		// Both numeric arguments scale with the view's width: a 400 px view passes 40 and 50. The
		// number is drawn onto a snapshot of the view, which then becomes its background.
		bitmap = BitmapUtils.drawNumberToBitmap(bitmap, count + "", vWide / 10,
				vWide / 8);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		v.setBackgroundDrawable(drawable);

	}

	public String getGuidString() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	private void resetMoveViewW() {
		// The bar is three quarters of moveViewWidth wide with one eighth as left margin, so it is
		// centred. A width of 320 gives 240 with a margin of 40, using integer division. It is 3
		// dp tall and sits on the bottom edge.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				moveViewWidth * 3 / 4, CalcPixelValues.dip2px(context, 3.0f));
		lp.leftMargin = moveViewWidth / 8;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}
	public void moveFrontBg(View v, float startX, float toX, float startY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		// With fillAfter the view stays drawn at the end point after 200 ms, though its layout
		// position does not change.
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}
}
