/*
 * Shows the mandatory clauses that apply to one sub-part of a project, fetched page by page from
 * the server, and lets the user mark each clause as involved or not involved. onCreateView reads
 * record ids from the arguments and builds the list. Once the view exists and the page is visible,
 * lazyLoad reads the standard ids and the stored detail from the local database and requests page
 * one. The shared callBack fills mFcList from that page and from later pages, and also fetches one
 * clause's URLs for the detail dialog. Swipes flip a clause's flag, and savaData then writes the
 * counts and id list back to the database and notifies observers.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.adapter.FcEquipAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.FcEquipRecord;
import com.ixvivel.mobilebzt.yx.bean.ForcedChapterEquipJson;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.StandardData;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 强条配备详细条目页
 * 
 */
public class FcEquipListDetailFragment extends BaseFragment {

	private View view;
	/**
	 * Used with depId to look up, in the local database, the standard ids that every page request
	 * sends.
	 */
	private String fcRecordId;// 第一页拿过来的记录id
	/**
	 * id keys the stored detail row that lazyLoad reads and savaData rewrites.
	 */
	private String depId, id;
	/**
	 * When false, both swipe handlers return at once, so the clause marks cannot change.
	 */
	private boolean isNew = true;// 是否是新记录
	// 加载url
	private String standardIds;// 标准id，综合
	private String itemIds;// 分部分项
	/**
	 * Static, so every instance of this fragment shares one page counter; lazyLoad resets it to 1
	 * and the pull-up listener increments it.
	 */
	private static int PAGE_NUM = 1;// 当前页数
	private static final int PAGE_COUNT = 20;// 每页条数
	/**
	 * Cleared when a later page comes back empty or the first page reports an error; the pull-up
	 * listener then sends no more requests.
	 */
	private boolean hasMore = true;// 是否有更多
	private UserDBOperation udb;
	/**
	 * Loaded in lazyLoad. Its uninvolveChapterids goes out with every page request and holds the
	 * marks on pages not loaded yet, so savaData needs it set.
	 */
	private FcEquipRecord.FcEquipDetail detail;
	/**
	 * Server total for the sub-part, not the number of clauses loaded so far; the count text
	 * subtracts the marked clauses from it.
	 */
	private int totalCount;
	/**
	 * Server's not-involved count from the first page. updateAdatper and savaData count into
	 * locals of the same name instead.
	 */
	private int uninvolveCount;
	/**
	 * Passed to StandardData.getdata1 when the dialog opens local clause files.
	 */
	private byte[] bKey;// 本地条文解密用的密钥

	private TextView tv_count;
	private PullToRefreshExpandableListView pelv_forced_chapter;
	private ExpandableListView elv_chapter;
	private FcEquipAdapter mAdapter;
	/**
	 * Groups are standards and children are their clauses. The server list replaces it on the
	 * first page and is extended in place on later pages.
	 */
	private List<ForcedChapterEquipJson.StandardJson> mFcList = new ArrayList<ForcedChapterEquipJson.StandardJson>();

	private TextView no_data_tv;
	private View no_data_view;

	/**
	 * Set before the content request so the callback can attach the returned URLs to this object.
	 */
	private B_T_Chapter currentSelectChapter = null;// 当前查看条文的对象
	private ProgressDialog proDialog;
	private ProgressDialog mDialog;

	// 子item的点击监听,点击显示条文dialog
	private FcEquipAdapter.OnChildViewClickListener onChildViewClickListener = new FcEquipAdapter.OnChildViewClickListener() {
		@Override
		public void onChildViewClick(int groupPosition, int childPosition) {
			List<ForcedChapterEquipJson.FrocedChapterNet> chapters = mFcList
					.get(groupPosition).chapters;
			ForcedChapterEquipJson.FrocedChapterNet frocedChapterNet = chapters
					.get(childPosition);
			// Converts the tapped network clause into a B_T_Chapter; its URLs are filled in later,
			// when the response arrives.
			currentSelectChapter = ForcedChapterEquipJson
					.toB_T_Chapter(frocedChapterNet);
			// The clause text is only fetched online here, so with no network the dialog is never
			// opened.
			if (Utils.checkNetInfo(context)) {
				proDialog = new ProgressDialog(context);
				proDialog.setMessage("正在加载中，请稍候...");
				proDialog.setCanceledOnTouchOutside(false);
				proDialog.show();
				// The response comes back to callBack under the flag getChapterContent, which
				// closes proDialog and opens the dialog.
				MobileEduService.getInstance().getChapterContent(
						"getChapterContent", frocedChapterNet.id, callBack);
			} else {
				showShortToast("网络连接不可用!");
			}
		}
	};

	/**
	 * Swipes change a clause's uninvolve flag, where 1 means not involved in the project and 0
	 * means involved.
	 */
	private FcEquipAdapter.OnChildViewScrollListener onChildViewScrollListener = new FcEquipAdapter.OnChildViewScrollListener() {
		// 右滑选中
		public void onRightScrollListener(int groupPosition, int childPosition) {
			// Only new records can be edited; other records show their stored marks read-only.
			if (!isNew) {
				return;
			}
			List<ForcedChapterEquipJson.FrocedChapterNet> chapters = mFcList
					.get(groupPosition).chapters;
			ForcedChapterEquipJson.FrocedChapterNet frocedChapterNet = chapters
					.get(childPosition);
			// A right swipe acts only on a clause marked 1; a clause already at 0, or holding any
			// other value, is left as is.
			if (frocedChapterNet.uninvolve == 0) {

			} else if (frocedChapterNet.uninvolve == 1) {
				frocedChapterNet.uninvolve = 0;
				// updateAdatper redraws the row first. savaData then recounts, including unloaded
				// pages, so the count text it sets is the one left on screen.
				updateAdatper();
				savaData();
			}
		}

		// 左滑取消
		public void onLeftScrollListener(int groupPosition, int childPosition) {
			if (!isNew) {
				return;
			}
			List<ForcedChapterEquipJson.FrocedChapterNet> chapters = mFcList
					.get(groupPosition).chapters;
			ForcedChapterEquipJson.FrocedChapterNet frocedChapterNet = chapters
					.get(childPosition);
			// A left swipe marks an involved clause (0) as not involved (1); a clause already at 1
			// is unchanged.
			if (frocedChapterNet.uninvolve == 0) {
				frocedChapterNet.uninvolve = 1;
				updateAdatper();
				savaData();
			} else if (frocedChapterNet.uninvolve == 1) {

			}
		}
	};

	// 初始化fragment
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fc_equip_list_detail,
				container, false);
		// isInit must be true before isCanLoadData runs, or the first load would be skipped.
		isInit = true;
		Bundle bundle = getArguments();
		fcRecordId = bundle.getString("fcRecordId");
		depId = bundle.getString("depId");
		id = bundle.getString("id");
		// A missing flag counts as a new, editable record.
		isNew = bundle.getBoolean("isNew", true);
		// init must run before isCanLoadData, because lazyLoad uses the udb and tv_count that init
		// sets up.
		init();
		isCanLoadData();
		return view;
	}

	private void init() {
		udb = UserDBOperation.getInstance(context);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		pelv_forced_chapter = (PullToRefreshExpandableListView) view
				.findViewById(R.id.pelv_forced_chapter);
		// The refresh listener below acts only on mode 2, the mode set here.
		pelv_forced_chapter.init(2);
		pelv_forced_chapter.setOnRefreshListener(moreFcChapterListener);
		elv_chapter = pelv_forced_chapter.getRefreshableView();
		// This first adapter wraps the still-empty list; the callback later swaps in new adapters
		// over the server's list.
		mAdapter = new FcEquipAdapter(context, mFcList,
				onChildViewClickListener, onChildViewScrollListener);
		elv_chapter.setAdapter(mAdapter);

		no_data_view = view.findViewById(R.id.no_data_view);
		no_data_tv = (TextView) no_data_view.findViewById(R.id.no_data_tv);
		no_data_tv.setText("没有相关强条配备");
	}

	// 取消或选中某条强制记录时候刷新数据
	private void updateAdatper() {
		mAdapter.notifyDataSetChanged();
		// Counts marks on loaded clauses only. With a total of 30 and 4 loaded clauses marked, the
		// text reads 30 configured and 26 related.
		int uninvolveCount = 0;
		for (ForcedChapterEquipJson.StandardJson standardJson : mFcList) {
			List<ForcedChapterEquipJson.FrocedChapterNet> lists = standardJson.chapters;
			for (ForcedChapterEquipJson.FrocedChapterNet fcNet : lists) {
				if (fcNet.uninvolve == 1) {
					uninvolveCount++;
				}
			}
		}
		tv_count.setText("该分部工程配备" + totalCount + "条" + "，与工程相关"
				+ (totalCount - uninvolveCount) + "条");
	}

	private void savaData() {
		int uninvolveCount = 0;
		String uninvolveFcIds = "";
		StringBuffer sBuffer = new StringBuffer();
		List<String> loadedIds = new ArrayList<String>();
		// Collects every loaded clause id, and the ids of the loaded clauses marked 1.
		for (int i = 0; i < mFcList.size(); i++) {
			List<ForcedChapterEquipJson.FrocedChapterNet> chapters = mFcList
					.get(i).chapters;
			for (ForcedChapterEquipJson.FrocedChapterNet frocedChapterNet : chapters) {
				loadedIds.add(String.valueOf(frocedChapterNet.id));
				if (frocedChapterNet.uninvolve == 1) {
					uninvolveCount++;
					sBuffer.append(frocedChapterNet.id + ",");
				}
			}
		}
		// 保留未加载页中已标记的不涉及强条
		if (!TextUtils.isEmpty(detail.uninvolveChapterids)) {
			// Worked example with stored marks "5,9,12", loaded ids 5, 7 and 9, and only 7 marked.
			// The loop gives "7,"; then 5 and 9 are skipped as loaded and 12 is kept, so the count
			// is 2 and the list is "7,12".
			for (String oldId : detail.uninvolveChapterids.split(",")) {
				if (!TextUtils.isEmpty(oldId) && !loadedIds.contains(oldId)) {
					uninvolveCount++;
					sBuffer.append(oldId + ",");
				}
			}
		}
		tv_count.setText("该分部工程配备" + totalCount + "条" + "，与工程相关"
				+ (totalCount - uninvolveCount) + "条");
		// Drops the trailing comma. With no marks, the stored list stays empty.
		if (sBuffer.length() > 0) {
			uninvolveFcIds = sBuffer.substring(0, sBuffer.length() - 1);// 不涉及的强条id
		}
		// Persists the total, the count and the id list under the detail id read in lazyLoad.
		udb.updateFcEquipDetail(id, totalCount, uninvolveCount, uninvolveFcIds);
		// Keeps detail in step so that the next page request, and the next save's merge of
		// unloaded marks, see the current marks.
		detail.uninvolveChapterids = uninvolveFcIds;
		detail.uninvolveCount = uninvolveCount;
		// 通知外面fragment刷新
		MyApplication.getInstance().updateObserver(MyApplication.SELECT_STATE_CHANGE,
				null, null);
	}

	/**
	 * One callback serves all three requests and picks its handling by the request flag set when
	 * each call was made.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {

		@Override
		public void onStart() {
			// The check reads the shared page counter, so only first-page loads show the loading
			// dialog.
			if (PAGE_NUM == 1) {
				FcEquipListDetailFragment.this.loadingDialog.setMessage("正在获取数据，请稍候...");
				FcEquipListDetailFragment.this.showConnectionProgress();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			if ("getEquipForcedChaptersByItemIds".equals(flag)) {
				ForcedChapterEquipJson fcEqeuipJson = JsonParse.toObject(
						responseInfo.result, ForcedChapterEquipJson.class);
				// errorCode 1 means success. Any other code clears hasMore, so pull-up stops
				// requesting.
				if (fcEqeuipJson.errorCode == 1) {
					totalCount = fcEqeuipJson.totalCount;
					uninvolveCount = fcEqeuipJson.uninvolveCount;
					tv_count.setText("该分部工程配备" + totalCount + "条"
							+ "，与工程相关" + (totalCount - uninvolveCount) + "条");
					if (fcEqeuipJson.contents != null
							&& fcEqeuipJson.contents.size() > 0) {
						if (mFcList.size() > 0) {
							mFcList.clear();
						}
						// The server's list replaces mFcList, so a new adapter is built; the old
						// adapter still refers to the list cleared just above.
						mFcList = fcEqeuipJson.contents;
						mAdapter = new FcEquipAdapter(
								FcEquipListDetailFragment.this.context,
								mFcList, onChildViewClickListener,
								onChildViewScrollListener);
						elv_chapter.setAdapter(mAdapter);
						// 展开全部标准
						expandChapter(1);
						//设置默认选中第一项
						elv_chapter.setSelectedGroup(0);
					}
				} else {
					// 服务器出异常
					hasMore = false;
				}
			} else if ("getMoreForcedChapter".equals(flag)) {
				ForcedChapterEquipJson fcEqeuipJson = JsonParse.toObject(
						responseInfo.result, ForcedChapterEquipJson.class);
				if (fcEqeuipJson.errorCode == 1) {
					// 加载更多的
					if (fcEqeuipJson.contents != null
							&& fcEqeuipJson.contents.size() > 0) {
						List<ForcedChapterEquipJson.StandardJson> contents = fcEqeuipJson.contents;
						// 下一页第一个标准与当前最后一个标准相同时合并条文
						if (contents.get(0).standardId.equals(mFcList.get(mFcList.size() - 1).standardId)) {
							mFcList.get(mFcList.size() - 1).chapters.addAll(contents.get(0).chapters);
							// 去掉下一页第一个标准之后添加下一页
							contents.remove(0);
							mFcList.addAll(contents);
						}else {
							mFcList.addAll(contents);
						}
						mAdapter = new FcEquipAdapter(
								FcEquipListDetailFragment.this.context,
								mFcList, onChildViewClickListener,
								onChildViewScrollListener);
						elv_chapter.setAdapter(mAdapter);
						// Expands every group, including the newly appended ones.
						expandChapter(1);
						//提升加载下来前一个标准的视图便于用户定位
						if (mFcList.size()>2) {
							elv_chapter.setSelectedGroup(mFcList.size()-2);
						}
					} else {
						// An empty page ends paging. A page with an errorCode other than 1 changes
						// nothing and leaves hasMore as it was.
						hasMore = false;
					}
				}
			} else if ("getChapterContent".equals(flag)) {// 获取条文的url,加载条文内容
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				ChaptersDetails detail = JsonParse.toObject(
						responseInfo.result, ChaptersDetails.class);
				// The chapter gets encrypt state 0 and the two URLs. The dialog is opened with
				// isLocalData false, so it loads those URLs rather than local files.
				currentSelectChapter.setEncryptState(0);// 网上查看，不加密
				currentSelectChapter.setCaptionUrl(detail.CaptionUrl);
				currentSelectChapter.setContentUrl(detail.ContentUrl);
				toShowChapterDetailDialog(currentSelectChapter, false);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Closes the clause progress dialog if a clause request was pending.
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
		}

		@Override
		public void re_request(String requestFlag) {
					// Rebuilds the request named by the flag with the current page number, ids and
					// marks.
					if ("getEquipForcedChaptersByItemIds".equals(requestFlag)) {
						MobileEduService.getInstance().getEquipForcedChaptersByItemIds(
								"getEquipForcedChaptersByItemIds", Constants.U_TOKEN,
								standardIds, detail.uninvolveChapterids, itemIds, PAGE_NUM, PAGE_COUNT,
								callBack);
					} else if ("getMoreForcedChapter".equals(requestFlag)) {
						MobileEduService.getInstance().getEquipForcedChaptersByItemIds(
								"getMoreForcedChapter", Constants.U_TOKEN,
								standardIds, detail.uninvolveChapterids, itemIds, PAGE_NUM, PAGE_COUNT,
								callBack);
					}
				}
	};

	// 上拉加载更多记录
	private PullToRefreshBase.OnRefreshListener moreFcChapterListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int mode) {
			// Only mode 2, the mode the list was initialised with, triggers a load.
			if (mode == 2) {
				// Ends the refresh animation at once; new data arrives later through callBack.
				pelv_forced_chapter.onRefreshComplete();
				if (!Utils.checkNetInfo(FcEquipListDetailFragment.this.context)) {
					FcEquipListDetailFragment.this
							.showShortToast("网络连接异常，加载数据失败");
				} else {
					if (hasMore) {
						// The page number is raised before the request goes out, so the callback
						// and any re-request use the new page.
						PAGE_NUM++;// 获取下一页
						MobileEduService.getInstance()
								.getEquipForcedChaptersByItemIds(
										"getMoreForcedChapter",
										Constants.U_TOKEN, standardIds,
										detail.uninvolveChapterids, itemIds,
										PAGE_NUM, PAGE_COUNT, callBack);
					}
				}
			}
		}
	};

	// 加载弹出条文Dialog
	class ChapterDetailDialog extends AlertDialog {
		private B_T_Chapter mChapter;
		private boolean isLoadLocalData;
		/**
		 * Paths of the files StandardData.getdata1 produces for local clauses; dismiss deletes
		 * them.
		 */
		private String conPath, capePath;// 文件地址
		private int encrypt_state;

		protected ChapterDetailDialog(Context context, B_T_Chapter mChapter,
				boolean isLocalData, int encrypt_state) {
			super(context);
			this.mChapter = mChapter;
			this.encrypt_state = encrypt_state;
			this.isLoadLocalData = isLocalData;
		}

		protected ChapterDetailDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		public void dismiss() {
			// Removes those files after closing. Online clauses never set the paths, so nothing is
			// deleted for them.
			super.dismiss();
			// 删除该条文原文文件和说明文件
			if (!TextUtils.isEmpty(conPath)) {
				new File(conPath).delete();
			}
			if (!TextUtils.isEmpty(capePath)) {
				new File(capePath).delete();
			}
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.forced_chapter_detail);
			TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
			TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
			View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
			View bottom_line_2 = findViewById(R.id.view_bottom_line_2);
			View no_data_view = findViewById(R.id.no_data_view);
			TextView tvNoData = (TextView) no_data_view
					.findViewById(R.id.no_data_tv);
			WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
			final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);
			WebSettings settings = wv_chapter_content.getSettings();
			settings.setBuiltInZoomControls(true);// 支持缩放
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			WebSettings settings_ = wv_chapter_caption.getSettings();
			settings_.setBuiltInZoomControls(true);// 支持缩放
			settings_.setUseWideViewPort(true);
			settings_.setLoadWithOverviewMode(true);
			// Returning true consumes long presses on both web views.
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
			wv_chapter_content.setVisibility(View.VISIBLE);
			// Local clauses are read from files produced with bKey and the encryption state;
			// online ones load the content URL directly.
			if (isLoadLocalData) {
				conPath = StandardData.getdata1(mChapter, bKey, 'a', true,
						encrypt_state);
				capePath = StandardData.getdata1(mChapter, bKey, 'b', true,
						encrypt_state);
				wv_chapter_content.loadUrl("file:///" + conPath);
			} else {
				wv_chapter_content.loadUrl(mChapter.getContentUrl());
			}
			// Selecting the content tab reloads the content each time, hides the explanation and
			// the empty view, and moves the highlight and underline.
			tv_chapter_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.VISIBLE);
					wv_chapter_caption.setVisibility(View.GONE);
					no_data_view.setVisibility(View.GONE);
					tv_chapter_content.setTextColor(getResources().getColor(
							R.color.main_color));
					tv_chapter_caption.setTextColor(getResources().getColor(
							R.color.black));
					if (isLoadLocalData) {
						wv_chapter_content.loadUrl("file:///" + conPath);
					} else {
						wv_chapter_content.loadUrl(mChapter.getContentUrl());
					}
					bottom_line_1.setVisibility(View.VISIBLE);
					bottom_line_2.setVisibility(View.GONE);
				}
			});
			tv_chapter_caption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.GONE);
					wv_chapter_caption.setVisibility(View.VISIBLE);
					no_data_view.setVisibility(View.GONE);
					tv_chapter_content.setTextColor(getResources().getColor(
							R.color.black));
					tv_chapter_caption.setTextColor(getResources().getColor(
							R.color.main_color));
					if (isLoadLocalData) {
						// An empty file path, or an empty caption URL online, shows "no
						// explanation" in place of the web view.
						if (TextUtils.isEmpty(capePath)) {
							no_data_view.setVisibility(View.VISIBLE);
							wv_chapter_caption.setVisibility(View.GONE);
							tvNoData.setText("无条文说明");
						} else {
							no_data_view.setVisibility(View.GONE);
							wv_chapter_caption.setVisibility(View.VISIBLE);
							wv_chapter_caption.loadUrl("file:///" + capePath);
						}
					} else {
						if (TextUtils.isEmpty(mChapter.getCaptionUrl())) {
							no_data_view.setVisibility(View.VISIBLE);
							wv_chapter_caption.setVisibility(View.GONE);
							tvNoData.setText("无条文说明");
						} else {
							no_data_view.setVisibility(View.GONE);
							wv_chapter_caption.setVisibility(View.VISIBLE);
							wv_chapter_caption.loadUrl(mChapter
									.getCaptionUrl());
						}
					}
					bottom_line_1.setVisibility(View.GONE);
					bottom_line_2.setVisibility(View.VISIBLE);
				}
			});
			findViewById(R.id.chapter_detail_close_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dismiss();
						}
					});
		}
	};

	// 点击条文显示条文界面
	private void toShowChapterDetailDialog(B_T_Chapter chapter,
			boolean isLocalData) {
		ChapterDetailDialog dialog = new ChapterDetailDialog(context, chapter,
				isLocalData, chapter.getEncryptState());
		dialog.show();
		// Sized after show() from the activity's display: a 1080×1920 display gives a 1026×1440
		// dialog.
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.width = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getWidth() * 0.95);
		params.height = (int) (getActivity().getWindowManager()
				.getDefaultDisplay().getHeight() * 0.75);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * 1：展开全部标准并屏蔽标准的点击收起
	 * 2：展开某个标准时收起其它标准
	 * */
	private void expandChapter(int i) {
		// Mode 1 expands every group and consumes group clicks, so no standard can be collapsed by
		// tapping its header.
		if (i == 1) {
			for (int j = 0; j < mFcList.size(); j++) {
				elv_chapter.expandGroup(j);
			}
			elv_chapter
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							return true;
						}
					});
		} else if (i == 2) {
			// Mode 2 collapses every other group when one expands. Any other value does nothing.
			elv_chapter
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							for (int i = 0; i < mFcList.size(); i++) {
								if (groupPosition != i) {
									elv_chapter.collapseGroup(i);
								}
							}
						}
					});
		}

	}

	/******************设置懒加载**********************/

	protected boolean isInit = false;
	/**
	 * isInit is set once the view exists and cleared in onDestroyView; isLoad records that a load
	 * has been started.
	 */
	protected boolean isLoad = false;


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility can change before the view exists; isCanLoadData ignores such calls until
		// isInit is true.
		isCanLoadData();
	}

	/**
	 * 判断是否可以加载数据
	 * 可以加载数据的条件：
	 * 1.视图已经初始化
	 * 2.视图对用户可见
	 */
	private void isCanLoadData() {
		if (!isInit) {
			return;
		}

		if (getUserVisibleHint()) {
			// lazyLoad runs again each time the page becomes visible, reloading page one from
			// scratch.
			lazyLoad();
			isLoad = true;
		} else {
			// Hiding the page after a load calls stopLoad, which does nothing.
			if (isLoad) {
				stopLoad();
			}
		}
	}

	/**
	 * fragment销毁的时候要把视图初始化标志重置为false
	 * 不然数据会错乱
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isInit = false;
		isLoad = false;
	}

	/**
	 * 加载第一页数据
	 */
	protected  void lazyLoad(){
		// Paging and the list are reset before the first-page request.
		PAGE_NUM = 1;
		hasMore = true;
		mFcList.clear();
		// standardIds, detail and itemIds must be read here, before the request, because the
		// request and every later save and page use them.
		standardIds = udb.getFcStandardIds(fcRecordId, depId);
		detail = udb.getFcEquipDetail(id);
		itemIds = detail.itemIds;
		Log.w("fcequip","分项是："+"  "+detail.depName);
		MobileEduService.getInstance().getEquipForcedChaptersByItemIds(
				"getEquipForcedChaptersByItemIds", Constants.U_TOKEN,
				standardIds, detail.uninvolveChapterids, itemIds, PAGE_NUM, PAGE_COUNT,
				callBack);
	}

	/**
	 * 不可见时停止加载，暂无处理
	 */
	protected void stopLoad(){

	}
}
