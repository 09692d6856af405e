/*
 * Shows book search results as list rows, one per Book in the list held by
 * AbstractListViewAdapter. A row's child views are found once when it is inflated and cached in a
 * ViewHolder stored as the view's tag. Every bind then fills the cover image, name, brief, publish
 * info, current price and an original price drawn with a strike-through line.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Book;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.List;

public class SearchBookAdapter extends AbstractListViewAdapter<Book> {

	public SearchBookAdapter(Context context, List<Book> lists) {
		super(context, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its children. A recycled row gets its holder
		// back from the tag.
		if(null == convertView){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_book_info_layout,parent,false);
			holder.mIvBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
			holder.mTvBookName = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.mTvBookBrief = (TextView) convertView.findViewById(R.id.tv_book_brief);
			holder.mTvBookPublishInfo = (TextView) convertView.findViewById(R.id.tv_book_publish_info);
			holder.mTvBookCurrentPrice = (TextView) convertView.findViewById(R.id.tv_book_current_price);
			holder.mTvBookOriginalPrice = (TextView) convertView.findViewById(R.id.tv_book_original_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Book book = lists.get(position);
		PicassoUtil.displayImage(context, book.imageUrl, R.drawable.book_default_icon, holder.mIvBookCover);
		holder.mTvBookName.setText(book.name);
		holder.mTvBookBrief.setText(book.brief);
		holder.mTvBookPublishInfo.setText(book.publishInfo);
		holder.mTvBookCurrentPrice.setText(String.valueOf(book.price));
		// The strike-through flag is ORed into the existing paint flags, so other flags stay set
		// and repeating this on a recycled row changes nothing.
		holder.mTvBookOriginalPrice.getPaint().setFlags(holder.mTvBookOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置删除线
		holder.mTvBookOriginalPrice.setText(String.valueOf(book.originPrice));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}


	/**
	 * Caches the six views of one row so a rebind needs no findViewById calls.
	 */
	class ViewHolder{
		ImageView mIvBookCover;
		TextView mTvBookName;
		TextView mTvBookBrief;
		TextView mTvBookPublishInfo;
		TextView mTvBookCurrentPrice;
		TextView mTvBookOriginalPrice;
	}

}
