/*
 * Lets the user narrow a search by picking one entry in each of four grids (project type,
 * speciality, service object and business category), whose options come from BZTSystenDBOperation.
 * mapSelected holds the picked index for each group and is shared by every TypeAdapter, which
 * reads it to check buttons and writes it on clicks. Speciality options depend on the project, and
 * business options depend on project, speciality and service, so generateTypes refills those two
 * lists in place and notifies their adapters. Confirm copies the picked ids into
 * AdvancedSearchInfo's static fields and returns the four indices under the same extra keys that
 * init reads.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.AdvancedSearchInfo;
import com.ixvivel.mobilebzt.yx.bean.AreaInfo;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.net.info.Category;
import com.ixvivel.mobilebzt.yx.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvancedSearchActivity extends BaseActivity {
	private MyGridView gv_pro_type, gv_professional_type, gv_service_obj,
			gv_business_category;
	private RelativeLayout rl_speciality, rl_service_obj;
	private LinearLayout rl_business_category;
	private ImageView confirm, iv_return;
	private List<Category> projectTypeList;
	private List<Category> businessCategoryList;
	private List<Category> specialityList;
	private List<Category> serviceObList;
	private List<AreaInfo> areas;
	private BZTSystenDBOperation bstdb;
	/**
	 * True while the speciality, service and business sections are hidden; confirm then updates
	 * only the project filter.
	 */
	private boolean isHidden;
	private int numColumns = 3;
	/**
	 * Maps each group constant below to the picked position in that group's list, or -1 once the
	 * user has unselected it.
	 */
	public Map<Integer, Integer> mapSelected;
	/**
	 * Kept as fields because generateTypes and the click handlers must notify them after the lists
	 * they wrap are changed in place.
	 */
	private TypeAdapter mSpecialityAdapter, mBusiAdapter;

	// 标准等级
	private static final int STANDARDLEVEL = 0;
	// 项目类别
	private static final int PROJECT = 1;
	// 服务对象
	private static final int SERVICE = 2;
	// 业务类别
	private static final int BUSINESS = 3;
	// 专业
	private static final int SPECIALITY = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTranslucentStatus();
		setContentView(R.layout.activity_advanced_search);
		init();
	}

	private void init() {
		bstdb = BZTSystenDBOperation.getInstance(this);

		// Missing extras default to 0, so a first launch preselects the first entry of every
		// group.
		int PROJECT_INDEX = getIntent().getIntExtra("PROJECT_INDEX", 0);
		int SPECIALITY_INDEX = getIntent().getIntExtra("SPECIALITY_INDEX", 0);
		int SERVICE_INDEX = getIntent().getIntExtra("SERVICE_INDEX", 0);
		int BUSINESS_INDEX = getIntent().getIntExtra("BUSINESS_INDEX", 0);

		projectTypeList = bstdb.getProjectType();
		serviceObList = bstdb.getSeviceOb();

		mapSelected = new HashMap<Integer, Integer>();
		mapSelected.put(PROJECT, PROJECT_INDEX);
		mapSelected.put(SERVICE, SERVICE_INDEX);
		mapSelected.put(BUSINESS, BUSINESS_INDEX);
		mapSelected.put(SPECIALITY, SPECIALITY_INDEX);
		
		// Specialities depend on the chosen project. An out-of-range index gives an empty list
		// rather than a query, and with no projects at all specialityList stays null.
		if (projectTypeList != null && projectTypeList.size() > 0) {
			if (PROJECT_INDEX >= 0 && PROJECT_INDEX < projectTypeList.size()) {
				specialityList = bstdb.getSpeciality(projectTypeList.get(
						PROJECT_INDEX).getId());
			} else {
				
				specialityList = new ArrayList<Category>();
			}
		}

		// Business categories need all three parents. For example, PROJECT_INDEX 1,
		// SPECIALITY_INDEX 2 and SERVICE_INDEX 0 query with the ids of project 1, speciality 2 and
		// service 0; if only two specialities exist, index 2 fails the range check and the list
		// starts empty.
		if (projectTypeList != null && projectTypeList.size() > 0
				&& serviceObList != null && serviceObList.size() > 0
				&& specialityList != null && specialityList.size() > 0) {
			if (PROJECT_INDEX >= 0 && PROJECT_INDEX < projectTypeList.size()
					&& SPECIALITY_INDEX >= 0
					&& SPECIALITY_INDEX < specialityList.size()
					&& SERVICE_INDEX >= 0 && SERVICE_INDEX < serviceObList.size()) {
				businessCategoryList = bstdb.getBusCategory(projectTypeList.get(
						PROJECT_INDEX).getId(), specialityList.get(
						SPECIALITY_INDEX).getId(),
						serviceObList.get(SERVICE_INDEX).getId());
			} else {
				businessCategoryList = new ArrayList<Category>();
			}
		} else {
			businessCategoryList = new ArrayList<Category>();
		}
		// These adapters hold the very list objects above, so later changes must clear and refill
		// those lists rather than assign new ones.
		mSpecialityAdapter = new TypeAdapter(specialityList, SPECIALITY);
		mBusiAdapter = new TypeAdapter(businessCategoryList, BUSINESS);
		findView();
		setListener();
		
		// Loads the areas off the main thread and puts a leading 全部 entry with id -1 before the
		// database rows.
		new Thread(){
			public void run() {
				areas = BZTSystenDBOperation.getInstance(context).getAreas();
				areas.add(0, new AreaInfo("-1", "全部"));
			}
			}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so Umeng analytics can track this screen's
		// visible time.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findView() {
		confirm = (ImageView) findViewById(R.id.confirm);
		confirm.setVisibility(View.VISIBLE);
		iv_return = (ImageView) findViewById(R.id.iv_return);
		iv_return.setVisibility(View.VISIBLE);

		gv_pro_type = (MyGridView) findViewById(R.id.gv_pro_type);
		gv_professional_type = (MyGridView) findViewById(R.id.gv_professional_type);
		gv_service_obj = (MyGridView) findViewById(R.id.gv_service_obj);
		gv_business_category = (MyGridView) findViewById(R.id.gv_business_category);

		rl_speciality = (RelativeLayout) findViewById(R.id.rl_speciality);
		rl_service_obj = (RelativeLayout) findViewById(R.id.rl_service_obj);
		rl_business_category = (LinearLayout) findViewById(R.id.rl_business_category);

		gv_pro_type.setNumColumns(numColumns);
		gv_professional_type.setNumColumns(numColumns);
		gv_service_obj.setNumColumns(numColumns);
		gv_business_category.setNumColumns(numColumns);

		// The project and service lists never change after init, so their adapters need no field.
		gv_pro_type.setAdapter(new TypeAdapter(projectTypeList, PROJECT));
		gv_service_obj.setAdapter(new TypeAdapter(serviceObList, SERVICE));

		gv_professional_type.setAdapter(mSpecialityAdapter);
		gv_business_category.setAdapter(mBusiAdapter);
	}

	private void setListener() {
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A group with nothing picked in it (-1, or its list emptied) clears its filter.
				int p = mapSelected.get(PROJECT);
				int sp = mapSelected.get(SPECIALITY);
				int se = mapSelected.get(SERVICE);
				int b = mapSelected.get(BUSINESS);

				Intent data = new Intent();
				//工程范围
				if (p != -1 && projectTypeList != null
						&& projectTypeList.size() > 0) {
					AdvancedSearchInfo.projectType = projectTypeList.get(p)
							.getId();
				} else {
					AdvancedSearchInfo.projectType = "";
				}
				// While the other sections are hidden, their AdvancedSearchInfo fields keep
				// whatever values they already held.
				if (!isHidden) {
					if (sp != -1 && specialityList != null
							&& specialityList.size() > 0) {
						// An entry named 全部 leaves professionalType unchanged instead of setting
						// it; the service and business checks below work the same way.
						if(!"全部".equals(specialityList.get(sp).getName())){
							AdvancedSearchInfo.professionalType = specialityList
									.get(sp).getId();
						}
						
					} else {
						AdvancedSearchInfo.professionalType = "";
					}
					if (se != -1 && serviceObList != null
							&& serviceObList.size() > 0) {
						if(!"全部".equals(serviceObList.get(se).getName())){
							AdvancedSearchInfo.serviceObject = serviceObList
									.get(se).getId();
						}
					} else {
						AdvancedSearchInfo.serviceObject = "";
					}
					if (b != -1 && businessCategoryList != null
							&& businessCategoryList.size() > 0) {
						if(!"全部".equals(businessCategoryList.get(b).getName())){
							AdvancedSearchInfo.businessCategory = businessCategoryList
									.get(b).getId();
						}
					} else {
						AdvancedSearchInfo.businessCategory = "";
					}
				}
				// The indices are returned under the keys init reads, so passing them to the next
				// launch restores these picks.
				data.putExtra("PROJECT_INDEX", p);
				data.putExtra("SPECIALITY_INDEX", sp);
				data.putExtra("SERVICE_INDEX", se);
				data.putExtra("BUSINESS_INDEX", b);

				setResult(101, data);
				finish();
			}
		});
	}

	/**
	 * Shows or hides the three dependent sections together and records that state in isHidden,
	 * which confirm and the click handler consult.
	 */
	private void showOtherCategory() {
		isHidden = false;
		rl_speciality.setVisibility(View.VISIBLE);
		rl_business_category.setVisibility(View.VISIBLE);
		rl_service_obj.setVisibility(View.VISIBLE);
	}

	private void hiddenOtherCategory() {
		isHidden = true;
		rl_speciality.setVisibility(View.GONE);
		rl_business_category.setVisibility(View.GONE);
		rl_service_obj.setVisibility(View.GONE);
	}

	/**
	 * Called after a click has already stored the new index in mapSelected. TYPE is the clicked
	 * group and id is that entry's id; the method reloads the dependent lists and resets their
	 * picks to 0.
	 */
	private void generateTypes(int TYPE, String id) {
		int project = mapSelected.get(PROJECT);
		int serviceOb = mapSelected.get(SERVICE);
		int speciality = mapSelected.get(SPECIALITY);
		
		if (TYPE == PROJECT) {
			if(specialityList!=null&&specialityList.size()>0){
				specialityList.clear();
			}
			// Speciality is refilled even when the result is empty; its adapter sees the new rows
			// because the list object is unchanged.
			specialityList.addAll(bstdb.getSpeciality(id));
			// A new project resets speciality and business to their first entries. Business is
			// then reloaded with the first speciality and the service currently selected.
			mapSelected.put(SPECIALITY, 0);
			mapSelected.put(BUSINESS, 0);
			if(businessCategoryList!=null&&businessCategoryList.size()>0){
				businessCategoryList.clear();
			}
			if (specialityList != null && specialityList.size() > 0
					&& serviceObList != null && serviceOb >= 0
					&& serviceOb < serviceObList.size()) {
				businessCategoryList.addAll(bstdb.getBusCategory(id, specialityList.get(0)
						.getId(), serviceObList.get(serviceOb).getId()));
			}
		} else if (TYPE == SPECIALITY) {
			// A speciality change keeps the current project and service, so both must be picked.
			// If either is -1, the business list is left as it was.
			if (project != -1 && serviceOb != -1
					&& specialityList != null && specialityList.size() > 0
					&& serviceObList != null && serviceObList.size() > 0) {
				if (businessCategoryList != null
						&& businessCategoryList.size() > 0) {

					businessCategoryList.clear();
				}
				mapSelected.put(BUSINESS, 0);
				businessCategoryList.addAll(bstdb.getBusCategory(
						projectTypeList.get(project).getId(), id,
						serviceObList.get(serviceOb).getId()));
			}
		} else if (TYPE == SERVICE) {
			// Mirrors the speciality case: the clicked service id replaces the service part of the
			// business query, and a speciality must still be picked.
			if (project != -1 && speciality != -1
					&& specialityList != null && specialityList.size() > 0
					&& serviceObList != null && serviceObList.size() > 0) {
				if (businessCategoryList != null
						&& businessCategoryList.size() > 0) {

					businessCategoryList.clear();
				}
				mapSelected.put(BUSINESS, 0);
				businessCategoryList.addAll(bstdb.getBusCategory(
						projectTypeList.get(project).getId(), specialityList
								.get(speciality).getId(), id));
			}
		}
		if (mSpecialityAdapter != null) {
			mSpecialityAdapter.notifyDataSetChanged();
		}
		if (mBusiAdapter != null) {
			mBusiAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Binds one group's list to a grid of toggle buttons; TYPE selects which mapSelected entry it
	 * reads and writes.
	 */
	class TypeAdapter extends BaseAdapter {
		private List<Category> types;
		private int TYPE;

		public TypeAdapter(List<Category> types, int TYPE) {
			this.types = types;
			this.TYPE = TYPE;
		}

		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			return types.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_type_item, parent, false);
			}
			// The item layout's root must be a ToggleButton, because the recycled view is cast
			// directly.
			final ToggleButton toggleButton = (ToggleButton) convertView;
			// The checked state comes only from mapSelected, so a recycled button never carries an
			// old check over.
			int sel = mapSelected.get(TYPE);
			if (sel == position) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setText(types.get(position).getName());
			toggleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleButton.setText(types.get(position).getName());
					// Clicking the picked entry unselects it. The dependent lists are emptied so
					// that no child option remains under a missing parent, but their stored
					// indices are left unchanged.
					if (mapSelected.get(TYPE) == position) {
						mapSelected.put(TYPE, -1);
						if (TYPE == PROJECT) {
							if (specialityList != null
									&& specialityList.size() > 0) {

								specialityList.clear();
								if (mSpecialityAdapter != null) {
									mSpecialityAdapter.notifyDataSetChanged();
								}
							}
							if (businessCategoryList != null
									&& businessCategoryList.size() > 0) {
								businessCategoryList.clear();
								if (mBusiAdapter != null) {
									mBusiAdapter.notifyDataSetChanged();
								}
							}
						} else if (TYPE == SPECIALITY || TYPE == SERVICE) {
							if (businessCategoryList != null
									&& businessCategoryList.size() > 0) {
								businessCategoryList.clear();
								if (mBusiAdapter != null) {
									mBusiAdapter.notifyDataSetChanged();
								}
							}
						}
					} else {
						mapSelected.put(TYPE, position);
						generateTypes(TYPE, types.get(position).getId());
					}
					// Position 3 in the project grid toggles the three other sections; any other
					// click brings them back if they are hidden.
					if (TYPE == PROJECT && position == 3) {
						if (isHidden) {
							showOtherCategory();
						} else {
							hiddenOtherCategory();
						}
					} else {
						if (isHidden) {
							showOtherCategory();
						}
					}
					// Redraws this grid so each button's checked state again matches mapSelected,
					// overriding the toggle the click itself made.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
