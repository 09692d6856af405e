/*
 * Base list adapter that keeps a context, an optional backing list and a separate row count, which
 * getCount reports instead of the list size. Subclasses only supply getView. The count is held
 * apart from the list, so it must be kept in step through resetList or resetData.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListViewAdapter<T>  extends BaseAdapter {
	protected Context context;
	protected List<T> lists;
	/**数据 条数*/
	protected int counts;
	
	public  AbstractListViewAdapter(Context context,List<T> list) {
		this.context = context;
		this.lists = list;
		// The size is read once here. Later changes to the same list do not reach getCount until
		// resetList or resetData is called.
		this.counts = list.size();
	}
	
	/**
	 * This form leaves lists null, so getItem and any subclass list access need resetList to run
	 * first.
	 */
	public  AbstractListViewAdapter(Context context,int counts) {
		this.context = context;
		this.counts = counts;
	}
	

	@Override
	public int getCount() {
		return  counts;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	/**
	 * @return  position
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 重新设置数据条数
	 */
	public void resetData(int counts) {
		// Only the count changes and no notifyDataSetChanged is sent, so the caller must refresh
		// the view itself.
		this.counts = counts;
	}
	/**
	 * 为数据源重新刷新赋值
	 * @param list
	 */
	public void resetList(List<T> list){
		this.lists=list;
		// A null list gives a count of zero, so the view shows no rows.
		if (lists == null) {
			this.counts = 0;
		}else {
			this.counts = lists.size();
		}
		notifyDataSetChanged();
	}
}
