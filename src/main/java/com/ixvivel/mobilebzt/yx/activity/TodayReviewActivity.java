/*
 * Lists today's recheck records for the current project in a single-page ViewPager. onCreate
 * builds the views and starts GetToadayReviewTask, which reads the matching rows from a
 * UserDBOperation cursor off the UI thread and splits them into a normal and a special list.
 * onPostExecute then swaps in the new lists and binds only the normal one through RecheckAdapter.
 * A PRO_AND_CKRECORD observer registered in initView runs the task again on each update. Tapping a
 * row opens the record's detail screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.bean.SpotCheckRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 今天复查单 */
public class TodayReviewActivity extends BaseActivity {
	/**
	 * Set to this activity in initView; used as the Context for the database helper, the adapters
	 * and the detail Intent.
	 */
	private Context context;
	private ImageButton ib_back;
	private RadioGroup radiogroup;
	private ViewPager viewpager;

	private ListView lv_nomal;

	/**
	 * Assigned and closed inside the background task, so it is only valid during doInBackground.
	 */
	private Cursor cursor;
	/**
	 * Replaced as a whole on every load; the click handler indexes into it with the ListView
	 * position, so it must match what the adapter shows.
	 */
	private List<SpotCheckRecord> nomalList;
	/**
	 * Filled from isSpecialCheck matches but never bound to any view here.
	 */
	private List<SpotCheckRecord> specialList;
	private RecheckAdapter nomalAdapter;

	private UserDBOperation udb;
	/**
	 * The RadioGroup listener only moves the pager while this is false; nothing in this class sets
	 * it.
	 */
	private boolean iscurrentvp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_today_review_new);
		// findView also runs initView, so every listener is in place before the load task starts.
		findView();
		new GetToadayReviewTask().execute();
	}

	/**
	 * Looks up the title, tab and pager views, then calls initView.
	 */
	private void findView() {
		ib_back = (ImageButton) findViewById(R.id.title_back);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		initView();
	}

	private void initView() {
		context = TodayReviewActivity.this;
		udb = UserDBOperation.getInstance(context);

		// RadioGroup 菜单切换
		radiogroup.setOnCheckedChangeListener(radiogroupcheckchagnelistener);
		// Checking a button fires the listener registered just above, which parses that button's
		// tag as a page index.
		radiogroup.check(R.id.rdb_tobuy);
		// This must run before lv_nomal is used below, because initViewpagerChildViews is what
		// inflates the page and assigns lv_nomal.
		viewpager.setAdapter(new MyPagerAdapter(initViewpagerChildViews()));
		viewpager.setOnPageChangeListener(pageListener);
		viewpager.setCurrentItem(0);

		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lv_nomal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SpotCheckRecord checkRecord = nomalList.get(position);

				Intent intent = new Intent(context, CheckDetailAndRecheckRecordActivity.class);
				intent.putExtra("scRecordId", checkRecord.getId());
				intent.putExtra("flag", "rcRecord");
				// When the tapped record is the only one, this list screen is closed, so only the
				// detail screen remains.
				if (nomalList.size() == 1) {
					finish();
				}
				startActivity(intent);
			}
		});
		
		// 消息广播  update
		MyApplication.getInstance().registerObserver(MyApplication.PRO_AND_CKRECORD,
				new ObserverModeListener() {
					@Override
					public void toUpate(Bundle data, Object object) {
						//更新抽检记录列表数据
						new GetToadayReviewTask().execute();
					}
		});
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }

	/**
	 * Builds the pager's only page, a ListView layout inflated against the pager without attaching
	 * it, and keeps its ListView in lv_nomal.
	 */
	private List<View> initViewpagerChildViews() {
		List<View> viewlist = new ArrayList<View>();
		View normal_view = getLayoutInflater().inflate(R.layout.layout_recheck_vp,
				viewpager, false);
		lv_nomal = (ListView) normal_view.findViewById(R.id.lv_listview);
		viewlist.add(normal_view);
		return viewlist;
	}

	RadioGroup.OnCheckedChangeListener radiogroupcheckchagnelistener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked button's tag must hold an integer page index, or parseInt throws
			// NumberFormatException.
			int position = Integer.parseInt(group.findViewById(checkedId).getTag()
					.toString());
			if (!iscurrentvp) {
				viewpager.setCurrentItem(position);
			}
		}
	};

	/**
	 * Plays a 200 ms translation of v and keeps it at the end position (setFillAfter).
	 */
	public void moveFrontBg(View v, float startX, float toX, float startY,
			float toY) {
		TranslateAnimation anim = new TranslateAnimation(startX, toX, startY, toY);
		anim.setDuration(200);
		anim.setFillAfter(true);
		v.startAnimation(anim);
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	public class MyPagerAdapter extends AbstractViewPageAdapter {

		public MyPagerAdapter(List<View> mListViews) {
			super(mListViews);
		}
	}

	class GetToadayReviewTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Filled on the worker thread and only handed to the activity fields in onPostExecute, so
		 * the UI never sees a half-built list.
		 */
		private List<SpotCheckRecord> loadedNomal = new ArrayList<SpotCheckRecord>();
		private List<SpotCheckRecord> loadedSpecial = new ArrayList<SpotCheckRecord>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before the query and closed again in onPostExecute.
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Formats the current time with longToDate2 and parses it back with dateToLong, so the
			// query key keeps only the part of now that the longToDate2 format holds.
			long todayTime = TimeUtil
					.dateToLong(TimeUtil.longToDate2(System.currentTimeMillis()));

			cursor = udb.getToadayReviewCursor_new(String.valueOf(todayTime),
					Constants.projectID);

			// An empty or null cursor skips the loop and leaves both lists empty, so the adapter
			// shows no rows.
			if (null != cursor && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						SpotCheckRecord record = new SpotCheckRecord();

						String scRecordId = cursor.getString(cursor.getColumnIndex("_id"));
						String checkPoint = cursor.getString(cursor
								.getColumnIndex("check_point"));
						String des = cursor.getString(cursor.getColumnIndex("description"));
						String standard_inspection_record_id = cursor.getString(cursor
								.getColumnIndex("standard_inspection_record_id"));
						// Stored as the review time and later shown in each row through
						// longToDate7.
						Long reviewTime = cursor.getLong(cursor
								.getColumnIndex("review_time"));

						record.setId(scRecordId);
						record.setCheckPoint(checkPoint);
						record.setDescription(des);
						record.setStandardInspectionRecordsId(standard_inspection_record_id);
						record.setReviewTime(reviewTime);

						// Records whose inspection id passes isSpecialCheck go to the special list;
						// only the normal list is shown.
						if (udb.isSpecialCheck(standard_inspection_record_id)) {
							loadedSpecial.add(record);
						} else {
							loadedNomal.add(record);
						}

					} while (cursor.moveToNext());
				}
			}
			// Closed here on the worker thread once every row has been copied into records.
			if (null != cursor) {
				cursor.close();
			}
			Log.i("devtag", "nomalList : === " + loadedNomal.toString());
			Log.i("devtag", "specialList : === " + loadedSpecial.toString());

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Each run's lists replace the previous ones, so a reload never adds to the previous
			// records.
			nomalList = loadedNomal;
			specialList = loadedSpecial;

			// A new adapter is created on every load instead of notifying the old one.
			nomalAdapter = new RecheckAdapter(nomalList, context);
			lv_nomal.setAdapter(nomalAdapter);
			closeConnectionProgress();
		}
	}

	private class RecheckAdapter extends BaseAdapter {

		private List<SpotCheckRecord> list;
		private Context context;

		public RecheckAdapter(List<SpotCheckRecord> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reports 0 for both a null and an empty list.
			int count = 0;
			if (list != null && list.size() > 0) {
				count = list.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// On an empty or null list this returns a blank record instead of throwing.
			SpotCheckRecord record = null;
			if (list != null && list.size() > 0) {
				record = list.get(position);
			} else {
				record = new SpotCheckRecord();
			}
			return record;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id; records expose no numeric id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its TextViews in a ViewHolder only when no recycled view
			// is passed in.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_todayrecheck_item, parent, false);
				holder.tv_check_des = (TextView) convertView
						.findViewById(R.id.tv_check_des);
				holder.tv_check_time = (TextView) convertView
						.findViewById(R.id.tv_check_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SpotCheckRecord record = (SpotCheckRecord) getItem(position);
			holder.tv_check_des.setText(record.getDescription());
			holder.tv_check_time.setText(TimeUtil.longToDate7(record.getReviewTime()));

			return convertView;
		}

		class ViewHolder {
			TextView tv_check_des;
			TextView tv_check_time;
		}

	}

}
