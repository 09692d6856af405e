/*
 * Lists standards found by title search. Each row shows the name, then on a new line the serial
 * number followed by the level name in brackets. The first keyword match is colored red through
 * HTML. The row's state icon gets a background chosen from the state string, but the icon is
 * always hidden before the row is returned.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Standard;

import java.util.ArrayList;
import java.util.List;

public class SearchTitleAdapter extends BaseAdapter {

    private List<B_T_Standard> mStandards = new ArrayList<>();
    private Context mContext;
    private String mKeyWords;

    public SearchTitleAdapter(List<B_T_Standard> standards, Context context, String keyword) {
        this.mStandards = standards;
        this.mContext = context;
        this.mKeyWords = keyword;
    }

    public void setmKeyWords(String mKeyWords) {
        this.mKeyWords = mKeyWords;
    }

    @Override
    public int getCount() {
        return mStandards.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandards.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_standard_title, parent, false);
            holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        B_T_Standard b_T_Standard = mStandards.get(position);

        // For name "X", serial "GB 1" and level "National", this gives "X\n(GB 1[National])".
        // Concatenation never yields null, so the null check below always passes, and null fields
        // show up as the text "null".
        String name = b_T_Standard.getName() + "\n(" + b_T_Standard.getSerialnumber() + "[" + b_T_Standard.getLevelname() + "])";
        if (name != null && name.contains(mKeyWords)) {
            int index = name.indexOf(mKeyWords);
            int len = mKeyWords.length();
            // The newline is replaced with <br> after highlighting, because HTML parsing would
            // collapse the newline into a space. The unhighlighted branch keeps the raw newline.
            Spanned temp = Html.fromHtml((name.substring(0, index) + "<font color=#FF0000>" + name.substring(index, index + len) + "</font>" + name.substring(index + len, name.length())).replace("\n", "<br>"));
            holder.tv_standard_name.setText(temp);
        } else {
            holder.tv_standard_name.setText(name);
        }
        // Whatever visibility this block sets is overridden by the GONE call just before return,
        // so the icon never shows, though its background is still updated.
        if ("0".equals(b_T_Standard.getState())) {//0表示未下载也未浏览；1表示标准已下载或已浏览但未收藏；2表示标准未下载但浏览过；
            holder.iv_state.setVisibility(View.INVISIBLE);
        } else {
            if ("1".equals(b_T_Standard.getState())) {//1表示标准已下载或已浏览但未收藏;
                holder.iv_state.setBackgroundResource(R.drawable.state_downloaded);
            } else if ("2".equals(b_T_Standard.getState())) {
                holder.iv_state.setBackgroundResource(R.drawable.state_browsed);
            }
            holder.iv_state.setVisibility(View.VISIBLE);
        }
        //将标准按钮不再显示
        holder.iv_state.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Holds the name text and the state icon of one row, found once at inflation.
     */
    class ViewHolder {
        TextView tv_standard_name;
        ImageView iv_state;
    }

}
