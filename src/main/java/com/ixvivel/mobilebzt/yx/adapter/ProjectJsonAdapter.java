/*
 * Lists project search results, showing each project name and construction unit name with the
 * first occurrence of the current keyword painted red. The keyword comes from the constructor and
 * can be replaced through setmKeyWords. The company line is shown only for user types 6 and 10,
 * read from Constants. Unlike ProjectAdapter, the rows here have no click handling.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class ProjectJsonAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Must be non-null once any row with a non-null name or unit name is bound, since
     * String.contains throws on a null argument. An empty string matches at index 0 and marks
     * nothing.
     */
    private String mKeyWords;

    private List<Project> mSearchProjects = new ArrayList<>();

    public ProjectJsonAdapter(List<Project> projects, Context context, String keyword)
    {
        this.mSearchProjects = projects;
        this.mContext = context;
        this.mKeyWords = keyword;
    }

    /**
     * Only changes the field; rows show the new keyword after the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setmKeyWords(String mKeyWords)
    {
        this.mKeyWords = mKeyWords;
    }

    @Override
    public int getCount()
    {
        // There is no null check here, so the list passed to the constructor must not be null.
        return mSearchProjects.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSearchProjects.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_project, parent, false);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Project project = mSearchProjects.get(position);
        String name = project.projectName;
        if (name != null && name.contains(mKeyWords))
        {
            int index = name.indexOf(mKeyWords);
            int len = mKeyWords.length();
            // The pieces are HTML-encoded one by one so that only the font tag is markup. Example:
            // name "New Bridge" with keyword "Bridge" gives index 4 and len 6, and shows "New " in
            // plain text followed by "Bridge" in red.
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) + "<font color=#FF0000>"
                    + TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>"
                    + TextUtils.htmlEncode(name.substring(index + len, name.length())));
            holder.tv_project_name.setText(temp);
        }
        else
        {
            holder.tv_project_name.setText(name);
        }

        // Visibility is set on each bind so a recycled row takes the setting for the current user
        // type; the text below is filled in either way.
        if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10)
        {
            holder.tv_company_name.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tv_company_name.setVisibility(View.GONE);
        }

        String constructionUnitsName = project.constructionUnitsName;
        if (constructionUnitsName != null && constructionUnitsName.contains(mKeyWords))
        {
            int index = constructionUnitsName.indexOf(mKeyWords);
            int len = mKeyWords.length();
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(constructionUnitsName.substring(0, index)) + "<font color=#FF0000>"
                    + TextUtils.htmlEncode(constructionUnitsName.substring(index, index + len)) + "</font>"
                    + TextUtils.htmlEncode(constructionUnitsName.substring(index + len, constructionUnitsName.length())));
            holder.tv_company_name.setText(temp);
        }
        else
        {
            holder.tv_company_name.setText(constructionUnitsName);
        }

        return convertView;
    }

    class ViewHolder
    {
        TextView tv_company_name;
        TextView tv_project_name;

    }
}
