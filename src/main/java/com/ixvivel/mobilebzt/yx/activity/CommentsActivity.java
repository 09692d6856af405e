/*
 * Shows the comments for one standard, named by the "standardId" intent extra, and lets the user
 * add a rated comment. One callback object handles both the list fetch and the upload, and tells
 * them apart by request flag. The first load, pull-to-refresh and the dialog's confirm button all
 * send their requests through it. A fetch replaces the contents of the list the adapter holds. A
 * successful upload inserts the locally built comment at the top without reloading. The last
 * submitted score and content stay in fields so re_request can send the upload again.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.CommentsAdapter;
import com.ixvivel.mobilebzt.yx.bean.Comment;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.net.info.Comments;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommentsActivity extends BaseActivity {
	private PullToRefreshListView pullToRefresh;
	/**
	 * Pull-to-refresh ignores the mode and reloads the whole list, with the same flag and callback
	 * as the first load.
	 */
	private PullToRefreshBase.OnRefreshListener listener = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			MobileEduService.getInstance().getComments("getComments", standardId, callBack);
		}
	};

	private ListView listView;
	private List<Comment> comments;
	private CommentsAdapter adapter;
	private String standardId;
	/**
	 * Shared by both requests; the request flag picks the branch, so every request sent through it
	 * must use "getComments" or "uploadEvaluation".
	 */
	private RequestCallBack<String> callBack = new RequestCallBackModel<String>(this) {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// errorCode below is not assigned in this class, so the base call runs before any
			// branch reads it.
			super.onSuccess(responseInfo);
			String flag = responseInfo.getRequestFlag();
			// Runs for uploads too, which stops a refresh indicator that an upload would otherwise
			// leave spinning.
			pullToRefresh.onRefreshComplete();
			// 添加评论
			if ("uploadEvaluation".equals(flag)) {
				/**
				 * 1-增加成功， 2-服务器错误， 99-需重新登录
				 */
				if ("1".equals(errorCode)) {
					showShortToast("评论成功");
					// Inserts the comment built in the dialog at index 0 rather than refetching,
					// so the new entry shows at once; its date is the local one, not the server's.
					comments.add(0, comment);
					adapter.notifyDataSetChanged();
				} else if ("2".equals(errorCode)) {
					showShortToast("服务器错误");
				} else if ("99".equals(errorCode)) {
					showShortToast("与服务器断开连接，请重新登录");
				}
				// 获取评论
			} else if ("getComments".equals(flag)) {
				/**
				 * 1-获得评论, 2-服务器错误
				 */
				if ("1".equals(errorCode)) {
					Comments cs = JsonParse.toObject(responseInfo.result, Comments.class);
					if (cs != null && cs.comments != null) {
						// Clears the same list instance instead of replacing it, because the
						// adapter was built with this reference and would keep showing the old
						// list otherwise.
						if (comments != null && comments.size() > 0) {
							comments.clear();
						}
						for (int i = 0; i < cs.comments.size(); i++) {
							Comment comment = new Comment();
							comment.setContent(cs.comments.get(i).content);
							comment.setDate(cs.comments.get(i).date);
							comment.setScore(cs.comments.get(i).score);
							comment.setUser(cs.comments.get(i).DisplayName);
							comments.add(comment);
						}
					}
					// Also runs when parsing gives null, so the list then stays as it was.
					adapter.notifyDataSetChanged();
				} else if ("2".equals(errorCode)) {
					showShortToast("服务器错误");
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			// Failures only end the refresh animation; the list keeps its last contents.
			pullToRefresh.onRefreshComplete();
		}

		@Override
		public void re_request(String requestFlag) {
			if ("uploadEvaluation".equals(requestFlag)) {
				MobileEduService.getInstance().uploadStandardEvaluation("uploadEvaluation", Constants.U_TOKEN, callBack,
						score, content, standardId);
			}
		};
	};
	private ImageButton back;
	private Button add;
	/**
	 * The pending comment from the last confirm; onSuccess adds it to the list only when the
	 * upload returns "1".
	 */
	private Comment comment;
	private int score;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_comments);
		findView();
		// findView must run first, because init attaches the adapter and listeners to the views it
		// looks up.
		init();
	}

	private void init() {
		comments = new ArrayList<Comment>();
		standardId = getIntent().getStringExtra("standardId");
		adapter = new CommentsAdapter(context, comments);
		listView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAppraisalDialog();
			}
		});
		MobileEduService.getInstance().getComments("getComments", standardId, callBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; the onResume and onPause calls form a pair.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		pullToRefresh = (PullToRefreshListView) findViewById(R.id.commentList);
		pullToRefresh.init(1);
		pullToRefresh.setOnRefreshListener(listener);
		listView = pullToRefresh.getRefreshableView();
		back = (ImageButton) findViewById(R.id.ib_back);
		add = (Button) findViewById(R.id.btn_add_comment);
	}

	/**
	 * 显示评价对话框
	 */
	@SuppressLint("NewApi")
	private void showAppraisalDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.appraisal_dialog, null);
		final RatingBar rbar_score = (RatingBar) view.findViewById(R.id.rbar_score);
		final EditText et_appraisal_content = (EditText) view.findViewById(R.id.et_appraisal_content);
		TextView bt_appraisal_confirm = (TextView) view.findViewById(R.id.bt_appraisal_confirm);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog appraisalDialog = builder.create();
		appraisalDialog.setView(view, 0, 0, 0, 0);
		// The size change follows show(), and the new attributes are applied to the window of the
		// dialog already showing.
		appraisalDialog.show();

		// 修改对话框大小
		WindowManager.LayoutParams layoutParams = appraisalDialog.getWindow().getAttributes();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		Point outSize = new Point();
		d.getSize(outSize);
		// Full display width, e.g. 1080 px on a 1080×1920 screen.
		layoutParams.width = outSize.x;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		appraisalDialog.getWindow().setAttributes(layoutParams);

		bt_appraisal_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast drops the fraction, so a rating of 3.5 sends 3 and 0.5 becomes 0, which
				// the check below rejects.
				int score = (int) rbar_score.getRating();
				String content = et_appraisal_content.getText().toString().trim();
				if (score == 0 || TextUtils.isEmpty(content)) {
					showShortToast("没有评分或评价内容，无法提交");
					return;
				}
				Calendar calendar = Calendar.getInstance();
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, so March gives 2 and is stored as 3.
				int month = calendar.get(Calendar.MONTH) + 1;
				int date = calendar.get(Calendar.DAY_OF_MONTH);
				comment = new Comment();
				comment.setUser(Constants.U_PHONE_NUMBER);
				comment.setContent(content);
				comment.setScore(score);
				comment.setDate(year + " - " + month + " - " + date);
				// Kept on the activity so re_request can resend the same values after a failed
				// upload.
				CommentsActivity.this.score = score;
				CommentsActivity.this.content = content;
				MobileEduService.getInstance().uploadStandardEvaluation("uploadEvaluation", Constants.U_TOKEN, callBack,
						score, content, standardId);
				appraisalDialog.dismiss();
			}
		});
	}

}
