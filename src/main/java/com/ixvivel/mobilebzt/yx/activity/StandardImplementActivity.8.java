package com.ixvivel.mobilebzt.yx.activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.EvaluationRecords;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckNet;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.UploadSpecialCheckRecord_New;
import com.ixvivel.mobilebzt.yx.view.xlistview.XExpandableListView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 施工留痕标准执行监督落表示
 */
public class StandardImplementActivity extends BaseActivity implements
		View.OnClickListener {
	private Drawable drawable;
	
	private ExpandableListView elv_special;
	
	private ELvSpecialAdapter mSpecialAdapter;

	private ElvConUnitAdapter elvConUnitAdapter;

	private List<ConstructionUnits> conUnits;

	private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

	private boolean isFirst = true;

	private UserDBOperation udb;

	private String projectId;

	private View mSpcialNoDataView;

	private XExpandableListView gb_elv_con_unit;

	private Map<String, List<EvaluationRecords>> gb_recordMaps;

	/**
	 * Reads construction units from the local database off the main thread, then binds them to the
	 * list.
	 */
	class GetConUnitsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The previous list is emptied in place before the field points at the new one from
			// the database.
			if (conUnits != null && conUnits.size() > 0) {
				conUnits.clear();
			}
			conUnits = udb.getConUnit(gb_recordMaps);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			elvConUnitAdapter = new ElvConUnitAdapter();
			// The adapter is built even when the list view is absent, so the field is never left
			// null after a load.
			if (gb_elv_con_unit != null) {
				gb_elv_con_unit.setAdapter(elvConUnitAdapter);
			}
			// Only fetch from the server on the first load when nothing is stored locally
			if (isFirst) {
				// The flag is cleared before the check, so later reloads never call the server
				// even if the list is still empty.
				isFirst = false;

				// A server request also needs a logged-in user; with no login an empty list stays
				// empty.
				if ((conUnits == null || conUnits.size() == 0)
						&& LoginUtils.isLogin()) {
					MobileEduService.getInstance().getConstructionUnits(
							"getConstructionUnits", Constants.U_TOKEN,
							callback);
				}
			}

			closeConnectionProgress();

		}

	}

	/**
	 * 专项检查
	 */
	class ELvSpecialAdapter extends AbstractExpandableListViewAdapter {

		private List<SpecialCheckNet.SponsorUnit> sponsorUnits;

		public ELvSpecialAdapter(Context context, int groupCount,
				List<SpecialCheckNet.SponsorUnit> sponsorUnits) {
			super(context, groupCount);
			this.sponsorUnits = sponsorUnits;
		}

		public void setData(List<SpecialCheckNet.SponsorUnit> sponsorUnits) {
			this.sponsorUnits = sponsorUnits;
			// The group count must follow the list size, otherwise the list view asks for groups
			// that do not exist.
			this.groupCount = sponsorUnits.size();
			notifyDataSetChanged();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return sponsorUnits.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return sponsorUnits.get(groupPosition).specialChecks
					.get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Log.e("tracer", "执行了  getChildrenCount   方法");
			return sponsorUnits.get(groupPosition).specialChecks.size();
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Log.e("tracer", "执行了  getGroupView  方法");
			final GroupViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new GroupViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_special_check_item, parent, false);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_indicator = (ImageView) convertView
						.findViewById(R.id.iv_indicator);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}

			SpecialCheckNet.SponsorUnit sponsorUnit = sponsorUnits
					.get(groupPosition);

			viewHolder.tv_name.setText(sponsorUnit.unitName);

			viewHolder.iv_indicator.setVisibility(View.GONE);

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			Log.e("tracer", "执行了  getChildView  方法");
			ChildViewHolder holder;
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_specialcheck_item, parent, false);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				// The check name is shown in the view with id tv_score.
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_score);
				holder.ibtn_uploaded = (ImageView) convertView
						.findViewById(R.id.ibtn_uploaded);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			List<SpecialCheckNet.SpecialCheck> specialChecks = sponsorUnits.get(
					groupPosition).specialChecks;

			final SpecialCheckNet.SpecialCheck scItem = specialChecks.get(childPosition);

			// Start and end dates are shown on two lines, for example a start date followed by "-"
			// and then the end date below it.
			holder.tv_date.setText(scItem.beginCheckDate + "-\n"
					+ scItem.endCheckDate);
			holder.tv_name.setText(scItem.specialCheckName);

			// When this returns true the row is shown as unfinished and uploading is refused,
			// whatever the uploaded flag says.
			final boolean isComplete = udb.isCompleteSpecialCheck(scItem.id,
					scItem.projectId, scItem.userID);
			// Throws NumberFormatException if uploaded is null or not numeric; 0 means not yet
			// uploaded, any other number means uploaded.
			final int upload = Integer.parseInt(scItem.uploaded);
			if (isComplete) {
				holder.tv_state.setText("未完成");
				holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
				holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
			} else {
				if (upload == 0) {
					holder.tv_state.setText("未完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_unresolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload);
				} else {
					holder.tv_state.setText("已完成");
					holder.tv_state.setBackgroundResource(R.drawable.tv_resolved_bg);
					holder.ibtn_uploaded.setImageResource(R.drawable.standard_upload_default);
				}
			}

			// Listeners are set again on every bind because rows are recycled; each one captures
			// this row's scItem, isComplete and upload values.
			holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (isComplete) {
						showShortToast("有未完成检查项，不能上传数据");
					} else {
						if (upload == 0) {
							// The message is set before the dialog is shown so it reads as an
							// upload rather than a load.
							loadingDialog.setMessage("正在上传中，请稍候...");
							showConnectionProgress();
							new UploadSpecialCheckRecord_New(context, scItem)
									.upload();

						} else {
							showShortToast("已经上传");

						}
					}

				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context,
							SpecialCheckActivity.class);
					intent.putExtra("specialCheckId", scItem.id);
					intent.putExtra("name", scItem.specialCheckName);
					startActivity(intent);

				}
			});
			return convertView;
		}


		class GroupViewHolder {
			TextView tv_name;// 建设单位名称

			ImageView iv_indicator;

		}

		class ChildViewHolder {
			ImageView ibtn_uploaded;

			TextView tv_name;

			TextView tv_date;

			TextView tv_state;

		}
	}

	private class getSpecialTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Without a project id an empty list is used, so onPostExecute never sees a null list.
			if (!TextUtils.isEmpty(Constants.projectID)) {
				sponsorUnits = udb.getSpecialChecksNew(Constants.U_USER_ID, Constants.projectID);
			}else{
				sponsorUnits = new ArrayList<SpecialCheckNet.SponsorUnit>();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			closeConnectionProgress();
			// An empty result shows the no-data view instead of the list.
			if (sponsorUnits.size() <= 0) {
				mSpcialNoDataView.setVisibility(View.VISIBLE);
			}else{
				mSpcialNoDataView.setVisibility(View.GONE);
			}
			// The first load creates and attaches the adapter; later loads reuse it through
			// setData.
			if (mSpecialAdapter == null) {
				mSpecialAdapter = new ELvSpecialAdapter(context, sponsorUnits.size(), sponsorUnits);
				elv_special.setAdapter(mSpecialAdapter);
				// Every group is expanded after each load, which is why the group indicator is
				// hidden.
				for (int i = 0; i < sponsorUnits.size(); i++) {
					elv_special.expandGroup(i);
				}
			}else {
				mSpecialAdapter.setData(sponsorUnits);
				for (int i = 0; i < sponsorUnits.size(); i++) {
					elv_special.expandGroup(i);
				}
			}

		}
		
	}

}
