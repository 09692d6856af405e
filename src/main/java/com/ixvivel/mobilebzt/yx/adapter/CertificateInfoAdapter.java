/*
 * Lists certificate fields, each row showing a label followed by a colon and then its value. The
 * data is read from the list passed in, and a null list shows no rows.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.InfoNet;

import java.util.ArrayList;
import java.util.List;

/**
 * 立项 认证基础数据Adapter
 */
public class CertificateInfoAdapter extends BaseAdapter {

	private Context mContext;
	private List<InfoNet.CertificateInfo> mChapters = new ArrayList<InfoNet.CertificateInfo>();

	public CertificateInfoAdapter(Context mContext,
			List<InfoNet.CertificateInfo> mChapters) {
		super();
		this.mContext = mContext;
		this.mChapters = mChapters;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return (mChapters != null) ? mChapters.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mChapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "NewApi" })
	@Override
	public View getView(int posion, View mView, ViewGroup mParenet) {
		ViewHolder holder;
		// The row is inflated once and its views are kept in a tag holder for reuse.
		if (mView == null) {
			holder = new ViewHolder();
			mView  = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail,
							mParenet, false);
			holder.title_tv = (TextView) mView.findViewById(R.id.title_tv);
			holder.value_tv = (TextView) mView.findViewById(R.id.value_tv);
			holder.unitContainer = (LinearLayout) mView.findViewById(R.id.ll_unit_container);
			mView.setTag(holder);
		}else {
			holder = (ViewHolder) mView.getTag();
		}

		InfoNet.CertificateInfo chapter = mChapters.get(posion);
		// A label such as "Type" is shown as "Type:".
		holder.title_tv.setText(chapter.lblName+":");
		holder.value_tv.setText(chapter.lblValue);

		return mView;
	}

	class ViewHolder {
		TextView title_tv;
		TextView value_tv;
		LinearLayout unitContainer;
	}
}
