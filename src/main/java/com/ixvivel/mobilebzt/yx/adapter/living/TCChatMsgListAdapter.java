/*
 * Renders the live room's chat lines in a ListView, each as the sender name, a space, and the
 * message, with the name coloured by entry type. Rows are read straight from the list passed to
 * the constructor, so changes to that list appear after notifyDataSetChanged. The adapter holds
 * its ListView so that every notifyDataSetChanged also jumps to the last row.
 */
package com.ixvivel.mobilebzt.yx.adapter.living;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.living.TCChatEntity;

import java.util.ArrayList;

/**
 * The live room's chat lines: sender name then message. Type 0 is a chat message, 1 a join and
 * 2 a quit notice (shown in another colour). The list follows the newest line.
 */
public class TCChatMsgListAdapter extends BaseAdapter {
	private Context context;
	private ListView mListView;
	private ArrayList<TCChatEntity> mChatEntities;

	public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> chatEntities) {
		this.context = context;
		this.mListView = listView;
		this.mChatEntities = chatEntities;
	}

	@Override
	public int getCount() {
		return mChatEntities == null ? 0 : mChatEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Guarded so a missing ListView or an empty list skips the jump. With 5 entries it selects
		// position 4, the newest line.
		if (mListView != null && getCount() > 0) {
			mListView.setSelection(getCount() - 1);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvMsg;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
			tvMsg = (TextView) convertView.findViewById(R.id.tv_chat_msg);
			convertView.setTag(tvMsg);
		} else {
			tvMsg = (TextView) convertView.getTag();
		}
		TCChatEntity entity = mChatEntities.get(position);
		// Null name or text become empty strings, so the line never shows the word "null".
		String name = entity.getSenderName() == null ? "" : entity.getSenderName();
		String text = entity.getContext() == null ? "" : entity.getContext();
		SpannableString line = new SpannableString(name + " " + text);
		// Types 1 and 2 get a yellow name (255, 204, 0). Every other type, such as 0, gets light
		// blue (128, 216, 255).
		int nameColor = entity.getType() == 1 || entity.getType() == 2 ? Color.rgb(255, 204, 0) : Color.rgb(128, 216, 255);
		// The span covers only the name. For "Ann" and "hi" the line is "Ann hi", and characters 0
		// to 3 are coloured.
		line.setSpan(new ForegroundColorSpan(nameColor), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMsg.setText(line);
		return convertView;
	}
}
