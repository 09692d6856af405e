/*
 * Lists the standard equipment attached to one sub-item of an inspection record, loaded from the
 * local user database, with keyword search and a jump to a standard's chapter page. init wires the
 * views and listeners and marks the fragment initialised. isCanLoadData then starts GetEquipTask
 * whenever the fragment is both initialised and visible, called from onCreateView or
 * setUserVisibleHint. The task fills equips and equipCount off the main thread, and its
 * onPostExecute swaps the data into the adapter and toggles the list, the empty view and the count
 * title. Click and search handlers index equips by list position.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.StandardDetailListForNetActivity;
import com.ixvivel.mobilebzt.yx.adapter.StandardEquipListAdapter;
import com.ixvivel.mobilebzt.yx.bean.RecordsEquip;
import com.ixvivel.mobilebzt.yx.bean.StandardEquip;
import com.ixvivel.mobilebzt.yx.db.BZTSystenDBOperation;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class StandardEquipDetailFragment extends BaseFragment {

    private View view;
    private UserDBOperation udb;
    private BZTSystenDBOperation bztdb;
    private ListView lv_standard_equip;
    private String recordId;
    private String id;
    private TextView tv_count;
    private ProgressDialog mDialog;
    /**
     * Read from the "isNew" argument; only in this mode does tapping a row open the chapter page,
     * while the swipe action opens it in both modes.
     */
    private boolean isNew = true;                   //是否属于新建模式
    private View no_data_view;
    private TextView no_data_tv;
    private EditText et_search_text;
    private ImageView iv_search_standard;

    /**
     * Filled by getItemEquipCount rather than from equips.size(), so the title shows the database
     * count.
     */
    private int equipCount;                         //记录当前分项下标准配备数量
    /**
     * Replaced as a whole by each GetEquipTask; list positions are used as indexes into it, so it
     * must match the rows the adapter shows.
     */
    private List<StandardEquip> equips = new ArrayList<>();
    private StandardEquipListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_standard_equip_detail,container,false);
        init();
        isCanLoadData();
        return view;
    }
    private void init(){
        isInit = true;
        //初始化参数
        Bundle bundle = getArguments();
        recordId = bundle.getString("recordId");
        id = bundle.getString("id");
        isNew = bundle.getBoolean("isNew",true);
        Log.e("wbing","分项id：   "+id);
        udb = UserDBOperation.getInstance(context);
        bztdb = BZTSystenDBOperation.getInstance(context);
        //初始化控件
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        et_search_text= (EditText) view.findViewById(R.id.et_search_text);
        iv_search_standard = (ImageView) view.findViewById(R.id.iv_search_standard);
        lv_standard_equip = (ListView) view.findViewById(R.id.lv_standard_equip);
        no_data_view= view.findViewById(R.id.no_data_view);
        no_data_tv=(TextView)no_data_view.findViewById(R.id.no_data_tv);
        no_data_tv.setText("没有相关标准配备");
        mAdapter = new StandardEquipListAdapter(context,equips,isNew,id);
        lv_standard_equip.setAdapter(mAdapter);
        //设置item的点击事件(新建模式)
        if(isNew){
            lv_standard_equip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //根据swipeLayout的BottomView是否显示来辨别，如果显示则关闭，否则进入标准章节页
                    SwipeLayout swipeLayout = (SwipeLayout) view;
                    // Rows are SwipeLayouts, so tapping a row whose swipe menu is open closes the
                    // menu instead of navigating.
                    if(swipeLayout.getBottomView().isShown()){
                        swipeLayout.close();
                    }else{
                        enterStandardChapterPage(position);
                    }
                }
            });
        }
        //设置侧滑item上的点击事件
        mAdapter.setOnSwipItemClickListener(new StandardEquipListAdapter.OnSwipItemClickListener() {
            @Override
            public void OnSwipItemClick(int position) {
                enterStandardChapterPage(position);
            }
        });
        //当前页标准配备数量变化时，更新数量标题，如果为0则显示无数据
        mAdapter.setOnRefreshListener(new StandardEquipListAdapter.OnRefreshListener() {
            @Override
            public void onRefresh(int count) {
                // Resetting the search start makes the next keyword search begin at the top of the
                // changed list. When the count is above 0 only the title changes, and the list's
                // visibility is left as it was.
                tempPosition=0;
                if(count > 0){
                    tv_count.setText("该分部工程配备标准"+count+"本");
                }else{
                    lv_standard_equip.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    tv_count.setText("该分部工程配备标准0本");
                }
            }
        });
        iv_search_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword=et_search_text.getText().toString();
                // An empty keyword clears the highlight and the search position instead of
                // searching.
                if(TextUtils.isEmpty(keyword)){
                    searchNextItem("");
                }else{
                    searchNextItem(keyword);
                }
            }
        });
    }

    private void enterStandardChapterPage(int position){
        StandardEquip equip = equips.get(position);
        String t_standard_id = equip.getStandardId();
        // Only rows with a standard id can be opened; others get a toast instead of navigation.
        if(!"".equals(t_standard_id) && t_standard_id !=null){
            String staRecordId = equip.getStandardInspectionRecordId();
            RecordsEquip recordsEquip = udb.getRecordsEquip(staRecordId, equip.getId());
            // Type 0 forwards the record's itemId, type 1 forwards an empty one, and any other
            // type sets no itemId extra.
            int type = recordsEquip.getType();
            String itemId = recordsEquip.getItemId();
            Intent intent = new Intent(context, StandardDetailListForNetActivity.class);
            if (type == 0) {
                intent.putExtra("itemId", itemId);
            } else if (type == 1) {
                intent.putExtra("itemId","");
            }
            // Splitting on commas and rejoining gives the same string, except that String.split
            // drops trailing empty parts, so "a,b,," becomes "a,b".
            String[] split = itemId.split(",");
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < split.length; i++) {
                if (i == (split.length - 1)) {
                    sBuffer.append(split[i]);
                } else {
                    sBuffer.append(split[i] + ",");
                }
            }
            String itemIds = sBuffer.toString();
            intent.putExtra("itemIds", itemIds);
            intent.putExtra("projectId", Constants.projectID);
            intent.putExtra("standardId", equip.getStandardId());
            intent.putExtra("serialnumber", equip.getSerialnumber());
            intent.putExtra("standardName", equip.getStandardName());
            intent.putExtra("staRecordId", staRecordId);
            // The area id is looked up in the system database by standard id, not read from the
            // record.
            intent.putExtra("area_id",bztdb.getAreaByStandardId(t_standard_id));
            context.startActivity(intent);
        }else{
            Toast toast = Toast.makeText(context, "此标准为手动添加，系统库中还未录入.", 1000);
            toast.show();
        }
    }

    //搜索关键词的辅助变量
    private int tempPosition = 0;
    /**
     * Finds the next row whose serial number or name contains the keyword, starting just after the
     * previous match. For example, with matches at rows 2 and 5, the first search selects 2 (next
     * start 3) and the second selects 5 (next start 6). The third finds none, selects -1 and
     * restarts from 0, so a fourth selects 2 again.
     */
    private void searchNextItem(String item){
        int selectPos = -1;
        if(!TextUtils.isEmpty(item)){//搜索判断
            for (int i =  tempPosition; i < equips.size(); i++) {
                StandardEquip equip = equips.get(i);
                if(equip.getSerialnumber().contains(item) || equip.getStandardName().contains(item)){
                    selectPos = i;
                    break;
                }
            }
            //记录下次搜索的起始位置，加一防止下次重复搜索到同一个
            tempPosition = selectPos+1;
        }else{
            selectPos = -1;
            tempPosition = 0;
        }
        mAdapter.setSelectPosition(selectPos,item);
        // A position of -1 or 0 scrolls to the top; when nothing matches, the adapter receives -1
        // together with the keyword.
        lv_standard_equip.setSelection(selectPos>0?selectPos:0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("wbing", "标准配备页的       onActivityResult"+"   执行了，"+" requestCode = "+requestCode+"   resultCode = "+resultCode);
        // Only this request and result code pair reloads the list; other results are ignored.
        if(requestCode==200 && resultCode==201){
            new GetEquipTask().execute();
        }
    }

    /**
     * isInit is true between init and onDestroyView, so setUserVisibleHint calls made before the
     * views exist do nothing. isLoad records that a load was started while visible.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }
    /**
     * Each call made while initialised and visible starts a new GetEquipTask, so becoming visible
     * again reloads from the database.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }

        if (getUserVisibleHint()) {
            lazyLoad();
            isLoad = true;
        } else {
            if (isLoad) {
                stopLoad();
            }
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flags stops setUserVisibleHint from loading into destroyed views until init
        // runs again.
        isInit = false;
        isLoad = false;
    }
    protected void lazyLoad() {
        new GetEquipTask().execute();
    }

    protected void stopLoad() {
    }

    class GetEquipTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A dialog is created only when none is pending, so overlapping loads share one;
            // onPostExecute nulls it so that the next load shows a fresh one.
            if(mDialog==null){
                mDialog = new ProgressDialog(context);
                mDialog.setMessage("正在加载数据，请稍候...");
                mDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and writes the fragment fields directly; they reach the
            // adapter only in onPostExecute.
            equipCount = udb.getItemEquipCount(recordId, id);
            equips = udb.getStandardEquips(recordId, id);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (mDialog != null && mDialog.isShowing()){
                mDialog.dismiss();
                mDialog = null;
            }
            // 装配标准配备数据
            if (equips == null || equips.size() <= 0){
                // 显示数据为空提醒文本
                lv_standard_equip.setVisibility(View.GONE);
                // In the empty case the adapter is not reset, so it keeps its previous rows while
                // the list is hidden.
                no_data_view.setVisibility(View.VISIBLE);
                tv_count.setText("该分部工程配备标准0本");
            }else {
                Log.e("wbing","onPostExecute  集合大小为 "+equips.size());
                // The new list reaches the adapter only here, after the worker thread has finished
                // filling it.
                mAdapter.resetList(equips);
                // 显示详细信息内容
                lv_standard_equip.setVisibility(View.VISIBLE);
                no_data_view.setVisibility(View.GONE);
                tv_count.setVisibility(View.VISIBLE);
                tv_count.setText("该分部工程配备标准"+equipCount+"本");
            }
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 0x111 get the same dialog dismissal and list or empty-view update
            // as GetEquipTask.onPostExecute, using whatever equips and equipCount hold at that
            // moment.
            if (msg.what == 0x111){
                if (mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                    mDialog = null;
                }
                // 装配标准配备数据
                if (equips == null || equips.size() <= 0){
                    // 显示数据为空提醒文本
                    lv_standard_equip.setVisibility(View.GONE);
                    no_data_view.setVisibility(View.VISIBLE);
                    tv_count.setText("该分部工程配备标准0本");
                }else {
                    Log.e("wbing","onPostExecute  集合大小为 "+equips.size());
                    mAdapter.resetList(equips);
                    // 显示详细信息内容
                    lv_standard_equip.setVisibility(View.VISIBLE);
                    no_data_view.setVisibility(View.GONE);
                    tv_count.setVisibility(View.VISIBLE);
                    tv_count.setText("该分部工程配备标准"+equipCount+"本");
                }
            }
        }

    };

}
