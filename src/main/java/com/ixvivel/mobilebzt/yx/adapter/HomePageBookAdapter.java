/*
 * Feeds an expandable list where each group row shows a section title and each child row shows one
 * book with its cover, name, brief, publisher info and current and original prices. The group
 * count lives in the base class's groupCount field. The constructor takes that count as a separate
 * argument, while setData recomputes it from the list size. Child counts and bound data both read
 * the same list of section entries, each holding its own products list. Rows are recycled through
 * holders stored as view tags, so every bind resets the row properties it uses.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Book;
import com.ixvivel.mobilebzt.yx.bean.HomePageBookInfoJson;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.List;

public class HomePageBookAdapter extends AbstractExpandableListViewAdapter {
    /**
     * Sections in display order: the list index is the group position, and each entry's products
     * list supplies that group's children.
     */
    private List<HomePageBookInfoJson.BookInfoNet> mBookInfos;

    /**
     * The count handed to the base class is not checked against bookInfos, so the caller must pass
     * no more than bookInfos.size(), because group positions index straight into the list.
     */
    public HomePageBookAdapter(Context context, int groupCount, List<HomePageBookInfoJson.BookInfoNet> bookInfos) {
        super(context, groupCount);
        mBookInfos = bookInfos;
    }

    /**
     * Replaces the list and resets groupCount to its size before notifying, so the list view
     * re-reads counts and rebinds its rows; passing null throws at size().
     */
    public void setData(List<HomePageBookInfoJson.BookInfoNet> bookInfos) {
        mBookInfos = bookInfos;
        groupCount = mBookInfos.size();
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An empty products list gives a group with no children; a null products list throws here.
        return mBookInfos.get(groupPosition).products.size();
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        Log.e("wbing", "getGroupView");

        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.start_check_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Fixes the title row height at 50dp, converted to pixels by CalcPixelValues.dip2px for
        // the current screen.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50));
        holder.text.setLayoutParams(lp);
        holder.text.setGravity(Gravity.CENTER_VERTICAL);
        // Drawables and background are reset on every bind so a recycled title row shows nothing
        // left from an earlier one.
        holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        holder.text.setBackgroundColor(context.getResources().getColor(R.color.white));
        HomePageBookInfoJson.BookInfoNet bookInfoNet = mBookInfos.get(groupPosition);
        holder.text.setText(bookInfoNet.title);
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        Log.e("wbing", "getGroup");
        return mBookInfos.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        Log.e("wbing", "getChild");
        List<Book> products = mBookInfos.get(groupPosition).products;
        // An empty products list returns null instead of throwing; with products present, an
        // out-of-range childPosition still throws.
        if (products.size() > 0) {
            return products.get(childPosition);
        } else {
            return null;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Log.e("wbing", "getChildView");
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_info_layout, parent, false);
            holder.mIvBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            holder.mTvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
            holder.mTvBookBrief = (TextView) convertView.findViewById(R.id.tv_book_brief);
            holder.mTvBookPublishInfo = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
            holder.mTvBookCurrentPrice = (TextView) convertView.findViewById(R.id.tv_book_current_price);
            holder.mTvBookOriginalPrice = (TextView) convertView.findViewById(R.id.tv_book_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Reads the book straight from the section list rather than going through getChild, so an
        // empty section is never reached here.
        Book book = mBookInfos.get(groupPosition).products.get(childPosition);
        // PicassoUtil loads the cover from book.imageUrl into the cover view, with
        // book_default_icon as the fallback drawable.
        PicassoUtil.displayImage(context, book.imageUrl, R.drawable.book_default_icon, holder.mIvBookCover);
        holder.mTvBookName.setText(book.name);
        holder.mTvBookBrief.setText(book.brief);
        holder.mTvBookPublishInfo.setText(book.publishInfo);
        // Prices are joined to the yuan sign by string concatenation, so a null price shows as
        // "￥null".
        holder.mTvBookCurrentPrice.setText("￥" + book.price);
        // Strike-through is added to the paint's existing flag set rather than replacing it. It
        // is applied on every bind because rows are recycled.
        holder.mTvBookOriginalPrice.getPaint().setFlags(holder.mTvBookOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mTvBookOriginalPrice.setText("￥" + book.originPrice);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Holds the single title view of a group row, kept in the row's tag for reuse.
     */
    class GroupViewHolder {
        TextView text;
    }

    /**
     * Holds the six child-row views, looked up once per inflated row and then reused from the tag.
     */
    class ChildViewHolder {
        ImageView mIvBookCover;
        TextView mTvBookName;
        TextView mTvBookBrief;
        TextView mTvBookPublishInfo;
        TextView mTvBookCurrentPrice;
        TextView mTvBookOriginalPrice;
    }

}
