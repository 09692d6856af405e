/*
 * Lets a user browse and search companies by area in a paged pull-to-refresh list, and apply to
 * join one through a popup form. getData sends each search request with the current areaId, the
 * keyword mSearchStr and a page number. callBack replaces the list with the first page, while
 * moreCallBack appends later pages and advances the shared page counter. Both callbacks branch on
 * the response errorCode. Code 99 starts a token request whose callback, eCallBack, either stores
 * the new token and reloads page 1 or logs out and closes the screen. Picking an area in another
 * screen returns through onActivityResult and reloads from page 1.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.CompanyInfoAdapter;
import com.ixvivel.mobilebzt.yx.bean.CompanyEntity;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.PhoneUtil;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchCompanyActivity extends BaseActivity implements View.OnClickListener {

	private View requested_company_ll, company_search_ll;
	private TextView requested_company_name_tv;
	private Context mContext;
	private TextView mTvAreaName;
	private PullToRefreshListView mPullToRefreshListView;
    private CompanyInfoAdapter mAdapter;
    /**
     * Backing list shared with the adapter. The callbacks change it in place and then notify the
     * adapter, so it must not be replaced with a new list object.
     */
    private List<CompanyEntity.ComPanyEntityInfo> mCompanyList = new ArrayList<CompanyEntity.ComPanyEntityInfo>();
    private ListView mListView;
    private ProgressDialog mProDialog;
	private EditText mSearchEt, mPopNameEt, mPopReasonEt;
	private PopupWindow mPopup;
	private View mNoDataView;
	private TextView mTvNoData;
	/**
	 * Keyword sent with each search. It stays empty until the search button is pressed and is
	 * reset to empty when the area changes.
	 */
	private String mSearchStr = "";
	
	private final int PAGE_COUNT = 20;
	/**
	 * Counts the pages already loaded. It is reset to 1 on a new search or token refresh, and only
	 * moreCallBack increments it, after a non-empty page arrives.
	 */
	private int page = 1;
	/**
	 * Set when a scroll-triggered load starts and cleared on every completion path of
	 * moreCallBack, so the scroll listener starts at most one load at a time.
	 */
	private boolean mLoadingMore = false;
	/**
	 * Area names indexed by areaId - 1, so a valid areaId runs from 1 to 35.
	 */
	private String cities[] = new String[]{"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
            "江西", "山东", "河南", "湖北", "湖南", "广东", "甘肃", "四川", "贵州", "海南", "云南", "青海", "陕西", "广西", "西藏", "宁夏",
            "新疆", "内蒙古", "澳门", "香港", "台湾", "全国"};
	private int areaId;

	private String mCompanyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_search_company);

		mContext = this;

		findView();

		// Starts push handling before the first request goes out.
		PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable();
        
        // First load: page 1 through callBack, which also shows the progress dialog.
        getData(page, callBack);
        
	}

	private void findView() {
		
		mTvAreaName = (TextView) findViewById(R.id.title_name);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		mPullToRefreshListView.setOnRefreshListener(refreshListener);
        mPullToRefreshListView.init(3);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mTvNoData.setText("当前地区暂未开通");
        mAdapter = new CompanyInfoAdapter(this, mCompanyList);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        
        mProDialog = new ProgressDialog(mContext);
		mProDialog.setMessage("正在加载中，请稍候");
		mProDialog.setCanceledOnTouchOutside(false);
		
		findViewById(R.id.iv_return).setOnClickListener(this);
		requested_company_ll = findViewById(R.id.requested_company_ll);
		requested_company_name_tv = (TextView) findViewById(R.id.requested_company_name_tv);
		findViewById(R.id.iv_search).setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.company_search_et);
		company_search_ll = findViewById(R.id.company_search_ll);
		mTvAreaName.setOnClickListener(this);	
		
		// Default area 35 selects the last entry of cities for the title.
		areaId = 35;
        mTvAreaName.setText(cities[areaId - 1]);
        
        mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Requests the next page when the fourth-from-last item becomes the last visible
				// one; with 20 items, that is when the last visible position is 16. If the list is
				// shorter than page * PAGE_COUNT, the last page came back short and nothing more
				// exists. For example, with page 1 and 13 items, 13 < 20 ends loading, while 20
				// items let page 2 be requested.
				int lastInScreen = view.getLastVisiblePosition();
				if(totalItemCount > 4) {
					if(lastInScreen == totalItemCount -4) {							
						if(mCompanyList != null && mCompanyList.size() < page * PAGE_COUNT) {
							mPullToRefreshListView.onRefreshComplete();
							return;
						}else if(!mLoadingMore) {
							mLoadingMore = true;
							getData(page + 1, moreCallBack);
						}				
					}
				}
			}
		});

	}
	
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh(int mode) {
            // Mode 1 restarts from page 1 and replaces the list. Mode 2 applies the same
            // short-page test as the scroll listener before asking for page + 1.
            if (1 == mPullToRefreshListView.getCurrentMode()) {
                page = 1;
                getData(page, callBack);
            }else if(2 == mode) {
            	if(mCompanyList != null && mCompanyList.size() < page * PAGE_COUNT) {
					mPullToRefreshListView.onRefreshComplete();
					return;
				}else {
					getData(page + 1, moreCallBack);
				}				
            }
        }
    };
    
    /**
     * Handles page-1 results. It clears the list before filling it, so each search, refresh or
     * area change starts fresh and scrolls back to the top.
     */
    RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
    	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				CompanyEntity stanDetailInfo = JsonParse.toObject(result, CompanyEntity.class);
				
				String errorCode = stanDetailInfo.errorCode;
				// The requested-company panel is hidden first and is shown again only by code 3.
				requested_company_ll.setVisibility(View.GONE);
				if(mCompanyList.size() > 0) {
					mCompanyList.clear();
				}
				if (errorCode.equals("1")) {
					company_search_ll.setVisibility(View.VISIBLE);
					if(stanDetailInfo != null) {
						if(stanDetailInfo.data != null && stanDetailInfo.data.size() > 0) {	
							
							mTvAreaName.setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.VISIBLE);
							mNoDataView.setVisibility(View.GONE);
							mCompanyList.addAll(stanDetailInfo.data);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(0);
						}else {
							// An empty first page swaps the list for the no-data view.
							mPullToRefreshListView.setVisibility(View.GONE);
							mNoDataView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
							mCompanyList.clear();
						}
						
					}
					
					//请求成功后隐藏键盘
					KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				}else if(errorCode.equals("2")) {
					company_search_ll.setVisibility(View.GONE);
					showShortToast("数据请求失败,请重试");
				}else if(errorCode.equals("3")) {
					// Code 3 hides the list and the search bar and shows the companyName of the
					// first returned entry in the requested-company panel. Nothing else changes
					// when data is empty.
					company_search_ll.setVisibility(View.GONE);					
					if(stanDetailInfo != null) {
						if(stanDetailInfo.data != null && stanDetailInfo.data.size() > 0) {
							String name = stanDetailInfo.data.get(0).companyName;
							mTvAreaName.setVisibility(View.GONE);
							mPullToRefreshListView.setVisibility(View.GONE);
							requested_company_ll.setVisibility(View.VISIBLE);
							requested_company_name_tv.setText(name);
						}
						
					}
					
				} else if(errorCode.equals("99")) {
					
					company_search_ll.setVisibility(View.GONE);
					
					// Code 99 asks for a new token, signed with the phone number, a timestamp and
					// the uppercase result of Utils.md5Encrypt over both. eCallBack reloads page 1
					// once that request succeeds.
					String timeStamp = TimeUtil.longToDate(System.currentTimeMillis());
				    String device_token = UmengRegistrar.getRegistrationId(context);
				    
				    MobileEduService.getInstance().getToken("getToken",Constants.U_PHONE_NUMBER,timeStamp, Utils.md5Encrypt(Constants.U_PHONE_NUMBER,timeStamp).toUpperCase(),PhoneUtil.getUniqueID(context),device_token, "1", eCallBack);	
				}
				
				// Runs after every errorCode, including unrecognised ones, so the refresh header
				// and the dialog do not stay open after a response.
				mPullToRefreshListView.onRefreshComplete();		
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPullToRefreshListView.onRefreshComplete();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			}	
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
			mPullToRefreshListView.onRefreshComplete();	
		}
	};
	
	/**
	 * Handles later pages. It appends instead of clearing and keeps page in step with the number
	 * of pages loaded.
	 */
	RequestCallBack<String> moreCallBack = new RequestCallBackModel<String>(this) {
    	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				CompanyEntity stanDetailInfo = JsonParse.toObject(result, CompanyEntity.class);
				String errorCode = stanDetailInfo.errorCode;
				requested_company_ll.setVisibility(View.GONE);
				
				if (errorCode.equals("1")) {
					company_search_ll.setVisibility(View.VISIBLE);
					if(stanDetailInfo != null) {
						if(stanDetailInfo.data != null && stanDetailInfo.data.size() > 0) {
							mCompanyList.addAll(stanDetailInfo.data);
							mAdapter.notifyDataSetChanged();
							if(page > 1) {
								// Scrolls so the newly appended rows come into view near the old
								// end of the list; with 40 rows after adding 20, the selection
								// goes to 15. Because page is tested before it is incremented,
								// this step is skipped for the first append after page 1.
								mListView.setSelection(mCompanyList.size() - stanDetailInfo.data.size() - 5);
							}
							
							page ++;
						}
						
						
					}
					
					//请求成功后隐藏键盘
					KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				}else if(errorCode.equals("2")) {
					company_search_ll.setVisibility(View.GONE);
					showShortToast("数据请求失败,请重试");
				}else if(errorCode.equals("3")) {
					company_search_ll.setVisibility(View.GONE);					
					if(stanDetailInfo != null) {
						if(stanDetailInfo.data != null && stanDetailInfo.data.size() > 0) {
							String name = stanDetailInfo.data.get(0).companyName;
							mTvAreaName.setVisibility(View.GONE);
							mPullToRefreshListView.setVisibility(View.GONE);
							requested_company_ll.setVisibility(View.VISIBLE);
							requested_company_name_tv.setText(name);
						}
						
					}
					
				} else if(errorCode.equals("99")) {
					company_search_ll.setVisibility(View.GONE);
					String device_token = UmengRegistrar.getRegistrationId(context);
					String timeStamp = TimeUtil.longToDate(System.currentTimeMillis());
					MobileEduService.getInstance().getToken("getToken",Constants.U_PHONE_NUMBER , timeStamp,Utils.md5Encrypt(Constants.U_PHONE_NUMBER,timeStamp).toUpperCase(),PhoneUtil.getUniqueID(context), device_token, "1", eCallBack);	
					
				}
				
				// Clearing the flag here and in both failure paths lets the scroll listener load
				// again.
				mLoadingMore = false;
				mPullToRefreshListView.onRefreshComplete();	
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLoadingMore = false;
				mPullToRefreshListView.onRefreshComplete();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
				showShortToast("数据请求失败,请重试");
			}	
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
			mLoadingMore = false;
			mPullToRefreshListView.onRefreshComplete();	
		}
	};

	
	/**
     * 获取数据
     */
	private void getData(int page, final RequestCallBack<String> callBack) {
        // Only a first-page request shows the blocking dialog; later pages load without it. The
        // parameter page shadows the field, so the field is not changed here.
        if(page == 1) {
        	mProDialog.show();
        }  
        Log.e("SearchCompany", "areaId = " + areaId);
        Log.e("SearchCompany", "keyword = " +mSearchStr);
        MobileEduService.getInstance().searchCompany("searchCompany", 
        		Constants.U_TOKEN, areaId, mSearchStr, page, PAGE_COUNT, callBack);
        
    }
	
	/**
	 * Clears the global login state and the stored token, then notifies MyApplication observers
	 * with LOGOUT. Each caller finishes the activity afterwards.
	 */
	private void logout() {
        Constants.U_TOKEN = "";
        Constants.U_PHONE_NUMBER = "";
        Constants.U_USER_TYPE = -1;
        
        if (context != null) {
            context.getSharedPreferences(
                    Constants.SP_FILE_NAME, 
                    Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_TOKEN, "").commit();
        }
        
        MyApplication.getInstance().updateObserver(MyApplication.LOGOUT, null, null);
    }
	
	/**
	 * Builds a new popup each time a status button is clicked, so the form fields start empty. 720
	 * and 640 are the width and height in pixels, and the focusable flag lets the EditTexts take
	 * keyboard input.
	 */
	private void initPop() {
		LinearLayout v = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_company_dialog, null);
		v.findViewById(R.id.pop_close).setOnClickListener(this);
		v.findViewById(R.id.commit_btn).setOnClickListener(this);
		mPopNameEt = (EditText) v.findViewById(R.id.name_et);
		mPopReasonEt = (EditText) v.findViewById(R.id.reason_et);

		mPopup = new PopupWindow(v, 720, 640, true);
		mPopup.setOutsideTouchable(true);
		mPopup.setFocusable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		mPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This second setSoftInputMode call replaces the value set on the line above.
		mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_return:
			finish();
			break;
		// Opens area selection with request code 100, which onActivityResult checks for.
		case R.id.title_name:
	         Intent intent = new Intent(context, SelectAreaActivity.class);
	         startActivityForResult(intent, 100);
	         break;
		case R.id.iv_search:
			// A new search restarts at page 1 with the trimmed keyword.
			page = 1;
			mSearchStr = mSearchEt.getText().toString().trim(); 
			getData(page, callBack);
			break;
		case R.id.status_tv:
			// The clicked view's tag must hold the row position as an Integer. The matching
			// companyId is kept for requestCompany.
			int position = (Integer) v.getTag();
			mCompanyId = mCompanyList.get( position).companyId;
			
			initPop();
			mPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.pop_close:
			mPopup.dismiss();
			break;
		case R.id.commit_btn:
			String name = mPopNameEt.getText().toString().trim();
			String reason = mPopReasonEt.getText().toString().trim();
			// An empty name stops the submit; the reason may be empty.
			if(TextUtils.isEmpty(name)) {
				showShortToast("申请人姓名不能为空");
				break;
			}
			
			requestCompany(name, reason);
			break;
			
			
		default:
			break;
		}

	}
	
	/**
	 * Sends the join request for the mCompanyId chosen when the popup was opened.
	 */
	private void requestCompany(String name, String reason) {
		mProDialog.show();
		MobileEduService.getInstance().joinCompany("joinCompany", 
        		Constants.U_TOKEN, mCompanyId, name, reason, joinCallBack);
	}
	
	RequestCallBack<String> joinCallBack = new RequestCallBackModel<String>() {
    	
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String result = responseInfo.result;
			try {
				CompanyEntity stanDetailInfo = JsonParse.toObject(result, CompanyEntity.class);
				// Code 1 closes the whole screen, while codes 2 and 3 only show a toast. With any
				// code, the keyboard is then hidden and the popup dismissed.
				if (stanDetailInfo.errorCode.equals("1")) {
				    showShortToast("申请成功 ，请等待审核");
				    finish();
				} else if (stanDetailInfo.errorCode.equals("2")) {
					showShortToast("申请失败 ，请重试");
				} else if(stanDetailInfo.errorCode.equals("3")) {
					showShortToast("您已经申请过，请耐心等待审核结果");
				} 
				
				KeyBoardUtils.hideSoftInput(SearchCompanyActivity.this);
				mPopup.dismiss();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mPopup.dismiss();
				if (mProDialog != null) {
					mProDialog.dismiss();
				}
				showShortToast("申请失败 ，请重试");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
		}
	};
	
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 for request 100 is handled. areaId arrives as a string extra and
        // must parse to a number from 1 to 35 to index cities. The keyword is dropped, so the new
        // area is listed unfiltered from page 1.
        if ((requestCode == 100) && (resultCode == 200)) {
            if (null != data) {
                areaId = Integer.valueOf(data.getStringExtra("areaId"));
                mSearchStr = "";
                mTvAreaName.setText(cities[areaId - 1]);
                getData(1, callBack);
            }
        }
    }

	/**
	 * Receives the token request started by code 99 in either search callback.
	 */
	private RequestCallBack<String> eCallBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onStart() {
			super.onStart();

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			closeConnectionProgress();
			try {
				JSONObject jsonObject = new JSONObject(responseInfo.result);
				int errorCode = jsonObject.getInt("errorCode");
				if (errorCode == 1) {
					// Code 1 stores the new token and the createlive value globally and in
					// preferences. It then restarts the list from page 1 through callBack, so the
					// search runs again with the new token.
					Constants.U_TOKEN = jsonObject.getString("token");
					Constants.CREATELIVE = jsonObject.getInt("createlive");

					Log.d("SearchCompany", "token refreshed");

					getSharedPreferences(
							Constants.SP_FILE_NAME, 
							Context.MODE_PRIVATE).edit().putString(Constants.KEY_USER_TOKEN, Constants.U_TOKEN).commit();
					page = 1;
					getData(page, callBack);
				} else if (errorCode == 2) {
					logout();
					showShortToast("登陆失效，请到登陆界面重新登录");
					finish();
				} else if (errorCode == 3) {
					showShortToast("您的登陆状态已经失效 ，请您重新登录");
					logout();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			closeConnectionProgress();
			if (mProDialog != null) {
				mProDialog.dismiss();
			}
		}

		@Override
		public void re_request(String requestFlag) {

			if (mProDialog != null) {
				mProDialog.dismiss();
			}

		}
	};

}
