/*
 * Lists standard equipment entries with a checkbox that marks each one involved or not, where
 * state "2" means not involved and any other value means involved. Tapping a row flips the entry's
 * state in memory and in the database through UserDBOperation. It then recounts the totals for the
 * record given as staRecordId, writes them back under Constants.projectID, rebinds the list and
 * notifies MyApplication observers. The two-argument constructor leaves the database helper and
 * record id unset, so tappable rows need the four-argument form.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.List;

/**
 * 选择标准适配器
 */
@SuppressWarnings("unchecked")
public class InvolveStandardAdapter  extends AbstractListViewAdapter<StandardEquip> {
    /**
     * Database helper used only by the row click handler.
     */
    private UserDBOperation udb;
    /**
     * Record whose equipment counts are recomputed after each toggle.
     */
    private String staRecordId;
    public InvolveStandardAdapter(Context ctx, List<StandardEquip> lists,UserDBOperation udb,String staRecordId) {
        super(ctx, lists);
        this.staRecordId=staRecordId;
        this.udb=udb;
    }

    public InvolveStandardAdapter(Context ctx, List<StandardEquip> lists) {
        super(ctx, lists);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_involve_situation, parent, false);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.mCbInvolve = (CheckBox) convertView.findViewById(R.id.cb_involve);
            holder.mTbEquipstate = (ToggleButton) convertView.findViewById(R.id.tb_equip_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Forces the checkbox visible and the toggle button hidden on every bind, because recycled
        // rows reuse the same layout.
        holder.mCbInvolve.setVisibility(View.VISIBLE);
        holder.mTbEquipstate.setVisibility(View.GONE);
        final StandardEquip equip = lists.get(position);
        final String s_id = equip.getId();
        final String t_standard_id=equip.getStandardId();
        final String serialnumber=equip.getSerialnumber();
        final String name = equip.getStandardName();
        final String equip_state = equip.getEquipState();
        // Shows the standard name and its serial number on two lines.
        holder.mTvName.setText(name+"\n"+serialnumber);
        // A null state would throw here. State "2" shows an unchecked box labelled 不涉及, and every
        // other value shows a checked box labelled 涉及.
        if (equip_state.equals("2")) {
            holder.mCbInvolve.setChecked(false);
            holder.mCbInvolve.setText("不涉及");
        } else {
            holder.mCbInvolve.setChecked(true);
            holder.mCbInvolve.setText("涉    及");
        }
        // Captured as a final local so the click handler updates this row's own checkbox.
        final CheckBox checkBox = holder.mCbInvolve;
        convertView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
            	// Reads the entry's current state rather than the captured equip_state, so
            	// repeated taps alternate correctly even before the row is rebound.
            	if(equip.getEquipState().equals("2")){
            		 checkBox.setChecked(true);
            		 equip.setEquipState("1");
            		 // An entry with no standard id is updated through updateaddEquipState with an
            		 // int state; other entries go through updateEquipState_ with a string state.
            		 if(t_standard_id==null)
            			 udb.updateaddEquipState(1, s_id);
            		 else
            			 udb.updateEquipState_("1", s_id);
            	}else{
            		 checkBox.setChecked(false);
            		 equip.setEquipState("2");
            		 if(t_standard_id==null)
            			 udb.updateaddEquipState(2, s_id);
            		 else
            			 udb.updateEquipState_("2", s_id);
            	}
            	
            	// xpbCount adds the record's getStandardEquipCount results for arguments 0 and 1.
            	// ypbCount comes from getStandardEquipState, and both values are written together
            	// by updateEquipCountSINR.
            	int xpbCount=udb.getStandardEquipCount(staRecordId, 0)+
            			 udb.getStandardEquipCount(staRecordId, 1);
            	int ypbCount=udb.getStandardEquipState(staRecordId);
            	udb.updateEquipCountSINR(ypbCount, xpbCount, Constants.projectID,staRecordId);
            	
            	 // Rebinding makes the checkbox label match the new state. The two observer
            	 // updates then tell other screens that records and counts have changed.
            	 notifyDataSetChanged();
            	MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
            	MyApplication.getInstance().updateObserver(MyApplication.COUNT_CHANGE, null, null);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView mTvName;
        CheckBox mCbInvolve;
        ToggleButton mTbEquipstate;
    }

}
