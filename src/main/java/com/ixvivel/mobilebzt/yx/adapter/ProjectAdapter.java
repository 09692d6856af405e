/*
 * Binds projects into list rows that show the project name and the construction unit name,
 * painting the first match of mKeyWords in red in each. Clicking a row makes that project the
 * current one. Its id is saved to shared preferences and to Constants.projectID, and then
 * observers registered with MyApplication are told about a main project change and a special check
 * change. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.List;

public class ProjectAdapter extends AbstractListViewAdapter<Project>
{
    /**
     * Starts as the empty string, which every string contains at index 0. With no keyword, the
     * highlight branch still runs and puts an empty red span before the whole text.
     */
    private String mKeyWords = "";

    public ProjectAdapter(Context context, List<Project> lists)
    {
        super(context, lists);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the lookups by id happen
        // only when a row is first inflated.
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_project_item, parent, false);
            holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final Project project = (Project) getItem(position);
        String name = project.getProjectName();
        if (name != null && name.contains(mKeyWords))
        {
            int index = name.indexOf(mKeyWords);
            int len = mKeyWords.length();
            // Each of the three pieces is HTML-encoded separately, so characters such as < or & in
            // the name show as text and only the font tag is parsed. Example: "Road Works" with
            // keyword "Road" gives index 0 and len 4, and renders "Road" in red followed by "
            // Works".
            Spanned temp = Html.fromHtml(TextUtils.htmlEncode(name.substring(0, index)) + "<font color=#FF0000>"
                    + TextUtils.htmlEncode(name.substring(index, index + len)) + "</font>"
                    + TextUtils.htmlEncode(name.substring(index + len, name.length())));
            holder.tv_project_name.setText(temp);
        }
        else
        {
            holder.tv_project_name.setText(name);
        }

        String constructionUnitsName = project.getUnits_name();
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

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // commit writes synchronously. The id is stored and set on Constants before the
                // observers are notified, so the observers already read the new project id.
                context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE)
                        .edit().putString(Constants.KEY_PROJECT_ID, project.getId()).commit();
                Constants.projectID = project.getId();
                MyApplication.getInstance().updateObserver(MyApplication.MAINPROJECTCHANGE, null, null);
                MyApplication.getInstance().updateObserver(MyApplication.SPECIAL_CHECK_CHANGE, null, null);
            }
        });

        return convertView;
    }

    class ViewHolder
    {
        TextView tv_company_name;
        TextView tv_project_name;

    }
}
