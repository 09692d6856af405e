/*
 * Shows the items of one special check as a list, read from the local user database for the
 * current project and user. The intent supplies the title and the special check id. A background
 * task loads the items and hands them to an adapter, which it creates on the first load and resets
 * on later loads. A listener registered under the special-check-change key reruns that task, so
 * the list refreshes after an item is edited on another screen. Tapping a row opens a scoring
 * screen for type 1 items or a detail screen for type 2 items, passing the item's fields as
 * extras.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SpecialCheckActivity extends BaseActivity {

	private Context context;
	private ImageButton title_back;
	private ListView lv_check_item;
	private TextView title_name;
	private String mTitleName;
	private UserDBOperation udb;
	private String specialCheckId;
	/**
	 * Replaced as a whole by each background load, then handed to the adapter on the UI thread in
	 * onPostExecute.
	 */
	List<SpecialCheckDetailInfo.SpecialCheckDetail> specialCheckDetails;
	/**
	 * Created only on the first completed load; later loads reuse it through resetList, so the
	 * list view keeps a single adapter.
	 */
	ItemAdapter mAdapter;
	/**
	 * Kept so the same listener instance can be passed when unregistering in onDestroy.
	 */
	private ObserverModeListener checkChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_special_check_new);
		initView();
		setListener();
	}

	private void initView() {
		context = this;
		udb = UserDBOperation.getInstance(context);
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		mTitleName = getIntent().getStringExtra("name");

		lv_check_item = (ListView) findViewById(R.id.lv_check_item);
		specialCheckId = getIntent().getStringExtra("specialCheckId");
		title_name.setText(mTitleName);
		// Started only after specialCheckId is read, because doInBackground passes it to the
		// query; if the extra is absent the query receives null.
		new GetSpecialCheckDetailTask().execute();

		// Reload the list whenever a check item has been updated elsewhere
		MyApplication.getInstance().registerObserver(MyApplication.SPECIAL_CHECK_CHANGE,
				checkChange = new ObserverModeListener() {

					@Override
					public void toUpate(Bundle bundle, Object object) {
						new GetSpecialCheckDetailTask().execute();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unRegisterObserver(MyApplication.SPECIAL_CHECK_CHANGE);
		MyApplication.getInstance().unRegisterObserver(MyApplication.SPECIAL_CHECK_CHANGE, checkChange);
	}

	private void setListener() {
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class ItemAdapter extends
			AbstractListViewAdapter<SpecialCheckDetailInfo.SpecialCheckDetail> {

		public ItemAdapter(
				Context context,
				List<com.ixvivel.mobilebzt.yx.bean.SpecialCheckDetailInfo.SpecialCheckDetail> lists) {
			super(context, lists);
		}

		/**
		 * Reuses recycled rows through the ViewHolder tag, then binds text and click handlers by
		 * checkType: 1 is a scored item and 2 a conforming/not-conforming item; rows of any other
		 * type get no binding here.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_specialcheck_sub_item, parent, false);
				holder.tv_check_status = (TextView) convertView
						.findViewById(R.id.tv_check_status);
				holder.tv_check_content = (TextView) convertView
						.findViewById(R.id.tv_check_content);
				holder.tv_check_result = (TextView) convertView
						.findViewById(R.id.tv_check_result);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SpecialCheckDetailInfo.SpecialCheckDetail detail = lists.get(position);
			final int checkResult = detail.checkResult;
			// For type 1, checkResult 0 and 1 both show the checked label and -1 the unchecked
			// label; any result other than -1 shows the score followed by the points suffix.
			if (detail.checkType == 1) {
				if (checkResult == 0) {
					holder.tv_check_status.setText("已检查");
				} else if (checkResult == 1) {
					holder.tv_check_status.setText("已检查");
				} else if (checkResult == -1) {
					holder.tv_check_status.setText("未检查");
				}
				holder.tv_check_content.setText(detail.content);
				if (checkResult != -1) {
					holder.tv_check_result.setText(detail.score + "分");
				} else {
					holder.tv_check_result.setText("");
				}
				// Clears the result-text listener a recycled type 2 row may carry, so only the
				// whole row responds to taps.
				holder.tv_check_result.setOnClickListener(null);
				holder.tv_check_result.setClickable(false);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent scoreIntent = new Intent(context,
								ScoreCheckActivity.class);
						scoreIntent.putExtra("scoreAccordingTo",
								detail.scoreAccordingTo);
						scoreIntent.putExtra("content", detail.content);
						// Multiplying by 1f stores both scores as float extras whatever their
						// declared numeric type, so the scoring screen can read them as floats.
						scoreIntent.putExtra("should_score",
								detail.shouldScore * 1f);
						scoreIntent.putExtra("score", detail.score * 1f);
						scoreIntent.putExtra("id", detail.id);
						scoreIntent.putExtra("part", detail.checkPart);
						scoreIntent.putExtra("special_check_id",
								detail.specialCheckId);
						scoreIntent.putExtra("name", SpecialCheckActivity.this.mTitleName);
						startActivity(scoreIntent);
					}
				});
			} else if (detail.checkType == 2) {
				holder.tv_check_content.setText(detail.content);
				// Opens the detail screen with flag 1 only when checkResult is 2 or 3. Because
				// setting a listener makes the text clickable, taps on it never reach the row
				// listener, even when nothing is opened.
				holder.tv_check_result.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (checkResult==2||checkResult==3) {
							Intent intent = new Intent(context,
									SpecialCheckDetialActivity.class);
							intent.putExtra("content", detail.content);
							intent.putExtra("score_according_to",
									detail.scoreAccordingTo);
							intent.putExtra("id", detail.id);
							intent.putExtra("specialCheckId", specialCheckId);
							intent.putExtra("part", detail.checkPart);
							intent.putExtra("name", mTitleName);
							intent.putExtra("flag", 1);
							startActivity(intent);
						}
					}
				});
				// Taps anywhere else on the row log the item and open the same detail screen
				// without the flag.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SpecialCheckDetialActivity.class);
						Log.i("SpecialCheckLog", "跳转check： " + detail.toString());
						intent.putExtra("content", detail.content);
						intent.putExtra("score_according_to",
								detail.scoreAccordingTo);
						intent.putExtra("id", detail.id);
						intent.putExtra("specialCheckId", specialCheckId);
						intent.putExtra("part", detail.checkPart);
						intent.putExtra("name", mTitleName);
						startActivity(intent);
					}
				});
				// Result 0 means conforming, 1 not conforming and -1 unchecked; results 2, 3 or
				// any other value blank both the status and the result text.
				if (checkResult == 0) {
					holder.tv_check_status.setText("已检查");
					holder.tv_check_result.setText("符合");
				} else if (checkResult == 1) {
					holder.tv_check_status.setText("已检查");
					holder.tv_check_result.setText("不符合");
				} else if (checkResult == -1) {
					holder.tv_check_status.setText("未检查");
					holder.tv_check_result.setText("");
				} else {
					holder.tv_check_status.setText("");
					holder.tv_check_result.setText("");
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_status;
			TextView tv_check_content;
			TextView tv_check_result;
		}
	}

	/**
	 * Loads the items off the UI thread while the progress indicator is shown, then binds them on
	 * the UI thread; each change notification starts a fresh instance, since an AsyncTask can run
	 * only once.
	 */
	class GetSpecialCheckDetailTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Reads the project and user ids from Constants when the task runs, so the list
			// follows whichever project and user are current at that moment.
			specialCheckDetails = udb.getSpecialCheckDetails(specialCheckId,
					Constants.projectID, Constants.U_USER_ID);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mAdapter == null) {
				mAdapter = new ItemAdapter(context, specialCheckDetails);
				lv_check_item.setAdapter(mAdapter);
			} else {
				mAdapter.resetList(specialCheckDetails);
			}
			// Closed only after the adapter holds the new list, so the indicator covers both the
			// query and the rebind.
			closeConnectionProgress();
		}
	}
}
