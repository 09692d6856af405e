/*
 * Shows a news list with an auto-scrolling photo banner above it, filling both first from cached
 * JSON and then from the network. initView wires the views, starts a background cache read and
 * fires the banner and first-page requests. The cache thread and the replies hand their results to
 * the handler, which updates the list, rebuilds the banner, advances the pager and moves the
 * indicator dots. The banner loop is driven by self-reposting messages started in onResume and
 * initPhotoView, and stopped in onPause or while a finger is on the pager.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.ArticleAdapter;
import com.ixvivel.mobilebzt.yx.adapter.ScrollFigureAdapter;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.BannerJson;
import com.ixvivel.mobilebzt.yx.net.info.NewsInfos;
import com.ixvivel.mobilebzt.yx.net.info.PhotoNews;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CacheHandler;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

public class DynamicIndustryFragment extends BaseFragment {

    private ListView listView;
    private ArticleAdapter adapter;


    private View mNoDataView;
    private LinearLayout viewGroup;
    private View view;
    /**
     * Request flags that come back through getRequestFlag, so newsCallback can tell a first-page
     * refresh (NDT) from a next-page load (NDT_MORE).
     */
    private final String NDT = "newsDynamicsTag";
    private final String NDT_MORE = "newsDynamicsTagMore";
    private final int PAGE_COUNT = 20;
    /**
     * Number of pages currently loaded; reset to 1 by each first-page reply and raised only when a
     * next-page reply brings items.
     */
    private int page = 1;

    /**
     * Backing list of the ArticleAdapter, so any change here must be followed by
     * notifyDataSetChanged.
     */
    private List<NewsInfos.NewsInfo> newsDynamics = new ArrayList<NewsInfos.NewsInfo>();
    /**
     * Keys under which the raw JSON of the first news page and of the banner reply are cached and
     * later re-read.
     */
    private String cacheKey = "8028f492-f40a-4ec4-b424-1700b8aca0e5";
    private String photoCacheKey = "photoCacheKeyDyindustry";
    /**
     * Set by the banner reply before it parses, so the cache thread, checking it under the same
     * lock, skips a stale cached banner once network data has arrived.
     */
    private volatile boolean mPhotoFromNet;

    private PullToRefreshListView list_refresh_view;

    private ViewPager viewPager;
    private BannerJson photoNews;
    private List<PhotoNews.PhotoNew> photoList;
    private int areaId = -1;


    /**
     * Binds to the looper of the thread that constructs the fragment, so the view updates below
     * run there even when posted from the cache thread. Codes 10001 and 10002 carry cached news
     * and banner data, 273 advances the pager and 274 moves the indicator.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 10001) {
                NewsInfos newsInfos = (NewsInfos) msg.obj;
                newsDynamics.addAll(newsInfos.news);
                adapter.notifyDataSetChanged();
            } else if (msg.what == 10002) {
                initPhotoView();

            } else if (msg.what == 273) {
                int currentItem = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentItem, true);

                // Reposting itself keeps the banner turning every 2000 ms until something removes
                // message 273.
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                swapTip((Integer) msg.obj);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Rebinds the inflater to the fragment's context field before inflating.
        inflater = inflater.cloneInContext(context);
        // The inflated view is kept across view recreation, so initView, with its cache read and
        // requests, runs only on the first call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dynamic_industry, container, false);

            initView();
        } else {
            // A View can have only one parent; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view); // 保持一次有一个父容器
            }
        }
        return view;
    }

    private void initView() {
        areaId = 24;

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);

        mNoDataView = view.findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) view.findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_about_data));

        list_refresh_view = (PullToRefreshListView) view.findViewById(R.id.list_refresh_view);
        list_refresh_view.setOnRefreshListener(refreshListener);
        list_refresh_view.init(3);
        listView = list_refresh_view.getRefreshableView();

        // The adapter reads newsDynamics directly, so later additions to that list show after
        // notifyDataSetChanged.
        adapter = new ArticleAdapter(context, newsDynamics, 9);
        listView.setAdapter(adapter);
        // 先读取缓存数据
        readCacheForList();
        // 请求网络数据
        if (Utils.checkNetInfo(context)) {
            // Requests are sent only when Utils.checkNetInfo passes; otherwise only cached data is
            // shown.
            MobileEduService.getInstance().getKjtgPhoto("1", "getPhotoNews", callback);
            MobileEduService.getInstance().getNews(NDT, -1, 0, 1, 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Removing first keeps a single pending 273 message; two chains would each repost and
        // double the scroll rate.
        handler.removeMessages(273);
        handler.sendEmptyMessageDelayed(273, 2000);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the banner loop while the fragment is not in the foreground.
        handler.removeMessages(273);
    }

    private void readCacheForList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so the parsed news go to the list only through message
                // 10001.
                NewsInfos newsInfos = JsonParse.toObject(CacheHandler.getResultFromCache(cacheKey), NewsInfos.class);
                if (newsInfos != null) {
                    Message message = new Message();
                    message.obj = newsInfos;
                    message.what = 10001;
                    handler.sendMessage(message);
                }
                String photoCache = CacheHandler.getResultFromCache(photoCacheKey);
                // Same lock as the synchronized parsPhotoNews, so either the cache parse finishes
                // before the network one or it is skipped entirely.
                synchronized (DynamicIndustryFragment.this) {
                    if (!mPhotoFromNet) {
                        parsPhotoNews(photoCache);
                    }
                }
            }
        }).start();
    }

    /**
     * LintInspection 生命方法低于api11 被开发工具忽略
     *
     * @param item 当前选中的指示点位置
     */
    @SuppressLint("NewApi")
    private void swapTip(int item) {
        // Gives the selected dot the tap2 background and every other dot tap1.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (item == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }

    }

    /**
     * LintInspection 生命方法低于api11 被开发工具忽略
     */
    @SuppressLint("NewApi")
    private void initPhotoView() {

        // Without at least one photo the old dots and pager stay as they are.
        if (photoList != null && photoList.size() > 0) {
            viewGroup.removeAllViews();

            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(context);

                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);
                // Converts 5 dp to pixels, for example 10 px on a display with density 2.0, used
                // as the margin on all four sides of each dot.
                int leftMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(leftMargin, leftMargin, leftMargin, leftMargin);
                imageView.setLayoutParams(param);
            }

            viewPager.setAdapter(new ScrollFigureAdapter(context, photoList, 0));
            // Starts at a multiple of the photo count, so position % size is 0 and matches dot 0
            // set above; with 3 photos it starts at item 600.
            viewPager.setCurrentItem(photoList.size() * 200);

            // A reply or cache read that lands while paused leaves the start to onResume.
            if (isResumed()) {
                handler.removeMessages(273);
                handler.sendEmptyMessageDelayed(273, 2000);
            }
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            handler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:
                            handler.removeMessages(273);
                            // Lifting the finger resumes auto-scroll after a longer 10000 ms
                            // pause; returning false lets the pager still handle the swipe itself.
                            handler.sendEmptyMessageDelayed(273, 10000);
                            break;
                    }
                    return false;
                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Maps the pager position back to a photo index, for example 601 with 3 photos
                    // gives dot 1, then posts 274 so swapTip runs through the handler.
                    int currentIndex = arg0 % photoList.size();

                    Message msg = new Message();
                    msg.obj = currentIndex;
                    msg.what = 274;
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

    /**
     * Builds the banner list from the parsed reply, copying image URL, link URL and title into
     * each PhotoNew.
     */
    private synchronized void parsPhotoNews(String json) {
        photoNews = JsonParse.toObject(json, BannerJson.class);
        // The cache thread parses too: photoList is replaced, and the dots and pager rebuilt, only
        // when the reply holds at least one photo, so an empty cache read late keeps the banner.
        List<PhotoNews.PhotoNew> photos = new ArrayList<PhotoNews.PhotoNew>();
        if (photoNews != null && photoNews.data != null && photoNews.data.size() > 0) {
            for (int i = 0; i < photoNews.data.size(); i++) {
                PhotoNews.PhotoNew photonew = new PhotoNews.PhotoNew();
                photonew.photoUrl = photoNews.data.get(i).imgurl;
                photonew.webUrl = photoNews.data.get(i).url;
                photonew.title = photoNews.data.get(i).title;
                photos.add(photonew);
            }
            photoList = photos;
            // The banner is rebuilt on the handler's thread, since this method may run on the
            // cache thread.
            handler.sendEmptyMessage(10002);
        }
    }

    /**
     * 下拉 刷新动作*
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(int i) {
            // Refresh mode 1 reloads the first page; mode 2 asks for the next one.
            if (i == 1) {

                MobileEduService.getInstance().getNews(NDT, -1, 0, 1, 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
            } else if (i == 2) {
                // A loaded count below page * PAGE_COUNT means the last page came back short, so
                // there is nothing more; for example 15 items on page 1 stops here, while 40 items
                // on page 2 asks for page 3.
                if (newsDynamics != null && newsDynamics.size() < page * PAGE_COUNT) {
                    list_refresh_view.onRefreshComplete();
                    return;
                }
                MobileEduService.getInstance().getNews(NDT_MORE, -1, 0, 1, page + 1, PAGE_COUNT, String.valueOf(areaId), newsCallback);
            }
        }
    };
    private RequestCallBack<String> callback = new RequestCallBackModel<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            // Only replies flagged getPhotoNews are handled, and only when the inherited
            // errorCode, read after super.onSuccess, equals "1".
            String action = responseInfo.getRequestFlag();
            if ("getPhotoNews".equals(action)) {
                if ("1".equals(errorCode)) {
                    // Set before parsing so a cache thread waiting on the lock sees it and skips
                    // the cached banner.
                    mPhotoFromNet = true;
                    parsPhotoNews(responseInfo.result);
                    // The raw reply is cached after parsing, so the next cache read restores this
                    // banner.
                    CacheHandler.saveResultToCache(responseInfo.result, photoCacheKey);
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
        }
    };

    /**
     * 'newsDynamicsTag'  新闻
     */
    private RequestCallBack<String> newsCallback = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            Log.i("article_log", "获取文章成功");
            super.onSuccess(responseInfo);
            String action = responseInfo.getRequestFlag();

            if (NDT.equals(action)) {
                // Any first-page reply resets paging, even one that fails the errorCode check.
                page = 1;
                if ("1".equals(errorCode)) {
                    NewsInfos newsInfos = JsonParse.toObject(responseInfo.result, NewsInfos.class);
                    Log.i("news_log", "newsInfos: === " + responseInfo.result);
                    if (newsInfos != null && newsInfos.news != null && newsInfos.news.size() > 0) {
                        // Cached items added through message 10001 are replaced, not merged, when
                        // the network page has items.
                        if (newsDynamics.size() > 0) {
                            newsDynamics.clear();
                        }
                        list_refresh_view.setVisibility(View.VISIBLE);
                        mNoDataView.setVisibility(View.GONE);
                        newsDynamics.addAll(newsInfos.news);
                        adapter.notifyDataSetChanged();
                        //刷新后重置屏幕位置为第一个item
                        listView.setSelection(0);
                        // Only a non-empty first page is cached, so an empty reply keeps the
                        // previous cached list.
                        CacheHandler.saveResultToCache(responseInfo.result, cacheKey);
                    } else {
                        // An empty first page hides the list and shows the no-data view; the old
                        // items stay in newsDynamics.
                        list_refresh_view.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }

                }
                // Ends the pull indicator whether or not the reply succeeded.
                list_refresh_view.onRefreshComplete();
            }

            if (NDT_MORE.equals(action)) {
                if ("1".equals(errorCode)) {
                    NewsInfos newsInfos = JsonParse.toObject(responseInfo.result, NewsInfos.class);

                    if (newsInfos != null && newsInfos.news != null && newsInfos.news.size() > 0) {

                        newsDynamics.addAll(newsInfos.news);
                        adapter.notifyDataSetChanged();
                        // Positions the list a few rows above the first new item; with 20 old and
                        // 20 new items it selects item 16.
                        listView.setSelection(newsDynamics.size() - newsInfos.news.size() - 4);
                        page++;
                    }
                }
                list_refresh_view.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(HttpException e, String msg) {
            Log.i("article_log", "获取文章失败");
            // A failed request of either kind still ends the pull indicator, so the list does not
            // stay in its refreshing state.
            list_refresh_view.onRefreshComplete();
        }
    };

}
