/*
 * Search screen that shows hot search words as tappable chips in a flow layout and the user's past
 * searches in a list, and opens FullSearchActivity with the chosen keyword and the current
 * searchType. On start, if the network is available, it requests hot words through
 * MobileEduService. On success it splits the comma string, builds the chips, stores the words in
 * the database on a worker thread and then posts GetSearchRecordTask. Any error code, empty
 * string, parse exception or network failure instead runs GetHotWordsTask. That task reads cached
 * words, falls back to a built-in list when none exist, builds the chips and then loads the
 * records.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.KeyWord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.XCFlowLayout;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**内容搜索界面
 * 展示热词和搜索记录
 */
public class SearchActivity extends BaseActivity {
	private Context context;
	private ImageView iv_return, iv_search;
	private TextView mSearchType;
	private View mCancel;
	private EditText et_search;
	private LinearLayout ll_search_record;
	private ListView lv_search_record;
	/**
	 * Order matters: showTypePop maps list position 0 to searchType 1 and position 1 to searchType
	 * 2.
	 */
	private String[] types = {"搜索内容", "搜索名称"};
	private List<String> hotWords = new ArrayList<String>();
	private List<String> searchWords = new ArrayList<String>();
	/**
	 * Sent as the "searchType" extra to FullSearchActivity; it stays 2 until the user picks from
	 * the type popup.
	 */
	private int searchType = 2;
	private XCFlowLayout mFlowLayout;
	private UserDBOperation udb;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from
	 * worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();// 设置沉侵式状态栏
		setContentView(R.layout.activity_search);
		
		init();
	}

	/**  
	 * 初始化所有数据
	 */
	private void init() {
		context = this;
		udb = UserDBOperation.getInstance(context);
		findViews();
		setListener();
		// Picks the data source: the online request when connected, otherwise the database cache
		// through GetHotWordsTask.
		if (Utils.checkNetInfo(context)) {
			// The progress dialog opened here is closed by the callback on success or on HTTP
			// failure.
			loadingDialog.setMessage("加载中，请稍等...");
			showConnectionProgress();

			// 获取热搜词
			MobileEduService.getInstance().getHotWord("getHotWord", 1, callBack);
		} else {
			// 获取热搜词
			new GetHotWordsTask().execute();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so Umeng analytics can track the screen's session.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**  
	 * 缓存的热词,用作无对应网络时的热词加载数据
	 */
	private void initCacheHotWords() {
		// Appends to hotWords; it is only called when the database returned no cached words.
		hotWords.add("混凝土结构工程");
		hotWords.add("结构");
		hotWords.add("装饰装修");
		hotWords.add("脚手架");
		hotWords.add("砌体结构工程");
		hotWords.add("防水");
		hotWords.add("铝合金");
		hotWords.add("钢筋");
		hotWords.add("模板");
		hotWords.add("门窗");
		hotWords.add("公共建筑节能设计标准");
		hotWords.add("屋面");
		hotWords.add("防雷工程技术规范");
		hotWords.add("消防");
		hotWords.add("合成材料");
		hotWords.add("喷雾灭火系统");
	}

	private void findViews() {
		
		// 返回
		iv_return = (ImageView) findViewById(R.id.iv_return);

		// 搜索类型
		mSearchType = (TextView) findViewById(R.id.tv_search_type);

		// 取消
		mCancel = findViewById(R.id.tv_cancel);

		// 关键词
		et_search = (EditText) findViewById(R.id.et_search);

		// 搜索按钮
		iv_search = (ImageView) findViewById(R.id.iv_search);

		// 热搜词
		mFlowLayout = (XCFlowLayout) findViewById(R.id.xcf_hot_words);

		// 搜索记录
		ll_search_record = (LinearLayout) findViewById(R.id.ll_search_record);

		// 搜索记录列表View
		lv_search_record = (ListView) findViewById(R.id.lv_search_record);
	}

	/**  
	 * 初始化热词界面View
	 */
	@SuppressLint("NewApi") private void initHotWordViews() {
		// One params object is shared by every chip, with margins in pixels.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.topMargin = 8;
		lp.bottomMargin = 8;

		// Adds chips without clearing mFlowLayout first, so each call appends another full set.
		for (int i = 0; i < hotWords.size(); i++) {
			// Copied into a final local so the click listener below can capture it.
			final String hotWord = hotWords.get(i);
			TextView view = new TextView(this);
			view.setGravity(Gravity.CENTER);
			view.setText(hotWords.get(i));
			view.setTextColor(Color.BLACK);
			view.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
			
			mFlowLayout.addView(view, lp);

			// 点击热词跳转
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A hot word click opens the results without animation, records the word as a
					// user search and closes this screen.
					Intent i = new Intent(SearchActivity.this, FullSearchActivity.class);
					i.putExtra("keyword", hotWord);
					i.putExtra("searchType", searchType);
					startActivity(i);
					overridePendingTransition(0, 0);
					// 缓存搜索关键词 
					saveWord(hotWord);
					KeyBoardUtils.hideSoftInput(SearchActivity.this);
					finish();
				}
			});
		}
	}

	/**  
	 * 设置点击事件
	 */
	private void setListener() {
		iv_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(SearchActivity.this);
				finish();
				
			}
		});
		
		// 搜索类型
		mSearchType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTypePop(v);

			}
		});
		// 取消
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clears the typed text; the search type and the lists are untouched.
				et_search.setText("");

			}
		});

		// 点击放大镜搜索按钮
		iv_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input of only spaces counts as empty and shows the toast.
				// Unlike the hot word path, this screen stays open.
				String search_word = et_search.getText().toString().trim();
				if (TextUtils.isEmpty(search_word)) {
					showShortToast("您没有输入关键词");
				} else {
					Intent i = new Intent(SearchActivity.this, FullSearchActivity.class);
					i.putExtra("keyword", search_word);
					i.putExtra("searchType", searchType);
					startActivity(i);

					// 缓存搜索关键词 
					saveWord(search_word);
					KeyBoardUtils.hideSoftInput(SearchActivity.this);
				}
			}
		});
	}
	
	/**  
	 * 保存搜索关键字
	 */
	private void saveWord(String search_word) {
		// Runs inside the click handlers on the main thread. isLocal 0 marks a user search, while
		// cached hot words are stored with isLocal 1. Type 0 matches the type used by
		// getSearchWords and clearSearchRecord, so these rows appear in and are cleared from the
		// history list.
		KeyWord keyWord = new KeyWord();
		keyWord.setId(UUID.randomUUID().toString());
		keyWord.setUserName(Constants.U_PHONE_NUMBER);
		keyWord.setWord(search_word);
		keyWord.setIsLocal(0);
		keyWord.setType(0);
		udb.insertKeyword(keyWord);
	}

	/**
	 * 根据其中所包含的item的高度算出总高度 
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Expects a SearchRecordAdapter, since that is the only adapter set on the record list.
		SearchRecordAdapter listAdapter = (SearchRecordAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		// Each row is built and measured with unspecified specs, and the heights are summed so the
		// list shows every row at once. For example, 3 words give 4 rows including the clear row;
		// at 40px each with a 2px divider the height is 160 + 2*3 = 166.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (listView.getDividerHeight() > 0) {
			params.height = totalHeight + listView.getDividerHeight()
					* (listAdapter.getCount() - 1);
		} else {
			params.height = totalHeight;
		}

		listView.setLayoutParams(params);

	}

	PopupWindow typePop;

	private void showTypePop(View v) {
		// A new popup and adapter are built on every tap of the type label.
		View view = LayoutInflater.from(context).inflate(R.layout.layout_search_type_pop, null);
		ListView lvSearchType = (ListView) view.findViewById(R.id.lv_search_type);
		lvSearchType.setAdapter(new TypeAdapter());
		lvSearchType.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 selects content search (type 1) and position 1 selects name search
				// (type 2). The label text is updated to match.
				if (position == 0) {
					searchType = 1;
					mSearchType.setText("内容");
				} else if (position == 1) {
					searchType = 2;
					mSearchType.setText("名称");
				}
				typePop.dismiss();
			}
		});

		// The size is fixed at 300 by 280 pixels. Focusable, together with a background drawable
		// and outside-touchable, lets a touch outside the popup dismiss it.
		typePop = new PopupWindow(view, 300, 280);
		typePop.setFocusable(true);
		typePop.setBackgroundDrawable(new BitmapDrawable()); 
		typePop.setOutsideTouchable(true);
		typePop.showAsDropDown(v);
	}

	/**  
	 * 搜索记录适配器
	 */
	class SearchRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Adds one extra trailing row for clearing history, but only when there are words;
			// with no words the count is 0, so no clear row is shown.
			return searchWords.size() > 0 ? searchWords.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			if (position < searchWords.size()) {
				return searchWords.get(position);
			} else if (position == searchWords.size()) {
				// The clear row has no data, so a placeholder object is returned for it.
				return new Object();
			} else {
				return null;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only the position just past the last word, the clear row, gets view type 1.
			return position == searchWords.size() ? 1 : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int currentType = getItemViewType(position);
			if (currentType == 1) {
				// The clear row is inflated fresh on every call and ignores convertView.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_clear_search_record, parent, false);

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete runs on a worker thread, and hiding the section is posted
						// back through handler. searchWords in memory is not emptied.
						new Thread(new Runnable() {

							@Override
							public void run() {
								udb.clearSearchRecord(Constants.U_PHONE_NUMBER, 0);
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										ll_search_record.setVisibility(View.GONE);
									}
								});
							}
						}).start();;
						
					}
				});
			} else if (currentType == 0) {
				// Final so the row's click listener keeps the word for this position.
				final String searchWord = searchWords.get(position);
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_record_item, parent, false);
					holder.divider = convertView.findViewById(R.id.divider);
					holder.tv_search_word = (TextView) convertView.findViewById(R.id.tv_search_word);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// The first row hides its divider so the list does not start with a line.
				if (position == 0) {
					holder.divider.setVisibility(View.GONE);
				}
				holder.tv_search_word.setText(searchWord);

				// Reopening a history entry neither saves it again nor finishes this screen.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						KeyBoardUtils.hideSoftInput(SearchActivity.this);
						Intent i = new Intent(SearchActivity.this, FullSearchActivity.class);
						i.putExtra("keyword", searchWord);
						i.putExtra("searchType", searchType);
						startActivity(i);
						overridePendingTransition(0, 0);

					}
				});
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_search_word;
			View divider;
		}
	}

	/**  
	 * 搜索类型适配器
	 */
	class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.keyword_search_type_item, parent, false);

				holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tvType.setText(types[position]);

			return convertView;
		}

		class ViewHolder {
			TextView tvType;
		}
	}

	/**  
	 * 获取搜索的记录任务
	 */
	class GetSearchRecordTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... urls) {
			// 根据用户名取得缓存的搜索关键词
			searchWords = udb.getSearchWords(Constants.U_PHONE_NUMBER, 0);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter must be set before the height is computed, because
			// setListViewHeightBasedOnChildren reads it from the list.
			if (searchWords.size() > 0) {
				ll_search_record.setVisibility(View.VISIBLE);
				lv_search_record.setAdapter(new SearchRecordAdapter());
				setListViewHeightBasedOnChildren(lv_search_record);
			} else {
				ll_search_record.setVisibility(View.GONE);
			}
		}
	}

	/**  
	 * 获取热搜关键词
	 */
	class GetHotWordsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			loadingDialog.setMessage("加载中，请稍等...");
			showConnectionProgress();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... urls) {
			// 取得缓存的热词
			hotWords = udb.getHotWords(0);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 取消加载提示
			closeConnectionProgress();
			
			// An empty cache falls back to the built-in words, so chips are still shown offline on
			// first use.
			if (hotWords.size() <= 0) {
				initCacheHotWords();
			}
			
			// 初始化热词界面
			initHotWordViews();
			
			// 获取搜索历史记录
			new GetSearchRecordTask().execute();

		}
	}

	/**  
	 * 获取热搜词 
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			// The flag matches the string passed to getHotWord in init, so only that request is
			// handled here.
			String requestFlag = responseInfo.getRequestFlag();
			if ("getHotWord".equals(requestFlag)) {
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					// 出错代码
					int errorCode = jo.getInt("errorCode");
					// errorCode 1 means the words arrived. Any other errorCode and any parse
					// exception both fall back to cached words.
					if (errorCode == 1) {
						// 热词串
						String hWord = jo.getString("hotWord"); 
						if (!TextUtils.isEmpty(hWord)) {
							// For example, "a,b,c" gives three chips. Empty pieces between commas
							// are kept as empty words, while trailing ones are dropped by split.
							String[] hWords = hWord.split(",");
							for (String hotWord : hWords) {
								hotWords.add(hotWord);
							}
							
							// 初始化热词界面
							initHotWordViews();
							closeConnectionProgress();
							
							// Every word is cached with isLocal 1 on a worker thread.
							// GetSearchRecordTask is then started through handler, because an
							// AsyncTask must be executed from the main thread.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									// 缓存热词关键词
									for (String word : hotWords) {
										KeyWord keyWord = new KeyWord();
										keyWord.setId(UUID.randomUUID().toString());
										keyWord.setUserName(Constants.U_PHONE_NUMBER);
										keyWord.setWord(word);
										keyWord.setIsLocal(1);
										keyWord.setType(0);
										udb.insertKeyword(keyWord);
										
									}
									
									// 获取搜索历史记录
									handler.post(new Runnable() {

										@Override
										public void run() {
											new GetSearchRecordTask().execute();
										}
									});
									
								}
							}).start();
							
						} else {
							// 没有热词时获取缓存热词
							new GetHotWordsTask().execute();
						}
						
					} else {
						// 如果出错，则获取缓存热词
						new GetHotWordsTask().execute();
					} 

				} catch (Exception e) {
					// 如果解析出错，则获取缓存热词
					new GetHotWordsTask().execute();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The dialog is closed here, but GetHotWordsTask opens it again in onPreExecute while
			// it reads the cache.
			closeConnectionProgress();
			// 如果网络出错，则获取缓存热词
			new GetHotWordsTask().execute();
		}

	};

}
