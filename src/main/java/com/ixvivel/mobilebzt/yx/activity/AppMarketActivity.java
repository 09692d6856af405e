/*
 * Shows a paged, pull-to-refresh list of applications loaded through MobileEduService, ten per
 * page. Pull-down and the first load request page 1 with the refresh flag, and pull-up requests
 * the next page with the load-more flag. Both share one callback, which picks its branch from the
 * flag returned with the response. The adapter reads appLists directly, and the callback fills it.
 * Tapping a row opens WebActivity with that app's detail URL and name.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.MyAPPlocationInfos;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.PicassoUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 应用市场界面
 * 
 */
public class AppMarketActivity extends BaseActivity {
    /** 列表刷新控件 */
    private PullToRefreshListView list_refresh_view;
    /**
     * Inner list taken from list_refresh_view; it carries the header and the adapter.
     */
    private ListView lv_app;
    private AppAdapter appAdapter;
    /** 应用信息列表 */
    private ArrayList<MyAPPlocationInfos.APPlocationInfo> appLists;
    /** 顶部返回按钮 */
    private ImageButton ib_back;

    /** 下拉刷新的标记 */
    private final String TAG_REFRUSH = "pulldowntorefrush";
    /** 上拉加载 */
    private final String TAG_LOADMORE = "pulluptoloadmore";
    /** 每页内容个数 */
    private final int PAGE_COUNT = 10;
    /** 页码 */
    private int page = 1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// 透明状态栏
		setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_applocationmarket);
        // Runs after setContentView, since findView looks up views from that layout.
        findView();
    }

    private void findView() {
        appLists = new ArrayList<MyAPPlocationInfos.APPlocationInfo>();
        list_refresh_view = (PullToRefreshListView) findViewById(R.id.lv_app);
        // 3：同时支持下拉刷新和上拉加载
        list_refresh_view.init(3);
        list_refresh_view.setOnRefreshListener(refreshListener);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        lv_app = list_refresh_view.getRefreshableView();
        appAdapter = new AppAdapter();
        View headView = LayoutInflater.from(context).inflate(R.layout.layout_application_header,
                null);
        // The header is added before setAdapter and passed as not selectable, so its row does not
        // react to taps.
        lv_app.addHeaderView(headView, null, false);
        lv_app.setAdapter(appAdapter);
        // Without a network only a toast is shown and the list stays empty until the user pulls to
        // refresh.
        if (Utils.checkNetInfo(context)) {
            showConnectionProgress();
            // The first load uses the refresh flag, so the callback's refresh branch clears the
            // list and fills it.
            MobileEduService.getInstance().getApplications(TAG_REFRUSH, 1, PAGE_COUNT,
                    appinfoCallBack);
        } else {
            Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT).show();
        }
        // 按钮监听器
        ib_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View v,
                    final int position, final long arg3) {
                Intent intent = new Intent(context, WebActivity.class);
                // Positions here count the header row; when a header is present the list wraps the
                // adapter, and parent.getAdapter() returns that wrapper, whose getItem accounts
                // for the header offset.
                MyAPPlocationInfos.APPlocationInfo info = (MyAPPlocationInfos.APPlocationInfo) parent
                        .getAdapter().getItem(position);
                intent.putExtra("url", info.detailUrl);
                intent.putExtra("appName", info.name);
                intent.putExtra("tag", 3);
                startActivity(intent);
            }
        });
    }

    PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(final int mode) {
            // Mode 1 is pull-down and mode 2 is pull-up, as the inline comments mark.
            if (mode == 1) {
                // 下拉刷新
                MobileEduService.getInstance().getApplications(TAG_REFRUSH, 1, PAGE_COUNT,
                        appinfoCallBack);
            } else if (mode == 2) {
                // 上拉加载
                if ((appLists != null) && (appLists.size() < page * PAGE_COUNT)) {
                    // A short last page means there is no more data. For example, with page 2 and
                    // 17 items, 17 < 20, so no request is sent. With exactly 20 items, page 3 is
                    // requested.
                    list_refresh_view.onRefreshComplete();
                    return;
                }
                // Page is not advanced here. A failed or empty response leaves page unchanged, so
                // the next pull asks for the same page again.
                MobileEduService.getInstance().getApplications(TAG_LOADMORE, page + 1,
                        PAGE_COUNT, appinfoCallBack);
            }

        }
    };

    /** 获取应用信息列表的回调 */
    private RequestCallBack<String> appinfoCallBack = new RequestCallBackModel<String>() {

        @Override
        public void onSuccess(final ResponseInfo<String> responseInfo) {
            // The super call runs first because the errorCode checked below is an inherited field,
            // and the body is parsed only when it equals "1".
            super.onSuccess(responseInfo);
            closeConnectionProgress();
            String flag = responseInfo.getRequestFlag();
            if (TAG_REFRUSH.equals(flag)) {
                // Page is reset even when errorCode is not "1" or the list is empty; in those
                // cases the old rows stay on screen.
                page = 1;
                if ("1".equals(errorCode)) {
                    MyAPPlocationInfos myappInfos = JsonParse.toObject(responseInfo.result,
                            MyAPPlocationInfos.class);
                    if ((myappInfos != null) && (myappInfos.softwares != null)
                            && (myappInfos.softwares.size() > 0)) {
                        if (appLists.size() >= 0) {
                            appLists.clear();
                        }
                        appLists.addAll(myappInfos.softwares);
                        appAdapter.notifyDataSetChanged();
                        // Scrolls back to the top after a reload.
                        lv_app.setSelection(0);
                    }
                }
                // The pull indicator is closed on every refresh response, whatever its errorCode.
                list_refresh_view.onRefreshComplete();
            }
            if (TAG_LOADMORE.equals(flag)) {
                if ("1".equals(errorCode)) {
                    MyAPPlocationInfos myappInfos = JsonParse.toObject(responseInfo.result,
                            MyAPPlocationInfos.class);
                    if ((myappInfos != null) && (myappInfos.softwares != null)
                            && (myappInfos.softwares.size() > 0)) {
                        appLists.addAll(myappInfos.softwares);
                        appAdapter.notifyDataSetChanged();
                        // With 20 items after merging 10 new ones, this selects position 20 - 10 -
                        // 5 = 5.
                        lv_app.setSelection(appLists.size() - myappInfos.softwares.size() - 5);
                        page++;
                    }
                }
                list_refresh_view.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(final HttpException error, final String msg) {
            // A failure leaves both page and appLists unchanged and only resets the progress and
            // pull states.
            showShortToast("获取失败，请重试！");
            closeConnectionProgress();
            list_refresh_view.onRefreshComplete();
        }
    };

    /**
     * Reads appLists directly, so notifyDataSetChanged must follow every change to that list, as
     * the callback does.
     */
    class AppAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            int count = 0;
            if ((appLists != null) && (appLists.size() > 0)) {
                count = appLists.size();
            }
            return count;
        }

        @Override
        public Object getItem(final int position) {
            MyAPPlocationInfos.APPlocationInfo info;
            if ((appLists != null) && (appLists.size() > 0)) {
                info = appLists.get(position);
            } else {
                // On an empty list a blank info object is returned instead of null.
                info = new MyAPPlocationInfos.APPlocationInfo();
            }
            return info;
        }

        @Override
        public long getItemId(final int id) {
            // The item id is simply the position.
            return id;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when none is passed in, and its child
            // views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_appitem_new,
                        null);
                holder.iv_appicon = (ImageView) convertView.findViewById(R.id.iv_appicon);
                holder.tv_appname = (TextView) convertView.findViewById(R.id.tv_appname);
                holder.tv_brief = (TextView) convertView.findViewById(R.id.tv_brief);
                holder.btn_download = (Button) convertView.findViewById(R.id.btn_download);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MyAPPlocationInfos.APPlocationInfo aInfo = appLists.get(position);
            holder.tv_appname.setText(aInfo.name);
            holder.tv_brief.setText(aInfo.description);
            // Loads the icon from its URL through PicassoUtil, with the launcher icon as the
            // fallback image.
            PicassoUtil.displayImage(context, aInfo.iconUrl, R.drawable.ic_launcher,
                    holder.iv_appicon);
            return convertView;

        }

        class ViewHolder {
            ImageView iv_appicon;
            TextView tv_appname;
            TextView tv_brief;
            Button btn_download;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking; every onResume call must be paired with the onPause
        // call below.
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
