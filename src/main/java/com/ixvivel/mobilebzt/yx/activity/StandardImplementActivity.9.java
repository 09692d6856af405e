package com.ixvivel.mobilebzt.yx.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.DialogUtil;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.http.RequestParams;
import java.util.List;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
	private UserDBOperation udb;
	private List<StandardInspectionRecord> staInRecords;
	private RequestParams projectParams;
	private String projectId;

	private StandardInspectionRecord mStaInRecord;  //点击“评估”对应的“标准检查记录”是哪一项
	private View mMainView;
	private PopupWindow mCheckPointPop;	// 评定时文字输入框
	private TextView check_content_et;		// 输入的检点评定信息

	private String newStaRecordId = "";
	private boolean isHaveRecord = false;	//是否有带来的约定检查记录
	private Project project;
	private Drawable drawable;

	private ConstructionUnits conUnit = null;
	private StandardInspectionRecord record = null;
	private String standardRecordId = "";

	/**
	 * Groups are standard inspection records and children are their spot-check records. The list
	 * is held by reference, not copied.
	 */
	class ElvStaInRecordAdapter extends BaseExpandableListAdapter {
		private List<StandardInspectionRecord> mStaInRecords;
		public ElvStaInRecordAdapter(List<StandardInspectionRecord> staInRecords) {
			this.mStaInRecords = staInRecords;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null for a record whose spot-check list is null or empty. getChildrenCount
			// reports 0 in that case, so no child is requested.
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			if (spotCheckRecords != null && spotCheckRecords.size() > 0) {
				return spotCheckRecords.get(childPosition);
			}
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			List<SpotCheckRecord> spotCheckRecords = mStaInRecords.get(groupPosition).getSpotCheckRecords();
			return spotCheckRecords != null ? spotCheckRecords.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			if ((mStaInRecords != null) && mStaInRecords.size() > 0) {
				return mStaInRecords.get(groupPosition);
			}
			return null;
		}

		@Override
		public int getGroupCount() {
			return mStaInRecords != null ? mStaInRecords.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they shift whenever a record is deleted or the list
			// reloads.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		class GroupViewHolder {
			TextView tv_check_time, tv_equip_count, tv_execute_count, evaluate_tv;
			ImageView iv_upload;
		}

		class ChildViewHolder {
			TextView tv_check_time, tv_record_des, if_re_check_tv;
			View iv_top_line;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			final GroupViewHolder holder;
			if(convertView == null) {
				holder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.stainrecord_item_layout, parent, false);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_equip_count = (TextView) convertView.findViewById(R.id.tv_equip_count);
				holder.tv_execute_count = (TextView) convertView.findViewById(R.id.tv_execute_count);
				holder.iv_upload = (ImageView) convertView.findViewById(R.id.iv_upload);
				holder.evaluate_tv = (TextView) convertView.findViewById(R.id.evaluate_tv);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			final StandardInspectionRecord staInRecord = mStaInRecords.get(groupPosition);
			String date = TimeUtil.longToDate5(staInRecord.getCheckTime());
			String gfpbStr = "";
			int times_count = staInRecord.getTimesCount();
			// Pads the count to three digits: 7 becomes "007" and 42 becomes "042". A value of
			// 1000 or more matches no branch, so the title shows only the date and the dash.
			if(("" + times_count).length() == 1){
				gfpbStr = "00" + times_count;
			}
			if(("" + times_count).length() == 2){
				gfpbStr = "0" + times_count;
			}
			if(("" + times_count).length() == 3){
				gfpbStr = ""+ times_count;
			}
			holder.tv_check_time.setText(date + "—" + gfpbStr);
			int isEquiped = staInRecord.getIsEquiped();
			System.out.println("dev=====Constants.U_USER_TYPE==" + Constants.U_USER_TYPE + "==staInRecord.getEquipCount()=======" + staInRecord.getEquipCount() + "=====staInRecord.getStandardEquipCount()==" + staInRecord.getStandardEquipCount());
			
			// Only user types 5, 6 and 7 get the execution count and the evaluate button. Every
			// other type always sees the upload icon.
			if (Constants.U_USER_TYPE == 5 || Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 7) {
				int recordCount = getChildrenCount(groupPosition);
				// With no spot-check children, the count and evaluate views become INVISIBLE
				// rather than GONE, so the row keeps its layout space.
				if (recordCount > 0) {
					// Executed = spot checks − reviews − below-standard. For example, 10 checks
					// with 2 reviews and 1 below standard shows "执行：7/10".
					String num = String.valueOf(staInRecord.getSpotCheckCount() - staInRecord.getReviewCount() - staInRecord.getBelowStandardCount()) + "/" + String.valueOf(staInRecord.getSpotCheckCount());
					holder.tv_execute_count.setText("执行：" + num);
					holder.tv_execute_count.setVisibility(View.VISIBLE);
					holder.evaluate_tv.setVisibility(View.VISIBLE);
					holder.iv_upload.setVisibility(View.GONE);
				} else {
					holder.tv_execute_count.setVisibility(View.INVISIBLE);
					holder.evaluate_tv.setVisibility(View.INVISIBLE);
					holder.iv_upload.setVisibility(View.VISIBLE);
				}
			} else {
				holder.tv_execute_count.setVisibility(View.GONE);
				holder.evaluate_tv.setVisibility(View.GONE);
				holder.iv_upload.setVisibility(View.VISIBLE);
			}
			
			if(isEquiped == 0){
				holder.tv_equip_count.setVisibility(View.INVISIBLE);
			} else {
				String count = String.valueOf(staInRecord.getEquipCount()) + "/" + String.valueOf(staInRecord.getStandardEquipCount());
				holder.tv_equip_count.setText("配备：" + count);
				holder.tv_equip_count.setVisibility(View.VISIBLE);
			}
			
			holder.evaluate_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(check_content_et != null)
					check_content_et.setText("");
					if(mCheckPointPop != null){
						// The tapped record is stored before the popup shows, so the popup's input
						// applies to this record. Nothing is stored when the popup does not exist.
						mStaInRecord = staInRecord;
						mCheckPointPop.showAtLocation(mMainView, Gravity.CENTER, -1, -1);
					}
				}
			});

			//是否上传
			int uploaded = staInRecord.getUploaded();
			// Only 0 and 1 are handled. Any other value keeps the icon, background and listeners
			// left from the recycled convertView.
			if( uploaded == 0) {
				holder.iv_upload.setImageResource(R.drawable.upload_selector);
				holder.iv_upload.setClickable(true);
				holder.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.yellow_green_color));
				holder.evaluate_tv.setClickable(true);
				holder.iv_upload.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Utils.checkNetInfo(context)) {
							showShortToast("请检查网络连接！");
						} else {
							if(Constants.U_USER_TYPE == 2){
								showShortToast("对不起，个人用户不能上传记录");
							} else {
								if (LoginUtils.isLogin() == true) {
									loadingDialog.setMessage("正在上传记录，请稍后");
									showConnectionProgress();
									record = staInRecord;
									standardRecordId = staInRecord.getId();
									// This lookup is by the inspection record's id. Inside this
									// block the local project hides the activity field, so the
									// fallback below names the field explicitly.
									Project project = udb.getNoUploadProjectById(staInRecord.getId());
									if(project != null){
										projectParams = new RequestParams();
										projectParams.setRequestFlag("uploadProject");
										projectParams.addBodyParameter("id", project.getId());
										projectParams.addBodyParameter("token", Constants.U_TOKEN);
										projectParams.addBodyParameter("parentId", project.getParentId());
										projectParams.addBodyParameter("projectName", project.getProjectName());
										String projectType = project.getProjectType();
										// An empty project type is sent as "0" and an empty state
										// as "1". The unit and area parameters are always sent,
										// with an empty string when they are unknown.
										projectParams.addBodyParameter("projectType", TextUtils.isEmpty(projectType) ? "0" : projectType);
										String conUnitId = project.getConUnitId();
										if(TextUtils.isEmpty(conUnitId)){
											projectParams.addBodyParameter("constructionUnitsId", "");
											projectParams.addBodyParameter("constructionUnitsName", "");
										}else{
											projectParams.addBodyParameter("constructionUnitsId", conUnitId);
											conUnit = udb.getConUnitByConUnitId(conUnitId);
											if(conUnit != null){
												projectParams.addBodyParameter("constructionUnitsName", conUnit.getUnitsName() + "");
											}else{
												projectParams.addBodyParameter("constructionUnitsName", "");
											}
										}
										String projectState = project.getProjectState();
										projectParams.addBodyParameter("projectState", TextUtils.isEmpty(projectState) ? "1" : projectState);
										projectParams.addBodyParameter("addTime", TimeUtil.longToDate(project.getAdd_time()));
										System.out.println("area_id = " + project.getAreaId() + "");
										if (!TextUtils.isEmpty(project.getAreaId())) {
											projectParams.addBodyParameter("areaId", project.getAreaId());
										} else {
											projectParams.addBodyParameter("areaId", "");
										}
										MobileEduService.getInstance().uploadProject(projectParams, uploadProjectCallBack);
									}else{
										uploadMonomerProject(StandardImplementActivity.this.project);
									}
								} else {
									closeConnectionProgress();
									LoginUtils.ifLoginDialog(context);
								}
							}
						}
					}
				});
			} else if(uploaded == 1) {
				holder.iv_upload.setImageResource(R.drawable.standard_upload_default);
				
				holder.evaluate_tv.setBackgroundColor(getResources().getColor(R.color.gray));
				// Must come after the setOnClickListener above, because setting a listener makes
				// the view clickable again.
				holder.evaluate_tv.setClickable(false);
				
				holder.iv_upload.setClickable(false);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StandardFulfillAndMentActivity.class);
					intent.putExtra("projectId", project.getId());
					intent.putExtra("staRecordId", staInRecord.getId());
					intent.putExtra("hasNetwork", Utils.checkNetInfo(context));
					intent.putExtra("project_type", project.getProjectType());
					// This screen receives "flag" as an int. The child row below sends "flag" as a
					// String.
					intent.putExtra("flag", 11);
					intent.putExtra("areaId", project.getAreaId());
					StandardImplementActivity.this.startActivity(intent);
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					AlertDialog mdialog = builder.create();
					if (mdialog == null || !mdialog.isShowing()) {
						mdialog = new AlertDialog.Builder(context).setTitle("删除").setMessage("确定删除此检查记录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								boolean isdelete = udb.deleteStaRecordById(staInRecord.getId());
								if (!isdelete) {
									showShortToast("删除失败 请重试");
								} else {
									// After a successful delete the records are reloaded in the
									// background and a delayed message is posted to the handler.
									new GetRecordsTask().execute();
									handler.sendEmptyMessageDelayed(1365, 100L);
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
						mdialog.show();
						DialogUtil.dialogTitleLineColor(mdialog, context);
					}
					return false;
				}
			});
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder;
			if(convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spotcheckrecord_item_layout, parent, false);
				holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
				holder.tv_record_des = (TextView) convertView.findViewById(R.id.tv_record_des);
				holder.if_re_check_tv = (TextView) convertView.findViewById(R.id.if_re_check_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			final SpotCheckRecord spotCheckRecord = (SpotCheckRecord) mStaInRecords.get(groupPosition).getSpotCheckRecords().get(childPosition);
			int checkResult = spotCheckRecord.getInspectionFindings();	//检查结果
			int recheckResult = spotCheckRecord.getReviewFindings();	//复查结果
			// A review value of -1 means no review result, so the check result decides. Otherwise
			// the review result decides, and only the value 2 shows the mark.
			if(recheckResult == -1) {
				if (checkResult == 2) {
					holder.if_re_check_tv.setVisibility(View.VISIBLE);
				}else{
					holder.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			} else {
				if (recheckResult == 2) {
					holder.if_re_check_tv.setVisibility(View.VISIBLE);
				}else {
					holder.if_re_check_tv.setVisibility(View.INVISIBLE);
				}
			}
			
			String date = TimeUtil.longToDate1(spotCheckRecord.getCheckTime());
			// Drops the first ten characters and surrounding spaces so only the remainder shows. A
			// formatted string shorter than ten characters throws here.
			holder.tv_check_time.setText(date.substring(10).trim());
			holder.tv_record_des.setText(spotCheckRecord.getDescription());
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
					intent.putExtra("scRecordId", spotCheckRecord.getId());
					intent.putExtra("flag", "checkDetail");
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Fills in standard equipment for each check item of the new record, then moves on to the next
	 * screen.
	 */
	class EnterSubSummaryTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// All work runs only when a record was brought along. Without one, the task goes
			// straight to onPostExecute.
			if(isHaveRecord) {
				SQLiteDatabase db = udb.getUserDB();
				// Both branches mark the transaction successful before ending it, so an empty item
				// list still commits.
				db.beginTransaction();
				List<CheckItem> allCheckItem = udb.getAllCheckItem(newStaRecordId);
				if (allCheckItem.size() > 0) {
					StringBuilder sb_ids = new StringBuilder();
					for (CheckItem checkItem : allCheckItem) {
						boolean hasEquip = udb.isHasEquip(newStaRecordId, checkItem.getItemId());
						// Equipment is added only for items not yet linked, so a rerun does not
						// duplicate rows.
						if (!hasEquip) {
							udb.addStandardEquip(projectId, checkItem.getItemId(), newStaRecordId, project.getAreaId());
						}
						String id = checkItem.getItemId();
						sb_ids.append(id).append(",");
					}

					// The same recount is passed as both counts, making the equipped and standard
					// counts equal.
					int equipCount = udb.getStandardEquipCount(newStaRecordId);
					udb.updateEquipCountSINR(equipCount, equipCount, projectId, newStaRecordId);
					db.setTransactionSuccessful();
					db.endTransaction();
				}else{
					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeConnectionProgress();
			// Runs on the UI thread after the database work, so the next screen sees the committed
			// rows.
			intonext(project);
		}
	}
}
