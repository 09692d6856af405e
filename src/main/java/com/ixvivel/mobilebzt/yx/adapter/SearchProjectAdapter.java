/*
 * Lists project search hits, showing each project's name and construction-unit name. The first
 * match of the current keyword is wrapped in a red HTML font tag. setmKeyWords changes the keyword
 * used by later binds only, because it does not notify the list. The company line is visible only
 * when Constants.U_USER_TYPE is 6 or 10.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.info.SearchProjects;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class SearchProjectAdapter extends BaseAdapter {
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<>();
	private Context mContext;
	private String mKeyWords;

	public SearchProjectAdapter(List<SearchProjects.ProjectBean> projects, Context context, String keyword) {
		this.mSearchProjects = projects;
		this.mContext = context;
		this.mKeyWords = keyword;
	}

	/**
	 * Affects rows bound afterwards. Rows already on screen keep their old highlight until they
	 * are rebound.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_project, parent, false);
			holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SearchProjects.ProjectBean project = mSearchProjects.get(position);
		String name = project.projectName;
		// Only the first match is colored. For example, name "Road Repair" with keyword "Rep"
		// gives index 5 and len 3, so "Road <font color=#FF0000>Rep</font>air". An empty keyword
		// matches at 0 with length 0, so the text is unchanged. A null keyword makes contains
		// throw NullPointerException. Only this branch is parsed as HTML.
		if (name != null && name.contains(mKeyWords)) {
			int index = name.indexOf(mKeyWords);
			int len = mKeyWords.length();
			Spanned temp = Html.fromHtml(name.substring(0, index) + "<font color=#FF0000>" + name.substring(index, index + len) + "</font>" + name.substring(index + len, name.length()));
			holder.tv_project_name.setText(temp);
		} else {
			holder.tv_project_name.setText(name);
		}
		// The company line's visibility is reset on every bind so a recycled row does not keep the
		// previous user-type choice.
		if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10) {
			holder.tv_company_name.setVisibility(View.VISIBLE);
		} else {
			holder.tv_company_name.setVisibility(View.GONE);
		}
		// The unit name is highlighted and set even when its view is hidden.
		String constructionUnitsName = project.constructionUnitsName;
		if (constructionUnitsName != null && constructionUnitsName.contains(mKeyWords)) {
			int index = constructionUnitsName.indexOf(mKeyWords);
			int len = mKeyWords.length();
			Spanned temp = Html.fromHtml(constructionUnitsName.substring(0, index) + "<font color=#FF0000>" + constructionUnitsName.substring(index, index + len) + "</font>" + constructionUnitsName.substring(index + len, constructionUnitsName.length()));
			holder.tv_company_name.setText(temp);
		} else {
			holder.tv_company_name.setText(constructionUnitsName);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_company_name;
		TextView tv_project_name;
	}

}
