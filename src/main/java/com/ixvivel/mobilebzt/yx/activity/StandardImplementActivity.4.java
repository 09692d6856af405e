package com.ixvivel.mobilebzt.yx.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ConstructionUnits;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.Project;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.LoginUtils;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.NoScrollViewPager;
import com.ixvivel.mobilebzt.yx.view.xlistview.XExpandableListView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandardImplementActivity extends BaseActivity implements
		View.OnClickListener{

	private View mNoDataView;
	private View mNoProjectView;
	private View mSpcialNoDataView;

	private String projectId;
	private PopupWindow mSelectProjectPop;

	private Project project;
	private View rl_container;
	private NoScrollViewPager viewpager;
	private TextView tv_project_name;
	private TextView tv_conunit_name;
	private ImageView iv_add;

	private UserDBOperation udb;

	private int totalRecheckNumber;

    private TextView tv_new_check;
    private XExpandableListView elv_record;
    private PullToRefreshExpandableListView pelv_special;
    private XExpandableListView gb_elv_con_unit;

    private ExpandableListView elv_special;
    private boolean ispage_one;
	private int lastVisibleItemPosition = 0;
	private boolean scrollFlag;
    private TextView tv_today_recheck;

	//综合检查、安全检查、设计检查大项集合
	private Map<String, List<CheckItem>> zlSelectItemMaps = new HashMap<String, List<CheckItem>>();
	/**
	 * Its key set holds the section ids that drive the outer loop of initZlfzhzData. A section
	 * with no key here never appears in that summary.
	 */
	private Map<String, Integer> countMaps = new HashMap<String, Integer>();


	private Map<String, List<CheckItem>> aqSelectItemMaps = new HashMap<String, List<CheckItem>>();
	private Map<String, List<CheckItem>> sjSelectItemMaps = new HashMap<String, List<CheckItem>>();


	private Drawable drawable;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_return:
                finish();
				break;
            case R.id.standard_tips_phone_tv:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. It needs no call
                // permission, and the user still has to place the call.
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.standard_tips_phonenumber_for_user));
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.uplevel_tv:
	            if (LoginUtils.isLogin()){
		            Intent intentToSearch = new Intent(context, SearchCompanyActivity.class);
		            startActivity(intentToSearch);
	            } else {
		            LoginUtils.ifLoginDialog(context);
	            }
                break;
            // This case and tv_project_name behave the same. Type 10 users must be logged in to
            // open the project switcher. Other users get the popup anchored under rl_container,
            // but only once it has been created.
            case R.id.rl_container:
                            // 展示下拉项目列表
                if (Constants.U_USER_TYPE == 10) {
                    if (LoginUtils.isLogin()) {
                        Intent intentSelectProject = new Intent(context, SwapProjectActivity.class);
                        startActivity(intentSelectProject);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    if (mSelectProjectPop != null) {
                        mSelectProjectPop.showAsDropDown(rl_container);
                    }
                }
                break;
            case R.id.tv_project_name:
                //展示下拉项目列表
                if (Constants.U_USER_TYPE == 10) {
                    if (LoginUtils.isLogin()) {
                        Intent intentSelectProject = new Intent(context, SwapProjectActivity.class);
                        startActivity(intentSelectProject);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    if (mSelectProjectPop != null) {
                        mSelectProjectPop.showAsDropDown(rl_container);
                    }
                }
                break;

            case R.id.tv_today_recheck:
                //查看今日复查
                MobclickAgent.onEvent(context,"click_bzss_zx_jrfc");
                // totalRecheckNumber must be positive before login is checked. With zero rechecks,
                // only a toast is shown.
                if (totalRecheckNumber > 0) {
                    if (LoginUtils.isLogin()) {
                        Intent todayRecheckIntent = new Intent(context, TodayReviewActivity.class);
                        startActivity(todayRecheckIntent);
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                } else {
                    showShortToast("今日无复查！");
                }
                break;
			default:
				break;
		}
	}

    //获取项目ID，以及根据项目ID修改标题
    private void setMainProject() {
        if (context != null) {
            // Constants.projectID receives the stored id before the database lookup below.
            projectId = context.getSharedPreferences(Constants.SP_FILE_NAME,
                    Context.MODE_PRIVATE).getString(Constants.KEY_PROJECT_ID, null);
            Constants.projectID = projectId;
            if (Constants.U_USER_TYPE == 2){
                tv_project_name.setText("标准实施");
            }else {
                tv_project_name.setText("请选择工程");
            }
            System.out.println("zlw============projectId===="+projectId);
            if (!TextUtils.isEmpty(projectId)) {
                project = udb.getProjectById(projectId);
                // A stored id with no matching project in the database is cleared from
                // preferences. commit() writes synchronously, so the next read already sees null.
                if (project == null) {
                    projectId = null;
                    context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit()
                            .putString(Constants.KEY_PROJECT_ID, null)
                            .commit();
                } else {
                    //设置主页标题数据
                    tv_project_name.setText(project.getProjectName());
                    ConstructionUnits constructionUnits = udb.getConUnitByConUnitId(project.getConUnitId());
                    // The construction unit line is shown only for user types 6 and 10, and only
                    // when the unit is found. Other types always hide it.
                    if (Constants.U_USER_TYPE == 6 || Constants.U_USER_TYPE == 10) {
                        if (constructionUnits != null) {
                            tv_conunit_name.setVisibility(View.VISIBLE);
                            tv_conunit_name.setText(constructionUnits.getUnitsName());
                        }
                    } else {
                        tv_conunit_name.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


	//设置标题的状态
	private void setTitleStatus(int pager) {
        //用户类型为2时不显示今日复查
        if (Constants.U_USER_TYPE == 2) {
            tv_today_recheck.setVisibility(View.GONE);
        } else {
            if (pager == 0) {
                tv_today_recheck.setVisibility(View.VISIBLE);
            } else {
                tv_today_recheck.setVisibility(View.GONE);
            }
        }

        // Type 2 users get a fixed title with no right-hand drawable, so the title does not look
        // selectable.
        if (Constants.U_USER_TYPE == 2) {
            tv_project_name.setText("标准实施");
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            tv_project_name.setText(project == null ? "请选择工程" : project.getProjectName());
            tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
		if (pager == 0) {
            //标准检查
            tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
		} else if (pager == 1) {
			//专项检查
            tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);

		} else if (pager == 2) {
			//企业贯标
			tv_project_name.setVisibility(View.VISIBLE);
			iv_add.setVisibility(View.GONE);
			// The enterprise page replaces the project title for every type except 2, and always
			// removes the drawable.
			if (Constants.U_USER_TYPE != 2) {
				tv_project_name.setText("企业贯标");
			}
			tv_project_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	//设置viewpager子view的数据
    private List<View> initViewpagerChildViews() {
        List<View> viewlist = new ArrayList<>();
        // Passing the pager as parent with attachToRoot false gives the page correct layout
        // params. The pager adapter adds the page to the pager.
        View v_bzjc = getLayoutInflater().inflate(R.layout.layout_vp_bzjc, viewpager, false);
        tv_new_check = (TextView) v_bzjc.findViewById(R.id.tv_new_check);
        elv_record = (XExpandableListView) v_bzjc.findViewById(R.id.elv_record);
        mNoDataView = v_bzjc.findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) v_bzjc.findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_check_data));
        elv_record.setGroupIndicator(null);
        elv_record.setPullLoadEnable(false);
        elv_record.setXListViewListener(new XExpandableListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // With no project selected, the spinner is stopped at once and nothing is
                // reloaded.
                if (TextUtils.isEmpty(projectId)) {
                    showShortToast("没有选择工程，请先选择工程！");
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                } else {
                    //隐藏复查动画刷新
                    tv_today_recheck.setBackgroundDrawable(null);
                    //刷新主页Title数据
                    setMainProject();
                    // 重新加载检查记录
                    new GetRecordsTask().execute();
                    //刷新专项检查数据
                    if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7) {
                        setZXJCdateListener();
                    }
                    //延迟发送刷新消息
                    handler.sendEmptyMessageDelayed(1365, 10);
                    elv_record.stopRefresh();
                    elv_record.setRefreshTime(System.currentTimeMillis());
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        elv_record.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        scrollFlag = false;
                        break;
                    // 手指拖动滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        scrollFlag = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only finger drags change the button. Idle and fling both clear the flag, so a
                // fling never hides or shows it.
                if (scrollFlag) {
                    // 列表向下滚动时隐藏
                    if ((firstVisibleItem > lastVisibleItemPosition)) {
                        tv_new_check.setVisibility(View.GONE);
                    }
                    // 列表向上滚动时显示
                    if ((firstVisibleItem < lastVisibleItemPosition)) {
                        tv_new_check.setVisibility(View.VISIBLE);
                    }
                    // 记录当前首个可见项
                    if (firstVisibleItem != lastVisibleItemPosition) {
                        // The new position is kept only while dragging, so the next drag compares
                        // against the last dragged position.
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
        setBzjcListener();
        viewlist.add(v_bzjc);
        // The special-check and enterprise pages exist only for types other than 5, 6 and 7 with a
        // non-empty token. Pager indexes 1 and 2 refer to them only in that case, because
        // otherwise the list holds just one page.
        if (Constants.U_USER_TYPE != 5 && Constants.U_USER_TYPE != 6 && Constants.U_USER_TYPE != 7
                && !TextUtils.isEmpty(Constants.U_TOKEN)) {
            View v_zxjc = getLayoutInflater().inflate(R.layout.layout_vp_zxjc, viewpager, false);
            pelv_special = (PullToRefreshExpandableListView) v_zxjc.findViewById(R.id.pelv_special);
            mSpcialNoDataView = v_zxjc.findViewById(R.id.no_data_view);
            TextView nodataTv = (TextView) v_zxjc.findViewById(R.id.no_data_tv);
            nodataTv.setText(context.getResources().getString(R.string.no_speical_check_data));
            pelv_special.init(1);
            pelv_special.setOnRefreshListener(zxRefreshListener);
            elv_special = pelv_special.getRefreshableView();
            elv_special.setGroupIndicator(null);
            //设置专项检查数据
            setZXJCdateListener();
            viewlist.add(v_zxjc);

            View v_qygb = getLayoutInflater().inflate(R.layout.layout_vp_qygb, viewpager, false);
            gb_elv_con_unit = (XExpandableListView) v_qygb.findViewById(R.id.elv_con_unit);
            gb_elv_con_unit.setGroupIndicator(null);
            gb_elv_con_unit.setPullLoadEnable(false);
            gb_elv_con_unit.setXListViewListener(new XExpandableListView.IXListViewListener() {
                @Override
                public void onRefresh() {
                    // 登陆时候刷新企业贯标
                    if (LoginUtils.isLogin()) {
                        if (Utils.checkNetInfo(context)) {
                            if (!ispage_one) {
                                // The request returns through callback. The refresh indicator is
                                // stopped right after the request is sent, without waiting for the
                                // reply.
                                MobileEduService.getInstance().getConstructionUnits("getConstructionUnits",
                                        Constants.U_TOKEN, callback);
                                gb_elv_con_unit.stopRefresh();
                                gb_elv_con_unit.setRefreshTime(System.currentTimeMillis());
                            }
                        } else {
                            showShortToast("网络连接不可用！");
                        }
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                }

                @Override
                public void onLoadMore() {

                }
            });
            mNoProjectView = v_qygb.findViewById(R.id.no_data_view);
            TextView noProjectTitle = (TextView) v_qygb.findViewById(R.id.no_data_tv);
            noProjectTitle.setText(context.getResources().getString(R.string.no_conuit));
            setQYGBListener();
            viewlist.add(v_qygb);
        }
        return viewlist;
    }

    //设置标准检查页的监听
    private void setBzjcListener() {
        //屏蔽分组点击
        elv_record.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so groups cannot be collapsed or expanded by
                // the user.
                return true;
            }
        });
        // 进行检查
        tv_new_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A check can start only when both the loaded project and the global project id
                // are set.
                if (project == null || TextUtils.isEmpty(Constants.projectID)) {
                    showShortToast("您当前没有选择工程，无法进行检查");
                } else {
                    MobclickAgent.onEvent(context, "click_bzss_xjjc");
                    //登录之后才能进入该界面
                    if (LoginUtils.isLogin()) {
                        new GetItemTask().execute();
                    } else {
                        LoginUtils.ifLoginDialog(context);
                    }
                }
            }
        });
    }

    //按分部汇总已选检查项
    private List<ItemEntity> initZlfzhzData() {
        // Builds a three-level tree: section, then subsection, then selected item. The outer keys
        // come from countMaps, not from the item maps. A subsection appears only if it has at
        // least one selected item, and a section only if it keeps at least one subsection. Order
        // follows HashMap iteration, so it is not stable between runs.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> firstKey = countMaps.keySet();
        Set<String> secondKey = zlSelectItemMaps.keySet();
        for (String key1 : firstKey) {
            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key1;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            for (String key2 : secondKey) {
                // Every list in zlSelectItemMaps must be non-empty, because only its first item is
                // read to find which section it belongs to. A section's name is also taken from
                // that first item.
                if (key1.equals(zlSelectItemMaps.get(key2).get(0).getDepId())) {
                    itemEntity1.name = zlSelectItemMaps.get(key2).get(0).getDepName();
                    ItemEntity itemEntity2 = new ItemEntity();
                    itemEntity2.entityId = key2;
                    itemEntity2.name = zlSelectItemMaps.get(key2).get(0).getSubDepName();
                    List<ItemEntity> itemEntities3 = new ArrayList<>();
                    for (CheckItem entity : zlSelectItemMaps.get(key2)) {
                        if (entity.isSelected) {
                            ItemEntity itemEntity3 = new ItemEntity();
                            itemEntity3.entityId = entity.getItemId();
                            itemEntity3.name = entity.getItemName();
                            itemEntity3._id = entity.getId();
                            itemEntities3.add(itemEntity3);
                        }
                    }
                    if (itemEntities3.size() > 0) {
                        itemEntity2.entities = itemEntities3;
                        itemEntities2.add(itemEntity2);
                    }
                }
            }
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }

        return tempItemEntities;
    }

    //安全检查分类汇总数据
    private List<ItemEntity> initAqfzhzData() {
        // Same tree shape as the quality data, but only two levels deep. A null list is skipped. A
        // non-null list must hold at least one item, because get(0) is read before any other
        // check.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> keySet = aqSelectItemMaps.keySet();
        for (String key : keySet) {

            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            List<CheckItem> checkItems = aqSelectItemMaps.get(key);
            if (checkItems != null) {
                //相等说明没有二级目录
                if (checkItems.get(0).getItemId().equals(key)) {
                    if (checkItems.get(0).isSelected) {
                        itemEntity1.name = checkItems.get(0).getItemName();
                        itemEntity1._id = checkItems.get(0).getId();
                        tempItemEntities.add(itemEntity1);
                    }
                } else {
                    //否则有二级目录
                    for (CheckItem entity : checkItems) {
                        // This is overwritten on every pass, so the group name comes from the last
                        // item in the list.
                        itemEntity1.name = entity.getDepName();
                        if (entity.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = entity.getItemId();
                            itemEntity2.name = entity.getItemName();
                            itemEntity2._id = entity.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
            }
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }
        System.out.println("=====" + tempItemEntities.toString());
        return tempItemEntities;
    }

    //设计文件
    private List<ItemEntity> initSjfzhzData() {
        // Same two-level rules as initAqfzhzData, applied to sjSelectItemMaps.
        List<ItemEntity> tempItemEntities = new ArrayList<>();
        Set<String> keys = sjSelectItemMaps.keySet();
        for (String key : keys) {
            ItemEntity itemEntity1 = new ItemEntity();
            itemEntity1.entityId = key;
            List<ItemEntity> itemEntities2 = new ArrayList<>();
            List<CheckItem> checkItems = sjSelectItemMaps.get(key);
            if (checkItems != null) {
                // A first item whose id equals the key means the list has no second level. Same
                // rule as in the safety data.
                if (checkItems.get(0).getItemId().equals(key)) {
                    if (checkItems.get(0).isSelected) {
                        itemEntity1.name = checkItems.get(0).getItemName();
                        itemEntity1._id = checkItems.get(0).getId();
                        tempItemEntities.add(itemEntity1);
                    }
                } else {
                    for (CheckItem entity : checkItems) {
                        itemEntity1.name = entity.getDepName();
                        if (entity.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = entity.getItemId();
                            itemEntity2.name = entity.getItemName();
                            itemEntity2._id = entity.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
            }
            if (itemEntities2.size() > 0) {
                itemEntity1.entities = itemEntities2;
                tempItemEntities.add(itemEntity1);
            }
        }
        return tempItemEntities;
    }
}
