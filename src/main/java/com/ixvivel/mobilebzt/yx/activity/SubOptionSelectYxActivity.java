/*
 * Lets the user pick check items for one inspection record from a three-level tree and then writes
 * the picks to the user database before moving on to the next screen. First-level items are the
 * list's groups and second-level items are their children; third-level items open in a dialog.
 * GetDbDataTask loads the tree for the intent's category together with the saved picks in
 * mSelectItemMaps, and derives mItemMaps and the per-group countMaps that the group labels show.
 * Taps in FxListAdapter and ThirdDialogAdatpter change the selected flags on these shared
 * CheckItem lists. Both bottom buttons run one chain: addOrDeleteCheckItem syncs the flags to the
 * database, SMentAsyncTask builds the summary tree with initFxhzData, and
 * EnterStandrdMentAsyncTask creates equipment rows and opens the summary or the detail screen.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AbstractExpandableListViewAdapter;
import com.ixvivel.mobilebzt.yx.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilebzt.yx.bean.B_T_CheckItem;
import com.ixvivel.mobilebzt.yx.bean.CheckItem;
import com.ixvivel.mobilebzt.yx.bean.ItemEntity;
import com.ixvivel.mobilebzt.yx.bean.StandardInspectionRecord;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.interfa.ObserverModeListener;
import com.ixvivel.mobilebzt.yx.util.CalcPixelValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapters, the dialog handlers and the async tasks all share the fields below. Most of them
 * are keyed by item id strings taken from B_T_CheckItem.get_id() or CheckItem.getItemId().
 */
public class SubOptionSelectYxActivity extends BaseActivity {
    
    /**
     * Chooses which query GetDbDataTask runs. 1 and 9 use getB_T_checkItems, and 2 to 8 use
     * getA2_A8_Items with fixed name lists. Any other value, including the default 0, runs no
     * query, so no adapter is set.
     */
    private int category;
    private View mReturn;
    private View mStartCheck;
    private ExpandableListView mExpListView;
    private FxListAdapter mAdapter;
    private List<B_T_CheckItem> mItems;
    /**
     * Picks keyed by the id of the level above. A first-level item picked on its own is keyed by
     * its own id, second-level picks by their first-level id, and third-level picks by their
     * second-level id. Entries stay here with isSelected false after being unticked, so
     * addOrDeleteCheckItem can delete their rows.
     */
    private Map<String, List<CheckItem>> mSelectItemMaps;
    /**
     * Picks grouped by first-level id only. Each value holds a directly picked first-level item,
     * second-level leaf entries, or level-2 wrapper entries whose subItems are the third-level
     * picks. initFxhzData and the summary's category lookup read it.
     */
    private Map<String, List<CheckItem>> mItemMaps;
    private UserDBOperation udb;
    private String areaId;
    private String projectId;
    private String staRecordId;
    private String project_type;
    /**
     * Holds the exit confirmation so its button listeners can dismiss it. Each call to
     * isExitDialog replaces it.
     */
    private static Dialog mDialog;
    /**
     * Matched in onActivityResult to reload the data when SubSummaryActivity returns.
     */
    private static final int REQUEST_CODE_SUB_SUMMARY = 300;
    private View mItemSummary;
    /**
     * One progress dialog is shared by the loading and sync tasks. Each task creates it only when
     * it is null, and sets it back to null after dismissing it.
     */
    private ProgressDialog pDialog;
    private BZTSystenDBOperation bztdb;
    /**
     * Third-level items for the open dialog. The worker thread in getChildView replaces this on
     * each child tap.
     */
    private List<B_T_CheckItem> items;
    private Handler handler = new Handler();
    /**
     * Comma-joined item ids built by EnterStandrdMentAsyncTask and passed as an extra to the next
     * screen.
     */
    private String ids = "";
    /**
     * Target of the save chain: 1 opens SubSummaryActivity and 0 opens
     * StandardEquipDetailActivity.
     */
    private int mType;
    /**
     * Number of picks per first-level id, shown in brackets after the group name. The thirdDialog
     * confirm rebuild leaves out ids whose count is zero.
     */
    private Map<String, Integer> countMaps = new HashMap<String, Integer>();
    /**
     * The second-level item whose third-level dialog is open. It must be set before thirdDialog
     * runs, because the Cancel and Confirm handlers read it.
     */
    private B_T_CheckItem mSecondItem;
    /**
     * Third-level changes made in the open dialog that are not applied yet. Cancel and Confirm
     * both clear it.
     */
    private HashSet<CheckItem> tempList;
    /**
     * Summary tree sent as a Serializable extra. SMentAsyncTask refills this same list object in
     * place.
     */
    private List<ItemEntity> fxhzEntities = new ArrayList<ItemEntity>();
    /**
     * Set when a dialog row is toggled. Confirm applies changes only when it is true, and the
     * dismiss listener refreshes the main list only when it is true.
     */
    boolean isStateChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        MyApplication.getInstance().addActivity(this);
        
        setContentView(R.layout.activity_sub_option_select_yx);
        // Must run before any use of the maps: it creates them, and findView starts GetDbDataTask,
        // whose field initializer captures mSelectItemMaps at construction.
        init();
    }
    
    private void init() {
        items = new ArrayList<B_T_CheckItem>();
        mItems = new ArrayList<B_T_CheckItem>();
        tempList = new HashSet<CheckItem>();
        // Created before findView so the first GetDbDataTask captures a non-null map even when
        // category matches no query branch.
        mSelectItemMaps = new HashMap<String, List<CheckItem>>();
        mItemMaps = new HashMap<String, List<CheckItem>>();
        udb = UserDBOperation.getInstance(SubOptionSelectYxActivity.this);
        bztdb = BZTSystenDBOperation.getInstance(SubOptionSelectYxActivity.this);
        
        projectId = getIntent().getStringExtra("projectId");
        staRecordId = getIntent().getStringExtra("staRecordId");
        Log.w("wbing", "staRecordId =  " + staRecordId);
        areaId = getIntent().getStringExtra("areaId");
        project_type = getIntent().getStringExtra("project_type");
        
        // Defaults to 0 when the extra is absent, which matches no query branch in GetDbDataTask.
        category = getIntent().getIntExtra("category", 0);
        findView();
    }
    
    /**
     * 方法描述：寻找控件
     */
    private void findView() {
        mReturn = findViewById(R.id.iv_return);
        
        mExpListView = (ExpandableListView) findViewById(R.id.eplistView);
        // Hides the built-in expand indicator, because getGroupView draws its own arrow drawables.
        mExpListView.setGroupIndicator(null);
        
        mItemSummary = findViewById(R.id.next_btn);
        mStartCheck = findViewById(R.id.new_check_tv);
        
        /** 获取数据 */
        new GetDbDataTask().execute();
        
        // addOrDeleteCheckItem posts ITEM_ADD_DB_CHANGE after its database writes, so this
        // listener reloads the list from the database after each save. findView runs once from
        // onCreate, so one listener is registered per activity.
        MyApplication.getInstance().registerObserver(MyApplication.ITEM_ADD_DB_CHANGE, new ObserverModeListener() {
            
            @Override
            public void toUpate(Bundle b, Object data) {
                new GetDbDataTask().execute();
            }
        });
        
        mReturn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The return arrow asks for confirmation instead of finishing at once, the same as
                // the back key.
                isExitDialog(context);
            }
        });
        
        mItemSummary.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Set before the save chain starts; EnterStandrdMentAsyncTask.onPostExecute reads
                // it at the end to pick the next screen.
                mType = 1;
                
                addOrDeleteCheckItem();
                
            }
        });
        
        mStartCheck.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                mType = 0;
                
                addOrDeleteCheckItem();
            }
        });
        
        /** 实体分项列表item的点击事件 */
        
        mExpListView.setOnGroupClickListener(new OnGroupClickListener() {
            
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Keeps at most one group open and remembers it in expandFlag. Example: with group
                // 2 open, tapping group 5 collapses 2, expands 5 and stores 5; tapping 5 again
                // collapses it and resets the flag to -1. Returning true stops the list's own
                // expand handling.
                if (expandFlag == -1) {
                    parent.expandGroup(groupPosition);
                    parent.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                } else if (expandFlag == groupPosition) {
                    parent.collapseGroup(expandFlag);
                    expandFlag = -1;
                } else {
                    parent.collapseGroup(expandFlag);
                    parent.expandGroup(groupPosition);
                    parent.setSelectedGroup(groupPosition);
                    expandFlag = groupPosition;
                }
                return true;
            }
        });
    }
    
    /**
     * -1 means no group is open; otherwise it holds the position of the open group.
     */
    private int expandFlag = -1;// 控制列表的展开
    /**
     * Blocks a second child tap while a third-level query or dialog is starting. It is cleared one
     * second after the dialog shows, or at once when the item has no third level.
     */
    private boolean isShowThirdItem = false;
    
    /**
     * Builds the summary tree from mItemMaps: one entity per first-level key, whose children are
     * second-level entities with optional third-level lists. Only selected entries are copied, and
     * a group with nothing selected is dropped. Group order follows HashMap key iteration, which
     * is not sorted.
     */
    private List<ItemEntity> initFxhzData() {
        
        List<ItemEntity> tempItemEntities = new ArrayList<ItemEntity>();
        
        Set<String> firstKeys = mItemMaps.keySet();
        for (String firstKey : firstKeys) {
            List<CheckItem> checkItems = mItemMaps.get(firstKey);
            ItemEntity entity1 = new ItemEntity(); // 父节点
            entity1.entityId = firstKey;
            // A single entry is either the first-level item picked on its own (its item id equals
            // the key) or one second-level entry.
            if (checkItems.size() == 1) {
                CheckItem checkItem = checkItems.get(0);
                List<ItemEntity> itemEntities2 = new ArrayList<ItemEntity>();
                // A directly picked first-level item becomes a childless entity carrying its name
                // and row id.
                if (checkItem.getItemId().equals(firstKey)) {
                    if (checkItem.isSelected) {
                        entity1.name = checkItem.getItemName();
                        entity1._id = checkItem.getId();
                        entity1.entities = null;
                        tempItemEntities.add(entity1);
                    }
                    
                } else {
                    // A level-2 wrapper with third-level subItems. Only the selected third-level
                    // items are copied, and the second-level node is added only when at least one
                    // of them is selected.
                    List<CheckItem> subItems = checkItem.getSubItems();
                    if (subItems != null && subItems.size() != 0) {
                        entity1.name = checkItem.getDepName();
                        ItemEntity itemEntity2 = new ItemEntity();
                        itemEntity2.entityId = checkItem.getItemId();
                        itemEntity2.name = checkItem.getItemName();
                        List<ItemEntity> itemEntities3 = new ArrayList<ItemEntity>();
                        for (CheckItem cItem : subItems) {
                            if (cItem.isSelected) {
                                ItemEntity itemEntity3 = new ItemEntity();
                                itemEntity3.entityId = cItem.getItemId();
                                itemEntity3.name = cItem.getItemName();
                                itemEntity3._id = cItem.getId();
                                itemEntities3.add(itemEntity3);
                            }
                        }
                        if (itemEntities3.size() > 0) {
                            itemEntity2.entities = itemEntities3;
                            itemEntities2.add(itemEntity2);
                        }
                    } else {
                        // A second-level leaf gets the group name from its depName and is added
                        // only when selected.
                        entity1.name = checkItem.getDepName();
                        if (checkItem.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = checkItem.getItemId();
                            itemEntity2.name = checkItem.getItemName();
                            itemEntity2._id = checkItem.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
                // The group is kept only when at least one child survived the filters above.
                if (itemEntities2.size() > 0) {
                    entity1.entities = itemEntities2;
                    tempItemEntities.add(entity1);
                }
                
            } else if (checkItems.size() > 1) {
                List<ItemEntity> itemEntities2 = new ArrayList<ItemEntity>();
                for (CheckItem checkItem : checkItems) {
                    if (checkItem.getSubItems() != null && checkItem.getSubItems().size() != 0) {
                        List<CheckItem> subItems = checkItem.getSubItems();
                        // Every entry here shares the same first-level item, so overwriting the
                        // name on each pass gives the same group name.
                        entity1.name = checkItem.getDepName();
                        ItemEntity itemEntity2 = new ItemEntity();
                        itemEntity2.entityId = checkItem.getItemId();
                        itemEntity2.name = checkItem.getItemName();
                        List<ItemEntity> itemEntities3 = new ArrayList<ItemEntity>();
                        for (CheckItem cItem : subItems) {
                            if (cItem.isSelected) {
                                ItemEntity itemEntity3 = new ItemEntity();
                                itemEntity3.entityId = cItem.getItemId();
                                itemEntity3.name = cItem.getItemName();
                                itemEntity3._id = cItem.getId();
                                itemEntities3.add(itemEntity3);
                            }
                        }
                        if (itemEntities3.size() > 0) {
                            itemEntity2.entities = itemEntities3;
                            itemEntities2.add(itemEntity2);
                        }
                        
                    } else {
                        entity1.name = checkItem.getDepName();
                        if (checkItem.isSelected) {
                            ItemEntity itemEntity2 = new ItemEntity();
                            itemEntity2.entityId = checkItem.getItemId();
                            itemEntity2.name = checkItem.getItemName();
                            itemEntity2._id = checkItem.getId();
                            itemEntities2.add(itemEntity2);
                        }
                    }
                }
                if (itemEntities2.size() > 0) {
                    entity1.entities = itemEntities2;
                    tempItemEntities.add(entity1);
                }
            }
        }
        return tempItemEntities;
    }
    
    /**
     * Shows mSecondItem's third-level items in a dialog that cannot be cancelled from outside. Row
     * taps change flags and tempList; Cancel restores the saved picks and Confirm applies the
     * changes to both maps and the database. The caller must pass a non-empty list, because the
     * first row is measured for sizing.
     */
    private void thirdDialog(final Context context, final List<B_T_CheckItem> items, String msg, int size) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.third_item_dialog);
        dialog.setCancelable(false);
        ListView listView = (ListView) dialog.findViewById(R.id.item_third_dialog_lv);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(msg);
        
        dialog.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // Clearing the flag first keeps the dismiss listener from refreshing the main
                    // list after a cancel.
                    isStateChange = false;
                    // Unticking a row cleared isSelected on saved entries in place, so Cancel sets
                    // every saved third-level pick of this second-level item back to selected.
                    List<CheckItem> selectThirdList = mSelectItemMaps.get(mSecondItem.get_id());
                    if (selectThirdList != null) {
                        for (CheckItem checkItem : selectThirdList) {
                            checkItem.isSelected = true;
                        }
                    }
                    tempList.clear();
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (isStateChange) {
                    // Puts the saved third-level picks into tempList beside the newly added ones,
                    // so the loop below sees both.
                    List<CheckItem> selectThirdList = mSelectItemMaps.get(mSecondItem.get_id());
                    if (selectThirdList != null) {
                        for (CheckItem checkItem : selectThirdList) {
                            tempList.add(checkItem);
                        }
                    }
                    // Selected entries are kept. Unselected ones have their check item and
                    // equipment rows deleted right away, by record id and item id.
                    List<CheckItem> items = new ArrayList<CheckItem>();
                    for (CheckItem item : tempList) {
                        if (item.isSelected) {
                            items.add(item);
                        } else {
                            udb.deleteCheckItem(staRecordId, item.getItemId());
                            udb.deleteEquip(item.getItemId(), staRecordId);
                        }
                    }
                    // The saved list for this second-level item is replaced by the selected
                    // entries only.
                    mSelectItemMaps.put(mSecondItem.get_id(), items);
                    // The second-level flag follows whether any third-level pick remains; for
                    // example, unticking the last of two picks turns it off.
                    if (items.size() > 0) {
                        mSecondItem.setSelected(true);
                    } else {
                        mSecondItem.setSelected(false);
                    }
                    // Finds the first-level list to update, trying mItemMaps, then
                    // mSelectItemMaps, then a new empty list.
                    List<CheckItem> secondSelectItems = mItemMaps.get(mSecondItem.getFirst_id());
                    if (secondSelectItems == null) {
                        secondSelectItems = mSelectItemMaps.get(mSecondItem.getFirst_id());
                    }
                    if (secondSelectItems == null) {
                        secondSelectItems = new ArrayList<CheckItem>();
                    }
                    // A level-2 wrapper for mSecondItem with its third-level picks as subItems,
                    // the same shape GetDbDataTask builds when loading.
                    CheckItem cItem = new CheckItem();
                    cItem.setItemId(mSecondItem.get_id());
                    cItem.setItemName(mSecondItem.getName());
                    cItem.setSubDepId(mSecondItem.getSecond_id());
                    cItem.setSubDepName(mSecondItem.getSecond_name());
                    cItem.setDepId(mSecondItem.getFirst_id());
                    cItem.setDepName(mSecondItem.getFirst_name());
                    cItem.setCategory(mSecondItem.getCategory());
                    cItem.isSelected = mSecondItem.isSelected();
                    cItem.first_id = mSecondItem.getFirst_id();
                    cItem.second_id = mSecondItem.getSecond_id();
                    cItem.setSubItems(items);
                    cItem.level = 2;
                    boolean isHave = false;
                    // If an entry for this second-level id already exists, only its flag is
                    // updated, so the list holds one entry per second-level item.
                    for (CheckItem checkItem : secondSelectItems) {
                        if (checkItem.getItemId().equals(cItem.getItemId())) {
                            checkItem.isSelected = mSecondItem.isSelected();
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        secondSelectItems.add(cItem);
                    }
                    
                    // The same list object goes into both maps under the first-level id, so later
                    // flag changes through either map show in the other.
                    mSelectItemMaps.put(mSecondItem.getFirst_id(), secondSelectItems);
                    mItemMaps.put(mSecondItem.getFirst_id(), secondSelectItems);
                    
                    // Rebuilds every group count as the number of selected entries in its
                    // mItemMaps list. Example: three entries with two selected give 2, shown as
                    // "（2）"; groups with zero get no entry and no bracket.
                    countMaps.clear();
                    Set<String> keySets = mItemMaps.keySet();
                    for (String key : keySets) {
                        List<CheckItem> list = mItemMaps.get(key);
                        int count = 0;
                        for (CheckItem checkItem : list) {
                            if (checkItem.isSelected) {
                                count++;
                            }
                        }
                        if (count > 0) {
                            countMaps.put(key, count);
                        }
                    }
                }
                tempList.clear();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        ThirdDialogAdatpter adatpter = new ThirdDialogAdatpter(context, items, size);
        listView.setAdapter(adatpter);
        
        // Screen size used to cap the dialog at half the screen height and set it to four fifths
        // of the width.
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int count = adatpter.getCount();
        // The first row, measured unconstrained, serves as the height of every row.
        View listItem = adatpter.getView(0, null, listView);
        listItem.measure(0, 0);
        int height = listItem.getMeasuredHeight();
        // With more than six rows, the list gets a fixed height. Example: screen height 1920, row
        // height 120, divider 1 and 10 rows give 960 - 240 - (1*10 - 1) = 711 pixels.
        if (items.size() > 6) {
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, outSize.y / 2 - 2 * height - (listView.getDividerHeight() * count - 1));
            listView.setLayoutParams(lp);
        }
        // Rows taller in total than half the screen fix the window at half height; otherwise the
        // window wraps its content. Example: 10 rows of 120 is 1200, more than 960, so the height
        // becomes 960.
        if (count * height > outSize.y / 2) {
            dialog.getWindow().setLayout(outSize.x / 5 * 4, outSize.y / 2);
        } else {
            dialog.getWindow().setLayout(outSize.x / 5 * 4, LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        
        // Re-enables child taps one second after the dialog shows, which absorbs a quick double
        // tap on the same child.
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                isShowThirdItem = false;
            }
        }, 1000);
        
        dialog.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Confirm leaves isStateChange true, so the main list is redrawn with new ticks
                // and counts; Cancel has already reset it.
                if (isStateChange) {
                    mAdapter.notifyDataSetChanged();
                    isStateChange = false;
                }
                
            }
        });
    }
    
    /**
     * List rows for the third-level dialog: a tick for each selected item, and a tap toggles the
     * item and records the change in tempList and the saved picks. The size argument is not
     * stored.
     */
    class ThirdDialogAdatpter extends AbstractListViewAdapter<B_T_CheckItem> {
        int height = 0;
        int padding = 0;
        
        public ThirdDialogAdatpter(Context context, List<B_T_CheckItem> items, int size) {
            super(context, items);
        }
        
        public void initData() {
            
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The dp-to-pixel conversions run only on the first call, while height is still 0.
            if (height <= 0) {
                height = CalcPixelValues.dip2px(context, 40.0F);
                padding = CalcPixelValues.dip2px(context, 10.0F);
            }
            View view = convertView;
            ViewHolder holder = null;
            // A recycled view is reused only when it carries a holder; otherwise a new row is
            // inflated.
            if (view == null || view.getTag() == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.third_list_item, parent, false);
                holder.textView = (TextView) view.findViewById(R.id.text1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            
            final B_T_CheckItem item = lists.get(position);
            holder.textView.setText(item.getName());
            if (item.isSelected()) {
                // The tick icon sits at the right edge of the text; unselected rows clear it,
                // because rows are recycled.
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.item_checked_icon), null);
            } else {
                holder.textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            
            holder.textView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Reads the item again by position when the tap happens, not when the row was
                    // bound.
                    B_T_CheckItem b_T_CheckItem = lists.get(position);
                    boolean isChecked = b_T_CheckItem.isSelected();
                    
                    // Saved third-level picks are keyed by the second-level id, which each
                    // third-level item carries as its second id.
                    List<CheckItem> selectThirdList = mSelectItemMaps.get(b_T_CheckItem.getSecond_id());
                    /** 取消选中 */
                    if (isChecked) {// 当前状态是已经被选中的状态，则在执行点击事件之后应该是取消选中状态
                        // Unticking clears the flag on the saved entry, so Confirm can delete its
                        // rows. It also removes a pending entry with the same id from tempList.
                        if (selectThirdList != null) {
                            for (CheckItem checkItem : selectThirdList) {
                                String id = checkItem.getItemId();
                                if (b_T_CheckItem.get_id().equals(id)) {
                                    checkItem.isSelected = false;
                                    break;
                                }
                            }
                        }
                        for (CheckItem checkItem : tempList) {
                            String id = checkItem.getItemId();
                            if (b_T_CheckItem.get_id().equals(id)) {
                                // Breaking right after the remove means the for-each iterator is
                                // never advanced again, so removing from the HashSet mid-loop does
                                // not throw.
                                tempList.remove(checkItem);
                                break;
                            }
                        }
                        
                        b_T_CheckItem.setSelected(false);
                        isStateChange = true;
                    } else {/** 选中 */
                        // Ticking reuses the saved entry when one matches. Otherwise a new
                        // CheckItem tied to this record goes into tempList, and Confirm later
                        // stores it.
                        if (selectThirdList != null && selectThirdList.size() != 0) {
                            boolean isHave = false;
                            for (CheckItem checkItem : selectThirdList) {
                                String id = checkItem.getItemId();
                                if (b_T_CheckItem.get_id().equals(id)) {
                                    checkItem.isSelected = true;
                                    isHave = true;
                                    break;
                                }
                            }
                            if (!isHave) {
                                CheckItem item = new CheckItem();
                                item.setStandardInspectionRecordsId(staRecordId);
                                item.setItemId(b_T_CheckItem.get_id());
                                item.setItemName(b_T_CheckItem.getName());
                                item.setSubDepId(b_T_CheckItem.getSecond_id());
                                item.setSubDepName(b_T_CheckItem.getSecond_name());
                                item.setDepId(b_T_CheckItem.getFirst_id());
                                item.setDepName(b_T_CheckItem.getFirst_name());
                                item.setCategory(b_T_CheckItem.getCategory());
                                item.isSelected = true;
                                
                                tempList.add(item);
                                
                            }
                            
                        } else {
                            List<CheckItem> items = new ArrayList<CheckItem>();
                            CheckItem item = new CheckItem();
                            item.setStandardInspectionRecordsId(staRecordId);
                            item.setItemId(b_T_CheckItem.get_id());
                            item.setItemName(b_T_CheckItem.getName());
                            item.setSubDepId(b_T_CheckItem.getSecond_id());
                            item.setSubDepName(b_T_CheckItem.getSecond_name());
                            item.setDepId(b_T_CheckItem.getFirst_id());
                            item.setDepName(b_T_CheckItem.getFirst_name());
                            item.setCategory(b_T_CheckItem.getCategory());
                            item.isSelected = true;
                            tempList.add(item);
                            
                        }
                        // The row flag drives the tick icon drawn by notifyDataSetChanged below.
                        b_T_CheckItem.setSelected(true);
                        isStateChange = true;
                    }
                    Log.e("wbing", "ThirdAdapter 被选中的2级分项数量为     ：   "
                            + String.valueOf(countMaps.get(b_T_CheckItem.getFirst_id())));
                    notifyDataSetChanged();
                    
                }
            });
            return view;
        }
        
        /**
         * Caches the row's text view in the view tag for reuse.
         */
        class ViewHolder {
            TextView textView;
            Button icon_close;
        }
        
    }
    
    /**
     * Groups are first-level B_T_CheckItem objects and children are their second-level
     * getCheckItems lists. A group with no children is itself a selectable leaf; a group with
     * children only expands.
     */
    class FxListAdapter extends AbstractExpandableListViewAdapter {
        
        private List<B_T_CheckItem> lists;
        
        public FxListAdapter(Context context, int groupCount, List<B_T_CheckItem> lists) {
            super(context, groupCount);
            this.lists = lists;
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            
            // The child count comes from the first-level item's list, so that list must not be
            // null.
            return lists.get(groupPosition).getCheckItems().size();
        }
        
        /**
         * Replaces the groups and groupCount together, so the count always matches the list.
         */
        public void setData(List<B_T_CheckItem> lists) {
            this.lists = lists;
            this.groupCount = lists.size();
            notifyDataSetChanged();
        }
        
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolderGroup holder = null;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.start_check_group_item, null);
                holder = new ViewHolderGroup();
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolderGroup) view.getTag();
            }
            // Every group row is a fixed 50 dp high with its text centred vertically.
            AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
                    LayoutParams.MATCH_PARENT, CalcPixelValues.dip2px(context, 50.0F));
            holder.text.setLayoutParams(lp);
            holder.text.setGravity(Gravity.CENTER_VERTICAL);
            
            final B_T_CheckItem firstItem = lists.get(groupPosition);
            List<B_T_CheckItem> childItems = firstItem.getCheckItems();
            int size = childItems.size();
            final TextView text = holder.text;
            // Leaf group: its flag is taken from the saved entry whose item id equals the group
            // id, that is, a first-level item picked on its own.
            if (size == 0) {
                List<CheckItem> selectItems = mSelectItemMaps.get(firstItem.get_id());
                if (selectItems != null && selectItems.get(0) != null
                        && selectItems.get(0).getItemId().equals(firstItem.get_id())) {
                    firstItem.setSelected(selectItems.get(0).isSelected);
                }
                Boolean selected = firstItem.isSelected();
                if (selected) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    /** 已选中 */
                } else {
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // Leaf groups get a light grey background and handle their own taps.
                view.setBackgroundColor(context.getResources().getColor(R.color.color_lt_gray));
                view.setClickable(true);
                view.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        List<CheckItem> list = mSelectItemMaps.get(firstItem.get_id());
                        Boolean isSelected = firstItem.isSelected();
                        Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
                        // Unticking clears the saved flag and removes the group from mItemMaps, so
                        // the summary drops it. The entry stays in mSelectItemMaps with isSelected
                        // false, so addOrDeleteCheckItem deletes its row.
                        if (isSelected) {/** 取消选中 */
                            for (CheckItem checkItem : list) {
                                String id = checkItem.getItemId();
                                if (firstItem.get_id().equals(id)) {
                                    checkItem.isSelected = false;
                                    break;
                                }
                            }
                            firstItem.setSelected(false);
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            mItemMaps.remove(firstItem.get_id());
                        } else {/** 选中 */
                            // Ticking reuses the saved entry or appends a new one. With no saved
                            // list yet, a new level-1 list is stored in mSelectItemMaps under the
                            // group id.
                            if (list != null) {
                                boolean isHave = false;
                                for (CheckItem checkItem : list) {
                                    String id = checkItem.getItemId();
                                    if (firstItem.get_id().equals(id)) {
                                        checkItem.isSelected = true;
                                        isHave = true;
                                        break;
                                    }
                                }
                                if (!isHave) {
                                    CheckItem item = new CheckItem();
                                    item.setStandardInspectionRecordsId(staRecordId);
                                    item.setItemId(firstItem.get_id());
                                    item.setItemName(firstItem.getName());
                                    item.setSubDepId(firstItem.getSecond_id());
                                    item.setSubDepName(firstItem.getSecond_name());
                                    item.setDepId(firstItem.getFirst_id());
                                    item.setDepName(firstItem.getFirst_name());
                                    item.setCategory(firstItem.getCategory());
                                    item.isSelected = true;
                                    list.add(item);
                                }
                                
                            } else {
                                list = new ArrayList<CheckItem>();
                                CheckItem item = new CheckItem();
                                item.setStandardInspectionRecordsId(staRecordId);
                                item.setItemId(firstItem.get_id());
                                item.setItemName(firstItem.getName());
                                item.setSubDepId(firstItem.getSecond_id());
                                item.setSubDepName(firstItem.getSecond_name());
                                item.setDepId(firstItem.getFirst_id());
                                item.setDepName(firstItem.getFirst_name());
                                item.setCategory(firstItem.getCategory());
                                item.isSelected = true;
                                item.level = 1;
                                list.add(item);
                                mSelectItemMaps.put(firstItem.get_id(), list);
                            }
                            firstItem.setSelected(true);
                            // The same list also goes into mItemMaps, so the summary and the sync
                            // step see the pick.
                            mItemMaps.put(firstItem.get_id(), list);
                            text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        }
                    }
                });
            } else if (size > 0) {
                // Groups with children are not clickable as views; the group click listener
                // handles their expanding instead.
                view.setClickable(false);
                // Copies saved flags onto the children so getChildView shows ticks. The list is
                // looked up by the first child's first-level id.
                List<CheckItem> list = mSelectItemMaps.get(childItems.get(0).getFirst_id());
                if (list != null && list.size() > 0) {
                    for (B_T_CheckItem b_T_CheckItem : childItems) {
                        String id = b_T_CheckItem.get_id();
                        for (CheckItem item : list) {
                            if (id.equals(item.getItemId())) {
                                b_T_CheckItem.setSelected(item.isSelected);
                            }
                        }
                    }
                }
                
                // The arrow drawable follows the expanded state. The white background is set only
                // for collapsed groups.
                if (isExpanded) {
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    view.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            // The label adds the count in full-width brackets. Example: name X with count 3 shows
            // "X （3）", and a missing or zero count shows the name only.
            Integer integer = countMaps.get(firstItem.get_id());
            holder.text.setText(lists.get(groupPosition).getName()
                    + ((integer == null || integer == 0) ? "" : " （" + integer + "）"));
            return view;
        }
        
        /**
         * Second-level rows show a tick when selected and have no third level, or an arrow when
         * they have a third level. Tapping opens the third-level dialog, or toggles the item
         * directly when it has no third level.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            View view = convertView;
            ViewHolderChild holder = null;
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.start_check_child_item, null);
                holder = new ViewHolderChild();
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolderChild) view.getTag();
            }
            B_T_CheckItem firstItem = lists.get(groupPosition);
            List<B_T_CheckItem> secondItems = firstItem.getCheckItems();
            
            final B_T_CheckItem secondItem = secondItems.get(childPosition);
            // Clears any drawable left on a recycled row before the state below sets a new one.
            holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            boolean selected = secondItem.isSelected();
            if (selected) {// 如果二级条目或者三级条目被选中
                // subCount 0 means the item has no third level, so it behaves as a leaf with a
                // tick. Items with a third level always show the arrow, selected or not.
                if (secondItem.subCount == 0) {// 没有三级条目
                    Drawable drawable = context.getResources().getDrawable(R.drawable.item_checked_icon);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {// 有三级条目
                    final Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            } else {// 如果没有选中
                if (secondItem.subCount == 0) {// 没有三级条目
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                } else {// 有三级条目

                    final Drawable drawable = context.getResources().getDrawable(R.drawable.group_xiangzuo_);
                    holder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }

            AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                    CalcPixelValues.dip2px(context, 50.0F));
            holder.text.setLayoutParams(lp);
            holder.text.setGravity(Gravity.CENTER_VERTICAL);
            // Counts the selected third-level picks saved under this second-level id for the
            // bracket in the label. The count is also passed to thirdDialog.
            List<CheckItem> list = mSelectItemMaps.get(secondItem.get_id());
            int count = 0;
            if (list != null) {
                for (CheckItem checkItem : list) {
                    if (checkItem.isSelected) {
                        count++;
                    }
                }
            }
            final int size = count;
            holder.text.setText(secondItem.getName() + ((count == 0) ? "" : " （" + count + "）"));
            
            holder.text.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    // Ignores the tap while another third-level query or dialog is starting.
                    if (isShowThirdItem) {
                        return;
                    } else {
                        isShowThirdItem = true;
                    }
                    
                    // The third-level query runs on a new thread, and its result is applied on the
                    // main thread through handler.post.
                    new Thread(new Runnable() {
                        
                        @Override
                        public void run() {
                            items.clear();
                            items = bztdb.getThirdCheckItems(secondItem.get_id(), areaId);
                            handler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    
                                    // Marks queried items as selected when a selected saved entry
                                    // has the same id. This loop only sets flags to true.
                                    if (items.size() > 0) {
                                        List<CheckItem> checkItems = mSelectItemMaps.get(secondItem.get_id());
                                        if (checkItems != null && checkItems.size() > 0) {
                                            
                                            for (int i = 0; i < items.size(); i++) {
                                                B_T_CheckItem b_T_CheckItem = items.get(i);
                                                String id = b_T_CheckItem.get_id();
                                                for (CheckItem item : checkItems) {
                                                    if (id.equals(item.getItemId()) && item.isSelected) {
                                                        b_T_CheckItem.setSelected(true);
                                                        break;
                                                    }
                                                }
                                                
                                            }
                                            
                                        }
                                        
                                        Log.w("wangbing", "items.size() == " + items.size());
                                        // Set before thirdDialog because the dialog's Cancel and
                                        // Confirm handlers read it.
                                        mSecondItem = secondItem;
                                        thirdDialog(context, items, secondItem.getName(), size);
                                        
                                    } else {
                                        /** 第二层状态改变的处理 */
                                        isShowThirdItem = false;
                                        boolean selected = secondItem.isSelected();
                                        List<CheckItem> list = mSelectItemMaps.get(secondItem.getFirst_id());
                                        // Unticking walks the list under the first-level id, so
                                        // that list must exist whenever the item shows as
                                        // selected.
                                        if (selected) {/** 取消选中 */
                                            for (CheckItem checkItem : list) {
                                                String id = checkItem.getItemId();
                                                if (secondItem.get_id().equals(id)) {
                                                    checkItem.isSelected = false;
                                                    break;
                                                }
                                            }
                                            secondItem.setSelected(false);
                                        } else {/** 选中 */
                                            // Ticking reuses the matching entry, appends a new
                                            // one, or creates the first-level list and stores it
                                            // in mSelectItemMaps.
                                            if (list != null) {
                                                boolean isHave = false;
                                                for (CheckItem checkItem : list) {
                                                    String id = checkItem.getItemId();
                                                    if (secondItem.get_id().equals(id)) {
                                                        checkItem.isSelected = true;
                                                        isHave = true;
                                                        break;
                                                    }
                                                }
                                                if (!isHave) {
                                                    CheckItem item = new CheckItem();
                                                    item.setStandardInspectionRecordsId(staRecordId);
                                                    item.setItemId(secondItem.get_id());
                                                    item.setItemName(secondItem.getName());
                                                    item.setSubDepId(secondItem.getSecond_id());
                                                    item.setSubDepName(secondItem.getSecond_name());
                                                    item.setDepId(secondItem.getFirst_id());
                                                    item.setDepName(secondItem.getFirst_name());
                                                    item.first_id = secondItem.getFirst_id();
                                                    item.second_id = secondItem.getSecond_id();
                                                    item.setCategory(secondItem.getCategory());
                                                    item.isSelected = true;
                                                    list.add(item);
                                                }
                                                
                                            } else {
                                                list = new ArrayList<CheckItem>();
                                                CheckItem item = new CheckItem();
                                                item.setStandardInspectionRecordsId(staRecordId);
                                                item.setItemId(secondItem.get_id());
                                                item.setItemName(secondItem.getName());
                                                item.setSubDepId(secondItem.getSecond_id());
                                                item.setSubDepName(secondItem.getSecond_name());
                                                item.setDepId(secondItem.getFirst_id());
                                                item.setDepName(secondItem.getFirst_name());
                                                item.setCategory(secondItem.getCategory());
                                                item.isSelected = true;
                                                list.add(item);
                                                mSelectItemMaps.put(secondItem.getFirst_id(), list);
                                                Log.e("wbing", "secondItem.getFirst_id() = " + secondItem.getFirst_id());
                                            }
                                            secondItem.setSelected(true);
                                            
                                        }
                                        // mItemMaps shares the same list. The group count is
                                        // recomputed from the selected entries and stored even
                                        // when zero, which the label then hides.
                                        mItemMaps.put(secondItem.getFirst_id(), list);
                                        int count = 0;
                                        for (CheckItem checkItem : list) {
                                            if (checkItem.isSelected) {
                                                count++;
                                            }
                                        }
                                        countMaps.put(secondItem.getFirst_id(), count);
                                        notifyDataSetChanged();
                                    }
                                    
                                }
                            });
                        }
                    }).start();
                }
            });
            return view;
        }
        
        class ViewHolderGroup {
            TextView text;
        }
        
        class ViewHolderChild {
            TextView text;
        }
        
    }
    
    /**
     * Loads the tree for the current category and the saved picks, and rebuilds the item and count
     * maps from those picks. The results go to the activity on the main thread in onPostExecute.
     */
    class GetDbDataTask extends AsyncTask<Integer, Void, Void> {
        long startTime = 0;
        long endTime = 0;
        // The task fills its own maps and hands them to the activity in onPostExecute, so the maps
        // read on the main thread are not changed from the background.
        Map<String, List<CheckItem>> mSelectItemMaps = SubOptionSelectYxActivity.this.mSelectItemMaps;
        Map<String, List<CheckItem>> mItemMaps = new HashMap<String, List<CheckItem>>();
        Map<String, Integer> countMaps = new HashMap<String, Integer>();
        
        /**
         * The first list stored for a depId is the caller's own list object, so later addAll calls
         * append to that object. When it came from mSelectItemMaps, the appended entries show
         * there as well.
         */
        private void putItemMaps(String depId, List<CheckItem> items) {
            List<CheckItem> list = mItemMaps.get(depId);
            if (list == null) {
                mItemMaps.put(depId, items);
            } else {
                list.addAll(items);
            }
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reset on the main thread, so a category outside 1 to 9 leaves it empty and no
            // adapter is set.
            mItems = new ArrayList<B_T_CheckItem>();
            startTime = System.currentTimeMillis();
            // If a progress dialog is already open from the save chain, no second one is stacked
            // on it.
            if (pDialog == null) {
                pDialog = new ProgressDialog(context);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setMessage("正在加载,请稍候...");
                pDialog.show();
            }
        }
        
        @Override
        protected Void doInBackground(Integer... params) {
            // Category 1 queries level 0 and category 9 level 1. The same number is passed as the
            // type to getSelectItems.
            if (category == 1 || category == 9) {
                boolean isSubDep = true;
                if (category == 1) {
                    isSubDep = false;
                }
                mItems = bztdb.getB_T_checkItems(!isSubDep ? 0 : 1, areaId, "1");
                if (!isSubDep) {
                    // The iterator's remove allows dropping the group named 室外工程 during the loop.
                    // Category 2 passes this same name to getA2_A8_Items.
                    Iterator<B_T_CheckItem> iterator = mItems.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getName().equals("室外工程")) {
                            iterator.remove();
                        }
                    }
                }
                
                mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(!isSubDep ? 0 : 1));
                
            } else {
                // Categories 2 to 8 pass fixed name lists, with "1" as the second argument for
                // category 2 and "2" for the others. All of them read saved picks of type 0.
                if (category == 2) {
                    mItems = bztdb.getA2_A8_Items(areaId, "1", "室外工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                } else if (category == 3) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "城镇道路工程", "城市桥梁工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                } else if (category == 4) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "给排水管道", "给排水构筑物及水处理");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                } else if (category == 5) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "燃气输配管网工程", "室内燃气工程", "燃气场站工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                } else if (category == 6) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "城市园林绿化", "城市道路灯及夜景照明", "城镇交通设施工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                    
                } else if (category == 7) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "垃圾填埋主体工程", "河道整治工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                } else if (category == 8) {
                    mItems = bztdb.getA2_A8_Items(areaId, "2", "工业安装工程");
                    mSelectItemMaps = udb.getSelectItems(staRecordId, String.valueOf(0));
                }
            }
            // Sorts each saved key. A single entry matching the key is a first-level pick, entries
            // whose depId is the key are second-level picks, and entries whose subDepId is the key
            // are third-level picks to be wrapped in a level-2 item.
            if (mSelectItemMaps.size() > 0) {
                countMaps.clear();
                mItemMaps.clear();
                HashSet<String> depIds = new HashSet<String>();
                HashSet<ItemObject> objLists = new HashSet<ItemObject>();
                Set<String> keySet = mSelectItemMaps.keySet();
                for (String key : keySet) {
                    List<CheckItem> items = mSelectItemMaps.get(key);
                    HashSet<CheckItem> secondList = new HashSet<CheckItem>();
                    
                    if (items.size() == 1) {// 有可能是一级条目被选中或者是二级条目被选中
                        CheckItem checkItem = items.get(0);
                        
                        // Directly picked first-level items go straight into mItemMaps and add
                        // nothing to countMaps.
                        if (checkItem.getItemId().equals(key)) {// 一级条目被选中
                            mItemMaps.put(key, items);
                            continue;
                        } else {// 点的二级条目
                            String depId = checkItem.getDepId();
                            // The previous count is read before any update so the increment below
                            // starts from it.
                            Integer integer = countMaps.get(depId);
                            Log.e("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            if (depId.equals(key)) {// items为一级条目的集合
                                putItemMaps(depId, items);
                            } else {
                                // One third-level pick under a second-level key: it is wrapped in
                                // a selected level-2 item and stored at once. It never enters
                                // objLists, so the merge below does not count it again.
                                CheckItem secondItem = new CheckItem();// 二级分项的实例
                                secondItem.setId(checkItem.getId());
                                secondItem.first_id = depId;
                                secondItem.setDepId(depId);
                                secondItem.setDepName(checkItem.getDepName());
                                secondItem.setItemId(checkItem.getSubDepId());
                                secondItem.setItemName(checkItem.getSubDepName());
                                secondItem.setSubItems(items);
                                secondItem.setCategory(checkItem.getCategory());
                                secondItem.level = 2;
                                secondItem.isSelected = true;
                                List<CheckItem> lists = new ArrayList<CheckItem>();
                                lists.add(secondItem);
                                putItemMaps(depId, lists);
                            }
                            // Each single-entry key adds 1 to its first-level count.
                            if (integer == null) {
                                countMaps.put(depId, 1);
                            } else {
                                countMaps.put(depId, integer + 1);
                            }
                        }
                    } else if (items.size() > 1) {// 遇到二级分项，将第二级别的分项以ItemObject的形式暂时保存在set集合中，为之后查询数量做准备
                        // The first entry decides the case for the whole list.
                        CheckItem checkItem = items.get(0);
                        String depId = checkItem.getDepId();
                        String subDepId = checkItem.getSubDepId();
                        Integer integer = countMaps.get(depId);
                        // Second-level picks add their number of entries. Example: a previous
                        // count of 1 plus 3 entries gives 4.
                        if (depId.equals(key)) {// items为一级条目的集合
                            Log.e("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            putItemMaps(depId, items);
                            if (integer == null) {// 以depId(一级分项ID)为键累计被选中的分项数量
                                countMaps.put(depId, items.size());
                            } else {
                                countMaps.put(depId, integer + items.size());
                            }
                        } else {
                            Log.w("wbing", "被选中的2级分项名称为： " + checkItem.getSubDepName());
                            // Several third-level picks under one second-level key become one
                            // level-2 wrapper held in an ItemObject. The set keeps one ItemObject
                            // per subDepId.
                            if (subDepId.equals(key)) {// items为二级条目的集合
                                CheckItem secondItem = new CheckItem();// 二级分项的实例
                                secondItem.setId(checkItem.getId());
                                secondItem.first_id = depId;
                                secondItem.setDepId(depId);
                                secondItem.setDepName(checkItem.getDepName());
                                secondItem.setItemId(checkItem.getSubDepId());
                                secondItem.setItemName(checkItem.getSubDepName());
                                secondItem.setSubItems(items);
                                secondItem.setCategory(checkItem.getCategory());
                                secondItem.level = 2;
                                secondItem.isSelected = true;
                                secondList.add(secondItem);
                                ItemObject item = new ItemObject();
                                item.depId = depId;
                                item.subDepId = checkItem.getSubDepId();
                                item.secondList = secondList;
                                objLists.add(item);

                                // Records the first-level id in depIds so the merge pass below
                                // handles this group.
                                for (ItemObject itemObject : objLists) {
                                    if (itemObject.depId.equals(item.depId)) {
                                        itemObject.secondCount++;
                                        depIds.add(item.depId);
                                    }
                                }
                            } else {
                                // Keys that fit none of the cases are only logged, and their
                                // entries are left out of both maps.
                                Log.e("wbing", "出现了错误");
                            }
                        }
                    }
                }

                Log.w("wbing", "被选中的3级分项中2级分项的集合大小为：  " + objLists.size());
                // For each first-level id that has third-level picks, the count becomes the number
                // of distinct second-level items with picks. It is added to any count and item list
                // stored for that id earlier in this pass.
                for (String depId : depIds) {
                    List<ItemObject> lists = new ArrayList<ItemObject>();
                    HashSet<CheckItem> itemLists = new HashSet<CheckItem>();
                    // Example: first-level A with second-level S1 and S2 each holding two
                    // third-level picks gives two ItemObjects. A's count rises by 2, and
                    // mItemMaps[A] gains the two wrapper items.
                    for (ItemObject itemObject : objLists) {
                        if (depId.equals(itemObject.depId)) {
                            lists.add(itemObject);
                            itemLists.addAll(itemObject.secondList);

                        }
                    }
                    if (lists.size() > 0) {// countMaps中的值为被选中的2级分项个数
                        Integer count = countMaps.get(depId);
                        countMaps.put(depId, (count == null ? 0 : count) + lists.size());
                        ArrayList<CheckItem> cItems = new ArrayList<CheckItem>();
                        cItems.addAll(itemLists);
                        putItemMaps(depId, cItems);
                    }
                }
                
            } else {
                // With no saved picks, only the counts are cleared. onPostExecute then keeps the
                // activity's previous mItemMaps.
                countMaps.clear();
            }

            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed and set to null so the next task creates a fresh dialog.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            closeConnectionProgress();
            // The maps are handed over on the main thread, which the adapters read from.
            SubOptionSelectYxActivity.this.mSelectItemMaps = mSelectItemMaps;
            SubOptionSelectYxActivity.this.countMaps = countMaps;
            // mItemMaps is replaced only when saved picks exist.
            if (mSelectItemMaps.size() > 0) {
                SubOptionSelectYxActivity.this.mItemMaps = mItemMaps;
            }
            if (mItems.size() > 0) {
                // A fresh adapter is built on each load, so group expansion starts collapsed.
                mAdapter = new FxListAdapter(SubOptionSelectYxActivity.this, mItems.size(), mItems);
                mExpListView.setAdapter(mAdapter);
                // Categories 2 and 8 open every group right after loading.
                if (category == 2 || category == 8) {
                    for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                        mExpListView.expandGroup(i);
                    }
                }
            }
        }
    }
    
    /**
     * Groups wrappers of third-level picks by second-level id while loading. Equality and hashing
     * use subDepId alone, so two objects with the same subDepId and different depId count as equal
     * in a HashSet.
     */
    class ItemObject {
        public String depId;
        public String subDepId;
        public String itemId;
        public int secondCount;
        public HashSet<CheckItem> secondList;

        @Override
        public String toString() {
            return "ItemObject [depId=" + depId + ", subDepId=" + subDepId + ", itemId=" + itemId + ", secondCount="
                    + secondCount + ", secondList=" + secondList + "]";
        }
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((subDepId == null) ? 0 : subDepId.hashCode());
            return result;
        }
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ItemObject other = (ItemObject) obj;
            if (subDepId == null) {
                if (other.subDepId != null)
                    return false;
            } else if (!subDepId.equals(other.subDepId))
                return false;
            return true;
        }
        
        
    }
    
    @Override
    public void onBackPressed() {
        isExitDialog(context);
    }
    
    /**
     * 方法描述：取消或者删除当前记录的对话框
     */
    public void isExitDialog(Context context) {
        
        View view = LayoutInflater.from(context).inflate(R.layout.show_tip_layout, null);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        tv_tip_msg.setText("您的操作将放弃新建标准配备并返回记录列表页面，是否继续");
        
        mDialog = new Dialog(context, R.style.filletDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        
        // The dialog is two thirds of the screen width; for example, 1080 pixels gives 720.
        mDialog.getWindow().setLayout(outSize.x / 3 * 2, LayoutParams.WRAP_CONTENT);
        mDialog.show();
        tv_yes.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                StandardInspectionRecord record = udb.getStaInRecordById(staRecordId);
                // The record is deleted when it is unfinished or has no equipment, and kept only
                // when both values are non-zero.
                if (record != null && (record.getFinish() == 0 || record.getEquipCount() == 0)) {
                    udb.deleteStaRecordById(record.getId());
                }
                // Observers registered for PRO_AND_CKRECORD are notified whether or not a record
                // was deleted.
                MyApplication.getInstance().updateObserver(MyApplication.PRO_AND_CKRECORD, null, null);
                mDialog.dismiss();
                finish();
            }
        });
        tv_no.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }
    
    /**
     * Inside one transaction, adds standard equipment for each saved check item that has none,
     * collects the item ids and updates the record's equipment count. onPostExecute then opens the
     * next screen, or shows a toast when nothing was picked.
     */
    class EnterStandrdMentAsyncTask extends AsyncTask<Void, Void, List<CheckItem>> {
        
        @Override
        protected void onPreExecute() {
            
        }
        
        @Override
        protected List<CheckItem> doInBackground(Void... params) {
            SQLiteDatabase db = udb.getUserDB();
            // All the writes below commit together, and the transaction is marked successful and
            // ended in both branches.
            db.beginTransaction();
            List<CheckItem> allCheckItem = udb.getAllCheckItem(staRecordId);
            if (allCheckItem.size() > 0) {
                StringBuilder sb_ids = new StringBuilder();
                for (CheckItem checkItem : allCheckItem) {
                    boolean hasEquip = udb.isHasEquip(staRecordId, checkItem.getItemId());
                    // Equipment is added only when missing, so running the chain again does not
                    // duplicate rows.
                    if (!hasEquip) {
                        udb.addStandardEquip(projectId, checkItem.getItemId(), staRecordId, areaId);
                    }
                    String id = checkItem.getItemId();
                    sb_ids.append(id).append(",");
                }
                // Drops the trailing comma: "a,b," becomes "a,b". The list is non-empty here, so
                // the builder has at least one comma.
                ids = sb_ids.substring(0, sb_ids.length() - 1);
                
                // The count read back after the inserts is passed as both count arguments.
                int equipCount = udb.getStandardEquipCount(staRecordId);
                udb.updateEquipCountSINR(equipCount, equipCount, projectId, staRecordId);
                
                db.setTransactionSuccessful();
                db.endTransaction();
                // EQUIP_RECORD_CHANGE observers are notified, with 100 as data, after the commit.
                MyApplication.getInstance().updateObserver(MyApplication.EQUIP_RECORD_CHANGE, null, 100);
            } else {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            return allCheckItem;
            
        }
        
        @Override
        protected void onPostExecute(List<CheckItem> result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            if (result != null && result.size() > 0) {
                if (mType == 1) {// 跳转到分项汇总
                    // The summary's category comes from the first non-empty list in mItemMaps, or
                    // -1 when none exists. Which list comes first depends on HashMap iteration
                    // order.
                    int category = -1;
                    Set<String> firstKeys = mItemMaps.keySet();
                    for (String key : firstKeys) {
                        List<CheckItem> list = mItemMaps.get(key);
                        if (list.size() > 0) {
                            category = list.get(0).getCategory();
                            break;
                        }
                    }
                    Intent intent = new Intent(context, SubSummaryActivity.class);
                    // fxhzEntities is an ArrayList, which implements Serializable; it is cast so
                    // the Serializable putExtra overload is used.
                    intent.putExtra("fxhzEntities", (Serializable) fxhzEntities);
                    intent.putExtra("ids", ids);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("staRecordId", staRecordId);
                    intent.putExtra("project_type", project_type);
                    intent.putExtra("flag", getIntent().getIntExtra("flag", -1));
                    intent.putExtra("category", category);
                    intent.putExtra("startFlag", 1002);
                    // The summary screen's result comes back to onActivityResult under this
                    // request code.
                    startActivityForResult(intent, REQUEST_CODE_SUB_SUMMARY);
                } else {
                    // Start check opens the equipment detail screen without waiting for a result.
                    Intent intent = new Intent(context, StandardEquipDetailActivity.class);
                    intent.putExtra("areaId", areaId);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("ids", ids);
                    intent.putExtra("staRecordId", staRecordId);
                    intent.putExtra("project_type", project_type);
                    intent.putExtra("mIntentFlag", "0");
                    intent.putExtra("flag", "");
                    startActivity(intent);
                }
                
            } else {
                showShortToast("您没有选择分项，无法开始检查");
            }
            
        }
        
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SUB_SUMMARY:
                // A reload happens only when the summary screen returns an Intent; the result code
                // is not checked.
                if (data != null) {
                    new GetDbDataTask().execute();
                }
                break;
            
            default:
                break;
        }
    }
    
    /** 生成分项汇总数据后写入检查项 */
    class SMentAsyncTask extends AsyncTask<Void, Void, Void> {
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
            closeConnectionProgress();
            // Cleared and refilled in place, so the list object stays the same one.
            fxhzEntities.clear();
            fxhzEntities.addAll(initFxhzData());
            new EnterStandrdMentAsyncTask().execute();
        }
    }
    
    /**
     * First step of the save chain. Every saved leaf entry is written to the check item table:
     * added if new and selected, deleted with its equipment if stored and unselected. Then the
     * reload is broadcast and SMentAsyncTask starts.
     */
    private void addOrDeleteCheckItem() {
        new AsyncTask<Void, Void, Void>() {
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (pDialog == null) {
                    // Not cancellable, so the user cannot interrupt the chain while it writes.
                    pDialog = new ProgressDialog(context);
                    pDialog.setCancelable(false);
                    pDialog.setCanceledOnTouchOutside(false);
                    pDialog.setMessage("正在加载...");
                    pDialog.show();
                }
            }
            
            @Override
            protected Void doInBackground(Void... params) {
                Collection<List<CheckItem>> values = mSelectItemMaps.values();
                for (List<CheckItem> items : values) {
                    for (CheckItem checkItem : items) {
                        // Level-2 wrappers are skipped because their third-level entries also sit
                        // in mSelectItemMaps under the second-level key and are written from
                        // there.
                        if (checkItem.getSubItems() == null || checkItem.getSubItems().size() == 0) {// 只处理没有子项的条目
                            String checkItemId = checkItem.getId();
                            // An empty row id means the entry was never stored, so it is inserted
                            // only when selected. A stored entry that is unselected loses its row
                            // and equipment; the other two cases write nothing.
                            if (TextUtils.isEmpty(checkItemId) && checkItem.isSelected) {// 如果表中没有则在表中添加
                                udb.addCheckItem(staRecordId, checkItem.getItemId(), checkItem.getItemName(),
                                        checkItem.getSubDepId(), checkItem.getSubDepName(), checkItem.getDepId(),
                                        checkItem.getDepName(), checkItem.getCategory());
                            } else if (!checkItem.isSelected && !TextUtils.isEmpty(checkItemId)) {// 如果表中已有且是未选中状态则需要删除改条记录
                                udb.deleteCheckItem(checkItemId);
                                udb.deleteEquip(checkItem.getItemId(), staRecordId);
                            }
                        }
                    }
                }
                return null;
            }
            
            @Override
            protected void onPostExecute(Void result) {
                // Posting ITEM_ADD_DB_CHANGE makes the listener registered in findView reload the
                // list from the database.
                MyApplication.getInstance().updateObserver(MyApplication.ITEM_ADD_DB_CHANGE, null, null);
                // Continues the chain with the summary build and the equipment step.
                new SMentAsyncTask().execute();
                super.onPostExecute(result);
            }
        }.execute();
        
    }
    
}
