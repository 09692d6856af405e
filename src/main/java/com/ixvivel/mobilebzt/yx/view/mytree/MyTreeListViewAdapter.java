/*
 * Turns each bean into a MyNode by reading its fields with reflection, and links each node to the
 * first node whose id matches its pId. It then lists every node depth-first from each root, so
 * rows never collapse and mAllNodes is both the tree order and the row list. A tap on a row with a
 * visible check box sets that node and its whole subtree to the opposite of the node's state,
 * refreshes the rows and reports the checked nodes. Every tap, checkable or not, is then reported
 * with onClick.
 */
package com.ixvivel.mobilebzt.yx.view.mytree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.view.tree.Node;
import com.ixvivel.mobilebzt.yx.view.tree.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows beans (fields id, pId, name, ifStandard, serialnumber, read by reflection) as a fully
 * listed tree. In edit mode (check boxes shown) a tap on a row checks or unchecks it with all
 * under it and reports the checked nodes; the subclass binds each row.
 */
public abstract class MyTreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(MyNode node, int position);

		void onCheckChange(MyNode node, int position, List<MyNode> checkedNodes);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<MyNode> mAllNodes = new ArrayList<MyNode>();
	private OnTreeNodeClickListener onTreeNodeClickListener;

	public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			boolean isHide) throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		List<MyNode> nodes = new ArrayList<MyNode>();
		for (T t : datas) {
			MyNode node = new MyNode();
			node.setData(TreeListViewAdapter.valueOf(t, "id"), TreeListViewAdapter.valueOf(t, "pId"),
					TreeListViewAdapter.valueOf(t, "name"));
			node.ifStandard = TreeListViewAdapter.valueOf(t, "ifStandard");
			node.serialnumber = TreeListViewAdapter.valueOf(t, "serialnumber");
			node.setHideChecked(isHide);
			nodes.add(node);
		}
		for (MyNode n : nodes) {
			for (MyNode m : nodes) {
				// n.getParent() == null stops at the first match, so when an id is repeated the
				// earlier node gets the children. A node whose pId names no other node stays a
				// root.
				if (m != n && m.getId() != null && m.getId().equals(n.getpId()) && n.getParent() == null) {
					n.setParent(m);
				}
			}
		}
		for (MyNode n : nodes) {
			// Roots are taken in data order, and each root is followed by its whole subtree.
			if (n.isRoot()) {
				addNode(n);
			}
		}
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions index mAllNodes directly, because every node is listed as a row.
				MyNode node = mAllNodes.get(position);
				if (!node.isHideChecked()) {
					// Children follow the tapped node's new state whatever their own state was:
					// tapping a checked parent that has an unchecked child unchecks both.
					setCheckedDown(node, !node.isChecked());
					notifyDataSetChanged();
					if (onTreeNodeClickListener != null) {
						onTreeNodeClickListener.onCheckChange(node, position, getCheckedNodes());
					}
				}
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
			}
		});
	}

	private void addNode(MyNode node) {
		mAllNodes.add(node);
		for (Node child : node.getChildren()) {
			// The cast holds because only MyNodes are linked as children here.
			addNode((MyNode) child);
		}
	}

	private void setCheckedDown(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.getChildren()) {
			setCheckedDown(child, checked);
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.onTreeNodeClickListener = listener;
	}

	public List<MyNode> getAllNodes() {
		return mAllNodes;
	}

	public List<MyNode> getCheckedNodes() {
		List<MyNode> checked = new ArrayList<MyNode>();
		for (MyNode n : mAllNodes) {
			if (n.isChecked()) {
				checked.add(n);
			}
		}
		return checked;
	}

	/** Hides or shows the check boxes and sets every node to checkAll. */
	public void updateView(boolean isHide, boolean checkAll) {
		for (MyNode n : mAllNodes) {
			n.setHideChecked(isHide);
			// Applies to every node, so any partial selection is lost.
			n.setChecked(checkAll);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAllNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mAllNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyNode node = mAllNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// The indent is 20 dp per level. A grandchild on a screen of density 2.0 gets 2 × 20 × 2 =
		// 80 px on the left, which replaces any left padding the subclass set.
		int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
		convertView.setPadding(indent, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(MyNode node, int position, View convertView, ViewGroup parent);
}
