/*
 * Shows a paged list of downloaded standards read from the user database, overlays live download
 * progress pushed by the download service, and lets the user open, update or delete each entry.
 * onCreate wires the pull-to-refresh list to MyAdapter over the shared infos list and starts
 * DownloadDataTask for page 1. The service sends progress messages to mHandler, which stores them
 * per download id in progressMap and redraws the list. getView combines each row's stored finish
 * state with progressMap to pick the button label and its action. onDestroy detaches the handler
 * from the service.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.Bean_T_Standard;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.download.Download;
import com.ixvivel.mobilebzt.yx.net.download.DownloadDB;
import com.ixvivel.mobilebzt.yx.net.download.DownloadService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadRActivity extends BaseActivity {

	private PullToRefreshListView plv_downloaded;
	private ListView lv_downloaded;
	private ImageButton ib_back;
	private Context context;
	private DownloadService downloadService;
	/**
	 * Latest progress per download id, taken from service messages. 100 and 101 are read as
	 * special values in getView, and an entry is removed once its row reaches finish state 1.
	 */
	private Map<Integer, Integer> progressMap = new HashMap<Integer, Integer>();
	/**
	 * Rows loaded so far, appended one page at a time. The adapter reads it, and both appends and
	 * removals happen on the main thread.
	 */
	private List<Download> infos = new ArrayList<Download>();
	private BZTSystenDBOperation sDB;

	private static final int PAGER_COUNT = 20;
	/**
	 * Static, so the value outlives an earlier instance of this activity; onCreate resets it to 1
	 * before the first load.
	 */
	private static int PAGER_1 = 1;
	private MyAdapter downloadListAdapter;
	UserDBOperation udb;
	private View mNoDataView;

	/**
	 * Built with no looper argument during construction on the main thread, so messages and posted
	 * runnables run there. arg2 carries the download id and arg1 its progress; a newer message for
	 * the same id overwrites the older one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressMap.put(msg.arg2, msg.arg1);
			downloadListAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_downloadr);
		context = this;
		plv_downloaded = (PullToRefreshListView) findViewById(R.id.lv_downloaded);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		mNoDataView = findViewById(R.id.no_data_view);
		TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
		noDataTitle.setText(context.getResources().getString(R.string.no_download_data));
		plv_downloaded.init(2);
		plv_downloaded.setOnRefreshListener(refreshListener2);
		lv_downloaded = plv_downloaded.getRefreshableView();
		sDB = BZTSystenDBOperation.getInstance(this);
		udb = UserDBOperation.getInstance(this);

		downloadListAdapter = new MyAdapter();
		lv_downloaded.setAdapter(downloadListAdapter);

		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PAGER_1 = 1;
		new DownloadDataTask().execute();
		// When this returns null no handler is registered, and rows show only their stored finish
		// state.
		downloadService = DownloadService.getDownloadService();
		if (downloadService != null) {
			downloadService.setUIHandler(mHandler);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Looks the standard up in the system database and returns silently on an empty id or no
	 * match; otherwise the standard's fields are passed as extras to StandardDetailAct.
	 */
	private void startReadStandar(String standard_id) {
		if (TextUtils.isEmpty(standard_id)) {
			return;
		}
		// 根据标准id查出标准
		Bean_T_Standard standard = sDB.getStandardById(standard_id);
		if (standard == null) {
			return;
		}
		Intent intent = new Intent(context, StandardDetailAct.class);
		intent.putExtra("standard_id", standard.getId());
		intent.putExtra("standard_name", standard.getName());
		intent.putExtra("serial_number", standard.getSerialnumber());
		intent.putExtra("project_type", standard.getProjectType());
		intent.putExtra("standard_level", standard.getStandardLevel());
		intent.putExtra("area_id", standard.getAreaId());
		startActivity(intent);
	}

	/**
	 * 每个组件信息
	 *
	 */
	class ViewHolder {
		TextView tv_load_name;
		TextView tv_size;
		TextView tv_standsnumber;
		Button btn_update;
		ProgressBar progressBar1;
	}

	/**
	 * 下载列表适配器
	 *
	 */
	class MyAdapter extends BaseAdapter {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled view without a tag cannot supply a holder, so a fresh row is inflated.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(DownloadRActivity.this).inflate(R.layout.item_downloaded, null);
				holder.tv_load_name = (TextView) convertView.findViewById(R.id.tv_load_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_standsnumber = (TextView) convertView.findViewById(R.id.tv_standsnumber);
				holder.btn_update = (Button) convertView.findViewById(R.id.btn_update);
				holder.progressBar1 = (ProgressBar) convertView.findViewById(R.id.progressBar1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Download info = infos.get(position);
			// Recycled rows keep the listeners of the row they showed before; clearing them stops
			// a tap from acting on a different download.
			holder.btn_update.setOnClickListener(null);
			convertView.setOnLongClickListener(null);
			holder.tv_load_name.setText(info.getName());
			holder.tv_standsnumber.setText(info.getStandardSerialnumber());
			// Bytes are converted to megabytes. Below 0.1 MB the value is rounded to two decimals,
			// e.g. 52428 bytes gives round(5.0)/100 = 0.05MB; otherwise to one decimal, e.g.
			// 3145728 bytes gives round(30.0)/10 = 3.0MB.
			if ((info.getSize() / 1048576.0f) < 0.1) {
				holder.tv_size.setText((double) Math.round((info.getSize() / 1048576.0f) * 100) / 100 + "MB");
			} else {
				holder.tv_size.setText((double) Math.round((info.getSize() / 1048576.0f) * 10) / 10 + "MB");
			}
			holder.progressBar1.setProgress(info.getCompletedSize());
			holder.progressBar1.setMax(100);
			// Finish state selects the label: 0 waiting or in progress, 1 readable, 2 the pause
			// label, 3 update offered, 4 unpack.
			int state = info.getFinish();
			Log.w("111111", "info id =  " + info.getId());
			Integer progress = progressMap.get((int) info.getId());
			// With no progress entry the row is only waiting. 101 marks completion, 100 shows the
			// unpack label, and any other value means downloading.
			if (state == 0) {
				if (progress != null) {
					holder.progressBar1.setVisibility(View.VISIBLE);
					holder.progressBar1.setProgress(progress);
					if (progress == 101) {
						// Only the in-memory row is marked finished here; the stored record is not
						// written.
						info.setFinish(1);
						progressMap.remove((int) info.getId());
						holder.progressBar1.setVisibility(View.GONE);
						holder.btn_update.setText("查阅");

						holder.btn_update.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startReadStandar(info.getStandardId());
							}
						});
					} else if (progress == 100) {
						holder.btn_update.setText("解压");
					} else {
						holder.btn_update.setText("下载中");
					}
				} else {
					holder.btn_update.setText("等待");
				}
			} else if (state == 2) {
				holder.btn_update.setText("暂停");
			} else if (state == 1) {
				// Clears any leftover progress entry, and calls LoginUtils.login every time a
				// finished row is bound.
				progressMap.remove((int) info.getId());
				LoginUtils.login(context);
				holder.btn_update.setText("查阅");
				holder.progressBar1.setProgress(100);
				holder.progressBar1.setVisibility(View.GONE);

				holder.btn_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startReadStandar(info.getStandardId());
					}
				});
			} else if (state == 3) {
				holder.btn_update.setText("更新");
				holder.progressBar1.setVisibility(View.GONE);
				holder.btn_update.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows waiting and resets the in-memory state to 0, then requests the
						// standard's chapters with the user token and device MAC;
						// StdReadActivity.updateCallBack handles the reply for this row.
						holder.btn_update.setText("等待");
						info.setFinish(0);
						MobileEduService.getInstance().getChaptersByStaId("getChaptersByStaId", Constants.U_TOKEN,
								info.getStandardId(), Utils.getLocalMacAddress(DownloadRActivity.this), StdReadActivity.updateCallBack(DownloadRActivity.this, info));
					}
				});
			} else if (state == 4) {
				holder.btn_update.setText("解压");
				// A row in state 4 switches to the read action once progress 101 arrives.
				if (progress != null && progress == 101) {
					info.setFinish(1);
					progressMap.remove((int) info.getId());
					holder.progressBar1.setVisibility(View.GONE);
					holder.btn_update.setText("查阅");

					holder.btn_update.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startReadStandar(info.getStandardId());
						}
					});
				}
			}
			// Long-press delete is offered only to rows with no live progress entry or rows
			// finished above, so a row receiving progress cannot be deleted.
			if (progress == null || info.getFinish() == 1) {
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						View view = LayoutInflater.from(context).inflate(R.layout.buy_service_tip_layout, null);
						TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
						TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
						TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
						TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

						tv_title.setText(info.getName());
						tv_tip_msg.setText("确定删除该标准吗？");
						tv_tip_msg.setGravity(Gravity.CENTER);
						tv_buy.setText("确定");
						final Dialog deleteDialog;
						deleteDialog = new Dialog(context, R.style.filletDialog);
						deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						deleteDialog.setContentView(view);
						WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
						Display d = wm.getDefaultDisplay();
						Point size = new Point();
						d.getSize(size);

						// Dialog width is two thirds of the screen width, divided first in
						// integers: 1080 / 3 * 2 = 720.
						deleteDialog.getWindow().setLayout(size.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
						deleteDialog.show();
						tv_buy.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
								/**
								 * 后台删除下载记录及章节
								 */
								new Thread(new Runnable() {

									@Override
									public void run() {
										showConnectionProgress();
										// Any active transfer for this id is cancelled before its
										// chapters and records are removed.
										DownloadService downloadService = DownloadService.getDownloadService();
										if (downloadService != null) {
											downloadService.cancelDownload(info.getId(), info.getStandardId());
										}
										// Removes the standard's chapters from the system
										// database.
										BZTSystenDBOperation.getInstance(context).deleteChapter(info.getStandardId());
										SQLiteDatabase db = DownloadDB.getInstance(context).open();
										// Removes the history row whose _id is this download's id,
										// plus every row whose pid points to it.
										db.delete("download_history", " _id=? or pid=? ",
												new String[] { String.valueOf(info.getId()), String.valueOf(info.getId()) });
										closeConnectionProgress();
										// mHandler was created on the main thread, so the list
										// change and adapter refresh run there.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												infos.remove(info);
												downloadListAdapter.notifyDataSetChanged();
											}
										});

									}
								}).start();

							}
						});
						tv_cancle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteDialog.dismiss();
							}
						});
						return true;
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * 上拉加载更多
	 */
	PullToRefreshBase.OnRefreshListener refreshListener2 = new PullToRefreshBase.OnRefreshListener() {

		@Override
		public void onRefresh(int mode) {
			if (mode == 2) {
				// 底部刷新
				plv_downloaded.onRefreshComplete();
				// A next page is requested only when every loaded page was full. For example, 20
				// rows on page 1 moves PAGER_1 to 2; 13 rows means no more pages, so only the
				// empty view is updated.
				if (infos != null && infos.size() == PAGER_1 * PAGER_COUNT) {
					PAGER_1++;
					new DownloadDataTask().execute();
					mNoDataView.setVisibility(View.GONE);
					plv_downloaded.setVisibility(View.VISIBLE);
				} else {
					mNoDataView.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
					plv_downloaded.setVisibility(infos.isEmpty() ? View.GONE : View.VISIBLE);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unhooks the service so it stops sending to this instance. Removing callbacks and
		// messages drops any queued progress updates and pending delete refreshes.
		if (downloadService != null) {
			downloadService.setUIHandler(null);
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Fetches page PAGER_1 of PAGER_COUNT rows off the main thread, then appends them to infos on
	 * the main thread.
	 */
	class DownloadDataTask extends AsyncTask<Void, Integer, List<Download>> {

		@Override
		protected List<Download> doInBackground(Void... params) {
			return udb.getDownloadDatas(PAGER_1, PAGER_COUNT);
		}

		@Override
		protected void onPostExecute(List<Download> result) {
			super.onPostExecute(result);
			// An empty or null page shows the no-data view in place of the list when no rows are loaded.
			if (result != null && result.size() > 0) {
				Log.e("devlog", "result.size ==  " + result.size());
				infos.addAll(result);
				mNoDataView.setVisibility(View.GONE);
				plv_downloaded.setVisibility(View.VISIBLE);
			} else {
				mNoDataView.setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
				plv_downloaded.setVisibility(infos.isEmpty() ? View.GONE : View.VISIBLE);
			}
			downloadListAdapter.notifyDataSetChanged();
			if (result != null && result.size() > 0) {
				// Scrolls to five rows above the first newly added row; after a second page of 20
				// rows, 40 - 20 - 5 = 15.
				lv_downloaded.setSelection(infos.size() - result.size() - 5);
			}
		}
	}

}
