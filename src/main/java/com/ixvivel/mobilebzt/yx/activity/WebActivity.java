/*
 * Shows a web page, given by the "url" extra, in a WebView under a title bar whose text comes from
 * the "tag" extra, and gives pages a JavaScript bridge named "myObj". onCreate runs init, which
 * reads the extras and then findView, which wires the views, configures the WebView and loads the
 * page. onResume may replace the URL from the extras and reload, and the lifecycle methods pause,
 * resume and destroy the WebView. With tag 17 the page is a vote: the token is appended to the
 * URL, and callBack turns the vote-state reply into the vote button's label and clickability. When
 * login returns under request code 100020, the page's login function receives the new token.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: WebActivity.java
 * @Description: 用于表示跳转了不同的网页的activity
 */
public class WebActivity extends BaseActivity {

    private WebView mWebView ;

    /**
     * Read from the "type" extra, defaulting to -1; only 100 makes init read the standard-related
     * extras below.
     */
    private int mType ;
    private String id;
    private String newsTitle;
    private String standardId;
    private String standardSerialnumber;
    private String standardName;
    private int datamode;

    private ImageView mReturnIv ;
    private TextView mTvSeeAll;
    private TextView mTitleTv ;

    private ProgressBar mPb;
    private String mUrl;
    private String mTitle;

    /**
     * Set only in onResume from the "msgtype" extra; "3" makes the back button open
     * DynamicActivity before finishing.
     */
    private String mMsgType;

    /**
     * Screen mode from the "tag" extra, defaulting to 0: 12 hides the title bar, 17 enables vote
     * mode, and the rest select a title in setWebTitle.
     */
    private int mTag;

    private TextView mCreateVote;
    private String voteId;
    private View mTitleView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_web);

        context = WebActivity.this;
        
        init();

        // Runs again after init, except when tag 12 has hidden the title bar.
        if (mTag != 12) {
        	setTranslucentStatus();
		}
    }

    private void init() {
        context = WebActivity.this ;
        mUrl = getIntent().getStringExtra("url");
        mTag = getIntent().getIntExtra("tag", 0);
        mType = getIntent().getIntExtra("type", -1);
        Log.w("wbing","type ==  "+mType);
        if(mType==100){
            id  = getIntent().getStringExtra("id");
            newsTitle = getIntent().getStringExtra("newsTitle");
            standardId = getIntent().getStringExtra("standardId");
            standardName =getIntent().getStringExtra("standardName");
            standardSerialnumber = getIntent().getStringExtra("standardSerialnumber");
            datamode = getIntent().getIntExtra("datamode",-1);
        }

        mTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
        // findView must run before the visibility check below, because it assigns mTvSeeAll. The
        // check overrides findView's choice: with type 100 but an empty standardId, findView shows
        // the link and this line hides it again.
        findView();
        if(TextUtils.isEmpty(standardId)){
            mTvSeeAll.setVisibility(View.GONE);
        }else{
            mTvSeeAll.setVisibility(View.VISIBLE);
        }

        mReturnIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back steps through the WebView's history first and leaves the screen only when
                // no earlier page remains.
                if (mWebView.canGoBack())
                    mWebView.goBack();
                else {
                    if ("3".equals(mMsgType)) {
                        startActivity(new Intent(context, DynamicActivity.class));
                    }

                    finish();
                }
            }
        });

        mTvSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,DraftDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("newsTitle",newsTitle);
                intent.putExtra("standard_id",standardId);
                intent.putExtra("standardSerialnumber",standardSerialnumber);
                intent.putExtra("standardName",standardName);
                startActivity(intent);
            }
        });
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled", "JavascriptInterface"})
    private void findView() {
    	voteId = getIntent().getStringExtra("mVoteId");
        mCreateVote = (TextView) findViewById(R.id.create_vote);
        mCreateVote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
				} else {
					// Clicks only happen after findView has finished, so with tag 17 the mUrl
					// passed on already carries the token suffix.
					String title = getIntent().getStringExtra("title");
					Intent i = new Intent(WebActivity.this, VoteListActivity.class);
					i.putExtra("mVoteId", voteId);
					i.putExtra("title", title);
					i.putExtra("url", mUrl);
					startActivity(i);
				}
			}
		});
        mTitleView = findViewById(R.id.title_view);
        if(mTag == 12) {
        	mTitleView.setVisibility(View.GONE);
        }
        
        if(mTag == 17) {
        	// 请求该投票的状态
        	MobileEduService.getInstance().getVoteState("getVoteState",voteId,callBack);
        } else {
        	mCreateVote.setVisibility(View.GONE);
        }


        mReturnIv = (ImageView) findViewById(R.id.iv_return);
        mTitleTv = (TextView) findViewById(R.id.tv_title_name);
        mTvSeeAll = (TextView) findViewById(R.id.tv_see_all);

        mReturnIv.setVisibility(View.VISIBLE);
        mTitleTv.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.wv_content);

        if(mType==100){
            mTvSeeAll.setVisibility(View.VISIBLE);
        }
        setWebTitle();
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSupportZoom(true);// 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);// 关键点模拟浏览器移动
        settings.setLoadWithOverviewMode(true);// 充满屏幕
        settings.setDomStorageEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 这个是文本 标准设置格式
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // From API 17 only methods marked @JavascriptInterface are reachable, so the annotated
            // JavaScriptObject is used. Below that, JavaScriptObjectLow is used, and its token
            // getter has a different name, so pages must call funFromAndroid or funFromAndroidLow
            // depending on the device.
            mWebView.addJavascriptInterface(new JavaScriptObject(context),
                    "myObj");
        } else {
            mWebView.addJavascriptInterface(new JavaScriptObjectLow(context),
                    "myObj");
        }

        mPb = (ProgressBar) findViewById(R.id.pb);
        mPb.setMax(100);

        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url2) {

                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，其他站点的链接交给浏览器打开
                if (!isSameHost(url2)) {
                    // A link to another host goes to an external app through ACTION_VIEW.
                    // Returning true in both branches means the WebView never navigates on its
                    // own; same-host links are loaded explicitly.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url2)));
                    return true;
                }
                view.loadUrl(url2);
                return true;
            }
        });

        // 下面用来显示加载进度
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // The bar is hidden once progress reaches 100 and is never shown again for later
                // page loads.
                mPb.setProgress(newProgress); // 设置进度
                if (newProgress == 100)
                    mPb.setVisibility(View.GONE);
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setDownloadListener(new MyDownloadStart());

        if (mTag == 17) {
			// The token is joined with "&", so a tag 17 URL must already contain a query string.
			// The suffix stays in mUrl, which onResume reloads and the vote button passes on.
			mUrl += "&token=" + Constants.U_TOKEN;
		}
        mWebView.loadUrl(mUrl);
    }

    private boolean isSameHost(String url) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(mUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            Set<String> keySet = bun.keySet();
            // getString returns null for keys whose value is not a String, such as the int "tag"
            // and "type" extras, so only the two string keys matter here.
            for (String key : keySet) {
                String value = bun.getString(key);

                if (key.equals("msgtype")) {
                    mMsgType = value;
                } else if (key.equals("url") && mTag != 17) {
                    mUrl = value;
                }
            }
            if (!TextUtils.isEmpty(mMsgType)) {
                mTitleTv.setText("标准动态");
                // A "msgtype" extra forces the dynamics title and reloads the URL on every resume.
                mWebView.loadUrl(mUrl);
            }
        }
        mWebView.onResume();
        mWebView.resumeTimers();

        // 非横屏时强制竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Any requested orientation other than landscape, including unspecified, is replaced
            // with portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Log.e("wbing", "onResume mTag = " + mTag);
        // In vote mode each resume reloads the page and asks again for the vote state, so
        // returning from VoteListActivity shows the current state.
        if (mTag == 17) {
        	if (!TextUtils.isEmpty(mUrl)) {
				mWebView.loadUrl(mUrl);	
			}
           MobileEduService.getInstance().getVoteState("getVoteState",voteId,callBack);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Loading a blank page and stopping before the clients are cleared and the view destroyed
        // ends the current page's activity first.
        mWebView.loadUrl("about:blank");
        mWebView.stopLoading();
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.destroy();
        mWebView = null;
    }

    private void setWebTitle() {
        String title = "";
        // Tags with no case, including 17's neighbours 1, 2, 4 and 14, fall to the default title.
        // Tags 10, 15 and 17 use the "title" extra, which init turns into "" when it is missing.
        switch (mTag) {
            default:
                title = "推荐";
                break;
            case 0:
                title = "标准动态";
                break;
            case 8:
                title = "标准宣贯";
                break;
            case 7:
                title = "网上书城";
                break;
            case 9:
                title = "行业资讯";
                break;
            case 11:
                title = "法律法规";
                break;
            case 13:
                title = "参编单位";
                break;
            case 6:
                title = "主编单位";
                break;
            case 5:
                title = "科技成果";
                break;
            case 3:
                title = getIntent().getStringExtra("appName") + "应用软件";
                break;
            case 12:
                title = "在线教育";
                break;
            case 10:
            	title = mTitle;
                break;
            case 15:
            		title = mTitle;
            	break;
            case 17:
            		title = mTitle;
            		break;
            case 16:// 首页设置的web title
            		// Comes from shared state in Constants, not from the intent.
            		title = Constants.U_HOME_PAGE_WEB_TITLE;
                break;
        }
        mTitleTv.setText(title);
    }

    class MyDownloadStart implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are handed to whatever app handles ACTION_VIEW for the URL; the user
            // agent, disposition, MIME type and length are ignored.
            Uri uri = Uri.parse(url);
            Intent i1 = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100020 is the request code both bridge classes use for LoginActivity. The token is
        // pushed whatever resultCode is, inside single quotes as the argument of the page's login
        // function.
        if (requestCode == 100020) {
            // 更新webView中的token
            mWebView.loadUrl("javascript:login('" + Constants.U_TOKEN + "')");
        }
    }

    /**
     * Bridge used below API 17, where public methods are exposed without the annotation.
     */
    class JavaScriptObjectLow {
        Context mContxt;

        public JavaScriptObjectLow(Context c) {
            mContxt = c;
        }

        public void funFromAndroidReturn() {
            WebActivity.this.finish();
        }

        public String funFromAndroidLow() {

            return Constants.U_TOKEN;
        }

        public void funFromAndroidLogin() {
            Intent in = new Intent(WebActivity.this, LoginActivity.class);
            // Unlike the API 17+ bridge, this version passes a "tag" extra of "1" to
            // LoginActivity.
            in.putExtra("tag", "1");
            startActivityForResult(in, 100020);
        }

    }

    class JavaScriptObject {
        Context mContxt;

        public JavaScriptObject(Context c) {
            mContxt = c;
        }

        @JavascriptInterface
        public void funFromAndroidReturn() {
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public String funFromAndroid() {

            // Returns whatever token Constants holds at call time; after login the page is instead
            // given the token through onActivityResult.
            return Constants.U_TOKEN;
        }

        @JavascriptInterface
        public void funFromAndroidLogin() {
            Intent in = new Intent(WebActivity.this, LoginActivity.class);
            startActivityForResult(in, 100020);
        }
    }

    /**
     * Handles replies for the "getVoteState" flag. It relies on errorCode, set by
     * RequestCallBackModel, being "1" before it parses the body.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			super.onSuccess(info);
			String json = info.result;
			String flag = info.getRequestFlag();

			if ("getVoteState".equals(flag)) {
				if ("1".equals(errorCode)) {
					try {
						JSONObject obj = new JSONObject(json);
						// action 1 means not yet voted: the button is clickable and uses the main
						// color. 2 (voted) and 3 (ended) make it unclickable and grey. Any other
						// value keeps the earlier look but still shows the button.
						int state = obj.getInt("action");
						if(state == 1) { // 未投票
							mCreateVote.setClickable(true);
							mCreateVote.setText("参与投票");
							mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.main_color));
						} else if(state == 2) { // 已参与投票
							mCreateVote.setClickable(false);
							mCreateVote.setText("已投票");
							mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.ltgray_d3));
						} else if(state == 3){ //  投票已过期
							mCreateVote.setClickable(false);
							mCreateVote.setText("投票已结束");
							mCreateVote.setBackgroundColor(context.getResources().getColor(R.color.ltgray_d3));
						}
						mCreateVote.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						e.printStackTrace();
						// A body without an int "action" hides the button instead of showing a
						// stale state.
						mCreateVote.setVisibility(View.GONE);
					}
				} else {
					mCreateVote.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void onStart() {}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure also hides the button, so it appears only after a state has been
			// read.
			mCreateVote.setVisibility(View.GONE);
		}
		
		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
			
			// Re-sends the same vote-state request with the current voteId, and the reply comes
			// back to this callback.
			MobileEduService.getInstance().getVoteState("getVoteState",voteId,callBack);
		}
	};
	
}
