package com.ixvivel.mobilebzt.yx.activity;

import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import com.ixvivel.mobilebzt.yx.adapter.AbstractViewPageAdapter;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 标准执行情况  
 *
 */
public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
	private UserDBOperation udb;
	private String projectId;
	private Project project;
	private List<StandardInspectionRecord> staInRecords ;
	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String,List<CheckItem>>();
	private Map<String,Integer> countMaps = new HashMap<String,Integer>();
	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String,List<CheckItem>>();
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String,List<CheckItem>>();
	private String newStaRecordId = "";
	
	private boolean isHaveRecord = false;
	
	class GetItemTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
			Constants.staRecordId = "";
			// Cleared before every run, so the empty check in doInBackground is always true and
			// each run with existing records adds a fresh check record.
			newStaRecordId = "";
			zlSelectItemMaps.clear();
			aqSelectItemMaps.clear();
			sjSelectItemMaps.clear();
			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
	
			// A new record is created and the selected items are loaded only when the project
			// already has at least one record.
			int recordCount = udb.getStaRecordCount(project.getId());
			Log.e("wbing", "recordCount =   "+recordCount);
			isHaveRecord = recordCount>0?true:false;
			if(isHaveRecord){
				if(TextUtils.isEmpty(newStaRecordId)){
					List<CheckItem> checkItems= udb.getCheckItems(projectId);
					StandardInspectionRecord staRecord = new StandardInspectionRecord();
					
					newStaRecordId = udb.addCheckRecord(staRecord, projectId);
					
					// The new record id is also kept in Constants.staRecordId.
					Constants.staRecordId = newStaRecordId;
					
					// 把项目的检查项复制到新建的检查记录下
					for (CheckItem checkItem : checkItems) {
						udb.addCheckItem(newStaRecordId, checkItem.getItemId(), checkItem.getItemName(), checkItem.getSubDepId(),
								checkItem.getSubDepName(), checkItem.getDepId(), checkItem.getDepName(),
								checkItem.getCategory());
					}
					
				}
				// Service object 3 loads only category "3". Every other value loads categories "0"
				// and "1".
				if(Constants.SERVICE_OBJECT != 3){
					
					zlSelectItemMaps = udb.getSelectItems(newStaRecordId, "0");
					if(zlSelectItemMaps.size()>0){
						Set<String> depIds = zlSelectItemMaps.keySet();
						for (String depId : depIds) {			
							List<CheckItem> newList = zlSelectItemMaps.get(depId);
							// Each group's list must be non-empty, or get(0) throws. Example: two
							// groups whose first items share depId "d1" leave countMaps at d1 → 2.
							String depId0 = newList.get(0).getDepId();				
							Integer number= countMaps.get(depId0);				
							if(number == null){
								countMaps.put(depId0, 1);
								
							}else{
								countMaps.put(depId0, number+1);
							}
						}
					}
					
					aqSelectItemMaps = udb.getSelectItems(newStaRecordId, "1");
				}else{
					sjSelectItemMaps = udb.getSelectItems(newStaRecordId, "3");
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog stays open while EnterSubSummaryTask runs. It is closed here
			// only when moving straight on.
			if(isHaveRecord)
				new EnterSubSummaryTask().execute();
			else{
				closeConnectionProgress();
				intonext(project);
			}
		}
	}
	
	



	/*
	 * 读取当前项目的标准检查记录
	 * */
	private class GetRecordsTask extends AsyncTask<Void, Void, List<StandardInspectionRecord>> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<StandardInspectionRecord> doInBackground(Void... params) {

			List<StandardInspectionRecord> entrys = null;
			// With no project id, null is returned and the handler gets 353. staInRecords must
			// already be non-null, and it is cleared off the UI thread.
			if (!TextUtils.isEmpty(Constants.projectID)) {
				staInRecords.clear();
				entrys = udb.getStandardInspectionRecords(Constants.projectID);

			}

			return entrys;
		}

		@Override
		protected void onPostExecute(List<StandardInspectionRecord> result) {

			// 352：有记录，353：没有记录
			if (result != null && result.size() > 0) {

				Message msg = new Message();
				msg.obj = result;
				msg.what = 352;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 353;
				handler.sendMessage(msg);

			}
		}

	}
	

	public class MyPagerAdapter extends AbstractViewPageAdapter {

		public MyPagerAdapter(List<View> mListViews) {
			super(mListViews);
		}
	}
}
