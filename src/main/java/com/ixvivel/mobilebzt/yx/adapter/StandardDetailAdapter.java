/*
 * Binds label/value pairs of standard information to rows. Two labels, "主编单位" and "参编单位", show
 * their child items as a vertical list of unit rows instead of a single value. Units flagged hide
 * are folded behind a more/fold icon. The fold state of each of those two labels lives in an
 * adapter-wide flag, so it survives view recycling and rebinding. addUnitView builds each unit
 * row, with an optional icon and, when the unit has a URL, underlined blue text that opens
 * WebActivity.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.bean.StandardDetailEntityNew;
import com.ixvivel.mobilebzt.yx.bean.StandardDetailEntityNew.StandardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准信息适配器
 */
public class StandardDetailAdapter extends BaseAdapter {
    /**
     * True means the hidden units under "主编单位" are folded away; isShow2 plays the same role for
     * "参编单位". Both start folded and are toggled only by the more icon.
     */
    private boolean isShow = true;
    private boolean isShow2 = true;
    private List<StandardInfo> mChapters = new ArrayList<StandardDetailEntityNew.StandardInfo>();
    private Context mContext;

    public StandardDetailAdapter(Context context, List<StandardInfo> lists) {
        this.mContext = context;
        mChapters = lists;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than failing.
        return mChapters != null ? mChapters.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_standard_detail, parent, false);
            holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.value_tv = (TextView) convertView.findViewById(R.id.value_tv);
            holder.more_iv = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.unitContainer = (LinearLayout) convertView.findViewById(R.id.ll_unit_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StandardInfo chapter = mChapters.get(position);
        // lblName must be non-null, since it is compared with equals() below.
        holder.title_tv.setText(chapter.lblName + ":");
        // Each bind starts from the default single-value look and empties the unit container;
        // without this, a recycled row would keep units appended for an earlier item.
        holder.more_iv.setVisibility(View.GONE);
        holder.value_tv.setVisibility(View.VISIBLE);
        holder.unitContainer.setVisibility(View.GONE);
        holder.unitContainer.removeAllViews();
        if (chapter.lblName.equals("主编单位")) {
            holder.value_tv.setVisibility(View.GONE);
            holder.unitContainer.setVisibility(View.VISIBLE);
            final List<StandardInfo> units = chapter.childItems;
            final View more = holder.more_iv;
            final LinearLayout container = holder.unitContainer;
            // With no children, the container stays visible but empty and the more icon stays
            // hidden.
            if (units != null && units.size() > 0) {
            	final List<StandardInfo> shows = new ArrayList<StandardInfo>();
            	final List<StandardInfo> gones = new ArrayList<StandardInfo>();
            	// Splits the children by their hide flag while keeping their original order; shown
            	// units always come first.
            	for (StandardInfo unit : units) {
					if (unit.hide) {
						gones.add(unit);
					}else {
						shows.add(unit);
					}
				}
            	for (StandardInfo standardInfo : shows) {
            		addUnitView(container, standardInfo);
				}
            	// The more icon appears only when at least one unit is hidden.
            	if (gones.size() < 1) {
            		holder.more_iv.setVisibility(View.GONE);
				}else {
					holder.more_iv.setVisibility(View.VISIBLE);
					// Restores the expanded state on rebind. For example, with 3 shown and 2
					// hidden units and isShow false, the container holds 5 rows.
					if (!isShow) {
						for (StandardInfo standardInfo : gones) {
							addUnitView(container, standardInfo);
						}
					}
					// unit_more marks the folded state and unit_fold the expanded one, matching
					// what the click handler sets.
					more.setBackgroundResource(isShow ? R.drawable.unit_more : R.drawable.unit_fold);
					holder.more_iv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Expanding appends the hidden units after the shown ones. Folding
							// rebuilds the container from the shown units only. The flag is
							// flipped last, so the next click does the opposite.
							if (isShow) {
								for (int i = 0; i < gones.size(); i++) {
									addUnitView(container, gones.get(i));
								}
								more.setBackgroundResource(R.drawable.unit_fold);
							} else {
								container.removeAllViews();
								for (StandardInfo standardInfo : shows) {
									addUnitView(container, standardInfo);
								}
								more.setBackgroundResource(R.drawable.unit_more);
							}
							isShow = !isShow;
						}
					});
				}
            }

        } else if(chapter.lblName.equals("参编单位")){
        	holder.value_tv.setVisibility(View.GONE);
        	holder.unitContainer.setVisibility(View.VISIBLE);
        	final List<StandardInfo> units = chapter.childItems;
        	final View more = holder.more_iv;
        	final LinearLayout container = holder.unitContainer;
        	if (units != null && units.size() > 0) {
        		if (units != null && units.size() > 0) {
        			final List<StandardInfo> shows = new ArrayList<StandardInfo>();
        			final List<StandardInfo> gones = new ArrayList<StandardInfo>();
        			for (StandardInfo unit : units) {
        				if (unit.hide) {
        					gones.add(unit);
        				}else {
        					shows.add(unit);
        				}
        			}
        			for (StandardInfo standardInfo : shows) {
        				addUnitView(container, standardInfo);
        			}
        			if (gones.size() < 1) {
        				holder.more_iv.setVisibility(View.GONE);
        			}else {
        				holder.more_iv.setVisibility(View.VISIBLE);
        				if (!isShow2) {
        					for (StandardInfo standardInfo : gones) {
        						addUnitView(container, standardInfo);
        					}
        				}
        				more.setBackgroundResource(isShow2 ? R.drawable.unit_more : R.drawable.unit_fold);
        				holder.more_iv.setOnClickListener(new View.OnClickListener() {

        					@Override
        					public void onClick(View v) {
        						if (isShow2) {
        							for (int i = 0; i < gones.size(); i++) {
        								addUnitView(container, gones.get(i));
        							}
        							more.setBackgroundResource(R.drawable.unit_fold);
        						} else {
        							container.removeAllViews();
        							for (StandardInfo standardInfo : shows) {
        								addUnitView(container, standardInfo);
        							}
        							more.setBackgroundResource(R.drawable.unit_more);
        						}
        						isShow2 = !isShow2;
        					}
        				});
        			}
        		}
			}
        	
        } else if (chapter.lblName.equals("主要起草人")) {
            holder.value_tv.setText(chapter.lblValue);
        } else {
            holder.value_tv.setText(chapter.lblValue);
        }

        return convertView;
    }

    /**
     * Appends one unit row to the end of the container, so the call order sets the display order.
     * lblValue must be non-null because its length bounds the spans.
     */
    private void addUnitView(LinearLayout container, final StandardInfo unit) {
        SpannableString msp2 = new SpannableString(unit.lblValue);  
    	// Both spans cover the whole text and are used only when the unit has a URL.
    	msp2.setSpan(new UnderlineSpan(), 0, unit.lblValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	msp2.setSpan(new ForegroundColorSpan(Color.rgb(55, 160, 225)), 0, unit.lblValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
    	
    	LinearLayout view = new LinearLayout(mContext);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		ImageView imageView = new ImageView(mContext);
		TextView textView = new TextView(mContext);
		// Padding values are in pixels.
		textView.setPadding(0, 10, 0, 10);
		// Only whether ico is empty is checked; a non-empty value always shows the launcher
		// drawable. INVISIBLE keeps the icon's space so the text lines stay aligned.
		if (!TextUtils.isEmpty(unit.ico)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(R.drawable.ic_launcher);
		}else {
			imageView.setVisibility(View.INVISIBLE);
		}
		// Only units with a URL get the link styling and a click that opens WebActivity with "tag"
		// 6 and that URL.
		if (!TextUtils.isEmpty(unit.url)) {
			textView.setText(msp2);
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent2 = new Intent(mContext, WebActivity.class);
					intent2.putExtra("tag", 6);
					intent2.putExtra("url", unit.url);
					mContext.startActivity(intent2);
				}
			});
		}else {
			textView.setText(unit.lblValue);
		}
		
		view.addView(imageView);
		view.addView(textView);
		container.addView(view);
    }

    class ViewHolder {
        TextView title_tv;
        TextView value_tv;
        LinearLayout unitContainer;
        ImageView more_iv;
    }

}
