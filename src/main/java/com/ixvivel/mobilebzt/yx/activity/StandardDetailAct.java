/*
 * Shows the clauses of one standard in three modes and loads them either from the local database,
 * when the standard has been downloaded, or from MobileEduService. The modes are forced clauses,
 * all clauses with a sliding catalog panel, and clauses that carry comments. The radio group sets
 * currentFlag (1, 2 or 3) and starts each load. Every load fills the single shared chapters list
 * behind ChapterAdapter, paged PAGE_COUNT rows at a time within the minOrdered..maxOrdered range,
 * while isRefresh stops page loads from overlapping. Network requests all go through callBack,
 * tagged with a flag string that onSuccess and re_request branch on. Tapping a clause opens
 * ChapterDetailDialog, which shows the content and caption web pages, a comment box that saves
 * itself after a pause, and the clause's feedback records.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.B_T_Chapter;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.bean.LeftMenuItem;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.Catalog;
import com.ixvivel.mobilebzt.yx.net.info.ChaptersDetails;
import com.ixvivel.mobilebzt.yx.net.info.StandardChapters;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.StandardData;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class StandardDetailAct extends BaseActivity implements OnClickListener {
	/**
	 * Key for every database query and network request on this screen. It is read from the
	 * "standard_id" intent extra in init.
	 */
	private String standard_id;
	private String standard_name;
	private String serial_number;
	private String mAreaId;
	/**
	 * Clause id taken from the intent. It is the anchor of every forced-clause first-page request,
	 * and it is the all-clauses start point when mFlag is 1.
	 */
	private String content_id;
	/**
	 * Intent extra that defaults to -1. Only the value 1 is tested: it makes the first all-clauses
	 * page start at content_id instead of the first catalog entry or the empty anchor.
	 */
	private int mFlag;

	private RelativeLayout rl_title_container;
	private RelativeLayout rl_title1;
	private ImageView iv_return;
	private TextView tv_standard_name;
	private View noDataView;
	private TextView error_tip;
	private RadioGroup rg_container;
	private RadioButton rb_comment;
	private RadioButton rb_all_chapter;
	private RadioButton rb_forced_chapter;
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv_chapter;
	private ImageView iv_catelog;
	private View ll_catelog;
	private ListView lv_catelog;
	private EditText et_comment;
	private ListView lv_fb_record;

	/**
	 * Catalog entries shown in the side panel. Database and network loads replace the whole list,
	 * so LeftMenuDirAdapter reads this field again on every call instead of keeping its own copy.
	 */
	private List<LeftMenuItem> leftMenuItems = new ArrayList<LeftMenuItem>();
	private Map<String, List<B_T_Chapter>> allChaptersMap = new HashMap<String, List<B_T_Chapter>>();// 通过章节查条文
	/**
	 * Backing list for ChapterAdapter in every mode. Some paths replace it from a worker thread or
	 * a posted runnable, and others add to it in place. Callers clear it before a first-page load
	 * so that appended pages start from empty.
	 */
	private List<B_T_Chapter> chapters = new ArrayList<B_T_Chapter>();
	private LeftMenuDirAdapter leftMenuDirAdapter;
	private ChapterAdapter chapterAdapter;
	private BZTSystenDBOperation bztdb;
	private UserDBOperation udb;
	/**
	 * Ordered bounds of the standard's clauses, used to stop paging. Upward paging stops once the
	 * first row's ordered value is at or below minOrdered, and downward paging stops once the last
	 * row's value reaches maxOrdered. For example, with maxOrdered 120 and a last row at 120, a
	 * pull-up only completes the refresh.
	 */
	private int maxOrdered = 0;
	private int minOrdered = 0;
	private TranslateAnimation openAnimation;
	private TranslateAnimation closeAnimation;
	/**
	 * Chooses database or network for every load and for the detail dialog's pages. It is set from
	 * the database at startup, set true by the download messages in handler, and recomputed or
	 * cleared in onFailure.
	 */
	private boolean isLoadLocalData = false;//是否已下载标准
	/**
	 * Current mode: 1 for forced clauses, 2 for all clauses and 3 for commented clauses.
	 * ChapterAdapter picks row backgrounds from it, and onFailure uses it to decide how to fall
	 * back.
	 */
	private int currentFlag = 1;
	/**
	 * In-flight guard for page loads. A trigger sets it before loading, and the local branches or
	 * the network callbacks clear it afterward. While it is true, further pulls or scrolls only
	 * complete the refresh indicator.
	 */
	private boolean isRefresh = false;//刚初始化进入默认为false
	private boolean isLoading = false;
	/**
	 * Cleared once all-clauses mode is shown. Message 2456 tests it together with isfirstcomein
	 * before it shows the empty tip.
	 */
	private boolean isShowTip = true;
	private ProgressDialog proDialog;
	/**
	 * Radio id last accepted for the all or forced mode. When comment mode is picked without a
	 * login, this id is checked again, which sends control back through the change listener. It
	 * stays 0 until a mode is accepted.
	 */
	private int currentCheckId;
	/**
	 * List position of the last tapped clause. A successful createComment response marks the row
	 * at this index.
	 */
	private int currentIndex;
	private boolean isfirstcomein;
	private boolean isforced;
	/**
	 * Comment text last known to be stored on the server. The delayed save sends a request only
	 * when the edited text differs from it.
	 */
	private String mComment;
	/**
	 * Set after a comment saves successfully so that the pending save does not repeat. Any edit,
	 * and opening the comment tab, set it back to false.
	 */
	private boolean isUpload = false;
	/**
	 * Text of the save request in flight. When it is empty, the createComment response treats the
	 * request as a deletion.
	 */
	private String tempComment = "";
	/**
	 * Cleared when a forced-clause response comes back empty, which stops further
	 * getForcedChaptersMore requests. It is set true again each time forced mode is chosen online.
	 */
	private boolean qtHasMore = true;

	@SuppressLint("NewApi")
	private byte[] bKey;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_detail_act);
		init();
	}

	/**
	 * Reads the intent extras and binds views. It then starts the async startup load in findView
	 * and registers an observer for feedback changes.
	 */
	private void init() {
		bztdb = BZTSystenDBOperation.getInstance(this);
		udb = UserDBOperation.getInstance(this);
		Intent intent = getIntent();
		standard_id = intent.getStringExtra("standard_id");
		standard_name = intent.getStringExtra("standard_name");
		serial_number = intent.getStringExtra("serial_number");
		content_id = intent.getStringExtra("content_id");
		mAreaId = intent.getStringExtra("area_id");
		mFlag = intent.getIntExtra("mFlag", -1);

		// findView must run before setListener, because the listeners attach to views found there.
		findView();
		setListener();
		// At this point the radio state comes from the layout. If forced is not pre-checked, the
		// screen starts with the all-clauses flag and no empty tip.
		if (!rb_forced_chapter.isChecked()) {
			currentFlag = 2;
			noDataView.setVisibility(View.GONE);
		}
		// When feedback changes, this observer reloads the feedback records of
		// currentSelectChapter, which is set when a clause is tapped. The getFbByChapterId branch
		// of callBack puts the result into the open dialog's list.
		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {
			@Override
			public void toUpate(Bundle b, Object obj) {
				MobileEduService.getInstance().getFbByChapterId("getFbByChapterId", Constants.U_TOKEN, standard_id, currentSelectChapter.getId(), callBack);
			}
		});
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

	private void findView() {
		rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
		rl_title1 = (RelativeLayout) findViewById(R.id.rl_title1);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_standard_name = (TextView) findViewById(R.id.tv_standard_name);
		noDataView = findViewById(R.id.no_data_view);
		error_tip = (TextView) findViewById(R.id.no_data_tv);

		rl_title_container.setVisibility(View.VISIBLE);
		iv_return.setVisibility(View.VISIBLE);
		tv_standard_name.setVisibility(View.VISIBLE);
		
		iv_catelog = (ImageView) findViewById(R.id.iv_catelog);
		iv_catelog.setVisibility(View.INVISIBLE);
		rg_container = (RadioGroup) findViewById(R.id.rg_container);
		rb_comment = (RadioButton) findViewById(R.id.rb_comment);
		rb_all_chapter = (RadioButton) findViewById(R.id.rb_all_chapter);
		rb_forced_chapter = (RadioButton) findViewById(R.id.rb_forced_chapter);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_lv);
		// The inner ListView is taken from the pull-to-refresh wrapper, so adapters and selection
		// calls go to lv_chapter while refresh control stays on the wrapper.
		pullToRefreshListView.init(3);
		pullToRefreshListView.setOnRefreshListener(refreshListener);
		lv_chapter = pullToRefreshListView.getRefreshableView();
		chapterAdapter = new ChapterAdapter();
		lv_chapter.setAdapter(chapterAdapter);

		ll_catelog = findViewById(R.id.ll_catelog);
		lv_catelog = (ListView) findViewById(R.id.lv_catelog);
		leftMenuDirAdapter = new LeftMenuDirAdapter();
		lv_catelog.setAdapter(leftMenuDirAdapter);
		ll_catelog.setVisibility(View.GONE);

		tv_standard_name.setText(standard_name);
		// The open animation slides the catalog panel in from one full panel width to its left,
		// and the close animation slides it back out. Both take 500 ms.
		openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		openAnimation.setDuration(500);
		closeAnimation.setDuration(500);
		// A tap on this view closes the catalog panel.
		findViewById(R.id.view).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_catelog.startAnimation(closeAnimation);
				ll_catelog.setVisibility(View.GONE);
			}
		});

		// Startup load. onPreExecute and onPostExecute run on the UI thread, and doInBackground
		// reads the database. Logged-in users always leave isforced false and land in all-clauses
		// mode. Logged-out users land in forced mode.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				showConnectionProgress();
				allChaptersMap.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// For a logged-in user with a downloaded standard, the ordered bounds are read
				// from the database. A user of type 2 also gets the forced clauses loaded into
				// chapters here.
				isLoadLocalData = bztdb.isChaptersDownloaded(standard_id);
				if(LoginUtils.isLogin()){
					if (isLoadLocalData) {
						minOrdered = bztdb.getMinOrdered(standard_id);
						maxOrdered = bztdb.getMaxOrdered(standard_id);
						if (Constants.U_USER_TYPE == 2) {
							chapters = bztdb.getForcedChaptersByStaId(standard_id);
							isforced  = false;
						}
					}
				}else{
					if (isLoadLocalData) {
						chapters = bztdb.getForcedChaptersByStaId(standard_id);
					}
					isforced  = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				closeConnectionProgress();
				if (isforced) {
					rb_comment.setChecked(false);
					rb_all_chapter.setChecked(false);
					rb_forced_chapter.setChecked(true);
					iv_catelog.setVisibility(View.INVISIBLE);
					currentFlag = 1;
					if(isLoadLocalData){
						if (chapters.size() <= 0) {
							error_tip.setText("该标准没有强条");
							noDataView.setVisibility(View.VISIBLE);
						} else {
							noDataView.setVisibility(View.GONE);
						}
					}
				} else {
					isShowTip = false;
					rb_comment.setChecked(false);
					rb_all_chapter.setChecked(true);
					rb_forced_chapter.setChecked(false);
					iv_catelog.setVisibility(View.VISIBLE);
					currentFlag = 2;
				}
				leftMenuDirAdapter.notifyDataSetChanged();
				chapterAdapter.notifyDataSetChanged();
			}
		}.execute();

		// Starts loading the next page early, when the last visible position is exactly five rows
		// before the end and the list has more than five rows. With 20 rows, it fires when the
		// last visible index is 15. The branches repeat the pull-up paths of refreshListener.
		pullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastVisiblePosition = view.getLastVisiblePosition();
				if (totalItemCount > 5) {
					if (lastVisiblePosition == totalItemCount - 5) {
						if (isRefresh) {
							pullToRefreshListView.onRefreshComplete();
							return;
						} else {
							isRefresh = true;
							if (isLoadLocalData) {// 已下载
								// Downloaded forced mode does no paging, because the whole forced
								// list is read from the database at once.
								if (rb_forced_chapter.isChecked()) {// 强条(不支持加载更多)
									isRefresh = false;
								} else if (rb_all_chapter.isChecked()) {
									if (chapters.size() == 0) {
										pullToRefreshListView.onRefreshComplete();
										isRefresh = false;
									} else if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
										pullToRefreshListView.onRefreshComplete();
										isRefresh = false;
									} else {
										String id = chapters.get(chapters.size() - 1).getId();
										// Reads PAGE_COUNT more clauses after the current last id
										// and appends them.
										List<B_T_Chapter> localChapters = bztdb.getChaptersBySid(standard_id, id, 2, 2, PAGE_COUNT);
										chapters.addAll(localChapters);
										// If the new page continues the same section, meaning its
										// first row is not a section start, the previous last row
										// is no longer the section's end. Its isLast is cleared so
										// that it draws with the middle-row background.
										if (!localChapters.get(0).isFirst() && chapters.size() > localChapters.size()) {
											chapters.get(chapters.size() - localChapters.size() - 1).setLast(false);
										}
										chapterAdapter.notifyDataSetChanged();
										pullToRefreshListView.onRefreshComplete();
										isRefresh = false;
									}
								} else {// 全部批注(加载更多)
									String id = chapters.get(chapters.size() - 1).getId();
									chapterId = id;// 加载更多进行中chapterId值赋为最后一个id
									MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT,
											callBack);
								}
							} else {// 未下载
								// For network requests, isRefresh stays true until the matching
								// callBack branch clears it.
								if (rb_forced_chapter.isChecked()) {// 加载更多
									if (qtHasMore) {
										if (chapters.size() > 0) {
											chapterId = chapters.get(chapters.size() - 1).getId();
											MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
										} else {
											pullToRefreshListView.onRefreshComplete();
											isRefresh = false;
										}
									} else {// 没有更多
										pullToRefreshListView.onRefreshComplete();
										isRefresh = false;
									}
								} else if (rb_all_chapter.isChecked()) {// 加载更多
									if (chapters.size() > 0) {
										if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
											pullToRefreshListView.onRefreshComplete();
											isRefresh = false;
										} else {
											chapterId = chapters.get(chapters.size() - 1).getId();
											MobileEduService.getInstance().getChapters("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId,
												2, 2, 2, PAGE_COUNT, callBack);
										}
									} else {
										pullToRefreshListView.onRefreshComplete();
										isRefresh = false;
									}
								} else {// 加载更多
									chapterId = chapters.get(chapters.size() - 1).getId();
									MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2,
											PAGE_COUNT, callBack);
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Wires the back arrow, the title tap, the catalog toggle and the mode radio group.
	 */
	private void setListener() {
		iv_return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_title1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closelist();
			}
		});
		// Toggles the catalog panel on its current visibility and plays the matching slide
		// animation.
		iv_catelog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isShown = ll_catelog.isShown();
				if (!isShown) {
					ll_catelog.startAnimation(openAnimation);
					ll_catelog.setVisibility(View.VISIBLE);
				} else {
					ll_catelog.startAnimation(closeAnimation);
					ll_catelog.setVisibility(View.GONE);
				}
			}
		});
		// Central mode switch. Each case sets currentFlag, clears the list and starts a first-page
		// load. The extra setChecked calls keep the three buttons exclusive.
		rg_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				closelist();
				switch (checkedId) {
					// Comment mode needs a login. Without one, the login dialog is shown and the
					// previous radio is checked again. The empty chapterId asks for commented
					// clauses from the start.
					case R.id.rb_comment:
						currentFlag = 3;
						noDataView.setVisibility(View.GONE);
						iv_catelog.setVisibility(View.INVISIBLE);
						if (!LoginUtils.isLogin()) {
							LoginUtils.ifLoginDialog(context);
							rg_container.check(currentCheckId);
							break;
						}
						rb_comment.setChecked(true);
						rb_all_chapter.setChecked(false);
						rb_forced_chapter.setChecked(false);
						chapters.clear();
						chapterAdapter.notifyDataSetChanged();
						chapterId = "";
						MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT,
								callBack);
						break;
					// All-clauses mode needs a login, and without one it falls back to forced
					// mode. When the standard is downloaded, a worker thread reads the catalog and
					// posts to the main-thread handler. There an AsyncTask loads the first page
					// from the first catalog entry, or from content_id when mFlag is 1, and then
					// records history. Online, getCatalog is sent, and its callback chains the
					// first-page request.
					case R.id.rb_all_chapter:
						currentFlag = 2;
						iv_catelog.setVisibility(View.VISIBLE);
						if (!LoginUtils.isLogin()) {
							LoginUtils.ifLoginDialog(context);
							rb_comment.setChecked(false);
							rb_all_chapter.setChecked(false);
							rb_forced_chapter.setChecked(true);
							iv_catelog.setVisibility(View.INVISIBLE);
							break;
						}
						noDataView.setVisibility(View.GONE);
						rb_comment.setChecked(false);
						rb_all_chapter.setChecked(true);
						rb_forced_chapter.setChecked(false);
						currentCheckId = checkedId;
						chapters.clear();
						chapterAdapter.notifyDataSetChanged();
						isShowTip = false;
						if (isLoadLocalData) {
							showConnectionProgress();
							new Thread(new Runnable() {
								@Override
								public void run() {
									leftMenuItems = bztdb.getLeftMenuItems(standard_id, 2);
									handler.post(new Runnable() {
										public void run() {
											iv_catelog.setVisibility(View.VISIBLE);
											leftMenuDirAdapter.notifyDataSetChanged();
											new AsyncTask<Void, Void, Void>() {
												@Override
												protected Void doInBackground(Void... params) {
													if (leftMenuItems == null || leftMenuItems.size() == 0) {
													} else {
														String id = leftMenuItems.get(0).getId();
														if (mFlag == 1) {
															id = content_id;
														}
														chapters = bztdb.getChaptersBySid(standard_id, id, 1, 2, PAGE_COUNT);
													}
													return null;
												}

												@Override
												protected void onPostExecute(Void result) {
													closeConnectionProgress();
													chapterAdapter.notifyDataSetChanged();
													udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standard_id);
												}
											}.execute();

										}
									});
								}
							}).start();
						} else {
							proDialog = new ProgressDialog(context);
							proDialog.setMessage("正在加载中，请稍候");
							proDialog.setCanceledOnTouchOutside(false);
							proDialog.show();

							MobileEduService.getInstance().getCatalog("getCatalog", Constants.U_TOKEN, standard_id, callBack);
						}
						break;
					// Forced mode reads the whole forced list from the database when the standard
					// is downloaded. Online, it resets qtHasMore and requests the first page
					// anchored at content_id.
					case R.id.rb_forced_chapter:
						currentFlag = 1;
						currentCheckId = checkedId;
						iv_catelog.setVisibility(View.INVISIBLE);
						rb_comment.setChecked(false);
						rb_all_chapter.setChecked(false);
						rb_forced_chapter.setChecked(true);
						chapters.clear();
						chapterAdapter.notifyDataSetChanged();
						showConnectionProgress();
						if (isLoadLocalData) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									chapters = bztdb.getForcedChaptersByStaId(standard_id);
									handler.post(new Runnable() {
										public void run() {
											closeConnectionProgress();
											iv_catelog.setVisibility(View.INVISIBLE);
											if (chapters.size() <= 0) {
												error_tip.setText("该标准没有强条");
												noDataView.setVisibility(View.VISIBLE);
											} else {
												noDataView.setVisibility(View.GONE);
												chapterAdapter.notifyDataSetChanged();
											}
										}
									});
								}
							}).start();
						} else {
							showConnectionProgress();
							qtHasMore = true;
							MobileEduService.getInstance().getChapters("getForcedChapters", Constants.U_TOKEN, standard_id, content_id, 1, 2, 2, PAGE_COUNT, callBack);
						}
						break;
				}
			}
		});
	}
	/**
	 * Handles pull gestures. getCurrentMode returns 1 for a pull-down and 2 for a pull-up. The
	 * same isRefresh guard applies to both the downloaded and the online branches.
	 */
	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh(int mode) {
			if (isLoadLocalData) {// 已下载
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
					return;
				} else {
					isRefresh = true;
					if (rb_forced_chapter.isChecked()) {// 强条(不支持加载更多)
						isRefresh = false;
					} else if (rb_all_chapter.isChecked()) {// 全部条文
						if (1 == pullToRefreshListView.getCurrentMode()) {// 下拉刷新
							if (chapters.size() == 0) {
								pullToRefreshListView.onRefreshComplete();
								showShortToast("无更多条文内容");
								isRefresh = false;
							} else if (chapters.get(0).getOrdered() <= minOrdered) {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							} else {
								String id = chapters.get(0).getId();
								// Reads PAGE_COUNT clauses before the first row and puts them in
								// front of the list.
								List<B_T_Chapter> localChapters = bztdb.getChaptersBySid(standard_id, id, 2, 1, PAGE_COUNT);
								chapters.addAll(0, localChapters);
								// The old first row now sits at index localChapters.size(). If it
								// does not start a section, the last prepended row continues that
								// section, so its isLast flag is cleared. The selection then keeps
								// the view near the old top: with 20 rows prepended, the old first
								// row is at 20 and the selection is 19.
								if (!chapters.get(localChapters.size()).isFirst()) {
									chapters.get(localChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
								lv_chapter.setSelection(localChapters.size() - 1);
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							}
						} else if (2 == pullToRefreshListView.getCurrentMode()) {// 上拉加载
							if (chapters.size() == 0) {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							} else if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							} else {
								String id = chapters.get(chapters.size() - 1).getId();
								List<B_T_Chapter> localChapters = bztdb.getChaptersBySid(standard_id, id, 2, 2, PAGE_COUNT);
								chapters.addAll(localChapters);
								if (!localChapters.get(0).isFirst() && chapters.size() > localChapters.size()) {
									chapters.get(chapters.size() - localChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							}
						}
					} else {// 全部批注(加载更多)
						// Comment mode only pages downward, so a pull-down just completes the
						// refresh.
						if (1 == pullToRefreshListView.getCurrentMode()) {// 下拉刷新
							pullToRefreshListView.onRefreshComplete();
							isRefresh = false;
						} else if (2 == pullToRefreshListView.getCurrentMode()) {// 上拉加载
							Log.e("wbing", "条文数量为：  " + chapters.size());
							if (chapters.size() > 0) {
								String id = chapters.get(chapters.size() - 1).getId();
								chapterId = id;// 加载更多进行中chapterId值赋为最后一个id
								MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT,
										callBack);
							} else {
								pullToRefreshListView.onRefreshComplete();
								showShortToast("没有相关条文");
								isRefresh = false;
							}
						}
					}
				}
			} else {// 未下载
				if (isRefresh) {
					pullToRefreshListView.onRefreshComplete();
					return;
				} else {
					isRefresh = true;
					if (rb_forced_chapter.isChecked()) {// 强条
						if (1 == pullToRefreshListView.getCurrentMode()) {// 下拉刷新
							pullToRefreshListView.onRefreshComplete();
							isRefresh = false;
						} else if (2 == pullToRefreshListView.getCurrentMode()) {// 上拉加载
							if (qtHasMore) {
								if (chapters.size() > 0) {
									chapterId = chapters.get(chapters.size() - 1).getId();
									MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
								} else {
									pullToRefreshListView.onRefreshComplete();
									isRefresh = false;
								}
							} else {// 没有更多
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							}
						}
					} else if (rb_all_chapter.isChecked()) {// 全部条文
						if (1 == pullToRefreshListView.getCurrentMode()) {// 下拉刷新
							if (chapters.size() == 0) {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							} else if (chapters.get(0).getOrdered() <= minOrdered) {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							} else {
								// Online pull-down sends the first row's id as the anchor. The
								// getPullDownChapter callback prepends the result and resets
								// isRefresh.
								chapterId = chapters.get(0).getId();
								MobileEduService.getInstance().getChapters("getPullDownChapter", Constants.U_TOKEN, standard_id, chapterId,
										2, 2, 1, PAGE_COUNT, callBack);
							}
						} else if (2 == pullToRefreshListView.getCurrentMode()) {// 上拉加载
							if (chapters.size() > 0) {
								if (chapters.get(chapters.size() - 1).getOrdered() >= maxOrdered) {
									pullToRefreshListView.onRefreshComplete();
									isRefresh = false;
								} else {
									chapterId = chapters.get(chapters.size() - 1).getId();
									MobileEduService.getInstance().getChapters("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId,
											2, 2, 2, PAGE_COUNT, callBack);
								}
							} else {
								pullToRefreshListView.onRefreshComplete();
								isRefresh = false;
							}
						}
					} else {// 全部批注
						if (1 == pullToRefreshListView.getCurrentMode()) {// 下拉刷新
							pullToRefreshListView.onRefreshComplete();
							isRefresh = false;
						} else if (2 == pullToRefreshListView.getCurrentMode()) {// 上拉加载
							Log.e("wbing", "条文数量:   " + chapters.size());
							if (chapters.size() > 0) {
								chapterId = chapters.get(chapters.size() - 1).getId();
								MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT,
										callBack);
							} else {
								pullToRefreshListView.onRefreshComplete();
								showShortToast("没有相关条文");
								isRefresh = false;
							}
						}
					}
				}
			}
		}
	};
	/**
	 * Page size for every database and network page request.
	 */
	private static int PAGE_COUNT = 20;
	/**
	 * Anchor clause id of the latest network page request. re_request reuses it to repeat that
	 * request.
	 */
	private String chapterId = "";

	/**
	 * Created on the main thread. Besides messages, it runs the posted results of worker threads
	 * and the delayed comment save from the detail dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 273) {
				int number = (Integer) msg.obj;
			} else if (msg.what == 2456) {
				// Message 2456 carries an Integer count in obj. Because && binds tighter than ||,
				// a zero count shows the tip whenever the standard is not downloaded. With local
				// data, the tip needs isShowTip and a previous zero-count message that already set
				// isfirstcomein.
				int count = (Integer) msg.obj;
				if(count == 0){
					if(isShowTip&&isfirstcomein||!isLoadLocalData){
						error_tip.setText("该标准没有强条");
						noDataView.setVisibility(View.VISIBLE);
					}
					isfirstcomein = true;
				}else{
					noDataView.setVisibility(View.GONE);
				}
			}else if (msg.what == 513) {
				showShortToast("添加到下载列表成功");
			} else if (msg.what == 514) {
				showShortToast("下载成功");
				isLoadLocalData = true;
				LoginUtils.login(context);
			} else if (msg.what == 515) {
				showShortToast("下载失败");
			} else if (msg.what == 277) {
				if(rb_forced_chapter!=null){
					rb_comment.setChecked(false);
					rb_all_chapter.setChecked(false);
					rb_forced_chapter.setChecked(true);
				}
			} else if (msg.what == 2457) {
				if (standard_id.equals((String)msg.obj)) {
					if (msg.arg1 == 1) {
						showShortToast("下载成功！");
						isLoadLocalData = true;
						MyApplication.getInstance().updateObserver(MyApplication.STANDARD_UPDATE, null, null);
					}else if (msg.arg1 == -1) {
						showShortToast("下载失败");
					}
				}
			}
		}
	};
	/**
	 * The last tapped clause. The getChapterContent response, re_request, the feedback observer
	 * and FbAdapter all read it.
	 */
	private B_T_Chapter currentSelectChapter = null;

	/**
	 * Row adapter over chapters. getView inflates a new row every time instead of reusing
	 * convertView, so per-row clickable state, background and listener never carry over between
	 * clauses.
	 */
	class ChapterAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (chapters != null)
				count = chapters.size();
			return count;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.chapter_item, parent, false);
			holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
			holder.tv_chapter_brief = (TextView) convertView.findViewById(R.id.tv_chapter_brief);
			holder.iv_is_have_fb = (ImageView) convertView.findViewById(R.id.iv_is_have_fb);
			holder.iv_is_have_comment = (ImageView) convertView.findViewById(R.id.iv_is_have_comment);
			final B_T_Chapter chapter = chapters.get(position);
			String brief = chapter.getBrief();
			if (!TextUtils.isEmpty(brief)) {
				// A brief longer than 99 characters gets " . . ." appended. The text itself is not
				// shortened.
				if (brief.length() > 99) {
					brief += " . . .";
				}
				holder.tv_chapter_brief.setText(brief);
			} else {
				// Without a brief, the row shows the serial number, or nothing when it is empty,
				// followed by the clause name.
				String serialnumber = chapter.getSerialnumber();
				holder.tv_chapter_brief.setText((TextUtils.isEmpty(serialnumber) ? "" : serialnumber) + chapter.getName());
			}
			if (chapter.isForced()) {
				holder.tv_chapter_brief.setTextColor(Color.RED);
			} else {
				holder.tv_chapter_brief.setTextColor(Color.BLACK);
			}
			// Rows with isFirst are section headers. They are not clickable and get no listener. A
			// header that is also last uses the single-item background, and otherwise the top
			// background with padding. The padding is converted with Utils.px2dip and also used as
			// the header's top margin.
			if (chapter.isFirst()) {
				convertView.setClickable(false);
				int padding = Utils.px2dip(StandardDetailAct.this, getResources().getDimension(R.dimen.item_padding));
				if (chapter.isLast()) {
					holder.ll_parent.setBackgroundResource(R.drawable.detail_item_bg);
				} else {
					holder.ll_parent.setBackgroundResource(R.drawable.chapter_top_item_bg);
					holder.tv_chapter_brief.setPadding(padding, padding, padding, padding);
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, padding, 0, 0);
				holder.ll_parent.setLayoutParams(lp);
			} else {
				convertView.setClickable(true);
				// Forced and comment modes use the plain list selector. All-clauses mode uses the
				// bottom or middle section selector, depending on isLast.
				if (currentFlag == 1 || currentFlag == 3) {
					convertView.setBackgroundResource(R.drawable.list_item_bg_selector);
				} else {
					if (chapter.isLast())
						convertView.setBackgroundResource(R.drawable.chapter_bottom_item_bg_selector);
					else
						convertView.setBackgroundResource(R.drawable.chapter_mid_item_bg_selector);
				}
				// Records the tapped clause and its position before loading. Local data opens the
				// dialog at once. Online, a connectivity check runs first, and then
				// getChapterContent returns the URLs that callBack uses to open the dialog.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isShown = ll_catelog.isShown();
						if (isShown) {
							ll_catelog.setVisibility(View.GONE);
						}
						currentSelectChapter = chapter;
						currentIndex = position;
						if (isLoadLocalData) {
							toShowChapterDetailDialog(chapter, true);
						} else {
							if(Utils.checkNetInfo(context)){
								proDialog = new ProgressDialog(context);
								proDialog.setMessage("正在加载中，请稍候");
								proDialog.setCanceledOnTouchOutside(false);
								proDialog.show();

								MobileEduService.getInstance().getChapterContent("getChapterContent", chapter.getId(), callBack);
							}else{
								showShortToast("网络连接不可用!");
							}
						}
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_parent;
			TextView tv_chapter_brief;
			ImageView iv_is_have_fb;
			ImageView iv_is_have_comment;
		}
	}

	/**
	 * Catalog adapter that reuses rows through a ViewHolder tag. The selected entry gets a gray
	 * background.
	 */
	class LeftMenuDirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			int count = 0;
			if (leftMenuItems != null)
				count = leftMenuItems.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return leftMenuItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(StandardDetailAct.this).inflate(R.layout.standard_catelog_item, parent, false);
				holder.tv_catelog = (TextView) convertView.findViewById(R.id.tv_catelog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LeftMenuItem leftMenuItem = leftMenuItems.get(position);
			holder.tv_catelog.setText(leftMenuItem.getName());
			if (leftMenuItem.isSelected()) {
				convertView.setBackgroundColor(getResources().getColor(R.color.ltgray_d2));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.white));
			}

			// Toggles the tapped entry and deselects every other one, so at most one is selected.
			// It then loads the first page starting at that entry's id. The local path replaces
			// chapters from a posted runnable. The online path appends into the list that was just
			// cleared.
			convertView.setOnClickListener(new OnClickListener() {
				private String id;
				@Override
				public void onClick(View v) {
					chapters.clear();
					chapterAdapter.notifyDataSetChanged();
					leftMenuItem.setSelected(!leftMenuItem.isSelected());
					id = leftMenuItem.getId();
					for (LeftMenuItem mi : leftMenuItems) {
						if (!mi.getId().equals(id)) {
							mi.setSelected(false);
						}
					}
					leftMenuDirAdapter.notifyDataSetChanged();
					if (isLoadLocalData) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								final List<B_T_Chapter> localChapters = bztdb.getChaptersBySid(standard_id, id, 1, 2, PAGE_COUNT);
								handler.post(new Runnable() {
									public void run() {
										chapters = localChapters;
										chapterAdapter.notifyDataSetChanged();
									}
								});

							}
						}).start();
					} else {
						proDialog = new ProgressDialog(context);
						proDialog.setMessage("正在加载中，请稍候");
						proDialog.setCanceledOnTouchOutside(false);
						proDialog.show();

						chapterId = id;
						MobileEduService.getInstance().getChapters("getFirstPageChapters", Constants.U_TOKEN, standard_id, id, 2, 1, 2, PAGE_COUNT, callBack);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_catelog;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_add_more:
				Intent intent = new Intent(this, StandardDetailActivity.class);
				intent.putExtra("standard_id", standard_id);
				intent.putExtra("standard_name", standard_name);
				intent.putExtra("serial_number", serial_number);
				intent.putExtra("area_id", mAreaId);
				startActivity(intent);
				break;
		}
	}

	/**
	 * One shared callback for every request on this screen. getRequestFlag returns the flag string
	 * passed with the request, and the branches below dispatch on it after super.onSuccess has
	 * run.
	 */
	RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
		}

		@Override
		public void onCancelled() {

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// When errorCode is 1 and there are entries, the catalog is replaced, history is
			// recorded, and the first page is requested from "" or from content_id. chained keeps
			// the progress dialog open until the first-page response closes it. errorCode 2 shows
			// a toast and falls back to forced mode.
			if ("getCatalog".equals(flag)) {
				boolean chained = false;
				String catalogStr = responseInfo.result;
				if(!TextUtils.isEmpty(catalogStr)){
					final Catalog catalog = JsonParse.toObject(catalogStr, Catalog.class);
					if (catalog != null) {
						if (catalog.errorCode == 1) {
							if (catalog.catalogs != null && catalog.catalogs.size() > 0) {
								leftMenuItems = catalog.catalogs;
								leftMenuDirAdapter.notifyDataSetChanged();
								udb.updateHistoryRecord(Constants.U_PHONE_NUMBER, standard_id);
								chapterId = "";
								if (mFlag == 1) {
									chapterId = content_id;
								}
								chained = true;
								MobileEduService.getInstance().getChapters("getFirstPageChapters", Constants.U_TOKEN, standard_id, chapterId, 2, 1, 2, PAGE_COUNT, callBack);
							}
						} else if (catalog.errorCode == 2) {
							if (proDialog != null) {
								Toast.makeText(context, "获取全部条文失败", Toast.LENGTH_SHORT).show();
								rb_comment.setChecked(false);
								rb_all_chapter.setChecked(false);
								rb_forced_chapter.setChecked(true);
								proDialog.dismiss();
							}
						}
					}
				}
				if (!chained && proDialog != null) {
					proDialog.dismiss();
				}
			} else if ("getFirstPageChapters".equals(flag)) {
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {// 获取成功
							minOrdered = staChapters.minOrdered;
							maxOrdered = staChapters.maxOrdered;
							Log.e("wangbing", "minOrdered = " + minOrdered);
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								chapterAdapter.notifyDataSetChanged();
							}
						} else if (staChapters.errorCode == 2) {// 获取失败
						}
					}
				}
				if (proDialog != null) {
					proDialog.dismiss();
				}
			} else if ("getPullDownChapter".equals(flag)) {// 顶部下拉
				isRefresh = false;// 下拉完毕
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {// 获取成功
							minOrdered = staChapters.minOrdered;
							maxOrdered = staChapters.maxOrdered;
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(0, netChapters);
								// Same prepend and isLast correction as the local pull-down path,
								// based on how many rows came back.
								if (!chapters.get(netChapters.size()).isFirst()) {
									chapters.get(netChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
								lv_chapter.setSelection(netChapters.size() - 1);
							}
						} else if (staChapters.errorCode == 2) {// 获取失败

						}
					}
				}
				pullToRefreshListView.onRefreshComplete();
			} else if ("getPullUpChapter".equals(flag)) {// 底部上拉
				isRefresh = false;// 上拉完毕
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {// 获取成功
							minOrdered = staChapters.minOrdered;
							maxOrdered = staChapters.maxOrdered;
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								if (!netChapters.get(0).isFirst() && chapters.size() > netChapters.size()) {
									chapters.get(chapters.size() - netChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
							}
						} else if (staChapters.errorCode == 2) {// 获取失败

						}
					}
				}
				pullToRefreshListView.onRefreshComplete();
			} else if ("getChapterContent".equals(flag)) {
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				ChaptersDetails detail = JsonParse.toObject(responseInfo.result, ChaptersDetails.class);
				if (detail == null) {
					return;
				}
				currentSelectChapter.setEncryptState(0);
				currentSelectChapter.setCaptionUrl(detail.CaptionUrl);
				currentSelectChapter.setContentUrl(detail.ContentUrl);
				toShowChapterDetailDialog(currentSelectChapter,false);
			} else if ("getForcedChapters".equals(flag)) {
				// The list is cleared before filling, so this response replaces whatever was
				// shown. An empty result shows the no-forced-clauses tip and stops further paging.
				closeConnectionProgress();
				if (chapters.size() > 0) {
					chapters.clear();
				}
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters.errorCode == 1) {// 获取成功
						if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
							noDataView.setVisibility(View.GONE);
							List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
							chapters.addAll(netChapters);
							chapterAdapter.notifyDataSetChanged();
							lv_chapter.setSelection(0);
						} else {
							error_tip.setText("该标准没有强条");
							noDataView.setVisibility(View.VISIBLE);
							qtHasMore = false;// 没有更多
						}
					} else if (staChapters.errorCode == 2) {// 获取失败

					}
				}
			} else if ("getForcedChaptersMore".equals(flag)) {// 底部上拉
				isRefresh = false;// 上拉完毕
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {// 获取成功
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								chapterAdapter.notifyDataSetChanged();
							} else {
								// An empty page means the end of the forced list, so paging stops.
								qtHasMore = false;// 没有更多
							}
						} else if (staChapters.errorCode == 2) {// 获取失败

						}
					}
				}
				pullToRefreshListView.onRefreshComplete();
			}else if ("createComment".equals(flag)) {//添加批注
				String info = responseInfo.result;
				Log.e("wbing", info);
				if("1".equals(errorCode)){
					// An empty tempComment means the text was cleared. "Deleted" is shown only if
					// a comment existed before. On success, the sent text becomes mComment, the
					// row is marked, and isUpload blocks re-sending until the next edit.
					if (TextUtils.isEmpty(tempComment)) {//第一次进入修改界面有批注而情况
						if (!TextUtils.isEmpty(mComment))
							showShortToast("批注已删除");
					} else {
						showShortToast("批注已保存");
					}
					mComment = tempComment;
					tempComment = "";
					chapters.get(currentIndex).setIsComent(0);
					chapterAdapter.notifyDataSetChanged();
					isUpload = true;
				}else{
					if (TextUtils.isEmpty(tempComment)) {
						if (!TextUtils.isEmpty(mComment))
							showShortToast("批注删除失败");
					} else {
						showShortToast("批注保存失败");
					}
				}
			}else if ("getComment".equals(flag)) {//获取单条条文批注
				String commentInfo = responseInfo.result;
				Log.e("wbing", commentInfo);
				// mComment is set before setText. The TextWatcher's delayed save then finds equal
				// text and sends nothing.
				if("1".equals(errorCode)){
					CommentInfoNet commentInfoNet = JsonParse.toObject(commentInfo, CommentInfoNet.class);
					List<CommentInfo> infos = commentInfoNet.contents;
					if (infos != null && infos.size() > 0) {
						CommentInfo info = infos.get(0);
						mComment = info.Comment;
						et_comment.setText(info.Comment);
					}
				}
			}else if ("getFbByChapterId".equals(flag)) {//通过条文ID获取反馈记录
				String fbInfo = responseInfo.result;
				Log.e("wbing", fbInfo);
				if("1".equals(errorCode)){
					FbInfoNet fbInfoNet = JsonParse.toObject(fbInfo, FbInfoNet.class);
					List<FbInfo> infos = fbInfoNet.contents;
					if (infos != null && infos.size() > 0) {
						// A new FbAdapter is attached only when records exist. The record tab
						// checks the list count to choose between the list and the no-records
						// view.
						FbAdapter adapter = new FbAdapter(context, infos);
						lv_fb_record.setAdapter(adapter);
					}
				}
			}else if ("getCommentChapter".equals(flag)) {//有批注的条文
				isRefresh = false;// 上拉完毕
				String chapterStr = responseInfo.result;
				if(!TextUtils.isEmpty(chapterStr)){
					StandardChapters staChapters = JsonParse.toObject(responseInfo.result, StandardChapters.class);
					if (staChapters != null) {
						if (staChapters.errorCode == 1) {// 获取成功
							if (staChapters.chapters != null && staChapters.chapters.size() > 0) {
								noDataView.setVisibility(View.GONE);
								List<B_T_Chapter> netChapters = StandardChapters.toB_T_Chapters(staChapters.chapters);
								chapters.addAll(netChapters);
								// Appends commented clauses with the same isLast correction as
								// pull-up. An empty response shows the no-commented-clauses tip
								// only when the list is still empty.
								if (!netChapters.get(0).isFirst() && chapters.size() > netChapters.size()) {
									chapters.get(chapters.size() - netChapters.size() - 1).setLast(false);
								}
								chapterAdapter.notifyDataSetChanged();
							} else {
								if(chapters.size() <= 0){
									noDataView.setVisibility(View.VISIBLE);
									error_tip.setText("暂无有批注的条文");
								}
							}
						} else if (staChapters.errorCode == 2) {// 获取失败
							
						}
					}
				}
				pullToRefreshListView.onRefreshComplete();
			}
		}

		@Override
		public void re_request(String requestFlag) {
			if ("getCatalog".equals(requestFlag)) {
				MobileEduService.getInstance().getCatalog("getCatalog", Constants.U_TOKEN, standard_id, callBack);
			} else if ("getFirstPageChapters".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getFirstPageChapters", Constants.U_TOKEN, standard_id, chapterId, 2, 1, 2, PAGE_COUNT, callBack);
			} else if ("getPullDownChapter".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getPullDownChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 1, PAGE_COUNT, callBack);
			} else if ("getPullUpChapter".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getPullUpChapter", Constants.U_TOKEN, standard_id, chapterId, 2, 2, 2, PAGE_COUNT, callBack);
			} else if ("getChapterContent".equals(requestFlag)) {
				MobileEduService.getInstance().getChapterContent("getChapterContent", currentSelectChapter.getId(), callBack);
			} else if ("getForcedChapters".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getForcedChapters", Constants.U_TOKEN, standard_id, content_id, 1, 2, 2, PAGE_COUNT, callBack);
			} else if ("getForcedChaptersMore".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getForcedChaptersMore", Constants.U_TOKEN, standard_id, chapterId, 1, 2, 2, PAGE_COUNT, callBack);
			} else if ("getCommentChapter".equals(requestFlag)) {
				MobileEduService.getInstance().getChapters("getCommentChapter", Constants.U_TOKEN, standard_id, chapterId, 3, 2, 2, PAGE_COUNT, callBack);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// In forced mode a failure switches the screen to local data when the standard is
			// downloaded. In all-chapters mode it switches to online data. Comment mode changes
			// neither. Any loading dialog is dropped and a pending refresh is completed.
			closeConnectionProgress();
			isRefresh = false;
			pullToRefreshListView.onRefreshComplete();
			if (proDialog != null) {
				proDialog.dismiss();
				proDialog = null;
			}
			if (currentFlag == 1) {
				// In forced mode the download state is read again from the database.
				isLoadLocalData = bztdb.isChaptersDownloaded(standard_id);
			} else if (currentFlag == 2) {
				isLoadLocalData = false;
				showShortToast("获取失败，请检查网络");
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
			}
		}
	};
	
	/**
	 * Plays the close animation only when the panel is shown, so a hidden panel is not animated.
	 */
	private void closelist() {
		boolean isShown = ll_catelog.isShown();
		if (isShown) {
			ll_catelog.startAnimation(closeAnimation);
			ll_catelog.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog cannot be cancelled, so only its close button dismisses it. The size is set after
	 * show(): 95% of the display width and 75% of its height. On a 1080×1920 display that is
	 * 1026×1440.
	 */
	private void toShowChapterDetailDialog(B_T_Chapter chapter,boolean isLocalData) {
		ChapterDetailDialog dialog = new ChapterDetailDialog(context,chapter,isLocalData,chapter.getEncryptState());
		dialog.setCancelable(false);
		dialog.show();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.95);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.75);
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * Detail dialog for one clause with four tabs: content, caption, comment and feedback records.
	 * Its content comes from local paths when the activity's isLoadLocalData is true, and
	 * otherwise from the clause's URLs.
	 */
	class ChapterDetailDialog extends AlertDialog {
		private B_T_Chapter mChapter;
		private String conPath;
		private String capePath;
		private int encrypt_state;

		protected ChapterDetailDialog(Context context, B_T_Chapter mChapter, boolean isLocalData, int encrypt_state) {
			super(context);
			this.mChapter = mChapter;
			this.encrypt_state = encrypt_state;
		}

		protected ChapterDetailDialog(Context context, int theme) {
			super(context, theme);
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chapter_detail);
			final TextView tv_chapter_content = (TextView) findViewById(R.id.tv_chapter_content);
			final TextView tv_chapter_caption = (TextView) findViewById(R.id.tv_chapter_caption);
			final View bottom_line_1 = findViewById(R.id.view_bottom_line_1);
			final View bottom_line_2 = findViewById(R.id.view_bottom_line_2);
			
			
			final View no_data_view = findViewById(R.id.no_data_view);//条文说明、反馈记录无数据时显示
			final TextView tvNoData = (TextView) no_data_view.findViewById(R.id.no_data_tv);
			
			final TextView tv_standard_feedback = (TextView) findViewById(R.id.tv_standard_feedback);
			final WebView wv_chapter_content = (WebView) findViewById(R.id.wv_chapter_content);
			final WebView wv_chapter_caption = (WebView) findViewById(R.id.wv_chapter_caption);
			
			// et_comment and lv_fb_record are activity fields, so the getComment and
			// getFbByChapterId responses fill the most recently created dialog.
			et_comment = (EditText) findViewById(R.id.et_comment);
			et_comment.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			et_comment.setSingleLine(false);
			et_comment.setHorizontallyScrolling(false);
			
			lv_fb_record = (ListView) findViewById(R.id.lv_fb_record);
			
			final TextView tv_comment = (TextView) findViewById(R.id.tv_comment);
			final View rl_fb_record_container = findViewById(R.id.rl_fb_record_container);
			final TextView tv_fb_record = (TextView) findViewById(R.id.tv_fb_record);
			final TextView tv_count_tip = (TextView) findViewById(R.id.tv_count_tip);
			final View bottom_line_3 = findViewById(R.id.view_bottom_line_3);
			final View bottom_line_4 = findViewById(R.id.view_bottom_line_4);

			tv_count_tip.setVisibility(View.GONE);

			WebSettings settings = wv_chapter_content.getSettings();
			settings.setBuiltInZoomControls(true); // 显示放大缩小
			settings.setUseWideViewPort(true);// 可任意比例缩放
			settings.setLoadWithOverviewMode(true); // setUseWideViewport方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
			WebSettings settings_ = wv_chapter_caption.getSettings();
			settings_.setBuiltInZoomControls(true); // 显示放大缩小
			settings_.setUseWideViewPort(true);// 可任意比例缩放
			settings_.setLoadWithOverviewMode(true); // setUseWideViewport方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
			
			// Both WebViews consume long presses, so no default long-press handling runs on the
			// clause pages.
			wv_chapter_content.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			wv_chapter_caption.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			// The content tab is shown first. The caption path is prepared at the same time but
			// loaded only when its tab is tapped.
			wv_chapter_content.setVisibility(View.VISIBLE);
			if (isLoadLocalData) {
				conPath = StandardData.getdata1(mChapter, bKey, 'a', true,encrypt_state);
				capePath = StandardData.getdata1(mChapter, bKey, 'b', true,encrypt_state);
				wv_chapter_content.loadUrl("file:///" + conPath);
			} else {
				wv_chapter_content.loadUrl(mChapter.getContentUrl());
			}

			// Each tab handler hides the other panes, colors its own label with main_color, and
			// shows only its own underline.
			tv_chapter_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.VISIBLE);
					wv_chapter_caption.setVisibility(View.GONE);
					et_comment.setVisibility(View.GONE);
					lv_fb_record.setVisibility(View.GONE);
					no_data_view.setVisibility(View.GONE);
					
					tv_chapter_content.setTextColor(getResources().getColor(R.color.main_color));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));
					tv_comment.setTextColor(getResources().getColor(R.color.black));
					tv_fb_record.setTextColor(getResources().getColor(R.color.black));
					if (isLoadLocalData) {
						wv_chapter_content.loadUrl("file:///" + conPath);
					} else {
						wv_chapter_content.loadUrl(mChapter.getContentUrl());
					}
					bottom_line_1.setVisibility(View.VISIBLE);
					bottom_line_2.setVisibility(View.GONE);
					bottom_line_3.setVisibility(View.GONE);
					bottom_line_4.setVisibility(View.GONE);
				}
			});
			tv_chapter_caption.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wv_chapter_content.setVisibility(View.GONE);
					wv_chapter_caption.setVisibility(View.VISIBLE);
					et_comment.setVisibility(View.GONE);
					lv_fb_record.setVisibility(View.GONE);
					no_data_view.setVisibility(View.GONE);
					
					tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.main_color));
					tv_comment.setTextColor(getResources().getColor(R.color.black));
					tv_fb_record.setTextColor(getResources().getColor(R.color.black));
					if (isLoadLocalData) {
						// An empty caption path or URL shows the no-clause-description view
						// instead of a blank page.
						if(TextUtils.isEmpty(capePath)){
							no_data_view.setVisibility(View.VISIBLE);
							wv_chapter_caption.setVisibility(View.GONE);
							tvNoData.setText("无条文说明");
						}else{
							no_data_view.setVisibility(View.GONE);
							wv_chapter_caption.setVisibility(View.VISIBLE);
							wv_chapter_caption.loadUrl("file:///" + capePath);
						}
					} else {
						if (TextUtils.isEmpty(mChapter.getCaptionUrl())) {
							no_data_view.setVisibility(View.VISIBLE);
							wv_chapter_caption.setVisibility(View.GONE);
							tvNoData.setText("无条文说明");
						}else{
							no_data_view.setVisibility(View.GONE);
							wv_chapter_caption.setVisibility(View.VISIBLE);
							wv_chapter_caption.loadUrl(mChapter.getCaptionUrl());
						}
					}
					bottom_line_1.setVisibility(View.GONE);
					bottom_line_2.setVisibility(View.VISIBLE);
					bottom_line_3.setVisibility(View.GONE);
					bottom_line_4.setVisibility(View.GONE);
				}
			});
			// Feedback needs a login. Flag 1 and the clause ids go to StandardFeedBackActivity.
			tv_standard_feedback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!LoginUtils.isLogin()) {
						LoginUtils.ifLoginDialog(StandardDetailAct.this);
					} else {
						Intent intent = new Intent(context, StandardFeedBackActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("flag", 1);// 条文意见反馈
						intent.putExtra("standard_id", standard_id);
						intent.putExtra("chapter_id", mChapter.getId());
						intent.putExtra("serial_number", serial_number);
						intent.putExtra("standard_name", standard_name);
						intent.putExtra("chapter_name", mChapter.getName());
						intent.putExtra("chapter_serial_number", mChapter.getSerialnumber());
						startActivity(intent);
					}
				}
			});
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isUpload = false;
					tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));
					tv_comment.setTextColor(getResources().getColor(R.color.main_color));
					tv_fb_record.setTextColor(getResources().getColor(R.color.black));
					
					wv_chapter_content.setVisibility(View.GONE);
					wv_chapter_caption.setVisibility(View.GONE);
					et_comment.setVisibility(View.VISIBLE);
					lv_fb_record.setVisibility(View.GONE);
					no_data_view.setVisibility(View.GONE);
					// Clearing these window flags lets the comment EditText take focus and raise
					// the soft keyboard inside the dialog.
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					
					bottom_line_1.setVisibility(View.GONE);
					bottom_line_2.setVisibility(View.GONE);
					bottom_line_3.setVisibility(View.VISIBLE);
					bottom_line_4.setVisibility(View.GONE);
				}
			});
			rl_fb_record_container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_chapter_content.setTextColor(getResources().getColor(R.color.black));
					tv_chapter_caption.setTextColor(getResources().getColor(R.color.black));
					tv_comment.setTextColor(getResources().getColor(R.color.black));
					tv_fb_record.setTextColor(getResources().getColor(R.color.main_color));
					
					wv_chapter_content.setVisibility(View.GONE);
					wv_chapter_caption.setVisibility(View.GONE);
					et_comment.setVisibility(View.GONE);
					lv_fb_record.setVisibility(View.VISIBLE);

					bottom_line_1.setVisibility(View.GONE);
					bottom_line_2.setVisibility(View.GONE);
					bottom_line_3.setVisibility(View.GONE);
					bottom_line_4.setVisibility(View.VISIBLE);
					// Shows the records list only when the adapter has rows, and otherwise the
					// no-feedback-records view.
					if(lv_fb_record.getCount() > 0){
						no_data_view.setVisibility(View.GONE);
						lv_fb_record.setVisibility(View.VISIBLE);
					}else {
						no_data_view.setVisibility(View.VISIBLE);
						lv_fb_record.setVisibility(View.GONE);
						tvNoData.setText("无反馈记录");
					}
				}
			});
			findViewById(R.id.chapter_detail_close_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			// Debounced auto-save. It runs 1200 ms after the last edit, trims the text, and sends
			// createComment only when the text differs from mComment. An empty text is sent to
			// remove the comment. If "abc" is typed and left for 1.2 s, one request with "abc" is
			// sent, and typing again sooner cancels the pending run.
			Runnable delayRun = new Runnable() {
				@Override
				public void run() {
					if(!isUpload){
						String tempContent = et_comment.getText().toString().trim();
						tempComment = tempContent;
						if (!tempComment.equals(mComment)) {
							MobileEduService.getInstance().createComment("createComment", Constants.U_TOKEN, standard_id, mChapter.getId(), tempComment, callBack);
						}
					}
				}
			};
			et_comment.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
						Log.e("wbing", "软键盘已显示");
					} else {
						Log.w("wbing", "软键盘已隐藏");
					}
					if(delayRun != null){
						//每次editText有变化的时候，则移除上次发出的延迟线程
						handler.removeCallbacks(delayRun);
					}
					isUpload = false;
					//延迟1200ms，如果不再输入字符，则执行该线程的run方法
					handler.postDelayed(delayRun, 1200L);
				}
			});
			// Loads the stored comment and the feedback records for this clause when the dialog is
			// created.
			MobileEduService.getInstance().getComment("getComment", Constants.U_TOKEN, standard_id, mChapter.getId(), callBack);
			MobileEduService.getInstance().getFbByChapterId("getFbByChapterId", Constants.U_TOKEN, standard_id, mChapter.getId(), callBack);
		}

		@Override
		public void dismiss() {
			// The temporary local content and caption files are deleted once the dialog is gone,
			// and this is skipped when the paths are empty.
			super.dismiss();
			if (!TextUtils.isEmpty(conPath))
				new File(conPath).delete();
			if (!TextUtils.isEmpty(capePath))
				new File(capePath).delete();
		}
	}

	/**
	 * Feedback record adapter that reuses rows through a ViewHolder tag. It owns the list passed
	 * in from the getFbByChapterId response.
	 */
	class FbAdapter extends BaseAdapter {
		private Context context;
		private List<FbInfo> lists;

		public FbAdapter(Context context, List<FbInfo> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fb_layout, parent, false);
				holder.ll_container = convertView.findViewById(R.id.ll_container);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final FbInfo fbInfo = lists.get(position);
			// CreateDate is split at 'T'. A value shaped like YYYY-MM-DDThh:mm:ss is shown as the
			// date part, a space, and the first five characters of the time part, hh:mm.
			String[] split = fbInfo.CreateDate.split("T");
			holder.tv_date.setText(split[0] + " " + split[1].substring(0, 5));
			holder.tv_content.setText(fbInfo.FeedbackDescribe);
			// States 1 to 4 each get their own label and background. Any other value uses the same
			// label and background as state 3.
			int state = fbInfo.SolvedState;
			if (state == 1) {
				holder.tv_status.setText("解决中");
				holder.tv_status.setBackgroundResource(R.drawable.tv_to_be_resolved_bg);
			} else if (state == 2) {
				holder.tv_status.setText("已解决");
				holder.tv_status.setBackgroundResource(R.drawable.tv_resolved_bg);
			} else if (state == 3) {
				holder.tv_status.setText("未解决");
				holder.tv_status.setBackgroundResource(R.drawable.tv_unresolved_bg);
			} else if (state == 4) {
				holder.tv_status.setText("被驳回");
				holder.tv_status.setBackgroundResource(R.drawable.tv_turn_down_bg);
			} else {//其他状态均显示为未解决
				holder.tv_status.setText("未解决");
				holder.tv_status.setBackgroundResource(R.drawable.tv_unresolved_bg);
			}
			
			holder.ll_container.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
					// The standard's serial number and name come from the local database by
					// StandId. The clause serial number comes from currentSelectChapter.
					Bean_T_Standard standard = bztdb.getStandardById(fbInfo.StandId);
					intent.putExtra("feedbackId", fbInfo.Id);
					intent.putExtra("standardSerialnumber", standard.getSerialnumber());
					intent.putExtra("standardName", standard.getName());
					intent.putExtra("chapterId", fbInfo.ChapterId);
					intent.putExtra("chapterSerialnumber", currentSelectChapter.getSerialnumber());
					intent.putExtra("state", fbInfo.SolvedState);
					
					// Maps FeedBackTo to the flag extra: 0 and 1 pass through, 2 becomes 3, 3
					// becomes 4, and any other value stays 0.
					int feedBackTo = fbInfo.FeedBackTo;
					int flag = 0;
					if (feedBackTo == 0 || feedBackTo == 1) {
						flag = feedBackTo;
					} else if (feedBackTo == 2 || feedBackTo == 3) {
						flag = feedBackTo + 1;
					}
					intent.putExtra("flag", flag);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			View ll_container;
			TextView tv_date;
			TextView tv_content;
			TextView tv_status;
		}
	}

	/**
	 * Read from getComment responses with JsonParse.toObject. Only contents, and the Comment of
	 * its first entry, are used here.
	 */
	class CommentInfoNet {
		public List<CommentInfo> contents;
		public int errorCode;
	}
	
	class CommentInfo {
		public String Id;
		public String SrotNumber;
		public String StandId;
		public String ChapterId;
		public String UserName;
		public String Comment;
		public String CreateDate;
		public int IsDelete;
	}
	
	/**
	 * Read from getFbByChapterId responses with JsonParse.toObject. Its contents feed FbAdapter.
	 */
	class FbInfoNet {
		public List<FbInfo> contents;
		public int errorCode;
	}
	
	/**
	 * A single feedback record. FbAdapter reads the date, description and state for display, and
	 * the ids and FeedBackTo when a row is tapped.
	 */
	class FbInfo{
		public String Id;
		public String StandId;
        public String ChapterId;
        public String UserName;
        public int SolvedState;
        public int FeedBackTo;
        public int IsDelete;
        public String CreateDate;
        public String FeedbackDescribe;
	}

}
