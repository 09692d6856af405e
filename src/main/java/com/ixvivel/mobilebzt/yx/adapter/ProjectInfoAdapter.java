/*
 * Shows project information as a list of label and value rows; each row shows "name:" and the
 * value of one ProjectInfo entry. The rows reuse a layout that also has a more-icon and a unit
 * container, and this adapter hides both so that only the two text views appear.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ProjectInfoNet;

import java.util.ArrayList;
import java.util.List;

public class ProjectInfoAdapter extends BaseAdapter
{

    private List<ProjectInfoNet.ProjectInfo> projectInfos = new ArrayList<>();

    private Context mContext;

    public ProjectInfoAdapter(Context mContext, List<ProjectInfoNet.ProjectInfo> projectInfos)
    {
        this.mContext = mContext;
        this.projectInfos = projectInfos;
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty. getItem and getView still need a non-null list whenever the
        // count is above zero.
        return projectInfos != null ? projectInfos.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return projectInfos.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, parent, false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
            holder.more_iv = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.unitContainer = (LinearLayout) convertView.findViewById(R.id.ll_unit_container);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        ProjectInfoNet.ProjectInfo projectInfo = projectInfos.get(position);
        // A null name shows as "null:" because string concatenation turns null into that text.
        holder.title_tv.setText(projectInfo.name + ":");
        holder.value_tv.setText(projectInfo.value);
        // Both views are hidden on every bind, not only at inflation, so a recycled row never
        // shows them.
        holder.more_iv.setVisibility(View.GONE);
        holder.unitContainer.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolder
    {
        TextView title_tv;
        TextView value_tv;

        ImageView more_iv;
        LinearLayout unitContainer;
    }

}
