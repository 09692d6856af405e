/*
 * Supplies the pages of a banner pager that seems to scroll without end. getCount reports
 * Integer.MAX_VALUE, and each position is folded onto the photo list with a modulo, so the list
 * must not be empty. instantiateItem takes a page view that destroyItem parked in a queue, or
 * inflates a new one, then loads the photo and sets a click handler. The tag given at construction
 * picks where a tap goes: a nonzero tag stores the item's fields in CurLiveInfo and opens the live
 * screen, and zero opens the web screen for either a vote or a news link.
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.WebActivity;
import com.ixvivel.mobilebzt.yx.activity.living.LocalLiveActivity;
import com.ixvivel.mobilebzt.yx.bean.living.CurLiveInfo;
import com.ixvivel.mobilebzt.yx.net.info.PhotoNews;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScrollFigureAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Queue of page views that destroyItem has taken out of the pager, kept so instantiateItem can
	 * reuse them.
	 */
	private LinkedList<View> views = new LinkedList<View>();
	private List<PhotoNews.PhotoNew> mPhotoList = new ArrayList<PhotoNews.PhotoNew>();
	private int mTag;
	
	public ScrollFigureAdapter(Context context, List<PhotoNews.PhotoNew> photoList,
			int tag) {
		mContext = context;
		mPhotoList = photoList;
		mTag = tag;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Position is wrapped by list size: with 3 photos, position 7 gives 7 % 3 = 1, the second
		// item. An empty list makes this an integer modulo by zero, which throws
		// ArithmeticException.
		final String photoUrl = mPhotoList.get(position % mPhotoList.size()).photoUrl;
		final String webUrl = mPhotoList.get(position % mPhotoList.size()).webUrl;
		final String title = mPhotoList.get(position % mPhotoList.size()).title;
		final String liveId = mPhotoList.get(position % mPhotoList.size()).liveId;
		final int videoSource = mPhotoList.get(position % mPhotoList.size()).videoSource;
		final String voteId = mPhotoList.get(position % mPhotoList.size()).voteId;
		final String voteName = mPhotoList.get(position % mPhotoList.size()).voteName;
		final String voteUrl = mPhotoList.get(position % mPhotoList.size()).voteUrl;
		final int pressType = mPhotoList.get(position % mPhotoList.size()).pressType;
		
		View view;
		ImageView img;
		// A parked view is taken from the front of the queue, and its ImageView is looked up again
		// because the holder is not cached.
		if (views.size() > 0) {
			view = views.getFirst();
			views.removeFirst();
			img = (ImageView) view.findViewById(R.id.imageview);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_photo, null);
			img = (ImageView) view.findViewById(R.id.imageview);
		}
		PicassoUtil.displayImage(mContext, photoUrl, R.drawable.banner_default, img);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.parseInt below throws NumberFormatException when liveId is null or not a
				// decimal integer.
				if (mTag != 0) {
					Intent intent = new Intent(mContext,
							LocalLiveActivity.class);
					CurLiveInfo.setPlayUrl(webUrl);
					CurLiveInfo.setCoverurl(photoUrl);
					CurLiveInfo.setTitle(title);
					CurLiveInfo.setLiveId(Integer.parseInt(liveId));
					CurLiveInfo.setVideoSource(videoSource);
					mContext.startActivity(intent);
				} else {
					if (pressType == 1) { // 进入投票详情页
						Intent intent = new Intent(mContext,WebActivity.class);
						intent.putExtra("url", voteUrl);
						intent.putExtra("mVoteId", voteId);
						intent.putExtra("tag", 17);
						intent.putExtra("title", voteName);
						mContext.startActivity(intent);
					}else { // 新闻直接进入H5页面
						// A news item with a null or empty link does nothing on tap.
						if(TextUtils.isEmpty(webUrl)){
							return;
						}
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", webUrl);
						intent.putExtra("tag", 10);
						intent.putExtra("title", title);
						mContext.startActivity(intent);
					}
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Removed pages go to the back of the reuse queue, so the next instantiateItem takes the
		// oldest one.
		if (object != null) {
			views.addLast((View) object);
		}
	}

	@Override
	public int getCount() {
		// The huge count lets the pager move far past the list length, and instantiateItem maps
		// every position back into the list.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as its key, so identity comparison is
		// enough.
		return arg0 == arg1;
	}

}
