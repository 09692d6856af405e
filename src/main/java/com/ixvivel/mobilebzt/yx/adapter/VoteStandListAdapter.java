/*
 * Shows a list of vote stands, each row with its name, its serial number and a checkbox that
 * appears only for stands whose getIsHide is true. getView inflates or reuses a row, then marks
 * the first occurrence of the current keyword in red in each of the two texts through
 * Html.fromHtml. The keyword comes from the constructor or setmKeyWords. The data list is held by
 * reference until setDatas swaps it and refreshes the view.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.VoteSelectJson;

import java.util.ArrayList;
import java.util.List;

public class VoteStandListAdapter extends BaseAdapter {

	/**
	 * The empty list is only a default, because the constructor replaces it with the caller's
	 * list, so getCount follows that list's size.
	 */
	private List<VoteSelectJson.VoteSelectStand> mSearchProjects = new ArrayList<VoteSelectJson.VoteSelectStand>();
	private Context mContext;
	private String mKeyWords;
	private String mTag = "1";

	public VoteStandListAdapter(List<VoteSelectJson.VoteSelectStand> projects,
			Context mContext, String keyword, String tag) {
		this.mSearchProjects = projects;
		this.mContext = mContext;
		this.mKeyWords = keyword;
		this.mTag = tag;
	}

	/**
	 * This does not call notifyDataSetChanged, so visible rows keep their old highlight until the
	 * list redraws.
	 */
	public void setmKeyWords(String mKeyWords) {
		this.mKeyWords = mKeyWords;
	}

	@Override
	public int getCount() {
		return mSearchProjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchProjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup parentView;
		if (convertView == null) {
			parentView = (ViewGroup) LayoutInflater.from(mContext).inflate(
					R.layout.item_select_stand, parent, false);
		} else {
			parentView = (ViewGroup) convertView;
		}
		VoteSelectJson.VoteSelectStand project = mSearchProjects.get(position);
		boolean isHide = project.getIsHide();

		TextView tvProjectName = (TextView) parentView
				.findViewById(R.id.tv_company_name);
		TextView tv_project_name = (TextView) parentView
				.findViewById(R.id.tv_project_name);
		Spanned temp;
		String constructionUnitsName = project.name;

		// mKeyWords must not be null here, as contains(null) throws. For example, the name "ABCD"
		// with the keyword "BC" gives index 1 and len 2, which builds "A<font
		// color=#FF0000>BC</font>D", so only "BC" turns red. An empty keyword matches at index 0
		// with len 0 and adds an empty font tag.
		if (constructionUnitsName != null
				&& constructionUnitsName.contains(mKeyWords)) {
			int index = constructionUnitsName.indexOf(mKeyWords);
			int len = mKeyWords.length();
			temp = Html
					.fromHtml(constructionUnitsName.substring(0, index)
							+ "<font color=#FF0000>"
							+ constructionUnitsName.substring(index,
									index + len)
							+ "</font>"
							+ constructionUnitsName.substring(index + len,
									constructionUnitsName.length()));
			tv_project_name.setText(temp);
		} else {
			tv_project_name.setText(constructionUnitsName);
		}
		// The serial number goes into the view with id tv_company_name, held here as
		// tvProjectName, and is highlighted the same way as the name.
		String serialnumber = project.serialnumber;
		if (serialnumber != null && serialnumber.contains(mKeyWords)) {
			int index = serialnumber.indexOf(mKeyWords);
			int len = mKeyWords.length();
			temp = Html
					.fromHtml(serialnumber.substring(0, index)
							+ "<font color=#FF0000>"
							+ serialnumber.substring(index, index + len)
							+ "</font>"
							+ serialnumber.substring(index + len,
									serialnumber.length()));
			tvProjectName.setText(temp);
		} else {
			tvProjectName.setText(serialnumber);
		}
		CheckBox cbCheck = (CheckBox) parentView.findViewById(R.id.cbCheckBox);
		// Both branches set the checked state, so a reused row never keeps the checkbox state of
		// the stand it showed before.
		if (!isHide) {
			cbCheck.setVisibility(View.GONE);
			cbCheck.setChecked(false);
		} else {
			cbCheck.setVisibility(View.VISIBLE);
			cbCheck.setChecked(project.isCheck);
			if (project.isCheck) {
				cbCheck.setButtonDrawable(mContext.getResources().getDrawable(
						R.drawable.checkbox_checked));
			} else {
				cbCheck.setButtonDrawable(mContext.getResources().getDrawable(
						R.drawable.checkbox_default));
			}
			// The holder is attached only in this branch, and getView looks the views up again on
			// each call instead of reading it.
			ViewHolder holder = new ViewHolder();
			holder.cbCheck = cbCheck;
			holder.tv_company_name = tvProjectName;
			holder.tv_project_name = tv_project_name;
			parentView.setTag(holder);
		}

		return parentView;
	}

	/**
	 * This removes from the backing list without notifying, so the caller must call
	 * notifyDataSetChanged for the list view to update.
	 */
	public void remove(int position) {
		mSearchProjects.remove(position);
	}

	/**
	 * This replaces the list reference rather than copying its items, then notifies so the visible
	 * rows rebind.
	 */
	public void setDatas(List<VoteSelectJson.VoteSelectStand> selectStands) {
		this.mSearchProjects = selectStands;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public CheckBox cbCheck;
		TextView tv_company_name, tv_project_name;

	}
}
