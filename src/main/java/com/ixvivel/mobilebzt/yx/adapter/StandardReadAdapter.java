/*
 * Shows a read-only list of standards, with a recycled ViewHolder kept in each view's tag. Each
 * row shows the name, a line built from the serial number and level name, and a status icon driven
 * by the standard's state string.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;

import java.util.List;

public class StandardReadAdapter extends BaseAdapter {

    private Context mContext;
    private List<B_T_Standard> mStandardList;

    public StandardReadAdapter(Context context, List<B_T_Standard> standardList) {
        mContext = context;
        mStandardList = standardList;
    }

    @Override
    public int getCount() {
        return mStandardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching it lets the list's layout params
            // apply, while the ListView adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.standard_item_new, parent, false);
            holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.tv_standard_no = (TextView) convertView.findViewById(R.id.tv_standard_no);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        B_T_Standard b_T_Standard = mStandardList.get(position);
        holder.tv_standard_name.setText(b_T_Standard.getName());
        String standardNo = b_T_Standard.getSerialnumber();
        String levelname = b_T_Standard.getLevelname();

        // Writes the serial number followed by the level name in brackets, so serial "A1" and
        // level "L2" give "A1[L2]". A null part is printed as "null" by string concatenation.
        holder.tv_standard_no.setText(standardNo + "[" + levelname + "]");

        // State "0" hides the icon but keeps its space. "1" shows the downloaded icon. Any other
        // value, null included, makes the icon visible with no background.
        String state = b_T_Standard.getState();
        if ("0".equals(state)) {
            // Only visibility changes here. A background left from an earlier binding stays set
            // but is not drawn while the icon is invisible.
            holder.iv_state.setVisibility(View.INVISIBLE);
        } else {
            // Clearing the background first stops a recycled row from keeping the icon of the
            // standard it showed before, so any state other than "1" ends with no image.
            holder.iv_state.setBackgroundResource(0);
            if ("1".equals(state)) {
                holder.iv_state.setBackgroundResource(R.drawable.downlaoded_icon);
            } else if ("2".equals(state)) {
            }
            holder.iv_state.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_standard_name;
        TextView tv_standard_no;
        ImageView iv_state;
    }

}
