/*
 * Converts each bean to a Node by reflection, links the nodes, and keeps two lists. mAllNodes
 * holds every node depth-first from each root. mNodes holds the rows shown now and is rebuilt from
 * mAllNodes whenever a node opens or closes. ListView positions, the click handler and getView all
 * index mNodes. Checking cascades down a subtree, and the listener hears of both taps and check
 * changes.
 */
package com.ixvivel.mobilebzt.yx.view.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of beans as a tree. Each bean's fields id, pId, name, count and checked are read
 * by reflection; rows whose pId names no other row are the top level. A tap on a row opens or
 * closes it and is reported to the listener; the subclass binds each row.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);

		void onCheckChange(Node node, int position, List<Node> checkedNodes);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	/** All nodes in tree order. */
	protected List<Node> mAllNodes;
	/** The nodes shown now. */
	protected List<Node> mNodes;
	protected OnTreeNodeClickListener onTreeNodeClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel,
			boolean isHide) throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			Node node = new Node();
			node.id = valueOf(t, "id");
			node.pId = valueOf(t, "pId");
			node.name = valueOf(t, "name");
			// A count field that is missing or not a Number becomes 0.
			Object count = fieldValue(t, "count");
			node.count = count instanceof Number ? ((Number) count).intValue() : 0;
			// Matches a field named isChecked or checked, ignoring case. Anything other than
			// Boolean.TRUE, null included, leaves the node unchecked.
			Object checked = fieldValue(t, "isChecked", "checked");
			node.isChecked = Boolean.TRUE.equals(checked);
			node.isHideChecked = isHide;
			nodes.add(node);
		}
		mAllNodes = sortNodes(nodes, defaultExpandLevel);
		mNodes = filterVisible(mAllNodes);
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The node opens or closes before onClick, which then reads mNodes after the
				// change. It still gets the tapped node, because toggling a node never moves its
				// own row.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
	}

	public static Object fieldValue(Object bean, String... names) throws IllegalAccessException {
		// Walks from the bean's class up through its superclasses, stopping before Object. It
		// returns the first declared field whose name matches any of the names, ignoring case, and
		// returns null when none match. setAccessible lets private fields be read.
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				for (String name : names) {
					if (f.getName().equalsIgnoreCase(name)) {
						f.setAccessible(true);
						return f.get(bean);
					}
				}
			}
		}
		return null;
	}

	public static String valueOf(Object bean, String name) throws IllegalAccessException {
		Object v = fieldValue(bean, name);
		// A non-null value becomes text through toString, so a numeric id 7 gives "7".
		return v == null ? null : v.toString();
	}

	/** Links parents and children and returns the nodes in tree order, open to the given level. */
	private List<Node> sortNodes(List<Node> nodes, int defaultExpandLevel) {
		for (Node n : nodes) {
			for (Node m : nodes) {
				// n.parent == null keeps only the first match, so with repeated ids the earlier
				// node gets the children. Nodes whose pId matches no other id stay roots.
				if (m != n && m.id != null && m.id.equals(n.pId) && n.parent == null) {
					n.parent = m;
					m.children.add(n);
				}
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isRoot()) {
				addNode(result, n, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel, int currentLevel) {
		result.add(node);
		// Depth counts from 1 at the roots, and a node is open when its depth is at most
		// defaultExpandLevel. With level 1 the roots are open and show their children, while those
		// children stay closed.
		node.isExpand = defaultExpandLevel >= currentLevel;
		setIcon(node);
		for (Node child : node.children) {
			addNode(result, child, defaultExpandLevel, currentLevel + 1);
		}
	}

	private void setIcon(Node node) {
		if (node.isLeaf()) {
			node.icon = -1;
		} else {
			// Leaves get -1 for no icon; open parents get the up arrow and closed ones the down
			// arrow.
			node.icon = node.isExpand ? R.drawable.icon_arrow_top : R.drawable.icon_arrow_bottom;
		}
	}

	private List<Node> filterVisible(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node n : nodes) {
			// isParentExpand is true only when every ancestor is open. Closing a node therefore
			// hides everything below it but keeps each descendant's own open state for when it
			// reopens.
			if (n.isRoot() || n.isParentExpand()) {
				// Icons are refreshed here because expandOrCollapse only flips isExpand.
				setIcon(n);
				result.add(n);
			}
		}
		return result;
	}

	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		// A leaf has nothing to show or hide, so a tap on one leaves the rows unchanged.
		if (n != null && !n.isLeaf()) {
			n.isExpand = !n.isExpand;
			mNodes = filterVisible(mAllNodes);
			notifyDataSetChanged();
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.onTreeNodeClickListener = listener;
	}

	public List<Node> getAllNodes() {
		return mAllNodes;
	}

	/** The checked nodes, in tree order. */
	public List<Node> getCheckedNodes() {
		List<Node> checked = new ArrayList<Node>();
		for (Node n : mAllNodes) {
			if (n.isChecked()) {
				checked.add(n);
			}
		}
		return checked;
	}

	/** Checks or unchecks a node with all that lies under it, then reports the checked nodes. */
	public void setChecked(Node node, int position, boolean checked) {
		// The subtree follows the given state even where parts of it are hidden, because children
		// are reached through the node and not through mNodes.
		setCheckedDown(node, checked);
		notifyDataSetChanged();
		if (onTreeNodeClickListener != null) {
			onTreeNodeClickListener.onCheckChange(node, position, getCheckedNodes());
		}
	}

	private void setCheckedDown(Node node, boolean checked) {
		node.setChecked(checked);
		for (Node child : node.children) {
			setCheckedDown(child, checked);
		}
	}

	/** Shows (false) or hides (true) the check boxes. */
	public void updateView(boolean isHide) {
		for (Node n : mAllNodes) {
			n.setHideChecked(isHide);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// The indent is 20 dp per level: a depth-2 node at density 1.5 is indented 2 × 20 × 1.5 =
		// 60 px, which replaces the row's left padding.
		int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
		convertView.setPadding(indent, 3, 3, 3);
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
