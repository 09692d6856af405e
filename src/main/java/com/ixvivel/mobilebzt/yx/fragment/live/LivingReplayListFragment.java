/*
 * Shows a pull-to-refresh expandable list of replayed live sessions under a header that holds an
 * auto-rotating banner pager and a row of page dots. onCreateView reuses the root view, starts a
 * background read of the cached banner JSON, and sends two requests that share one callback and
 * are told apart by their request flag. Banner JSON from either source goes through parsPhotoNews,
 * which posts to the handler. The handler then builds the dots and pager and drives rotation with
 * delayed messages. mPhotoFromNet, read under the fragment's lock, stops a late cache read from
 * overwriting banner data already taken from the network.
 */
package com.ixvivel.mobilebzt.yx.fragment.live;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ScrollFigureAdapter;
import com.ixvivel.mobilebzt.yx.adapter.living.LivingReplayListAdapter;
import com.ixvivel.mobilebzt.yx.bean.living.ReplayLiveInfoJson;
import com.ixvivel.mobilebzt.yx.bean.living.ReplayLiveJson;
import com.ixvivel.mobilebzt.yx.fragment.BaseFragment;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.BannerJson;
import com.ixvivel.mobilebzt.yx.net.info.PhotoNews;
import com.ixvivel.mobilebzt.yx.net.info.TechnologyInfos;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LivingReplayListFragment
 * @Description:回看直播
 */
public class LivingReplayListFragment extends BaseFragment {

    private View view;
    private LinearLayout headerLayout;
    private LinearLayout mViewGroup;//头条新闻小图标
    private ViewPager mViewPager;//头条新闻
    private String cacheKey = "LivingReplayListFragment";
    /**
     * Key under which the last successful banner response is stored in onSuccess and read back in
     * readCacheForList.
     */
    private String photoCacheKey = "photoCacheKeyTechnology";
    /**
     * Set once a banner response succeeds. It is volatile and checked under the fragment lock so
     * that the cache thread skips older data.
     */
    private volatile boolean mPhotoFromNet;
    private LivingReplayListAdapter adapter;
    private PullToRefreshExpandableListView mListView;
    /**
     * Backing list handed to the adapter; onSuccess clears and refills it in place, so the adapter
     * keeps seeing the same object.
     */
    private ArrayList<ReplayLiveInfoJson> liveList = new ArrayList<ReplayLiveInfoJson>();
    private BannerJson mKjtgNews;
    private List<PhotoNews.PhotoNew> mPhotoList;// 轮播新闻

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflater.cloneInContext(context);
        // The root view is kept in a field so that a recreated view hierarchy reuses it. It must
        // first be detached from its old parent, because adding a view that still has a parent
        // throws.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.fragment_replay_list, container, false);
        }
        // The header is inflated once and kept with the root view, and the pager and dot container
        // fields are pointed at that copy.
        if (headerLayout == null) {
            headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.header_replay_list, null);
        }
        mViewPager = (ViewPager) headerLayout.findViewById(R.id.viewPager);
        mViewGroup = (LinearLayout) headerLayout.findViewById(R.id.viewGroup);
        // The cache read starts before the requests go out so cached banners can show first; the
        // flag check in readCacheForList decides the order if the network answers first.
        readCacheForList();
        MobileEduService.getInstance().getReplayLiveList("ReplayLiveList", callback);
        MobileEduService.getInstance().getReplayLiveBanner("BannerRequest", callback);
        mListView = (PullToRefreshExpandableListView) view.findViewById(R.id.living_replay_listview);
        mListView.init(1);
        mListView.setOnRefreshListener(refreshListener);
        // Hides the expand arrow; groups are instead kept open by onSuccess.
        mListView.getRefreshableView().setGroupIndicator(null);
        adapter = new LivingReplayListAdapter(context, liveList);
        // The reused root view keeps the same list, which already holds the header after the first
        // call, so the header is added only when the list has none.
        if (mListView.getRefreshableView().getHeaderViewsCount() == 0) {
            mListView.getRefreshableView().addHeaderView(headerLayout);
        }
        mListView.getRefreshableView().setAdapter(adapter);
        return view;
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {//列表刷新

        @Override
        public void onRefresh(int refreshType) {
            // Only mode 1 reloads the list and the banner. Any other mode sends nothing, so the
            // refresh indicator is not completed here.
            if (1 == mListView.getCurrentMode()) {
                MobileEduService.getInstance().getReplayLiveList("ReplayLiveList", callback);
                MobileEduService.getInstance().getReplayLiveBanner("BannerRequest", callback);
            }
        }
    };
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String requestFlag = responseInfo.getRequestFlag();
            // Completed for either response, so the indicator stops when the first of the two
            // requests returns.
            mListView.onRefreshComplete();
            // A banner is parsed and cached only when errorCode is "0"; otherwise the current
            // pager stays as it is.
            if (requestFlag.equals("BannerRequest")) {//轮播图
                if ("0".equals(errorCode)) {
                    // Set before parsing so that a cache read that has not yet checked the flag
                    // skips its older data.
                    mPhotoFromNet = true;
                    parsPhotoNews(responseInfo.result);
                    CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
                }
            } else {
                System.out.println("====xyz=====responseInfo======" + responseInfo.result);
                if ("0".equals(errorCode)) {
                    ReplayLiveJson object = JsonParse.toObject(responseInfo.result, ReplayLiveJson.class);
                    // Cleared before refilling so each successful reload replaces the groups
                    // rather than appending. A parsed response without data leaves the list empty.
                    liveList.clear();
                    if (object != null) {
                        if (object.data != null && object.data.size() > 0 && object.data != null) {
                            liveList.addAll(object.data);
                        }
                        // An empty but parsed result leaves visibility as it was; only a null
                        // parse result hides the list.
                        if (liveList.size() > 0) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // Every group is expanded after each reload, because the adapter's groups
                        // are rebuilt.
                        for (int i = 0; i < liveList.size(); i++) {
                            mListView.getRefreshableView().expandGroup(i);//默认展开一级目录
                        }
                        // Returning true consumes group clicks, so a tap can never collapse the
                        // groups expanded above.
                        mListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                return true;
                            }
                        });
                        adapter.notifyDataSetChanged();
                    } else {//加载错误
                        mListView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request only ends the refresh; the list and banner keep their current data.
            mListView.onRefreshComplete();
        }
    };

    /**
     * 解析新闻轮播图
     */
    private synchronized void parsPhotoNews(String json) {
        // Called from both the cache thread and the network callback, one call at a time. Either
        // way it only posts 10002, so initPhotoView runs on the handler's thread.
        mKjtgNews = JsonParse.toObject(json, BannerJson.class);
        // mPhotoList is replaced only when parsing yields at least one photo.
        List<PhotoNews.PhotoNew> photos = new ArrayList<PhotoNews.PhotoNew>();
        if (mKjtgNews != null) {
            if (mKjtgNews.data != null && mKjtgNews.data.size() > 0) {
                for (int i = 0; i < mKjtgNews.data.size(); i++) {
                    PhotoNews.PhotoNew photonew = new PhotoNews.PhotoNew();
                    photonew.photoUrl = mKjtgNews.data.get(i).imgurl;
                    photonew.webUrl = mKjtgNews.data.get(i).url;
                    photonew.title = mKjtgNews.data.get(i).title;
                    photonew.liveId = mKjtgNews.data.get(i).id;
                    photonew.videoSource = mKjtgNews.data.get(i).videoSource;
                    photos.add(photonew);
                }
                mPhotoList = photos;
                handler.sendEmptyMessage(10002);
            }
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. 10002 rebuilds the banner,
     * 0x111 advances the pager, and 0x112 moves the selected dot.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10002) {
                initPhotoView();
            } else if (msg.what == 0x111) {// 轮播
                // 0x111 re-posts itself every 2000 ms, so rotation goes on until the message is
                // removed by touch, rebuild or onDestroy.
                int currentItem = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(currentItem, true);
                sendEmptyMessageDelayed(0x111, 2000);
            } else if (msg.what == 0x112) {// 轮播
                // msg.obj is the photo index computed modulo the list size in onPageSelected.
                swapTip((Integer) msg.obj);
            }
        }
    };

    /**
     * Reads both caches off the main thread. Any banner result reaches the views only through the
     * handler.
     */
    private void readCacheForList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String save = CacheHandler.getResultFromCache(cacheKey);
                TechnologyInfos data = JsonParse.toObject(save, TechnologyInfos.class);
                if (data != null) {
                    Message message = new Message();
                    message.obj = data;
                    message.what = 10001;
                    handler.sendMessage(message);
                }

                String cache = CacheHandler.getResultFromCache(photoCacheKey);
                // The network path sets the flag before entering the synchronized parsPhotoNews.
                // Cached data is therefore either parsed before the network data, and then
                // replaced by it, or skipped.
                synchronized (LivingReplayListFragment.this) {
                    if (!mPhotoFromNet) {
                        parsPhotoNews(cache);
                    }
                }

            }
        }).start();
    }

    @SuppressLint("NewApi")
    private void swapTip(int i) {
        // Marks dot i with tap2 and every other dot with tap1; i is already reduced to the range 0
        // to size - 1.
        for (int j = 0; j < mViewGroup.getChildCount(); j++) {
            if (i == j) {
                mViewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap2);
            } else {
                mViewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    /**
     * 初始化头条flipperView
     */
    @SuppressLint("NewApi")
    private void initPhotoView() {
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Dots are rebuilt from scratch on each banner load, one per photo, with the first
            // marked selected to match the starting page.
            mViewGroup.removeAllViews();
            for (int i = 0; i < mPhotoList.size(); i++)
            {
                ImageView imageView = new ImageView(context);
                if (i == 0)
                {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                mViewGroup.addView(imageView);
                // getResources needs the fragment to be attached. When it is not, the dot is still
                // added but without margins.
                if (isAdded()) {
                    // 5 dp in pixels; on a screen of density 2.0 that gives a 10 px margin on each
                    // side.
                    int d = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(d, d, d, d);
                    imageView.setLayoutParams(params);
                }
            }
            mViewPager.setAdapter(new ScrollFigureAdapter(context, mPhotoList, 1));
            // Starting at size * 200 maps to photo 0 in onPageSelected; for example, with 3 photos
            // it starts at 600, and 600 % 3 = 0 matches the first dot.
            mViewPager.setCurrentItem(mPhotoList.size() * 200);
            // Clearing first keeps a rebuild, such as cache data followed by network data, from
            // running two rotation loops at once.
            handler.removeMessages(0x111);
            handler.sendEmptyMessageDelayed(0x111, 2000);
            mViewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch pauses rotation and lifting the finger resumes it after 10000 ms.
                    // Returning false lets the pager still handle the swipe.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeMessages(0x111);
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeMessages(0x111);
                            handler.sendEmptyMessageDelayed(0x111, 10000);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Reduces the pager position to a photo index; position 601 with 3 photos
                    // selects dot 1.
                    int i = arg0 % mPhotoList.size();
                    Message msg = new Message();
                    msg.obj = i;
                    msg.what = 0x112;
                    handler.sendMessage(msg);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message so the self-repeating 0x111 loop stops and no message
        // reaches the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
