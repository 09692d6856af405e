/*
 * Shows a tree of the inspection sub-items passed in by the caller. The user can delete branches
 * of it or go on to start a check. initDatas flattens the nested ItemEntity list from the intent
 * into SubNodeBean rows that hold an id, a parent id, a name and an item id. initView then builds
 * the tree adapter over that same mDatas list, so onCreate must run them in that order. Check-box
 * changes reported by the adapter land in mCheckedNodes, which the delete button reads to remove
 * rows and their database records. back writes the equipment count to the database before
 * finishing and uses startFlag to pick the next screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.SubSummaryListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.SubNodeBean;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Preferences;
import com.ixvivel.mobilebzt.yx.view.mytree.MyNode;
import com.ixvivel.mobilebzt.yx.view.mytree.MyTreeListViewAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 汇总分项
 *
 */
public class SubSummaryActivity extends BaseActivity implements View.OnClickListener {
    private ListView mTreeLv;
    private String projectId;
    private String areaId;//区域ID
    /**
     * Flat list of tree rows, each linked to its parent by parent id. It is shared by initDatas,
     * every adapter built here and the delete loop, which removes rows from it in place.
     */
    private List<SubNodeBean> mDatas = new ArrayList<SubNodeBean>();
    private SubSummaryListViewAdapter<SubNodeBean> mAdapter;
    /**
     * Passed to every adapter built in this class, so a rebuilt adapter keeps the current edit
     * mode.
     */
    private boolean isHide = true;//默认不显示编辑界面
    private View bottom_edit_start_ll, bottom_delete_ll;//底部按钮显示／隐藏
    private View mNoDataView;
    private UserDBOperation udb;//数据管理
    private List<ItemEntity> fxhzEntities = new ArrayList<ItemEntity>();//选项选择的分项汇总
    /**
     * Stored in Preferences under key_option_ids_str and passed unchanged to the check screen.
     */
    private String ids;//分项的大ID
    /**
     * Record id that scopes the database deletes and the equipment count written in back.
     */
    private String staRecordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_sub_summary);
        udb = UserDBOperation.getInstance(this);
        // initDatas must run first, because initView picks the empty view or the list from
        // mDatas.size() and hands mDatas to the adapter.
        initDatas();
        initView();
    }

    /**
     * Replaced as a whole by each onCheckChange callback or by select-all. The delete button
     * matches rows against it by id.
     */
    private List<MyNode> mCheckedNodes = new ArrayList<>();//保存当前选中的结构

    private void initView() {
        mTreeLv = (ListView) findViewById(R.id.zl_tree_lv);
        mNoDataView = findViewById(R.id.no_data_view);
        TextView noDataTitle = (TextView) findViewById(R.id.no_data_tv);
        noDataTitle.setText(context.getResources().getString(R.string.no_relate_data));
        if (mDatas.size() <= 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mTreeLv.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.GONE);
            mTreeLv.setVisibility(View.VISIBLE);
        }
        bottom_edit_start_ll = findViewById(R.id.bottom_edit_start_ll);
        bottom_delete_ll = findViewById(R.id.bottom_delete_ll);
        bottom_edit_start_ll.setVisibility(View.VISIBLE);
        bottom_delete_ll.setVisibility(View.GONE);
        findViewById(R.id.select_all_btn).setOnClickListener(this);
        findViewById(R.id.delete_btn).setOnClickListener(this);
        findViewById(R.id.cancle_btn).setOnClickListener(this);
        findViewById(R.id.edit_data_btn).setOnClickListener(this);
        findViewById(R.id.sub_summary_add_iv).setOnClickListener(this);
        findViewById(R.id.sub_summary_add_iv).setVisibility(View.GONE);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.check_start_btn).setOnClickListener(this);
        // The adapter constructor throws the checked IllegalAccessException and the
        // IllegalArgumentException caught below; both are only printed.
        try {
            mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
            mAdapter.setOnTreeNodeClickListener(nodeClickListener);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        mTreeLv.setAdapter(mAdapter);
        // Starts in view mode with nothing selected, since isHide is still true here.
        mAdapter.updateView(isHide, false);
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

    private String project_type;
    private int category;

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Unchecked cast of the serialized extra. If the extra is absent the list is null, the
        // guard below skips building, and the tree stays empty.
        fxhzEntities = (List<ItemEntity>) getIntent().getSerializableExtra("fxhzEntities");
        areaId = getIntent().getStringExtra("areaId");
        projectId = getIntent().getStringExtra("projectId");
        ids = getIntent().getStringExtra("ids");
        staRecordId = getIntent().getStringExtra("staRecordId");

        project_type = getIntent().getStringExtra("project_type");
        category = getIntent().getIntExtra("category", 0);
        // The default of -1 matches neither branch in back, so back then only finishes.
        startFlag = getIntent().getIntExtra("startFlag", -1);
        staRecordId = getIntent().getStringExtra("staRecordId");
        //保存到本地
        Preferences.getInstance(context).putString("key_option_ids_str", ids);

        // Rows are built only when at least one entity came in. Otherwise mDatas stays empty and
        // initView shows the no-data view.
        if (fxhzEntities != null && fxhzEntities.size() > 0) {
            Preferences.getInstance(this).setDataList("key_option_zlfx_list", fxhzEntities);
            //根据第一级目录，遍历获取数据
            if (category == 0) {
                // A synthetic root with id "1" and parent "0" heads the tree. Category 0 labels it
                // as quality sub-items, and any other value labels it as safety sub-items.
                mDatas.add(new SubNodeBean("1", "0", "质量分项", "", "0", ""));
            } else {
                mDatas.add(new SubNodeBean("1", "0", "安全分项", "", "0", ""));
            }
            for (int i = 0; i < fxhzEntities.size(); i++) {
                List<ItemEntity> fxhzChildEntities = fxhzEntities.get(i).getEntities();
                // Top-level entities use parent id "1", the root's id. For example, entity A with
                // child B, which has child C with item id x, gives the rows (1,0), (A,1), (B,A)
                // and (C,B,x).
                mDatas.add(new SubNodeBean(fxhzEntities.get(i).getEntityId(), "1",
                        fxhzEntities.get(i).getName(), "", "0", ""));
                //有下一级分项：表名
                if (fxhzChildEntities != null && fxhzChildEntities.size() > 0) {
                    for (int j = 0; j < fxhzChildEntities.size(); j++) {
                        mDatas.add(new SubNodeBean(fxhzChildEntities.get(j).getEntityId(),
                                fxhzEntities.get(i).getEntityId(), fxhzChildEntities.get(j).getName(), "", "0", ""));
                        List<ItemEntity> fxhzChildTwoEntities = fxhzChildEntities.get(j).getEntities();
                        //有下一级分项：项名
                        if (fxhzChildTwoEntities != null && fxhzChildTwoEntities.size() > 0) {
                            for (int k = 0; k < fxhzChildTwoEntities.size(); k++) {
                                // Only these third-level rows carry an item id (get_id); the
                                // delete branch relies on it.
                                mDatas.add(new SubNodeBean(fxhzChildTwoEntities.get(k).getEntityId(), fxhzChildEntities.get(j).getEntityId(),
                                        fxhzChildTwoEntities.get(k).getName(), fxhzChildTwoEntities.get(k).get_id(), "0", ""));
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.left:
                back();
                break;
            // Opens the add screen. Its return reaches onActivityResult under
            // REQUESTCODE_ADD_STANDARD.
            case R.id.sub_summary_add_iv://添加分项汇总按钮
                Intent intentAdd = new Intent(context, AddStandardActivity.class);
                intentAdd.putExtra("projectId", projectId);
                intentAdd.putExtra("staRecordId", staRecordId);
                startActivityForResult(intentAdd, REQUESTCODE_ADD_STANDARD);
                break;
            case R.id.edit_data_btn://点击编辑界面
                // Switches the adapter to edit mode with nothing selected and swaps the bottom bar
                // to the delete controls.
                isHide = false;
                mAdapter.updateView(isHide, false);//将全选状态设为false
                bottom_edit_start_ll.setVisibility(View.GONE);
                bottom_delete_ll.setVisibility(View.VISIBLE);//显示底部编辑数据按钮
                break;
            case R.id.check_start_btn://点击去开始检测
                // mDatas is empty only when no entities came in, since the root row is added
                // whenever any exist.
                if (mDatas.size() <= 0) {
                    showShortToast("您没有选择分项，无法开始检查");
                    break;
                }
                Intent intent = new Intent(context, StandardEquipDetailActivity.class);
                intent.putExtra("areaId", areaId);
                intent.putExtra("projectId", projectId);
                intent.putExtra("ids", ids);
                intent.putExtra("staRecordId", staRecordId);
                intent.putExtra("project_type", project_type);
                intent.putExtra("mIntentFlag", "0");
                intent.putExtra("flag", "");
                startActivity(intent);
                break;
            case R.id.select_all_btn://全选、反选
                isHide = false;
                mAdapter.updateView(isHide, true);
                //保存所有的选中项
                mCheckedNodes = mAdapter.getAllNodes();
                break;
            case R.id.delete_btn://删除数据，并返回
                // mCheckedNodes holds the last list set by select-all or onCheckChange.
                if (mCheckedNodes.size() == 0) {
                    showShortToast("你没有选择任何分项，无法删除");
                } else {
                    //遍历数据，删除选中项
                    for (Iterator<SubNodeBean> iterator = mDatas.iterator(); iterator.hasNext(); ) {
                        SubNodeBean myNode = iterator.next();
                        for (MyNode node : mCheckedNodes) {
                            if (node.getId().equals(myNode.getId())) {
                                // Rows with no item id (the root and the first and second levels)
                                // delete check items by record and node id. Third-level rows
                                // delete by their own item id. Equipment is deleted for both
                                // kinds.
                                if (TextUtils.isEmpty(myNode.getItem_id())) {
                                    udb.deleteCheckItem(staRecordId, myNode.getId());
                                } else {
                                    udb.deleteCheckItem(myNode.getItem_id());
                                }
                                udb.deleteEquip(myNode.getId(), staRecordId);

                                iterator.remove();
                                break;
                            }
                        }
                    }

                    try {
                        // 如果数据为空了，则不需要加载了，直接刷新页面
                        if (mDatas.size() <= 0) {
                            mNoDataView.setVisibility(View.VISIBLE);
                            mTreeLv.setVisibility(View.GONE);
                        } else {
                            mNoDataView.setVisibility(View.GONE);
                            mTreeLv.setVisibility(View.VISIBLE);
                            // The adapter is rebuilt from the trimmed mDatas in the current edit
                            // mode, and the click listener is attached again because the new
                            // instance starts without it.
                            mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
                            mTreeLv.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setOnTreeNodeClickListener(nodeClickListener);
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.cancle_btn:
                // Leaves edit mode with nothing selected and restores the start-check bar.
                isHide = true;
                mAdapter.updateView(isHide, false);
                bottom_edit_start_ll.setVisibility(View.VISIBLE);
                bottom_delete_ll.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    private final int REQUESTCODE_ADD_STANDARD = 10001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the add screen rebuilds the adapter from the current mDatas, whatever
        // the result code.
        switch (requestCode) {
            case REQUESTCODE_ADD_STANDARD://添加分项返回后，刷新整个列表
                try {
                    // 如果数据为空了，则不需要加载了，直接刷新页面
                    if (mDatas.size() <= 0) {
                        mNoDataView.setVisibility(View.VISIBLE);
                        mTreeLv.setVisibility(View.GONE);
                    } else {
                        mNoDataView.setVisibility(View.GONE);
                        mTreeLv.setVisibility(View.VISIBLE);
                        mAdapter = new SubSummaryListViewAdapter<SubNodeBean>(mTreeLv, this, mDatas, 10, isHide);
                        mTreeLv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setOnTreeNodeClickListener(nodeClickListener);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onCheckChange has an effect. It replaces mCheckedNodes with the list of checked nodes
     * passed by the adapter, and the log line prints the size before that replacement.
     */
    MyTreeListViewAdapter.OnTreeNodeClickListener nodeClickListener = new MyTreeListViewAdapter.OnTreeNodeClickListener() {
        @Override
        public void onClick(MyNode node, int position) {
            if (node.isLeaf()) {
            }
        }

        @Override
        public void onCheckChange(MyNode node, int position, List<MyNode> checkedNodes) {
            System.out.println("zlw=onCheckChange===mCheckedNodes.size()==" + mCheckedNodes.size());
            mCheckedNodes = checkedNodes;
        }
    };

    /**
     * 手机自带返回事件
     */
    @Override
    public void onBackPressed() {
        back();
    }

    private int startFlag;

    /**
     * 页面跳转
     */
    private void back() {
        // Reads the equipment count for this record and writes it as both count arguments before
        // leaving.
        int equipSum = udb.getStandardEquipCount(staRecordId);
        //更新数据库编辑的设备数量。
        udb.updateEquipCountSINR(equipSum, equipSum, projectId, staRecordId);
        // 1001 opens the option selection screen with the current ids. 1002 sets RESULT_OK for the
        // caller. Any other value only finishes.
        if (startFlag == 1001) {
            Intent intent = new Intent(this, SubOptionSelectActivity.class);
            intent.putExtra("staRecordId", staRecordId);
            intent.putExtra("projectId", projectId);
            intent.putExtra("areaId", areaId);
            intent.putExtra("project_type", project_type);
            startActivity(intent);
        } else if (startFlag == 1002) {
            Intent intent = new Intent(this, SubOptionSelectYxActivity.class);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
