/*
 * Shows the chapter list of one standard, fetched page by page from MobileEduService, and opens a
 * dialog with a chapter's content and caption pages when a non-heading row is tapped. init reads
 * the intent extras, wires the views, shows a progress dialog and requests the first page.
 * Scrolling near the end, or a pull-up gesture, requests the page after the last loaded chapter.
 * One shared callback tells the three requests apart by their flag, appends chapters and refreshes
 * the adapter. isRefresh keeps page requests from overlapping, and proDialog is shared by the
 * first-page load and the content load.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.fragment.StandardFragment;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.net.info.StandardChapters;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 草案界面
 */
public class DraftDetailActivity extends BaseActivity {

	/** 返回按钮 */
	private View mReturn;
	/** 标准名称 */
	private TextView mTitle;
	/** 下拉加载控件 */
	private PullToRefreshListView mPlvChapter;
	/** 下拉加载控件内部listView */
	private ListView lvChapter;
	/** 适配器 */
	private ChapterAdapter chapterAdapter;
	/** 新鲜事id */
	private String id;
	/** 新鲜事标题 */
	private String newsTitle;
	private int datamode;
	/** 创建反馈 */
	private View mCreateFb;
	/** 错误提示 */
	private TextView errorTip;
	/**
	 * Read from the intent in init; forwarded to StandardFeedBackActivity. standardId is also sent
	 * with every chapter request.
	 */
	private String standardId;
	private String standardName;
	private String standardSerialnumber;
	/**
	 * True while a "getPullUpChapter" request is in flight. Both onScroll and onRefresh check it
	 * before sending another request.
	 */
	private boolean isRefresh;
	/**
	 * Page size sent with every getChapters request.
	 */
	private final int PAGE_COUNT = 20;
	/** 进度条 */
	private ProgressDialog proDialog;

	/**
	 * Paging cursor: the id of the last loaded chapter, sent so the server returns what follows
	 * it. It stays empty for the first-page request.
	 */
	private String chapterId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_draft_detail);
		init();
	}
	/** 存放章节数据 */
	private List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
	/** 最大章节序号(含本身) */
	private int maxOrdered = 0;
	/** 最小章节序号(含本身) */
	private int minOrdered = 0;

	/**
	 * The adapter is attached before the first request, so the callback's notifyDataSetChanged
	 * always has a list to refresh. proDialog is shown here and dismissed by the callback on
	 * either success or failure.
	 */
	private void init() {
		id = getIntent().getStringExtra("id");
		newsTitle = getIntent().getStringExtra("newsTitle");
		standardId = getIntent().getStringExtra("standard_id");
		standardName = getIntent().getStringExtra("standardName");
		standardSerialnumber = getIntent().getStringExtra("standardSerialnumber");

		mReturn = findViewById(R.id.iv_return);
		mTitle = (TextView) findViewById(R.id.tv_title_name);

		// ---------------上拉加载----------------//
		mPlvChapter = (PullToRefreshListView) findViewById(R.id.pull_lv);
		// 上拉加载模式
		mPlvChapter.init(2);
		//-------------设置上拉用-----------------//
		mPlvChapter.setOnRefreshListener(refreshListener);
		lvChapter = mPlvChapter.getRefreshableView();

		//------------设置显示adapter-----------//
		chapterAdapter = new ChapterAdapter();
		lvChapter.setAdapter(chapterAdapter);

		mCreateFb = findViewById(R.id.bt_create_fb);
		errorTip = (TextView) findViewById(R.id.error_tip);
		errorTip.setText("暂时没有获取到条文详情");
		mTitle.setText(standardName);
		//设置返回按钮
		mReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DraftDetailActivity.this.finish();
			}
		});

		//设置反馈点击按钮
		mCreateFb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LoginUtils.isLogin()) {
					LoginUtils.ifLoginDialog(context);
				} else {
					Intent intent = new Intent(context, StandardFeedBackActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", StandardFragment.type);
					intent.putExtra("newsId", id);
					intent.putExtra("standard_id", standardId);
					intent.putExtra("standard_name", standardName);
					intent.putExtra("serial_number", standardSerialnumber);
					startActivity(intent);
				}

			}
		});

		proDialog = new ProgressDialog(context);
		proDialog.setMessage("正在加载中，请稍候...");
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.show();
		// Differs from the pull-up request only in its flag, its empty chapterId and the second of
		// the three small int arguments (1 here, 2 there).
		MobileEduService.getInstance().getChapters("getFirstPageChapters", Constants.U_TOKEN, standardId, chapterId,
				2, 1, 2, PAGE_COUNT, callBack);

		mPlvChapter.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// 当滚动到倒数第五条时，开始加载
				int lastItemPosition = view.getLastVisiblePosition();
				// Fires only when the last visible position equals exactly five before the end.
				// For example, with totalItemCount 25 it fires at position 20. A scroll that jumps
				// past that position triggers no load.
				if (totalItemCount > 5 && lastItemPosition == totalItemCount - 5) {
					// isRefresh stops a second page request while one is in flight. Only the
					// getPullUpChapter success branch and onFailure set it back to false.
					if (isRefresh) {
						mPlvChapter.onRefreshComplete();
					} else {
						isRefresh = true;
						if (chapters.size() > 0) {
							// The last loaded chapter has reached maxOrdered, so nothing is left
							// to fetch. For example, with maxOrdered 120 and the last ordered
							// value 120, the flag is cleared and no request is sent.
							if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
								mPlvChapter.onRefreshComplete();
								isRefresh = false;
							} else {
								chapterId = chapters.get(chapters.size() - 1).getId();
								MobileEduService.getInstance().getChapters("getPullUpChapter", Constants.U_TOKEN,
										standardId, chapterId, 2, 2, 2,
										PAGE_COUNT, callBack);
							}
						} else {
							mPlvChapter.onRefreshComplete();
							isRefresh = false;
						}
					}
				}
			}
		});

	}

	/**
	 * Handles all three requests. getRequestFlag returns the flag string passed to the service
	 * call, which picks the branch.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			final String flag = responseInfo.getRequestFlag();
			String chapterStr = responseInfo.result;
			if ("getFirstPageChapters".equals(flag)) {
				if (!TextUtils.isEmpty(chapterStr)) {
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						// errorCode 1 carries data. minOrdered and maxOrdered are overwritten on
						// every page, so the stop check in onScroll and onRefresh uses the latest
						// maxOrdered. errorCode 2 and other codes change nothing.
						if (staChapters.errorCode == 1) {
							minOrdered = staChapters.minOrdered;
							maxOrdered = staChapters.maxOrdered;
							Log.e("chapterlog", "minOrdered = " + minOrdered);
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								chapterAdapter.notifyDataSetChanged();
							}
						} else if (staChapters.errorCode == 2) {
						}
					}
				}
				// Runs whether or not parsing succeeded, so an empty or unparsable first page
				// still clears the spinner.
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			} else if ("getPullUpChapter".equals(flag)) {
				// Cleared before parsing, so an empty or failed page still lets the next scroll or
				// pull request another page.
				isRefresh = false;
				if (!TextUtils.isEmpty(chapterStr)) {
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {
							minOrdered = staChapters.minOrdered;
							maxOrdered = staChapters.maxOrdered;
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								// If the new page does not start with a heading row and older rows
								// exist, the row that used to be last loses its last-row
								// background. Example: 20 rows loaded plus 20 new gives size 40,
								// so index 40 - 20 - 1 = 19, the old last row.
								if (!netChapters.get(0).isFirst() && chapters.size() > netChapters.size()) {
									// 修改原始最后一条数据的isLast字段
									chapters.get(chapters.size() - netChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
							}
						} else if (staChapters.errorCode == 2) {
						}
					}
				}
				// Always ends the pull-up indicator for this flag, even when the page was empty.
				mPlvChapter.onRefreshComplete();

			} else if ("getChapterContent".equals(flag)) {
				// The content branch relies on currentSelectChapter, which the row click set
				// before sending the request. A null parse leaves the chapter untouched and opens
				// no dialog.
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				ChaptersDetails detail = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
				if (detail == null) {
					return;
				}
				// Marks the chapter as unencrypted and stores the URLs that the dialog's web views
				// load. It is then shown with isLocalData false.
				currentSelectChapter.setEncryptState(0);
				currentSelectChapter.setCaptionUrl(detail.CaptionUrl);
				currentSelectChapter.setContentUrl(detail.ContentUrl);

				toShowChapterDetailDialog(currentSelectChapter, false);
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {

			// Resets the paging state only when a page request was pending. proDialog covers a
			// failed first-page load or a failed content load.
			if (isRefresh) {
				isRefresh = false;
				mPlvChapter.onRefreshComplete();
			}
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}

		}

		@Override
		public void re_request(String requestFlag) {
			super.re_request(requestFlag);
		}
	};

	/** 上拉加载接口 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			// 上拉加载
			if (2 == mPlvChapter.getCurrentMode()) {
				if (isRefresh) {
					mPlvChapter.onRefreshComplete();
				} else if (chapters.size() > 0) {
					if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
						mPlvChapter.onRefreshComplete();
						isRefresh = false;
					} else {
						chapterId = chapters.get(chapters.size() - 1).getId();
						isRefresh = true;
						MobileEduService.getInstance().getChapters("getPullUpChapter", Constants.U_TOKEN, standardId,
								chapterId, 2, 2, 2, PAGE_COUNT, callBack);
					}
				} else {
					mPlvChapter.onRefreshComplete();
					isRefresh = false;
				}
			}

		}
	};

	/**
	 * Renders the chapters list. getView inflates a new chapter_item row on every call and builds
	 * a ViewHolder that is not stored on the view.
	 */
	class ChapterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return chapters != null ? chapters.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
			holder.ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
			holder.tv_chapter_brief = (TextView) view.findViewById(R.id.tv_chapter_brief);
			holder.iv_is_have_fb = (ImageView) view.findViewById(R.id.iv_is_have_fb);
			holder.iv_is_have_comment = (ImageView) view.findViewById(R.id.iv_is_have_comment);

			final B_T_Chapter chapter = chapters.get(position);
			String brief = chapter.getBrief();
			if (!TextUtils.isEmpty(brief)) {
				// Briefs longer than 99 characters get " . . ." appended without being cut. An
				// empty brief falls back to the serial number plus the name, leaving out the
				// serial number when it is empty.
				if (brief.length() > 99) {
					brief = brief + " . . .";
				}
				holder.tv_chapter_brief.setText(brief);
			} else {
				String serialnumber = chapter.getSerialnumber();
				holder.tv_chapter_brief
						.setText(new StringBuilder().append(TextUtils.isEmpty(serialnumber) ? "" : serialnumber)
								.append(chapter.getName()).toString());
			}

			// 是否强条显示红色
			if (chapter.isForced()) {
				// Forced chapters are drawn in red and all others in black.
				holder.tv_chapter_brief.setTextColor(Color.RED);
			}else{
				holder.tv_chapter_brief.setTextColor(Color.BLACK);
			}

			// Heading rows (isFirst) are not clickable and use the top background. If a heading is
			// also the last row, it gets the single-item background and keeps its default padding.
			// Non-heading rows get the bottom or middle selector and a click handler that loads
			// their content.
			if (chapter.isFirst()) {
				view.setClickable(false);
				// This one value sets both the heading text padding and the top margin that
				// separates a heading group from the rows above.
				int padding = Utils.px2dip(context, getResources().getDimension(R.dimen.item_padding));
				if (chapter.isLast()) {
					holder.ll_parent.setBackgroundResource(R.drawable.detail_item_bg);
				} else {
					holder.ll_parent.setBackgroundResource(R.drawable.chapter_top_item_bg);
					holder.tv_chapter_brief.setPadding(padding, padding, padding, padding);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, padding, 0, 0);
				holder.ll_parent.setLayoutParams(lp);
			} else {
				view.setClickable(true);
				if (chapter.isLast()) {
					view.setBackgroundResource(R.drawable.chapter_bottom_item_bg_selector);
				} else {
					view.setBackgroundResource(R.drawable.chapter_mid_item_bg_selector);
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 获取点击的章节的详情
						currentSelectChapter = chapter;
						if (Utils.checkNetInfo(context)) {
							currentSelectChapter = chapter;

							// Replaces the shared proDialog reference. The "getChapterContent"
							// branch and onFailure dismiss it and set it to null.
							proDialog = new ProgressDialog(context);
							proDialog.setMessage("正在加载中，请稍候...");
							proDialog.setCanceledOnTouchOutside(false);
							proDialog.show();
							MobileEduService.getInstance().getChapterContent("getChapterContent", chapter.getId(), callBack);
						} else {
							showShortToast("网络连接不可用!");
						}

					}
				});
			}

			return view;
		}

		class ViewHolder {
			LinearLayout ll_parent;
			TextView tv_chapter_brief;
			ImageView iv_is_have_fb;
			ImageView iv_is_have_comment;
		}

	};

	/**
	 * The chapter whose content request is pending or was last answered. It is set by the row
	 * click and read by the "getChapterContent" callback branch.
	 */
	private B_T_Chapter currentSelectChapter = null;

	/**
	 * Window attributes are changed after show(). Example: on a 1080x1920 display the dialog
	 * becomes 1026 wide and 1440 high.
	 */
	private void toShowChapterDetailDialog(B_T_Chapter clickChapter, boolean isLocalData) {
		final ChapterDetailDialog dialog = new ChapterDetailDialog(context, clickChapter, isLocalData,
				clickChapter.getEncryptState());
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Two tabs switch between a content WebView and a caption WebView. dismiss deletes the files
	 * named by conPath and capePath when those are non-empty.
	 */
	class ChapterDetailDialog extends AlertDialog {

		private B_T_Chapter mChapter;
		private String capePath;
		private String conPath;
		private int encrypt_state;

		protected ChapterDetailDialog(Context context, B_T_Chapter chapter, boolean isLocalData, int encrypt_state) {
			super(context);
			this.mChapter = chapter;
			this.encrypt_state = encrypt_state;
		}

		protected ChapterDetailDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void dismiss() {
			super.dismiss();
			if (!TextUtils.isEmpty(conPath)) {
				File conFile = new File(conPath);
				conFile.delete();
			}
			if (!TextUtils.isEmpty(capePath)) {
				File capeFile = new File(capePath);
				capeFile.delete();
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.forced_chapter_detail);

			final TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
			final TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);

			final View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
			final View bottom_line_2 = findViewById(R.id.view_bottom_line_2);

			final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
			final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);

			// 设置可以支持缩放
			WebSettings settings = wv_chapter_content.getSettings();
			settings.setBuiltInZoomControls(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			WebSettings settings1 = wv_chapter_caption.getSettings();
			settings1.setBuiltInZoomControls(true);
			settings1.setUseWideViewPort(true);
			settings1.setLoadWithOverviewMode(true);

			findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// Returning true consumes the long press, so the WebView's own long-press handling
			// does not run. The caption view gets the same listener.
			wv_chapter_content.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			wv_chapter_caption.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			// The content tab is shown and loaded when the dialog is created. Each tab tap reloads
			// that tab's URL and swaps the text colors and the underline views.
			wv_chapter_content.setVisibility(View.VISIBLE);
			wv_chapter_content.loadUrl(mChapter.getContentUrl());
			tv_chapter_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.VISIBLE);
					wv_chapter_caption.setVisibility(View.GONE);

					tv_chapter_content.setTextColor(getResources().getColor(R.color.green_));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));
					wv_chapter_content.loadUrl(mChapter.getContentUrl());
					bottom_line_1.setVisibility(View.VISIBLE);
					bottom_line_2.setVisibility(View.GONE);

				}
			});

			tv_chapter_caption.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.GONE);
					wv_chapter_caption.setVisibility(View.VISIBLE);

					tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.green_));
					// The caption page is loaded only when its tab is tapped, and again on every
					// tap.
					wv_chapter_caption.loadUrl(mChapter.getCaptionUrl());
					bottom_line_1.setVisibility(View.GONE);
					bottom_line_2.setVisibility(View.VISIBLE);
				}
			});
		}

	}

}
