/*
 * Shows up to four paged lists of feedback records in a ViewPager: enterprise, expert, editor and
 * suggestion. A RadioGroup tab bar with a sliding underline sits above the pager. The pages
 * present depend on Constants.U_TOKEN and Constants.U_USER_TYPE. A logged-in user whose type is
 * not 2 or 3 gets four pages with the enterprise list first; everyone else gets three. init()
 * builds the tabs and pages and sends the first-page requests through MobileEduService. Every
 * request shares one callBack, which picks the target list by the request flag string and updates
 * that list's rows, total count and page number. Pull-down reloads page 1; pull-up asks for the
 * next page, and the stored page number only rises once that response succeeds. Observers
 * registered in onCreate reload the lists on a feedback change and rebuild the screen on logout;
 * onDestroy removes them.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.adapter.UserRecordAdapter;
import com.ixvivel.mobilebzt.yx.bean.UserRecordsNet;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the four lists keeps its own set of state: a record list, an adapter, a total count, a
 * page number, a PullToRefreshListView and a no-data view. The request code in
 * initViewpagerChildViews and the shared callBack both read and write that state. The tab bar and
 * pager are kept in step through the checkIds arrays and the iscurrentvp guard.
 */
public class StandardFBActivity extends BaseActivity {

	private RadioGroup radiogroup;

	private ViewPager viewpager;

	private View moveView; // 移动的View

	/**
	 * Pages handed to MyPagerAdapter, in tab order. The list is replaced with a new one every time
	 * init() runs.
	 */
	private List<View> mListViews = new ArrayList<View>();

	private UserDBOperation udb;
	/**
	 * Set to 3 or 4 by init() and used with moveViewWidth to size and centre the underline.
	 */
	private int mtabCount;
	/**
	 * Screen width divided by mtabCount, so each tab's slot is this many pixels wide and the
	 * underline moves by this step.
	 */
	private int moveViewWidth; // 移动View的宽
	private int moveViewMoveWidth; // 移动View移动的距离

	private ImageView iv_return;
	private RelativeLayout rl_title;
	private TextView tv_title;

	private int lastMoveX; // 移动View当前停靠的X坐标

	private SharedPreferences sp;
	/**
	 * Read from preferences in init(), with false as the default. It is set to true in memory when
	 * the suggestion page is selected.
	 */
	private boolean isShowIntegralTip;

	private PullToRefreshListView plv_enterprise_problem; // 我收到的企业提问列表
	private ListView lv_enterprise_problem;
	private PullToRefreshListView plv_expert_problem; // 我收到的专家提问列表
	private ListView lv_expert_problem;
	private PullToRefreshListView plv_editor_problem; // 我收到的编辑提问列表
	private ListView lv_editor_problem;
	private PullToRefreshListView plv_suggestion;
	private ListView lv_suggestion;

	private View mNoDataEnterPriseView, mNoDataExpertView, mNoDataEditorView, mNoDataSuggestionView;
	private TextView mTvNoDataEnterPrise, mTvNoDataExpert, mTvNoDataEditor, mTvNoDataSuggestion;

	private UserRecordAdapter enterpriseRecordAdapter, expertRecordAdapter, editorRecordAdapter, userSuggestionAdapter;

	/**
	 * Each holds the totalCount of the latest first-page response for its list. Pull-up only asks
	 * for another page while the list holds fewer rows than this.
	 */
	private int enterpriseTotalCount, expertTotalCount, editorTotalCount, sugesstionTotalCount;

	/**
	 * Each list's page number is the last page loaded successfully. init(), pull-down and the
	 * change observer reset it to 1, and only the matching "more" success branch in callBack
	 * raises it. PAGE_COUNT is the number of rows asked for per request.
	 */
	private int ENTERPRISE_PROBLEM_PAGE_NUM = 1, EXPERT_PROBLEM_PAGE_NUM = 1, EDITOR_PROBLEM_PAGE_NUM = 1,
			SUGGESTION_PAGE_NUM = 1, PAGE_COUNT = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_standard_feedback);
		// init() looks every view up by id, so it has to run after setContentView.
		init();

		// On this event every list goes back to page 1 and reloads. As in init(), nothing is
		// requested for the editor and suggestion lists without a token.
		MyApplication.getInstance().registerObserver(MyApplication.STANDARD_FEEDBACK_CHANGE, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle data, Object o) {
				// The enterprise list exists only in the four-tab layout, so it is reloaded only
				// under that layout's condition.
				if (!TextUtils.isEmpty(Constants.U_TOKEN) && Constants.U_USER_TYPE != 2 && Constants.U_USER_TYPE != 3) { // 企业用户
					// 我收到的企业提问
					ENTERPRISE_PROBLEM_PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords",
							Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
				}
				// Here the expert list is reloaded only for logged-in user types 2 and 3.
				if (!TextUtils.isEmpty(Constants.U_TOKEN)
						&& (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3)) { // 专家用户
					// 我的提问
					EXPERT_PROBLEM_PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
							Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
				}
				if (TextUtils.isEmpty(Constants.U_TOKEN)) {
					return;
				}
				// 我收到的编辑提问
				EDITOR_PROBLEM_PAGE_NUM = 1;
				MobileEduService.getInstance().getUserRecords("getEditorUserRecords",
						Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);

				// 我收到的建议
				SUGGESTION_PAGE_NUM = 1;
				MobileEduService.getInstance().getUserRecords("getSuggestions",
						Constants.U_TOKEN, SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
			}
		});

		// On logout the whole screen is rebuilt by init(). The tabs, pages and adapters then
		// follow whatever Constants.U_TOKEN and U_USER_TYPE hold at that moment.
		MyApplication.getInstance().registerObserver(MyApplication.LOGOUT, new ObserverModeListener() {

			@Override
			public void toUpate(Bundle data, Object o) {
				init();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes both keys registered in onCreate, so neither listener runs against this finished
		// activity.
		MyApplication.getInstance().unRegisterObserver(MyApplication.STANDARD_FEEDBACK_CHANGE);
		MyApplication.getInstance().unRegisterObserver(MyApplication.LOGOUT);
	}

	/**
	 * Builds or rebuilds the screen from the current login state. It is called from onCreate and
	 * again on LOGOUT. It resets the tab selection, the underline position and all four page
	 * numbers, then creates new pages, adapters and listeners. The four record lists are not
	 * cleared here; each is emptied when its next first-page success arrives in callBack.
	 */
	private void init() {
		sp = getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
		isShowIntegralTip = sp.getBoolean("isShowIntegralTip", false);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		moveView = findViewById(R.id.move_view);
		udb = UserDBOperation.getInstance(context);
		// The listener is attached before the radiogroup.check calls below, so those calls already
		// reach onCheckedChanged. At that point the pager does not yet have its new adapter.
		radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);
		int screenW = CalcPixelValues.getScreenW(context);
		// Three-tab layout: no token, or user type 2 or 3. The enterprise tab is hidden and the
		// expert tab is checked. On a 1080-pixel-wide screen each slot is 1080 / 3 = 360 pixels.
		if (TextUtils.isEmpty(Constants.U_TOKEN) || Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
			radiogroup.findViewById(R.id.rdb_qy).setVisibility(View.GONE);
			radiogroup.check(R.id.rdb_expert);
			mtabCount = 3;
			moveViewWidth = screenW / 3;
		} else {
			// Four-tab layout with the enterprise tab first. A 1080-pixel screen gives slots of
			// 1080 / 4 = 270 pixels.
			radiogroup.check(R.id.rdb_qy);
			radiogroup.findViewById(R.id.rdb_qy).setVisibility(View.VISIBLE);
			mtabCount = 4;
			moveViewWidth = screenW / 4;
		}

		// resetMoveViewW reads mtabCount and moveViewWidth, so it must run after they are set just
		// above.
		resetMoveViewW();
		// Earlier page changes leave the underline translated, because their animations use
		// fill-after. Clearing the animation puts it back over the first tab, which matches
		// lastMoveX = 0.
		moveView.clearAnimation();
		lastMoveX = 0;
		ENTERPRISE_PROBLEM_PAGE_NUM = 1;
		EXPERT_PROBLEM_PAGE_NUM = 1;
		EDITOR_PROBLEM_PAGE_NUM = 1;
		SUGGESTION_PAGE_NUM = 1;

		// initViewpagerChildViews sends the first-page requests using the page numbers, so they
		// must be reset to 1 before this call.
		mListViews = initViewpagerChildViews();
		viewpager.setAdapter(new MyPagerAdapter(mListViews));
		viewpager.setOnPageChangeListener(pageListener);

		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		tv_title = (TextView) findViewById(R.id.tv_advanced_search);
		rl_title.setVisibility(View.VISIBLE);
		iv_return.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("标准反馈");

		// Goes back to PersonalCenterActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this
		// screen, the same as onBackPressed.
		iv_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PersonalCenterActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Index equals pager position in the four-tab layout. The order must match the order in which
	 * initViewpagerChildViews adds the pages.
	 */
	private int[] checkIds = { R.id.rdb_qy, R.id.rdb_expert, R.id.rdb_editor, R.id.rdb_suggest };

	/**
	 * Index equals pager position in the three-tab layout, where the enterprise page is absent.
	 */
	private int[] checkIdsNoQy = { R.id.rdb_expert, R.id.rdb_editor, R.id.rdb_suggest };
	/**
	 * True only while onPageSelected runs. During that time the radiogroup.check it makes does not
	 * call viewpager.setCurrentItem back.
	 */
	private boolean iscurrentvp = false;

	/**
	 * Runs when the user swipes or the tabs change the page. It checks the matching radio button,
	 * logs one MobclickAgent event for the page and slides the underline to the new slot.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			iscurrentvp = true;
			if (TextUtils.isEmpty(Constants.U_TOKEN)
					|| Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
				// Position maps straight to a radio id. For example, position 2 in the three-tab
				// layout checks rdb_suggest.
				radiogroup.check(checkIdsNoQy[position]);
				if (position == 0) { // 我收到的专家提问(组)
					MobclickAgent.onEvent(context, "click_bzfk_zjz");
				} else if (position == 1) { // 我收到的编辑提问
					MobclickAgent.onEvent(context, "click_bzfk_zb");
				} else if (position == 2) { // 建议
					MobclickAgent.onEvent(context, "click_bzfk_jy");
					// Only the in-memory flag changes here.
					if (!isShowIntegralTip) {
						isShowIntegralTip = true;
					}
				}
			} else {
				// Four-tab layout: position 0 is the enterprise tab, so position 3 checks
				// rdb_suggest.
				radiogroup.check(checkIds[position]);
				if (position == 0) { // 我收到的企业提问列表
					MobclickAgent.onEvent(context, "click_bzfk_qy");
				} else if (position == 1) { // 我收到的专家提问(组)
					MobclickAgent.onEvent(context, "click_bzfk_zjz");
				} else if (position == 2) { // 我收到的编辑提问
					MobclickAgent.onEvent(context, "click_bzfk_zb");
				} else if (position == 3) { // 建议
					MobclickAgent.onEvent(context, "click_bzfk_jy");
					if (!isShowIntegralTip) {
						isShowIntegralTip = true;
					}
				}
			}

			iscurrentvp = false;

			// The target offset is position times the slot width. With four tabs on a 1080-pixel
			// screen, position 2 gives 2 * 270 = 540.
			int toX = position * moveViewWidth;

			// TranslateAnimation takes offsets from the view's laid-out spot, the first slot, so
			// moving from page 1 to page 2 animates from 270 to 540. lastMoveX stores the end
			// point as the start of the next move.
			moveFrontBg(moveView, lastMoveX, toX, 0, 0);
			lastMoveX = toX;

		}

		// This method will be invoked when the current page is scrolled
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * Turns a checked radio id into a pager position. The expert, editor and suggestion tabs shift
	 * down by one when the enterprise tab is absent. For example, rdb_editor gives 1 with three
	 * tabs and 2 with four.
	 */
	RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any id not listed below leaves the position at 1.
			int index = 1;
			switch (checkedId) {
			case R.id.rdb_qy: { // 我收到的企业提问列表
				index = 0;
				break;
			}
			case R.id.rdb_expert: { // 我收到的专家提问(组)
				if (TextUtils.isEmpty(Constants.U_TOKEN)
						|| Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
					index = 0;
				} else {
					index = 1;
				}

				break;
			}
			case R.id.rdb_editor: { // 我收到的编辑提问
				if (TextUtils.isEmpty(Constants.U_TOKEN)
						|| Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
					index = 1;
				} else {
					index = 2;
				}

				break;
			}
			case R.id.rdb_suggest: { // 建议
				if (TextUtils.isEmpty(Constants.U_TOKEN)
						|| Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3) {
					index = 2;
				} else {
					index = 3;
				}
				break;
			}
			}

			// When the check came from onPageSelected the pager is already on this page, so no
			// move is made back to it.
			if (!iscurrentvp) {
				viewpager.setCurrentItem(index);
			}

		}
	};

	/**
	 * Returns three or four pages in this order: enterprise (only when logged in with a type other
	 * than 2 or 3), expert, editor, suggestion. Each page gets a PullToRefreshListView, an adapter
	 * over one of the four shared record lists, a refresh listener and an item click listener.
	 * Each page also sends its first-page request when the needed token is present.
	 */
	private List<View> initViewpagerChildViews() {
		List<View> viewlist = new ArrayList<View>();
		View view;
		// The same test as in init(), which shows the enterprise tab for any logged-in type
		// other than 2 and 3.
		if (!TextUtils.isEmpty(Constants.U_TOKEN) && Constants.U_USER_TYPE != 2 && Constants.U_USER_TYPE != 3) {
			// The view is inflated with the pager as parent for its layout parameters but not
			// attached to it; the pager adapter adds it.
			view = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, viewpager, false);

			View receiveView = view.findViewById(R.id.ll_receive_container);
			View summaryView = view.findViewById(R.id.ll_company_summary_container);
			// 《我收到的企业提问》只对用户类型4显示
			if (Constants.U_USER_TYPE != 4) {
				receiveView.setVisibility(View.GONE);
			} else {
				receiveView.setVisibility(View.VISIBLE);
			}
			// The summary entry is shown to every user who gets the enterprise page, whatever
			// their type.
			summaryView.setVisibility(View.VISIBLE);
			plv_enterprise_problem = (PullToRefreshListView) view.findViewById(R.id.plv_problem);
			plv_enterprise_problem.init(3);
			mNoDataEnterPriseView = view.findViewById(R.id.no_data_view);
			mTvNoDataEnterPrise = (TextView) view.findViewById(R.id.no_data_tv);
			mTvNoDataEnterPrise.setText(context.getResources().getString(R.string.no_standard_data));
			lv_enterprise_problem = plv_enterprise_problem.getRefreshableView();
			// The adapter wraps the same list object that callBack later clears and fills before
			// calling resetList.
			enterpriseRecordAdapter = new UserRecordAdapter(context, enterpriseRecords, 0);
			lv_enterprise_problem.setAdapter(enterpriseRecordAdapter);

			// The progress indicator starts only for the request behind the first page shown in
			// this layout.
			showConnectionProgress();
			MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords",
					Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
			plv_enterprise_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

				@Override
				public void onRefresh(int refreshViewOrinetation) {
					// Orientation 2 loads the next page and orientation 1 reloads from page 1.
					if (refreshViewOrinetation == 2) {
						// A pull-up ends its refresh state at once, before any response. A
						// pull-down is ended by the "getEnterpriseUserRecords" branch in callBack
						// or by onFailure.
						plv_enterprise_problem.onRefreshComplete();
						// 加载下一页数据
						if (enterpriseRecords != null) {
							if (enterpriseRecords.size() == 0) {
								showShortToast("没有获取到任何数据");
							} else if (enterpriseRecords.size() > 0
									&& enterpriseRecords.size() < enterpriseTotalCount) {
								// The next page is asked for, and the page number is raised when
								// it arrives. With 20 rows loaded and a total of 45, page 2 is
								// requested. Once the size reaches the total, pulling up sends
								// nothing.
								MobileEduService.getInstance().getUserRecords(
										"getMoreEnterpriseUserRecords", Constants.U_TOKEN,
										ENTERPRISE_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 1, callBack);
							}
						}
					} else if (refreshViewOrinetation == 1) {
						// Resetting to 1 before the request means later pull-ups count pages from
						// the start again.
						ENTERPRISE_PROBLEM_PAGE_NUM = 1;
						MobileEduService.getInstance().getUserRecords(
								"getEnterpriseUserRecords", Constants.U_TOKEN,
								ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
					}
				}
			});

			// Opens StandardFeedbackRecordActivity with the tapped record's fields. The flag extra
			// marks the source list: 1 here, 3 for expert, 4 for editor and 0 for suggestions.
			lv_enterprise_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					UserRecordsNet.RecordNet record = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);

					Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
					intent.putExtra("feedbackId", record.id);
					intent.putExtra("standardSerialnumber", record.standardSerialnumber);
					intent.putExtra("standardName", record.standardName);
					intent.putExtra("chapterId", record.chapterId);
					intent.putExtra("chapterSerialnumber", record.chapterSerialnumber);
					intent.putExtra("state", record.state);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			});

			// Added first so the enterprise page sits at position 0, matching checkIds.
			viewlist.add(view);

			// 我收到的提问
			receiveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// EnterpriseRecordSummaryActivity is opened from several entries in this file,
					// and each sends its own flag value from 1 to 5.
					Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			});

			// 集团情况 summary
			summaryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
					intent.putExtra("flag", 2);
					startActivity(intent);
				}
			});

		}

		// 我的问题
		view = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, viewpager, false);
		// The expert page is built in both layouts. It is position 1 with four tabs and position 0
		// with three.
		mNoDataExpertView = view.findViewById(R.id.no_data_view);
		mTvNoDataExpert = (TextView) view.findViewById(R.id.no_data_tv);
		mTvNoDataExpert.setText(context.getResources().getString(R.string.no_standard_data));
		plv_expert_problem = (PullToRefreshListView) view.findViewById(R.id.plv_problem);
		View receiveView = view.findViewById(R.id.ll_receive_container);
		TextView tv_receive = (TextView) view.findViewById(R.id.tv_receive);
		View summaryView = view.findViewById(R.id.ll_company_summary_container);

		// 我的问题
		if (Constants.U_USER_TYPE == 3) {
			receiveView.setVisibility(View.VISIBLE);
			tv_receive.setText("专家组收到的提问");
			receiveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
					intent.putExtra("flag", 3);
					startActivity(intent);
				}
			});

		} else {
			// For every other type the entry is hidden and the page background set to white. With
			// no token, the list is swapped for the no-data view with a not-logged-in message.
			receiveView.setVisibility(View.GONE);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			if (TextUtils.isEmpty(Constants.U_TOKEN)) {
				mNoDataExpertView.setVisibility(View.VISIBLE);
				plv_expert_problem.setVisibility(View.GONE);
				mTvNoDataExpert.setText("您还没有登录，无法获取数据");
			}

		}
		summaryView.setVisibility(View.GONE);

		// The list is still set up when no token is present, so its adapter and listeners exist
		// even though no request is sent.
		plv_expert_problem.init(3);
		lv_expert_problem = plv_expert_problem.getRefreshableView();
		expertRecordAdapter = new UserRecordAdapter(context, expertRecords, 0);
		lv_expert_problem.setAdapter(expertRecordAdapter);

		// Types 2 and 3 see this page first, so the progress indicator is started only for them.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)
				&& (Constants.U_USER_TYPE == 2 || Constants.U_USER_TYPE == 3)) {
			showConnectionProgress();
		}

		// The first expert page is requested for any logged-in user, including those in the
		// four-tab layout.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
					Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
		}
		plv_expert_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshViewOrinetation) {
				// Same paging rules as the enterprise list: 2 asks for the next page, 1 reloads
				// page 1.
				if (refreshViewOrinetation == 2) {
					plv_expert_problem.onRefreshComplete();
					// 加载下一页数据
					if (expertRecords != null) {
						if (expertRecords.size() == 0) {
							showShortToast("没有获取到任何数据");
						} else if (expertRecords.size() < expertTotalCount) {
							// For example, with 40 rows loaded out of 41 and
							// EXPERT_PROBLEM_PAGE_NUM at 2, page 3 is requested.
							MobileEduService.getInstance().getUserRecords(
									"getMoreExpertUserRecords", Constants.U_TOKEN,
									EXPERT_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 2, callBack);
						}
					} else {
						showShortToast("没有获取到任何数据");
					}

				} else if (refreshViewOrinetation == 1) {
					// Back to page 1 so the callBack branch replaces the rows rather than adding
					// to them.
					EXPERT_PROBLEM_PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecords(
							"getExpertUserRecords", Constants.U_TOKEN,
							EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
				}
			}
		});

		lv_expert_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UserRecordsNet.RecordNet record = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);

				Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
				intent.putExtra("feedbackId", record.id);
				intent.putExtra("standardSerialnumber", record.standardSerialnumber);
				intent.putExtra("standardName", record.standardName);
				intent.putExtra("chapterId", record.chapterId);
				intent.putExtra("chapterSerialnumber", record.chapterSerialnumber);
				intent.putExtra("state", record.state);
				// Flag 3 marks a record opened from the expert list.
				intent.putExtra("flag", 3);
				startActivity(intent);
			}
		});

		// Appended after the optional enterprise page, so its position is 0 or 1 depending on the
		// layout.
		viewlist.add(view);

		// 我的编辑提问
		view = LayoutInflater.from(context).inflate(R.layout.layout_sfeedback_vp_child, viewpager, false);
		// The editor page uses the same layout and set-up as the expert page, with its own views
		// and record list.
		mNoDataEditorView = view.findViewById(R.id.no_data_view);
		mTvNoDataEditor = (TextView) view.findViewById(R.id.no_data_tv);
		mTvNoDataEditor.setText(context.getResources().getString(R.string.no_standard_data));
		plv_editor_problem = (PullToRefreshListView) view.findViewById(R.id.plv_problem);
		View editor_receive_view = view.findViewById(R.id.ll_receive_container);
		View editor_summary_view = view.findViewById(R.id.ll_company_summary_container);
		// Only type 3 gets the entry into the summary, which sends flag 4.
		if (Constants.U_USER_TYPE == 3) {
			editor_receive_view.setVisibility(View.VISIBLE);
			editor_receive_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
					intent.putExtra("flag", 4);
					startActivity(intent);
				}
			});
		} else {
			editor_receive_view.setVisibility(View.GONE);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			if (TextUtils.isEmpty(Constants.U_TOKEN)) {
				mNoDataEditorView.setVisibility(View.VISIBLE);
				plv_editor_problem.setVisibility(View.GONE);
				mTvNoDataEditor.setText("您还没有登录，无法获取数据");
			}
		}
		editor_summary_view.setVisibility(View.GONE);

		plv_editor_problem.init(3);
		lv_editor_problem = plv_editor_problem.getRefreshableView();
		editorRecordAdapter = new UserRecordAdapter(context, editorRecords, 0);
		lv_editor_problem.setAdapter(editorRecordAdapter);

		// The first editor page is requested for any user with a token.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getUserRecords("getEditorUserRecords",
					Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
		}

		// Same paging rules as the other lists, here over editorRecords and editorTotalCount.
		plv_editor_problem.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshViewOrinetation) {
				if (refreshViewOrinetation == 2) {
					plv_editor_problem.onRefreshComplete();
					// 加载下一页数据
					if (editorRecords != null) {
						if (editorRecords.size() == 0) {
							showShortToast("没有获取到任何数据");
						} else if (editorRecords.size() < editorTotalCount) {
							MobileEduService.getInstance().getUserRecords(
									"getMoreEditorUserRecords", Constants.U_TOKEN,
									EDITOR_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 3, callBack);
						}
					} else {
						showShortToast("没有获取到任何数据");
					}

				} else if (refreshViewOrinetation == 1) {
					EDITOR_PROBLEM_PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecords(
							"getEditorUserRecords", Constants.U_TOKEN,
							EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
				}
			}
		});

		lv_editor_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UserRecordsNet.RecordNet record = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);

				Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
				intent.putExtra("feedbackId", record.id);
				intent.putExtra("standardSerialnumber", record.standardSerialnumber);
				intent.putExtra("standardName", record.standardName);
				intent.putExtra("chapterId", record.chapterId);
				intent.putExtra("chapterSerialnumber", record.chapterSerialnumber);
				intent.putExtra("state", record.state);
				// Flag 4 marks a record opened from the editor list.
				intent.putExtra("flag", 4);
				startActivity(intent);
			}
		});

		// Appended as the third-to-last page, just before the suggestion page.
		viewlist.add(view);

		// 建议
		view = LayoutInflater.from(context).inflate(R.layout.layout_vp_child_suggestion, viewpager, false);
		// The suggestion page inflates its own layout and takes its list from plv_suggestion
		// rather than plv_problem.
		mNoDataSuggestionView = view.findViewById(R.id.no_data_view);
		mTvNoDataSuggestion = (TextView) view.findViewById(R.id.no_data_tv);
		mTvNoDataSuggestion.setText(context.getResources().getString(R.string.no_standard_data));
		plv_suggestion = (PullToRefreshListView) view.findViewById(R.id.plv_suggestion);
		View suggestion_receive_view = view.findViewById(R.id.ll_receive_container);
		View suggestion_summary_view = view.findViewById(R.id.ll_company_summary_container);
		TextView suggestion_tv_receive = (TextView) view.findViewById(R.id.tv_receive);
		// Only type 3 gets the received-suggestions entry, which opens the summary with flag 5.
		if (Constants.U_USER_TYPE == 3) {
			suggestion_receive_view.setVisibility(View.VISIBLE);
			suggestion_tv_receive.setText("您收到的建议");
			suggestion_receive_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EnterpriseRecordSummaryActivity.class);
					intent.putExtra("flag", 5);
					startActivity(intent);
				}
			});
		} else {
			suggestion_receive_view.setVisibility(View.GONE);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			if (TextUtils.isEmpty(Constants.U_TOKEN)) {
				plv_suggestion.setVisibility(View.GONE);
				mNoDataSuggestionView.setVisibility(View.VISIBLE);
				mTvNoDataSuggestion.setText("您还没有登录，无法获取数据");

			}

		}
		suggestion_summary_view.setVisibility(View.GONE);

		plv_suggestion.init(3);
		lv_suggestion = plv_suggestion.getRefreshableView();
		userSuggestionAdapter = new UserRecordAdapter(context, userSuggestions, 0);
		lv_suggestion.setAdapter(userSuggestionAdapter);

		// The first suggestion page is requested for any user with a token.
		if (!TextUtils.isEmpty(Constants.U_TOKEN)) {
			MobileEduService.getInstance().getUserRecords("getSuggestions",
					Constants.U_TOKEN, SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
		}

		// Same paging rules as the other lists, here over userSuggestions and
		// sugesstionTotalCount.
		plv_suggestion.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refreshViewOrinetation) {
				if (refreshViewOrinetation == 2) {
					plv_suggestion.onRefreshComplete();
					// 加载下一页数据
					if (userSuggestions != null) {
						if (userSuggestions.size() == 0) {
							showShortToast("没有获取到任何数据");
						} else if (userSuggestions.size() < sugesstionTotalCount) {
							MobileEduService.getInstance().getUserRecords(
									"getMoreSuggestions", Constants.U_TOKEN,
									SUGGESTION_PAGE_NUM + 1, PAGE_COUNT, 1, 4, callBack);
						}
					} else {
						showShortToast("没有获取到任何数据");
					}

				} else if (refreshViewOrinetation == 1) {
					SUGGESTION_PAGE_NUM = 1;
					MobileEduService.getInstance().getUserRecords("getSuggestions",
							Constants.U_TOKEN, SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
				}
			}
		});

		lv_suggestion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UserRecordsNet.RecordNet record = (UserRecordsNet.RecordNet) parent.getItemAtPosition(position);

				Intent intent = new Intent(context, StandardFeedbackRecordActivity.class);
				intent.putExtra("feedbackId", record.id);
				intent.putExtra("standardSerialnumber", record.standardSerialnumber);
				intent.putExtra("standardName", record.standardName);
				intent.putExtra("chapterId", record.chapterId);
				intent.putExtra("chapterSerialnumber", record.chapterSerialnumber);
				// Suggestion records send flag 0 and their integral value, and carry no state
				// extra.
				intent.putExtra("flag", 0);
				intent.putExtra("integral", record.integral);
				startActivity(intent);
			}
		});

		// The suggestion page is added last, so its position is mtabCount - 1, matching the last
		// entry of either checkIds array.
		viewlist.add(view);
		return viewlist;
	}

	/**
	 * Adds nothing of its own; it passes the page list to AbstractViewPageAdapter.
	 */
	public class MyPagerAdapter extends AbstractViewPageAdapter {

		public MyPagerAdapter(List<View> mListViews) {
			super(mListViews);
		}
	}

	/**
	 * Sizes the underline to (n - 1) / n of one slot, 3 dp high, and indents it by a half share of
	 * the leftover so it sits near the middle of the slot. With three tabs and a 360-pixel slot:
	 * width 720 / 3 = 240 and margin 360 / 6 = 60, so 60 + 240 + 60 = 360. With four tabs and a
	 * 270-pixel slot, integer division gives width 810 / 4 = 202 and margin 270 / 8 = 33.
	 */
	private void resetMoveViewW() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(moveViewWidth * (mtabCount - 1) / mtabCount), CalcPixelValues.dip2px(context, 3));
		lp.leftMargin = moveViewWidth / (mtabCount * 2);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		moveView.setLayoutParams(lp);
	}

	/**
	 * 底色条移动<br>
	 *
	 * @param v
	 *            底色条View
	 * @param startX
	 *            起始运动的横坐标
	 * @param toX
	 *            终止运动的横坐标
	 * @param startY
	 *            起始运动的纵坐标
	 * @param toY
	 *            终止运动的纵坐标
	 */
	public void moveFrontBg(View v, float startX, float toX, float startY,
			float toY) {
		// Only the x offset changes here, as both callers' y values are 0.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY,
				toY);
		// The slide lasts 150 milliseconds.
		anim.setDuration(150);
		// 设置动画执行完后是否停留在执行完的状态
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	/**
	 * 用于获取用户记录，包括企业的用户记录、专家的用户记录、编辑人员收到的记录以及建议
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onStart() {
		}

		// Handles every getUserRecords response and picks the branch by getRequestFlag, which is
		// the first argument given to that request. errorCode is not declared in this class and is
		// read only after super.onSuccess has run. Only "1" and "2" are handled; any other value
		// leaves the list as it was.
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			String flage = responseInfo.getRequestFlag();
			if ("getEnterpriseUserRecords".equals(flage)) {
				// The enterprise views exist only in the four-tab layout, hence the null check.
				if (plv_enterprise_problem != null) {
					plv_enterprise_problem.onRefreshComplete();
				}
				if ("1".equals(errorCode)) {
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					// 获取我的标准记录总数
					enterpriseTotalCount = recordList.totalCount;
					// 清空已有数据
					if (enterpriseRecords.size() > 0) {
						// A first-page result replaces the rows, so a reload does not repeat rows
						// already shown.
						enterpriseRecords.clear();
					}
					// With at least one row the list is shown; an empty result shows the no-data
					// view instead.
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						// 显示列表数据
						plv_enterprise_problem.setVisibility(View.VISIBLE);
						mNoDataEnterPriseView.setVisibility(View.GONE);

						// The rows go into the list the adapter was built with, and resetList then
						// refreshes the adapter.
						enterpriseRecords.addAll(recordList.contents);
						enterpriseRecordAdapter.resetList(enterpriseRecords);
						// Scrolls back to the first row after a reload.
						lv_enterprise_problem.setSelection(0);
					} else {
						// The no-data view keeps whatever text init() or an earlier response set.
						plv_enterprise_problem.setVisibility(View.GONE);
						mNoDataEnterPriseView.setVisibility(View.VISIBLE);
					}

				} else if ("2".equals(errorCode)) {
					// 服务器错误提示页面
					plv_enterprise_problem.setVisibility(View.GONE);
					// Code "2" swaps the list for the no-data view with a failure message.
					mNoDataEnterPriseView.setVisibility(View.VISIBLE);
					mTvNoDataEnterPrise.setText("获取数据失败");
				}
			} else if ("getMoreEnterpriseUserRecords".equals(flage)) {
				if ("1".equals(errorCode)) {
					// The page number rises on any "1" response, even one with no rows, so the
					// next pull-up asks for the page after it.
					ENTERPRISE_PROBLEM_PAGE_NUM++;
					// 获取数据成功
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						enterpriseRecords.addAll(recordList.contents);
						enterpriseRecordAdapter.resetList(enterpriseRecords);
						// Scrolls so the view lands five rows before the first new row. With 20
						// old rows and 20 new, the size is 40 and the position is 40 - 20 - 5 =
						// 15.
						lv_enterprise_problem.setSelection(enterpriseRecords.size() - recordList.contents.size() - 5);
					} else {
						// An empty next page shows a toast and leaves the loaded rows as they are.
						showShortToast("没有更多数据");
					}

				} else if ("2".equals(errorCode)) {
					// 获取数据失败
					showShortToast("获取数据失败");
				}
			} else if ("getExpertUserRecords".equals(flage)) {
				// The expert branches mirror the enterprise ones, using expertRecords,
				// expertTotalCount and EXPERT_PROBLEM_PAGE_NUM.
				if (plv_expert_problem != null) {
					plv_expert_problem.onRefreshComplete();
				}
				if ("1".equals(errorCode)) {
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					// 获取我的标准记录总数
					expertTotalCount = recordList.totalCount;
					// 清空已有数据
					if (expertRecords.size() > 0) {
						expertRecords.clear();
					}
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						// 显示列表数据
						plv_expert_problem.setVisibility(View.VISIBLE);
						mNoDataExpertView.setVisibility(View.GONE);

						expertRecords.addAll(recordList.contents);
						expertRecordAdapter.resetList(expertRecords);
						lv_expert_problem.setSelection(0);
					} else {
						plv_expert_problem.setVisibility(View.GONE);
						mNoDataExpertView.setVisibility(View.VISIBLE);
					}

				} else if ("2".equals(errorCode)) {
					// 服务器错误提示页面
					plv_expert_problem.setVisibility(View.GONE);
					mNoDataExpertView.setVisibility(View.VISIBLE);
					mTvNoDataExpert.setText("获取数据失败");
				}
			} else if ("getMoreExpertUserRecords".equals(flage)) {
				if ("1".equals(errorCode)) {
					// Raised only here, on success, so a failed pull-up can be repeated for the
					// same page.
					EXPERT_PROBLEM_PAGE_NUM++;
					// 获取数据成功
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						expertRecords.addAll(recordList.contents);
						expertRecordAdapter.resetList(expertRecords);
						lv_expert_problem.setSelection(expertRecords.size() - recordList.contents.size() - 5);
					} else {
						showShortToast("没有更多数据");
					}

				} else if ("2".equals(errorCode)) {
					// 获取数据失败
					showShortToast("获取数据失败");
				}
			} else if ("getEditorUserRecords".equals(flage)) {
				// The editor page is built in both layouts, so this list is set once init() has
				// run.
				plv_editor_problem.onRefreshComplete();
				if ("1".equals(errorCode)) {
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					// 获取编辑收到的问题记录总数
					editorTotalCount = recordList.totalCount;
					// 清空已有数据
					if (editorRecords.size() > 0) {
						editorRecords.clear();
					}
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						plv_editor_problem.setVisibility(View.VISIBLE);
						mNoDataEditorView.setVisibility(View.GONE);
						editorRecords.addAll(recordList.contents);
						editorRecordAdapter.resetList(editorRecords);
						lv_editor_problem.setSelection(0);
					} else {
						plv_editor_problem.setVisibility(View.GONE);
						mNoDataEditorView.setVisibility(View.VISIBLE);
					}

				} else if ("2".equals(errorCode)) {
					// 服务器错误提示页面
					plv_editor_problem.setVisibility(View.GONE);
					mNoDataEditorView.setVisibility(View.VISIBLE);
					mTvNoDataEditor.setText("获取数据失败");
				}
			} else if ("getMoreEditorUserRecords".equals(flage)) {
				if ("1".equals(errorCode)) {
					// Raised only on a successful editor "more" response.
					EDITOR_PROBLEM_PAGE_NUM++;
					// 获取数据成功
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						editorRecords.addAll(recordList.contents);
						editorRecordAdapter.resetList(editorRecords);
						lv_editor_problem.setSelection(editorRecords.size() - recordList.contents.size() - 5);
					} else {
						showShortToast("没有更多数据");
					}

				} else if ("2".equals(errorCode)) {
					// 获取数据失败
					showShortToast("获取数据失败");
				}
			} else if ("getSuggestions".equals(flage)) {
				// The suggestion branches mirror the others, using userSuggestions and
				// sugesstionTotalCount.
				if (plv_suggestion != null) {
					plv_suggestion.onRefreshComplete();
				}
				if ("1".equals(errorCode)) {
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					// 获取我的标准记录总数
					sugesstionTotalCount = recordList.totalCount;
					// 清空已有数据
					if (userSuggestions.size() > 0) {
						userSuggestions.clear();
					}
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						// 显示列表数据
						plv_suggestion.setVisibility(View.VISIBLE);
						mNoDataSuggestionView.setVisibility(View.GONE);

						userSuggestions.addAll(recordList.contents);
						userSuggestionAdapter.resetList(userSuggestions);
						lv_suggestion.setSelection(0);
					} else {
						plv_suggestion.setVisibility(View.GONE);
						mNoDataSuggestionView.setVisibility(View.VISIBLE);
					}

				} else if ("2".equals(errorCode)) {
					// 服务器错误提示页面
					plv_suggestion.setVisibility(View.GONE);
					mNoDataSuggestionView.setVisibility(View.VISIBLE);
					mTvNoDataSuggestion.setText("获取数据失败");
				}
			} else if ("getMoreSuggestions".equals(flage)) {
				if ("1".equals(errorCode)) {
					// Raised only on a successful suggestion "more" response.
					SUGGESTION_PAGE_NUM++;
					// 获取数据成功
					String json = responseInfo.result;
					UserRecordsNet recordList = JsonParse.toObject(json, UserRecordsNet.class);
					if (recordList != null && recordList.contents != null && recordList.contents.size() > 0) {
						userSuggestions.addAll(recordList.contents);
						userSuggestionAdapter.resetList(userSuggestions);
						lv_suggestion.setSelection(userSuggestions.size() - recordList.contents.size() - 5);
					} else {
						showShortToast("没有更多数据");
					}

				} else if ("2".equals(errorCode)) {
					// 获取数据失败
					showShortToast("获取数据失败");
				}
			} else if ("".equals(flage)) {

			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			if (plv_enterprise_problem != null) {
				plv_enterprise_problem.onRefreshComplete();
			}
			if (plv_expert_problem != null) {
				plv_expert_problem.onRefreshComplete();
			}
			if (plv_editor_problem != null) {
				plv_editor_problem.onRefreshComplete();
			}
			if (plv_suggestion != null) {
				plv_suggestion.onRefreshComplete();
			}
		}

		// Re-sends the request for the same page. A failed "more" request has not raised its page
		// number, so the retry asks for that same next page again.
		@Override
		public void re_request(String flage) {
			// Each branch repeats the original request's flag and its list's type number, 1 to 4,
			// that the first request also sent.
			if ("getEnterpriseUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getEnterpriseUserRecords",
						Constants.U_TOKEN, ENTERPRISE_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 1, callBack);
			} else if ("getMoreEnterpriseUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords(
						"getMoreEnterpriseUserRecords", Constants.U_TOKEN,
						ENTERPRISE_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 1, callBack);
			} else if ("getExpertUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getExpertUserRecords",
						Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 2, callBack);
			} else if ("getMoreExpertUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getMoreExpertUserRecords",
						Constants.U_TOKEN, EXPERT_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 2, callBack);
			} else if ("getEditorUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getEditorUserRecords",
						Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM, PAGE_COUNT, 1, 3, callBack);
			} else if ("getMoreEditorUserRecords".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getMoreEditorUserRecords",
						Constants.U_TOKEN, EDITOR_PROBLEM_PAGE_NUM + 1, PAGE_COUNT, 1, 3, callBack);
			} else if ("getSuggestions".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getSuggestions",
						Constants.U_TOKEN, SUGGESTION_PAGE_NUM, PAGE_COUNT, 1, 4, callBack);
			} else if ("getMoreSuggestions".equals(flage)) {
				MobileEduService.getInstance().getUserRecords("getMoreSuggestions",
						Constants.U_TOKEN, SUGGESTION_PAGE_NUM + 1, PAGE_COUNT, 1, 4, callBack);
			}
		}
	};

	/**
	 * A list adapter that shows each string as a single plain TextView row.
	 */
	class TypeSelectAdapter extends AbstractListViewAdapter<String> {

		public TypeSelectAdapter(Context context, List<String> lists) {
			super(context, lists);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = new TextView(context);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			// The text size is set in sp, but the padding values are raw pixels.
			view.setPadding(25, 15, 0, 15);
			view.setText(lists.get(position));
			return view;
		}
	}

	/**
	 * Created with the activity, before onCreate, and never replaced. Each adapter built in init()
	 * therefore shares these objects with the callBack branches that clear and fill them.
	 */
	private List<UserRecordsNet.RecordNet> enterpriseRecords = new ArrayList<UserRecordsNet.RecordNet>(), // 我收到的企业提问
			expertRecords = new ArrayList<UserRecordsNet.RecordNet>(), // 我收到的专家提问(组)
			editorRecords = new ArrayList<UserRecordsNet.RecordNet>(), // 我收到的编辑提问
			userSuggestions = new ArrayList<UserRecordsNet.RecordNet>(); // 我收到的标准建议列表

	/**
	 * Back leads to PersonalCenterActivity with FLAG_ACTIVITY_CLEAR_TOP, like the title bar's
	 * return button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
