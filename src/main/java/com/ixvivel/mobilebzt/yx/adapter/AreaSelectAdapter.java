/*
 * Shows areas sorted by pinyin initial, with a letter header on the first row of each run of equal
 * initials. The constructor also builds a map from each initial to the index of the row where that
 * initial starts, and getAreaMap hands the map out so callers can jump to a letter. Both the
 * headers and the map assume that rows sharing an initial are next to each other.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Pickers;

import java.util.HashMap;
import java.util.List;

/**
 * Description:选择地区Adapter
 */
public class AreaSelectAdapter extends AbstractListViewAdapter<Pickers>{
	private HashMap<String, Integer> letterIndexer;
	private String[] sections;

	public AreaSelectAdapter(Context context, List<Pickers> lists) {
		super(context, lists);
		letterIndexer = new HashMap<String, Integer>();
		// The array is sized to the row count, not the section count. Only the indexes where a run
		// starts hold a letter, and the others stay null.
		sections = new String[lists.size()];
		for (int i = 0; i < lists.size(); i++) {
			// 当前汉语拼音首字母
			String currentStr = lists.get(i).getSortLetter();
			// 上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (i - 1) >= 0 ? lists.get(i - 1).getSortLetter()
					: " ";
			// For the letters A, A, B the map becomes {A:0, B:2} and sections becomes [A, null,
			// B]. Row 0 always starts a run, because its previous letter is taken as " ". If a
			// letter appears again in a later run, its map entry is overwritten with the later
			// index.
			if (!previewStr.equals(currentStr)) {
				String name = lists.get(i).getSortLetter();
				letterIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, Integer> getAreaMap() {
		return letterIndexer;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_area_item,null);
			holder = new ViewHolder();
			holder.letter = (TextView) convertView.findViewById(R.id.item_city_letter);
			holder.name = (TextView) convertView.findViewById(R.id.item_city_name);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(lists.get(position).getShowConetnt());

		// 当前汉语拼音首字母
		String currentStr = lists.get(position).getSortLetter();
		// 上一个汉语拼音首字母，如果不存在为“ ”
		String previewStr = (position - 1) >= 0 ? lists.get(position - 1)
				.getSortLetter() : " ";
		// This is the same run-start test the constructor uses. The "#" group keeps its rows but
		// never shows a header.
		if (!previewStr.equals(currentStr)) {
			if (!"#".equals(currentStr)) {// "#"不显示字母标题
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(currentStr);
			} else {
				holder.letter.setVisibility(View.GONE);
			}
		} else {
			holder.letter.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView name;
		TextView letter;
		ViewHolder(){}
	}

}
