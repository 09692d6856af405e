/*
 * Binds the nodes of a TreeListViewAdapter as rows of icon, name and check box, driven by each
 * Node's state. A tap on the box passes the flipped state to the base class's setChecked.
 * updateSelectView walks every node in mAllNodes and leaves at most one of them checked.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.MyNodeBean;
import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;

import java.util.List;

/**
 * The tree of divisions and items. A check box (shown unless hidden) checks a node with all under
 * it; updateSelectView(id) makes the node with that id the single selection, or clears it when it
 * was already selected.
 */
public class AllItemAdapter extends TreeListViewAdapter<MyNodeBean> {

	public AllItemAdapter(ListView mTree, Context context, List<MyNodeBean> datas, int defaultExpandLevel,
			boolean isHide) throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel, isHide);
	}

	public void updateSelectView(String id) {
		for (Node n : mAllNodes) {
			if (n.getId() != null && n.getId().equals(id)) {
				// The match is toggled, so two calls with the same id select and then clear it. A
				// null or unknown id clears every node.
				n.setChecked(!n.isChecked());
			} else {
				n.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tree_list_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
			holder.label = (TextView) convertView.findViewById(R.id.id_treenode_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_treeNode_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icon -1 means no icon. INVISIBLE keeps the icon's space, so labels still line up.
		if (node.getIcon() == -1) {
			holder.icon.setVisibility(View.INVISIBLE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(node.getIcon());
		}
		holder.checkBox.setVisibility(node.isHideChecked() ? View.GONE : View.VISIBLE);
		holder.checkBox.setBackgroundResource(node.isChecked() ? R.drawable.icon_selected : R.drawable.icon_unselect);
		// A new listener is set on each bind, so a reused row acts on the node it now shows, not
		// the one it was first built for.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(node, position, !node.isChecked());
			}
		});
		holder.label.setText(node.getName());
		// The label's selected state tracks the check, so both change together on each redraw.
		holder.label.setSelected(node.isChecked());
		return convertView;
	}

	private final class ViewHolder {
		ImageView icon;
		TextView label;
		CheckBox checkBox;
	}
}
