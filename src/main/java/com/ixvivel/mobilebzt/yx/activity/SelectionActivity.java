/*
 * Shows a category picker in an ExpandableListView, where a group either has child categories and
 * acts as an expandable header, or has none and is itself selectable. init fills the list with 20
 * groups built in code: group 0 ("全部", empty id, no children) and groups 1 to 19 with four
 * children each. Clicks on selectable rows toggle isSelected and use tempSelectedInfo to clear the
 * previous pick, then refresh the adapter. Expanding one group collapses the rest. callBack can
 * replace the whole list with parsed server data through SelectionAdapter.setData, which also
 * updates the adapter's stored group count.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.SelectionInfoJson;
import com.ixvivel.mobilebzt.yx.bean.SelectionInfoJson.SelectionInfo;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class SelectionActivity extends BaseActivity {

	private View mReturn;
	private ExpandableListView mElvSelection;
	private SelectionAdapter mAdapter;
	private List<SelectionInfo> selectionInfos;
	/**
	 * The entry that took the last selection click; null until the first click that selects
	 * something, and used to deselect the previous entry when another is clicked.
	 */
	private SelectionInfo tempSelectedInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_selection);
		init();
	}
	
	private void init() {
		selectionInfos = new ArrayList<SelectionInfoJson.SelectionInfo>();
		// Group ids are "1" to "19" and child ids "i_j", so group 5's third child is "5_2" with
		// bookCount 3; group 0 has no children and renders as a selectable leaf.
		for (int i = 0; i < 20; i++) {//二级
			SelectionInfoJson.SelectionInfo firstInfo = new SelectionInfoJson.SelectionInfo();
			if (i==0) {
				firstInfo.categoryId = "";
				firstInfo.name = "全部";
				firstInfo.bookCount = 0;
			}else {
				firstInfo.categoryId = ""+i;
				firstInfo.name = "测试分类  "+i;
				firstInfo.bookCount = 0;
				for (int j = 0; j < 4; j++) {//三级
					SelectionInfo secondInfo = new SelectionInfo();
					secondInfo.categoryId = i+"_"+j;
					secondInfo.name = "测试子分类"+i+"_"+j;
					secondInfo.bookCount = 3;
					firstInfo.items.add(secondInfo);
				}
			}
			selectionInfos.add(firstInfo);
		}
		// The group count is passed apart from the list, so it must match its size; setData keeps
		// the two in step later.
		mAdapter = new SelectionAdapter(context,selectionInfos.size(),selectionInfos);
		mReturn = findViewById(R.id.iv_return);
		mElvSelection = (ExpandableListView) findViewById(R.id.elv_selection);
		mElvSelection.setAdapter(mAdapter);
		if (Utils.checkNetInfo(this)) {
		}
		mReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//展开一个group，自动收起其他group
		mElvSelection.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				int count = mElvSelection.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < count; i++) {
					if(i!=groupPosition) mElvSelection.collapseGroup(i);
				}
			}
		});
	}
	
	/**
	 * 根据选中项更新各条目的选中状态，info为空时全部取消选中
	 */
	private void setState(List<SelectionInfo> selectionInfos,SelectionInfo info) {
		if (info==null) {
			for (SelectionInfo s_info : selectionInfos) {
				List<SelectionInfo> infos = s_info.items;
				if (infos.size()<=0) {
					s_info.isSelected = false;
				}else {
					for (SelectionInfo selectionInfo : infos) {
						selectionInfo.isSelected = false;
					}
				}
			}
		}else {
			for (SelectionInfo s_info : selectionInfos) {
				List<SelectionInfo> infos = s_info.items;
				if (infos.size()<=0) {
					if (s_info.categoryId.equals(info.categoryId)) {
						s_info.isSelected = true;
					}else {
						s_info.isSelected = false;
					}
				}else {
					for (SelectionInfo selectionInfo : infos) {
						if (selectionInfo.categoryId.equals(info.categoryId)) {
							selectionInfo.isSelected = true;
						}else {
							selectionInfo.isSelected = false;
						}
					}
				}
			}
		}
	}

	/**
	 * 获取服务器数据的回调处理
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(){
		@Override
		public void onStart() {
			
		};
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			String result = responseInfo.result;
			if ("getSelectionInfo".equals(requestFlag)) {
				// The body is parsed only when errorCode equals the string "1".
				if ("1".equals(errorCode)) {
					SelectionInfoJson selectionInfoJson = JsonParse.toObject(result, SelectionInfoJson.class);
					// A null parse result or an empty data list leaves the current categories on
					// screen.
					if (selectionInfoJson!=null&&selectionInfoJson.data!=null&&selectionInfoJson.data.size()>0) {
						// The list is refilled in place, and setData is still needed so the
						// adapter's group count follows the new size.
						selectionInfos.clear();
						selectionInfos.addAll(selectionInfoJson.data);
						mAdapter.setData(selectionInfos);
					}
				}
			}
		}
		
		@Override
		public void re_request(String requestFlag) {
			
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	/**
	 * Group count lives in the base class field groupCount, while child counts are read live from
	 * each group's items.
	 */
	class SelectionAdapter extends AbstractExpandableListViewAdapter{
		private List<SelectionInfo> selectionInfos;
		public SelectionAdapter(Context context, int groupCount,List<SelectionInfo> selectionInfos) {
			super(context, groupCount);
			this.selectionInfos = selectionInfos;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return selectionInfos.get(groupPosition).items.size();
		}
		
		/**
		 * Must be called whenever the number of groups changes, because groupCount is not derived
		 * from the list.
		 */
		public void setData(List<SelectionInfo> selectionInfos) {
			this.selectionInfos = selectionInfos;
			this.groupCount = selectionInfos.size();
			notifyDataSetChanged();
		}
		
		class ViewHolderGroup {
			TextView text;
		}
		class ViewHolderChild {
			TextView text;
		}
		
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderGroup holder;
			View view = convertView;
			// A recycled view without a holder tag is inflated again rather than reused.
			if (view == null ||view.getTag() == null) {
				view = LayoutInflater.from(context).inflate(R.layout.start_check_group_item,null);
				holder = new ViewHolderGroup();
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolderGroup) view.getTag();
			}
			LayoutParams lp1 = null;
			// 50dp is converted to pixels for the screen density; child rows use 55dp.
			lp1 = new LayoutParams(LayoutParams.FILL_PARENT, CalcPixelValues.dip2px(context, 50f));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);
			//组view
			final SelectionInfo firstInfo = selectionInfos.get(groupPosition);
			List<SelectionInfo> secondInfos = firstInfo.items;
			int size = secondInfos.size();
			
			if (size!=0) {//有子分类
				// A header group is left unclickable so the click reaches the list's own expand
				// and collapse handling; the arrow icon follows isExpanded.
				view.setClickable(false);
				if (isExpanded) {
					Drawable drawable1 = context.getResources().getDrawable(R.drawable.book_xiangshang);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable1, null);
				} else {
					Drawable drawable1 = context.getResources().getDrawable(R.drawable.book_xiangxia);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable1, null);
				}
			}else {
				// A selected leaf group gets red text and the check icon; an unselected one is
				// reset to black with no icon, since recycled views may still carry them.
				if (firstInfo.isSelected) {
					Drawable drawable = context.getResources().getDrawable(R.drawable.selected_icon);
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable, null);
					holder.text.setTextColor(context.getResources().getColor(R.color.red));
				} else {
					holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
					holder.text.setTextColor(context.getResources().getColor(R.color.black));
				}
				view.setClickable(true);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles this group. Any other tracked entry is cleared and this group
						// becomes the tracked one, even when this click deselects it.
						firstInfo.isSelected = !firstInfo.isSelected;
						Boolean isSelected = firstInfo.isSelected;
						// Example: with child "3_1" tracked, clicking "全部" selects it, clears
						// "3_1" and tracks the group; a second click deselects it and it stays
						// tracked.
						if (tempSelectedInfo==null) {
							if (isSelected) {
								tempSelectedInfo = firstInfo;
							}
						}else {
							if (tempSelectedInfo != firstInfo) {
								tempSelectedInfo.isSelected = false;
							}
							tempSelectedInfo = firstInfo;
						}
						// Refreshes all rows so both the old and the new selection are redrawn.
						notifyDataSetChanged();
					}
				});
			}
			holder.text.setText(firstInfo.name);
			return view;
		}
		
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild holder;
			View view = convertView;
			if (view == null ||view.getTag() == null) {
				view = LayoutInflater.from(context).inflate(R.layout.start_check_child_item,null);
				holder = new ViewHolderChild();
				holder.text = (TextView) view.findViewById(R.id.text);
				view.setTag(holder);
			} else {
				holder = (ViewHolderChild) view.getTag();
			}
			
			List<SelectionInfo> infos = selectionInfos.get(groupPosition).items;
			final SelectionInfo info = infos.get(childPosition);
			boolean selected = info.isSelected;
			if (selected) {
				Drawable drawable1 = context.getResources().getDrawable(R.drawable.selected_icon);
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null,drawable1, null);
				holder.text.setTextColor(context.getResources().getColor(R.color.red));
			}else{
				holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				holder.text.setTextColor(context.getResources().getColor(R.color.black));
			}
			LayoutParams	lp1 = new LayoutParams(LayoutParams.FILL_PARENT, CalcPixelValues.dip2px(context, 55f));
			holder.text.setLayoutParams(lp1);
			holder.text.setGravity(Gravity.CENTER_VERTICAL);
			// Shows the name with the book count, such as "测试子分类5_2  (3)".
			holder.text.setText(info.name+"  ("+info.bookCount+")");
			// The listener sits on the text view and is set again on every bind, replacing the one
			// left on a recycled view.
			holder.text.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles this child. Any other tracked entry is cleared and this child
					// becomes the tracked one, even when this click deselects it.
					info.isSelected = !info.isSelected;
					boolean isSelected = info.isSelected;
					if (tempSelectedInfo==null) {
						if (isSelected) {
							tempSelectedInfo = info;
						}
					}else {
						// Example: with group "全部" tracked, clicking child "4_0" selects it,
						// clears the group and tracks the child.
						if (tempSelectedInfo != info) {
							tempSelectedInfo.isSelected = false;
						}
						tempSelectedInfo = info;
					}
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
