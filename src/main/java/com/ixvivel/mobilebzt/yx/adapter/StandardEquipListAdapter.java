/*
 * Drives a swipeable list of StandardEquip with a delete action behind each row. The item count is
 * held in its own field, which only resetList updates, so rows appear only after resetList has
 * been called. fillValues binds the name and serial number and highlights the search keyword in
 * the selected row. It enables swiping only when isMove is set and otherwise forwards taps to
 * OnSwipItemClickListener. The delete button removes the item, updates the equipment database and
 * the record counts, then reports the remaining size through OnRefreshListener and notifies app
 * observers.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 参与的标准列表
 */
public class StandardEquipListAdapter extends BaseSwipeAdapter {
    private List<StandardEquip> lists;
    /**
     * Kept separately from lists.size() and updated only in resetList.
     */
    private int count;
    private Context mContext;
    private LayoutInflater mInflater;
    private boolean isMove;
    private UserDBOperation udb;
    private String depId;
    private OnSwipItemClickListener onSwipItemClickListener;
    private OnRefreshListener onRefreshListener;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
    private String keyword = "";

    /**
     * This constructor sets neither lists nor udb; udb is set only by the four-argument
     * constructor.
     */
    public StandardEquipListAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public StandardEquipListAdapter(Context mContext, List<StandardEquip> lists, boolean isMove, String depId) {
        this.mContext = mContext;
        udb = UserDBOperation.getInstance(mContext);
        mInflater = LayoutInflater.from(mContext);
        this.lists = lists;
        this.isMove = isMove;
        this.depId = depId;
    }

    public void setOnSwipItemClickListener(OnSwipItemClickListener onSwipItemClickListener) {
        this.onSwipItemClickListener = onSwipItemClickListener;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.listview_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        return mInflater.inflate(R.layout.standard_equip_swipe_item, null);
    }

    @Override
    public void fillValues(int position, View view) {
        final int position1 = position;
        final StandardEquip equip = lists.get(position1);
        TextView tv_standard_name = (TextView) view.findViewById(R.id.tv_standard_name);
        TextView tv_standard_serialnumber = (TextView) view.findViewById(R.id.tv_standard_serialnumber);
        String name = equip.getStandardName();
        String serialnumber = equip.getSerialnumber();
        tv_standard_name.setText(name);
        tv_standard_serialnumber.setText(serialnumber);
        // Only the selected row is highlighted, and only the first match in each field. For
        // example, name "ABCD" with keyword "BC" becomes "A<font color=#FF0000>BC</font>D" before
        // Html.fromHtml renders it.
        if (selectedPosition == position1) {
            if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
                int index = name.indexOf(keyword);
                int len = keyword.length();
                Spanned temp = Html.fromHtml(name.substring(0, index) + "<font color=#FF0000>" + name.substring(index, index + len) + "</font>" + name.substring(index + len, name.length()));
                tv_standard_name.setText(temp);
            }
            if (!TextUtils.isEmpty(serialnumber) && serialnumber.contains(keyword)) {
                int index = serialnumber.indexOf(keyword);
                int len = keyword.length();
                Spanned temp = Html.fromHtml(serialnumber.substring(0, index) + "<font color=#FF0000>" + serialnumber.substring(index, index + len) + "</font>" + serialnumber.substring(index + len, serialnumber.length()));
                tv_standard_serialnumber.setText(temp);
            }
        } else {
            tv_standard_name.setText(name);
            tv_standard_serialnumber.setText(serialnumber);
        }
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        // Swiping to reveal delete is allowed only in move mode.
        swipeLayout.setSwipeEnabled(isMove);
        //添加状态监听
        closeAllItems();
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        // Taps are forwarded only when swiping is off, and the click listener must have been set
        // before then.
        if (!isMove) {
            swipeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwipItemClickListener.OnSwipItemClick(position1);
                }
            });
        }

        //设置双击监听
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });

        view.findViewById(R.id.delete_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removes by the position captured at bind time. resetList then updates count and
                // redraws, and the highlight is cleared because positions shift.
                lists.remove(position1);
                selectedPosition = -1;
                resetList(lists);
                String staRecordId = equip.getStandardInspectionRecordId();
                //判断设备是否是自定义；0为系统设备，1为自定义设备
                if (udb.getRecordEquipType(staRecordId, equip.getId()) == 1) {
                    udb.deleteStandardEquip(equip.getId(), equip.getStandardId());
                } else {
                    // Drops every id that appears in getItemIds for this record and department, or
                    // that equals depId. For example, itemId "a,b,c" with ids [b] and depId "c"
                    // leaves "a".
                    List<String> ids = udb.getItemIds(staRecordId, depId);
                    List<String> itemIds = Arrays.asList(equip.getItemId().split(","));
                    List<String> newIemIds = new ArrayList<String>(itemIds);
                    Iterator<String> iterator = newIemIds.iterator();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (ids.contains(next) || depId.equals(next)) {
                            //remove标准的项目Id
                            iterator.remove();
                        }
                    }
                    StringBuffer sBuffer = new StringBuffer();
                    // Rejoins the ids with commas and no trailing comma; an empty list writes "".
                    for (int j = 0; j < newIemIds.size(); j++) {
                        if (j == newIemIds.size() - 1) {
                            sBuffer.append(newIemIds.get(j));
                        } else {
                            sBuffer.append(newIemIds.get(j) + ",");
                        }
                    }
                    udb.updateRecordEquip(staRecordId, equip.getId(), sBuffer.toString());
                }
                //更新记录表中标准数量
                StandardInspectionRecord record = udb.getStaInRecordById(staRecordId);
                // The record is read fresh, and both its standard-equipment count and its
                // equipment count are decremented by one.
                udb.updateStaInRecord(record.getStandardEquipCount() - 1, record.getEquipCount() - 1, 0, staRecordId);
                // Reports how many items remain after the removal.
                onRefreshListener.onRefresh(lists.size());
                MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
            }
        });
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Replaces the list reference, recomputes count (0 for null) and triggers a rebind.
     */
    public void resetList(List<StandardEquip> lists) {
        this.lists = lists;
        if (this.lists == null) {
            count = 0;
        } else {
            count = this.lists.size();
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows so fillValues can move the keyword highlight to the new position.
     */
    public void setSelectPosition(int position, String keyword) {
        this.selectedPosition = position;
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public interface OnRefreshListener {
        void onRefresh(int leftCount);
    }

    public interface OnSwipItemClickListener {
        void OnSwipItemClick(int position);
    }
}
