/*
 * Renders each tree node handed in by the MyTreeListViewAdapter base class, which also provides
 * mInflater. Each row shows an optional icon and the node name, plus a serial number and an extra
 * image for standards. Top-level category rows get a gray background and larger text, and the
 * check mark is drawn as a background image that follows the node's checked flag.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.view.mytree.MyNode;
import com.ixvivel.mobilebzt.yx.view.mytree.MyTreeListViewAdapter;

import java.util.List;

public class SubSummaryListViewAdapter<T> extends MyTreeListViewAdapter<T> {
	
	/** 上下文对象 **/
	private Context mContext;
	
	/**
	 * Passes every argument to the base class and keeps the context only for reading colors. The
	 * declared exceptions come from the base constructor.
	 */
	public SubSummaryListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel,boolean isHide)
					throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel,isHide);
		this.mContext = context;
	}
	
	@Override
	public View getConvertView(MyNode node, int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.id_treenode_name);
			viewHolder.id_standard_no = (TextView) convertView.findViewById(R.id.id_standard_no);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
			viewHolder.tree_list_ll = convertView.findViewById(R.id.tree_list_ll);
			//只有特殊属性的才需要图片
			viewHolder.standard_iv = (ImageView) convertView.findViewById(R.id.standard_iv);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置内容
		if(node.getIcon()==-1){
			// An icon value of -1 means none, and INVISIBLE rather than GONE keeps the space the
			// icon would take.
			viewHolder.icon.setVisibility(View.INVISIBLE);
		}else{
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		
		// getIfStandard must not be null, since equals is called on it. Only "1" counts as a
		// standard; any other value hides the serial number and the image.
		if(node.getIfStandard().equals("1")){
			//为标准
			viewHolder.id_standard_no.setVisibility(View.VISIBLE);
			viewHolder.standard_iv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.standard_iv.setVisibility(View.GONE);
			viewHolder.id_standard_no.setVisibility(View.GONE);
		}
		
		// 第一层的条目背景色为浅灰色
		if(node.getpId().equals("0") && !node.getIfStandard().equals("1")){
			viewHolder.tree_list_ll.setBackgroundColor(mContext.getResources().getColor(R.color.sub_summary_color_bg));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		}else{
			viewHolder.tree_list_ll.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		if(node.isHideChecked()){
			//隐藏button
			viewHolder.checkBox.setVisibility(View.GONE);
		}else{
			viewHolder.checkBox.setVisibility(View.VISIBLE);
		}
		// The checkbox's own checked state is never set here; its look comes only from swapping
		// the background drawable.
		if(node.isChecked()){
			//已经勾选 改变样式
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_selected);
		}else{
			//未勾选 改变样式
			viewHolder.checkBox.setBackgroundResource(R.drawable.icon_unselect);
		}

		viewHolder.id_standard_no.setText(node.getSerialnumber());
		viewHolder.label.setText(node.getName());

		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView label;
		TextView id_standard_no;
		CheckBox checkBox;
		View tree_list_ll;
		ImageView standard_iv;
	}
}
