/*
 * Builds the technology search entry screen: a typed-keyword search, hot words from the server
 * shown as tappable chips, and the current user's past searches read from the local user database.
 * Typing a word or tapping a chip opens FullTechSearchActivity with the word in the "keyword"
 * extra and stores it through saveWord, while tapping a history row only opens the search. The
 * history list ends with an extra "clear" row, whose click deletes the records on a worker thread
 * and then hides the section through the main-thread handler. searchWords is shared between
 * GetSearchRecordTask, which replaces it, and SearchRecordAdapter, which reads it directly.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

/**
 * 技术搜索页面
 */
public class SearchTechActivity extends BaseActivity{
	/**
	 * The activity itself, set in init and used later by the adapter to inflate rows.
	 */
	private Context context;
	private UserDBOperation udb;
	private ImageView iv_return,iv_search;
	private EditText et_search;
	/**
	 * Filled from the comma-separated hot word string of each successful response; the chips are
	 * built from this list.
	 */
	private List<String> hotWords = new ArrayList<String>();
	/**
	 * Replaced in GetSearchRecordTask with the list read from the database; the adapter indexes
	 * into it, adding one extra clear row.
	 */
	private List<String> searchWords = new ArrayList<String>();
	private XCFlowLayout mFlowLayout;
	private LinearLayout ll_search_record;
	private ListView lv_search_record;
	/**
	 * Created while the activity is constructed on the main thread, so posts from the
	 * clear-history thread run where views may be touched.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_tech_search);
		init();
	}
	
	private void init() {
		context = SearchTechActivity.this;
		udb = UserDBOperation.getInstance(context);
		findViews();
		setListener();
		// Hot words are only requested when the network check passes; the dialog shown here is
		// hidden by callBack on success, on a parse error or on failure.
		if (Utils.checkNetInfo(context)) {
			loadingDialog.setMessage("加载中，请稍等...");
			showConnectionProgress();
			// The flag "getHotWord" must match the flag tested in callBack.onSuccess, or the
			// response is ignored.
			MobileEduService.getInstance().getHotWord("getHotWord", 3, callBack );
		}
		// History is loaded whether or not the network is available.
		new GetSearchRecordTask().execute();
	}

	@Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		iv_return = (ImageView) findViewById(R.id.iv_return);
		et_search = (EditText) findViewById(R.id.et_search);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		mFlowLayout = (XCFlowLayout) findViewById(R.id.xcf_hot_words);
		ll_search_record = (LinearLayout) findViewById(R.id.ll_search_record);
		lv_search_record = (ListView) findViewById(R.id.lv_search_record);
	}
	
	/**
	 * 初始化热词控件
	 */
	@SuppressLint("NewApi")
	private void initHotWordViews() {
		// One params object is shared by every chip; margins are raw pixel values, not dp.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		lp.leftMargin = 20;
		lp.rightMargin = 20;
		lp.topMargin = 8;
		lp.bottomMargin = 8;
		for (int i = 0; i < hotWords.size(); i++) {
			final String hotWord = hotWords.get(i);
			TextView view = new TextView(this);
			view.setGravity(Gravity.CENTER);
			view.setText(hotWords.get(i));
			view.setTextColor(Color.BLACK);
			// View.setBackground needs API 16, which is why the method carries the NewApi
			// suppression.
			view.setBackground(getResources().getDrawable(R.drawable.hot_word_selector));
			mFlowLayout.addView(view, lp);
			// Unlike the search button, a chip tap leaves this screen open underneath the results
			// screen.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchTechActivity.this, FullTechSearchActivity.class);
					intent.putExtra("keyword", hotWord);
					startActivity(intent);
					saveWord(hotWord);
					KeyBoardUtils.hideSoftInput(SearchTechActivity.this);
				}
			});
		}
	}
	
	/**
	 * 给控件设置监听
	 */
	private void setListener() {
		iv_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(SearchTechActivity.this);
				finish();
			}
		});
		
		iv_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is trimmed, so whitespace-only text counts as empty and only shows the
				// toast.
				String search_word = et_search.getText().toString().trim();
				if(TextUtils.isEmpty(search_word)){
					showShortToast("您没有输入关键词");
				}else{
					Intent intent = new Intent(SearchTechActivity.this,FullTechSearchActivity.class);
					intent.putExtra("keyword", search_word);
					startActivity(intent);
					saveWord(search_word);
					KeyBoardUtils.hideSoftInput(SearchTechActivity.this);
					finish();
				}
			}
		});
	}
	
	/**
	 * Each call inserts a new record with a fresh random id for the current user; type 1 is the
	 * same type that getSearchWords and clearSearchRecord use on this screen, so saved words
	 * appear in its history.
	 */
	private void saveWord(final String search_word) {
		KeyWord keyWord = new KeyWord();
		keyWord.setId(UUID.randomUUID().toString());
		keyWord.setUserName(Constants.U_PHONE_NUMBER);
		keyWord.setWord(search_word);
		keyWord.setIsLocal(0);
		keyWord.setType(1);
		udb.insertKeyword(keyWord);
	}
	
	/**
	 * Only responses tagged "getHotWord" are handled; any other flag falls through with nothing
	 * done.
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String requestFlag = responseInfo.getRequestFlag();
			if ("getHotWord".equals(requestFlag)) {
				try {
					System.out.println("zlw=-======"+responseInfo.result);
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					int errorCode = jsonObject.getInt("errorCode");
					// An errorCode of 1 is taken as success; any other code just hides the dialog
					// and shows no chips.
					if (errorCode==1) {
						String hWord = jsonObject.getString("hotWord");
						if (!TextUtils.isEmpty(hWord)) {
							// For example "java,android" yields two chips; String.split drops
							// trailing empty strings, so "a,b," still gives two.
							String[] hWords = hWord.split(",");
							for (String hotWord : hWords) {
								hotWords.add(hotWord);
							}
							initHotWordViews();
						}
					}
					loadingDialog.hide();
				} catch (Exception e) {
					loadingDialog.hide();
				}
				
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			loadingDialog.hide();
		}
		
	};
	
	/**
	 * 获取搜索记录(全部)
	 */
	class GetSearchRecordTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread; the field is assigned here and read in onPostExecute on the
			// main thread after this returns.
			searchWords = udb.getSearchWords(Constants.U_PHONE_NUMBER, 1);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (searchWords.size()>0) {
				ll_search_record.setVisibility(View.VISIBLE);
				lv_search_record.setAdapter(new SearchRecordAdapter());
				// Gives the list an explicit height so every row is shown at once instead of the
				// list scrolling on its own.
				setListViewHeightBasedOnChildren(lv_search_record);
			}else {
				ll_search_record.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sums the height of every adapter row measured without constraints, then adds one divider
	 * between each pair of rows. Example: two words give three rows (two words plus clear row) of
	 * 40px each with a 1px divider, so 120 + 1 × 2 = 122. The cast means this only works with a
	 * SearchRecordAdapter.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		SearchRecordAdapter listAdapter = (SearchRecordAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// A null convertView makes each row inflate fresh just for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (listView.getDividerHeight() > 0) {
			params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		}else {
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
	}
	
	/**
	 * 搜索记录列表数据适配器
	 */
	class SearchRecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Three words give four rows; an empty list gives zero, so a lone clear row is never
			// shown.
			return searchWords.size()>0?searchWords.size()+1:0;
		}

		@Override
		public Object getItem(int position) {
			return position<searchWords.size()?searchWords.get(position) : position==searchWords.size() ? new Object() : null;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public int getItemViewType(int position) {
			return position==searchWords.size() ? 1 : 0;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final int currentType = getItemViewType(position);
			if (currentType==1) {
				// The clear row ignores convertView and is inflated on every call.
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_clear_search_record, parent, false);
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The delete runs off the main thread; only the section is hidden
						// afterwards, while searchWords and the adapter keep their contents.
						new Thread(
								new Runnable() {
									@Override
									public void run() {
										udb.clearSearchRecord(Constants.U_PHONE_NUMBER,1);
										handler.post(new Runnable() {
											public void run() {
												ll_search_record.setVisibility(View.GONE);
											}
										});
									}
								}).start();
					}
				});
			}else if (currentType==0) {
				ViewHolder holder; 
				if (convertView==null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_search_record_item, parent, false);
					holder.divider = convertView.findViewById(R.id.divider);
					holder.tv_search_word = (TextView) convertView.findViewById(R.id.tv_search_word);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				// The first row has no divider above it.
				if (position==0) {
					holder.divider.setVisibility(View.GONE);
				}
				final String searchWord = searchWords.get(position);
				holder.tv_search_word.setText(searchWord);
				// Opens the search for this word without saving it again or closing this screen.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						KeyBoardUtils.hideSoftInput(SearchTechActivity.this);
						Intent intent = new Intent(SearchTechActivity.this, FullTechSearchActivity.class);
						intent.putExtra("keyword", searchWord);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
		
		class ViewHolder {
			View divider;
			TextView tv_search_word;
		}
	}
	
}
