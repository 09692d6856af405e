package com.ixvivel.mobilebzt.yx.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.info.SearchProjects;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshBase;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.KeyBoardUtils;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.util.TimeUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class StandardImplementActivity extends BaseActivity implements View.OnClickListener {
	private UserDBOperation udb;
	private EditText select_company_et;
	private PullToRefreshListView search_project_plv;
	private ListView search_project_lv;
	private TextView tv_today_recheck;
	private List<SearchProjects.ProjectBean> mSearchProjects = new ArrayList<SearchProjects.ProjectBean>();
	private PopupWindow mSelectProjectPop;
	private Project project;
	private List<ItemEntity> zlfxEntities = new ArrayList<ItemEntity>();
	private List<ItemEntity> aqfxEntities = new ArrayList<ItemEntity>();
	private List<ItemEntity> sjfxEntities = new ArrayList<ItemEntity>();
	private String mSearchKeyWord = "";
	private int PAGE = 1;
	private int PAGE_COUNT = 20;
	private String newStaRecordId = "";
	private boolean isHaveRecord = false; // 判断有没有生成过初始的频次检查记录
	private ConstructionUnits conUnit = null;
	private List<Project> mProjects = new ArrayList<Project>();
	private int position;

	/**
	 * Opens the option selection for project type "1". For any other type it shows a notice that
	 * the type is not yet available.
	 */
	private void intonext(Project project) {
		String project_type = project.getProjectType();
		if ("1".equals(project_type)) {
			// Cleared before refilling so repeated calls don't stack up entries.
			aqfxEntities.clear();
			zlfxEntities.clear();
			aqfxEntities.addAll(initAqfzhzData());
			zlfxEntities.addAll(initZlfzhzData());

			Intent intent = new Intent(context, SubOptionSelectActivity.class);
			intent.putExtra("areaId", project.getAreaId());
			intent.putExtra("projectId", project.getId());
			intent.putExtra("project_type", project.getProjectType());

			// The entity lists, saved option ids and record id are passed only once an initial
			// frequency record exists. Before that, only area, project id and type are sent.
			if (isHaveRecord) {
				Preferences prefs = Preferences.getInstance(context);
				String ids = prefs.getString("key_option_ids_str");
				// Service object 3 passes sjfxEntities; every other value passes the quality and
				// safety lists.
				if (Constants.SERVICE_OBJECT != 3) {
					intent.putExtra("zlfxEntities", (Serializable) zlfxEntities);
					intent.putExtra("aqfxEntities", (Serializable) aqfxEntities);
				} else {
					intent.putExtra("sjfxEntities", (Serializable) sjfxEntities);
				}
				intent.putExtra("ids", ids);
				intent.putExtra("staRecordId", newStaRecordId);
			}
			startActivity(intent);
		} else {
			String string = "";
			// parseInt throws on a null or non-numeric type. For types other than 2 and 3 the
			// message is built with an empty type name.
			switch (Integer.parseInt(project_type)) {
			case 1:
				string = "房屋建筑";
				break;
			case 2:
				string = "市政工程";
				break;
			case 3:
				string = "轨道交通";
				break;

			default:
				break;
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("提示");
			builder.setMessage("暂未开通" + string + "类型，后续更新。");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Not cancelable, so the notice can only be closed with its button.
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * 初始化部分View
	 */
	@SuppressLint("InflateParams")
	private void initSelectProjectView() {
		View popView = LayoutInflater.from(context).inflate(R.layout.dialog_select_project, null);
		select_company_et = (EditText) popView.findViewById(R.id.select_company_et);
		View search_project_tv = popView.findViewById(R.id.search_project_tv);// 搜索按钮
		search_project_plv = (PullToRefreshListView) popView.findViewById(R.id.search_project_plv);
		if (Constants.U_USER_TYPE == 6) {
			search_project_plv.init(3);
		} else {
			search_project_plv.init(1);
		}
		search_project_lv = search_project_plv.getRefreshableView();
		if (Constants.U_USER_TYPE != 6) {// 非第三方时，搜索框不显示
			select_company_et.setVisibility(View.GONE);
			search_project_tv.setVisibility(View.GONE);
		} else {
			select_company_et.setVisibility(View.VISIBLE);
			search_project_tv.setVisibility(View.VISIBLE);
		}

		search_project_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if (Constants.U_USER_TYPE == 6) {// 取第三方项目，删除以前的项目
					// Every local project of this user is removed first, so after a pick only the
					// chosen project and its children stay stored.
					udb.deleteProjectByUserName(Constants.U_PHONE_NUMBER);
					Project selectedProject = new Project();
					selectedProject.setId(mSearchProjects.get(position).id);
					selectedProject.setAdd_time(TimeUtil.dateToLong1(mSearchProjects.get(position).addTime));
					selectedProject.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
					selectedProject.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
					selectedProject.setParentId(mSearchProjects.get(position).parentId);
					selectedProject.setProjectName(mSearchProjects.get(position).projectName);
					selectedProject.setProjectState(mSearchProjects.get(position).projectState);
					selectedProject.setProjectType(mSearchProjects.get(position).projectType);
					selectedProject.setAreaId(mSearchProjects.get(position).areaId);
					selectedProject.setObjid(mSearchProjects.get(position).objid);
					String SERVICE_OBJECT = mSearchProjects.get(position).objid;
					// SERVICE_OBJECT is changed only when objid is non-null, non-empty and not the
					// text "null". Otherwise the previous value is kept and still written to
					// preferences below. A non-numeric objid makes parseInt throw.
					if (SERVICE_OBJECT != null && !SERVICE_OBJECT.equals("null")
							&& !TextUtils.isEmpty(SERVICE_OBJECT)) {
						Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT);
					}
					getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
							.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

					selectedProject.setUploaded(1);
					selectedProject.setUserName(Constants.U_PHONE_NUMBER);
					udb.insertOrUpdateProject(selectedProject);
					if (mSearchProjects.get(position).pitem.size() > 0) {
						for (int i = 0; i < mSearchProjects.get(position).pitem.size(); i++) {
							Project childProject = new Project();
							childProject.setId(mSearchProjects.get(position).pitem.get(i).id);
							childProject.setAdd_time(
									TimeUtil.dateToLong1(mSearchProjects.get(position).pitem.get(i).addTime));
							childProject.setConUnitId(mSearchProjects.get(position).pitem.get(i).constructionUnitsId);
							childProject.setConUnitName(mSearchProjects.get(position).pitem.get(i).constructionUnitsName);
							childProject.setParentId(mSearchProjects.get(position).pitem.get(i).parentId);
							childProject.setProjectName(mSearchProjects.get(position).pitem.get(i).projectName);
							childProject.setProjectState(mSearchProjects.get(position).pitem.get(i).projectState);
							childProject.setProjectType(mSearchProjects.get(position).pitem.get(i).projectType);
							childProject.setAreaId(mSearchProjects.get(position).pitem.get(i).areaId);
							childProject.setObjid(mSearchProjects.get(position).pitem.get(i).objid);
							// Each child overwrites SERVICE_OBJECT in turn, so the last child with
							// a usable objid decides the stored value.
							String SERVICE_OBJECT1 = mSearchProjects.get(position).pitem.get(i).objid;
							if (SERVICE_OBJECT1 != null && !SERVICE_OBJECT1.equals("null")
									&& !TextUtils.isEmpty(SERVICE_OBJECT1)) {
								Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT1);
							}
							getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
									.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

							childProject.setUploaded(1);
							childProject.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateProject(childProject);
							// Same unit matching as for the selected project, done per child after
							// the child is saved, because updateProject needs the stored row.
							if (!TextUtils.isEmpty(childProject.getConUnitId())
									&& !TextUtils.isEmpty(childProject.getConUnitName())) {
								ConstructionUnits conn = udb.getConUnitByConUnitName(childProject.getConUnitName());
								if (conn != null) {
									childProject.setConUnitId(conn.getId());
									udb.updateProject(childProject);
									if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
										conn.setUserName(Constants.U_PHONE_NUMBER);
										udb.updateConUnit(conn);
									}
									udb.updateConUnit(conn);
								} else {
									ConstructionUnits conUnit = new ConstructionUnits();
									conUnit.setAdd_time(childProject.getAdd_time());
									conUnit.setId(childProject.getConUnitId());
									conUnit.setUnitsName(childProject.getConUnitName());
									conUnit.setUserName(Constants.U_PHONE_NUMBER);
									udb.insertOrUpdateConUnit(conUnit);
								}
							}
						}
					} else {
						// With no children, a child row is made with a random UUID and parentId
						// set to the selected project's id, so the picked project always has at
						// least one child stored.
						Project pro = new Project();
						pro.setId(UUID.randomUUID().toString());
						pro.setAdd_time(TimeUtil.dateToLong1(mSearchProjects.get(position).addTime));
						pro.setConUnitId(mSearchProjects.get(position).constructionUnitsId);
						pro.setConUnitName(mSearchProjects.get(position).constructionUnitsName);
						pro.setParentId(mSearchProjects.get(position).id);
						pro.setProjectName(mSearchProjects.get(position).projectName);
						pro.setProjectState(mSearchProjects.get(position).projectState);
						pro.setProjectType(mSearchProjects.get(position).projectType);
						pro.setAreaId(mSearchProjects.get(position).areaId);
						pro.setObjid(mSearchProjects.get(position).objid);
						String SERVICE_OBJECT1 = mSearchProjects.get(position).objid;
						if (SERVICE_OBJECT1 != null && !SERVICE_OBJECT1.equals("null")
								&& !TextUtils.isEmpty(SERVICE_OBJECT1)) {
							Constants.SERVICE_OBJECT = Integer.parseInt(SERVICE_OBJECT1);
						}
						getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
								.putInt(Constants.KEY_TO_SERVICE_PROJECT, Constants.SERVICE_OBJECT).commit();

						pro.setUploaded(1);
						pro.setUserName(Constants.U_PHONE_NUMBER);
						udb.insertOrUpdateProject(pro);
					}
					// Only a top-level project, with parentId "0", is added to mProjects.
					if ("0".equals(selectedProject.getParentId())) {
						mProjects.add(selectedProject);
					}
					// If a unit with the same name already exists, the project takes that unit's
					// id in place of the one from the search result. Otherwise a new unit is
					// stored under the project's own conUnitId.
					if (!TextUtils.isEmpty(selectedProject.getConUnitId())
							&& !TextUtils.isEmpty(selectedProject.getConUnitName())) {
						ConstructionUnits conn = udb.getConUnitByConUnitName(selectedProject.getConUnitName());
						if (conn != null) {
							selectedProject.setConUnitId(conn.getId());
							udb.updateProject(selectedProject);
							if (!TextUtils.isEmpty(Constants.U_PHONE_NUMBER)) {
								conn.setUserName(Constants.U_PHONE_NUMBER);
								udb.updateConUnit(conn);
							}
							udb.updateConUnit(conn);
						} else {
							ConstructionUnits conUnit = new ConstructionUnits();
							conUnit.setAdd_time(selectedProject.getAdd_time());
							conUnit.setId(selectedProject.getConUnitId());
							conUnit.setUnitsName(selectedProject.getConUnitName());
							conUnit.setUserName(Constants.U_PHONE_NUMBER);
							udb.insertOrUpdateConUnit(conUnit);
						}
					}
				}
				// This runs for every user type, and for types other than 6 it is the only effect
				// of the pick besides the refresh below.
				context.getSharedPreferences(Constants.SP_FILE_NAME, MODE_PRIVATE).edit()
						.putString(Constants.KEY_PROJECT_ID, mSearchProjects.get(position).id).commit();
				Constants.projectID = mSearchProjects.get(position).id;
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
				}
				tv_today_recheck.setBackgroundDrawable(null);
				setMainProject();
				new GetRecordsTask().execute();
				if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
						&& !TextUtils.isEmpty(Constants.U_TOKEN)) {// 防止游客模式和第三方取频次数据,取第三方项目
					setZXJCdateListener(); // 选择频次
					handler.sendEmptyMessageDelayed(0x555, 100);
				}
			}
		});

		search_project_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyBoardUtils.hideSoftInput(StandardImplementActivity.this);
				// The keyword is kept in a field so later page loads repeat the same search.
				mSearchKeyWord = select_company_et.getText().toString();
				if (TextUtils.isEmpty(mSearchKeyWord)) {
					mSearchKeyWord = "";
				}
				searchProjectData();
			}
		});
		Display display = this.getWindowManager().getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		// The popup fills the window and is focusable so the search EditText can take keyboard
		// input.
		mSelectProjectPop = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		mSelectProjectPop.setFocusable(true);
		mSelectProjectPop.setTouchable(true);
		mSelectProjectPop.setOutsideTouchable(false);
		mSelectProjectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// A touch on the popup's root view closes it and consumes the event. When it is not
		// showing, false lets the event pass on.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean isDismiss = false;
				if (mSelectProjectPop != null && mSelectProjectPop.isShowing()) {
					mSelectProjectPop.dismiss();
					isDismiss = true;
				}
				return isDismiss;
			}
		});
		search_project_plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int state) {
				if (state == 1) {// 下拉刷新
					// Pull-down restarts from the first page so the size check for load-more
					// counts from page 1 again.
					PAGE = 1;
					searchProjectData();
				} else if (state == 2) {// 加载更多
					// Load more only when the list holds exactly PAGE full pages. For example,
					// with PAGE 2 and 40 items, page 3 is requested; with 35 items the last page
					// was short, so no request is made and PAGE stays put.
					if (mSearchProjects.size() == PAGE * PAGE_COUNT) {
						PAGE++;
						searchProjectData();
					}
				}
			}
		});
	}
}
