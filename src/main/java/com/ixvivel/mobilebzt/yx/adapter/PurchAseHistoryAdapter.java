/*
 * Feeds a ListView with one row per order of the purchase history. getView inflates
 * item_purchase_history only when no recycled row is passed in and keeps its four text views in a
 * ViewHolder stored as the row's tag. On every call it refills them from the order at that
 * position, so a recycled row never keeps an old order's values.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.info.OrderListInfo;

import java.util.List;

/**
 * One row per order in the purchase history: standard, payment time, amount and order number.
 */
public class PurchAseHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<OrderListInfo.OrderInfo> lists;

	public PurchAseHistoryAdapter(Context context, List<OrderListInfo.OrderInfo> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_purchase_history, parent, false);
			holder = new ViewHolder();
			holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
			holder.tv_pay_time = (TextView) convertView.findViewById(R.id.tv_pay_time);
			holder.tv_pay_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
			holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
			// Stored on the row so a recycled row reuses its views without another findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderListInfo.OrderInfo item = lists.get(position);
		holder.tv_standard_name.setText(item.standardName);
		holder.tv_pay_time.setText(item.payDateTime);
		// The amount gets a yuan sign in front: a payMoney of "12.5" shows as "￥12.5".
		holder.tv_pay_money.setText("￥" + item.payMoney);
		holder.tv_order_num.setText(item.orderNum);
		return convertView;
	}

	class ViewHolder {
		TextView tv_standard_name;
		TextView tv_pay_time;
		TextView tv_pay_money;
		TextView tv_order_num;
	}
}
