/*
 * Lets the user choose a region from a letter-indexed picker, saves its id, then fetches company
 * information for that area and replaces this screen with the splash fragment. Region names and
 * ids are paired by index into Pickers items that carry pinyin sort letters, and these are sorted.
 * The side bar jumps to the first item with the touched letter, and the picker's selection
 * listener updates mAreaId. On confirm the id is written to shared preferences. With a network
 * connection the callback stores the returned company lists in the database on a background task;
 * without one, on failure, on code 2 or on an empty body, an area change of -1 is broadcast. Every
 * path ends with enterSplash.
 */
package com.ixvivel.mobilebzt.yx.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.activity.MyApplication;
import com.ixvivel.mobilebzt.yx.bean.DevelopInfoJson;
import com.ixvivel.mobilebzt.yx.bean.Pickers;
import com.ixvivel.mobilebzt.yx.db.UserDBOperation;
import com.ixvivel.mobilebzt.yx.net.MobileEduService;
import com.ixvivel.mobilebzt.yx.net.RequestCallBackModel;
import com.ixvivel.mobilebzt.yx.util.CharacterParser;
import com.ixvivel.mobilebzt.yx.util.Constants;
import com.ixvivel.mobilebzt.yx.util.JsonParse;
import com.ixvivel.mobilebzt.yx.util.LetterSideBar;
import com.ixvivel.mobilebzt.yx.util.PinyinComparator;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.ixvivel.mobilebzt.yx.view.PickerScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectCityFragment extends BaseFragment implements View.OnClickListener{
    private View view;
    private CharacterParser mCharacterParser;
    private PickerScrollView pickerscrlllview;
    private List<Pickers> list;
    private UserDBOperation udb;
    Boolean state_pressed = true;
    /**
     * Parallel to the id array: filledData pairs each name with the id at the same index, so both
     * arrays must keep the same length and order.
     */
    private String[] cities = {"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林",
            "黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北",
            "湖南", "广东", "甘肃", "四川",
            "贵州", "海南", "云南", "青海", "陕西", "广西", "西藏", "宁夏", "新疆",
            "内蒙古"}
;
    /**
     * Every id is a numeric string because the confirm handler passes mAreaId to Integer.parseInt.
     */
    private String[] id={"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
    /**
     * This value is saved on confirm unless the picker has reported a selection through the
     * listener below.
     */
    private String mAreaId="12";
    PickerScrollView.onSelectListener pickerListener=new PickerScrollView.onSelectListener() {
        @Override
        public void onSelect(Pickers pickers) {
            mAreaId=pickers.getShowId();
            System.out.println("tag=====选择："+pickers.getShowId()+"===="+pickers.getShowConetnt());
        }
    };

    /**
     * Kept in fields so that the background save task can read the lists taken from the response.
     */
    List<DevelopInfoJson.CompanyInfo> developmentUnits;
    List<DevelopInfoJson.CompanyInfo> technicalSupports;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        udb=UserDBOperation.getInstance(context);
        LayoutInflater localInflater = inflater.cloneInContext(context);// 以context作为上下文环境克隆inflater
        // The inflated view is cached. When the fragment's view is created again, the cached view
        // is detached from its old parent before it is returned, since a View can have only one
        // parent, and initView and initData run only the first time.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        } else {
            view = localInflater.inflate(R.layout.fragment_select_city, container, false);
            initView();
            initData();
        }
        return view;
    }

    public void initView() {
        LetterSideBar letterSideBar=(LetterSideBar)view.findViewById(R.id.cs_letter_sb);
        letterSideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = getPositionForSection(s.charAt(0));
                // pickerscrlllview is assigned later in initView, which is safe because this
                // listener runs only on a touch, after initView has finished.
                pickerscrlllview.setSelected(position);
            }
        });
        pickerscrlllview=(PickerScrollView)view.findViewById(R.id.pickerscrlllview);
        pickerscrlllview.setOnSelectListener(pickerListener);
        view.findViewById(R.id.location_confirm_btn).setOnClickListener(this);
    }

    private void initData() {
        mCharacterParser = CharacterParser.getInstance();
        // Requires initView to have run first, because the picker receives the data below.
        list = filledData();
        // 根据a-z进行排序源数据
        PinyinComparator pinyinComparator = new PinyinComparator();
        // getPositionForSection indexes this sorted list, so it must be the same list instance
        // that is handed to the picker.
        Collections.sort(list, pinyinComparator);
        pickerscrlllview.setData(list);
        pickerscrlllview.setSelected(0);
    }

    private List<Pickers> filledData() {
        List<Pickers> sortList=new ArrayList<>();
        for(int i=0,n=cities.length;i<n;i++){
            Pickers pickers=new Pickers();
            pickers.setShowConetnt(cities[i]);
            pickers.setShowId(id[i]);
            String pinyin = mCharacterParser.getSelling(cities[i]);
            pickers.setPinyin(pinyin);
            // The uppercased first pinyin letter is the sort key; anything outside A-Z is grouped
            // under "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 如果是字母开头，用于排序，否则用#号排序
            if (sortString.matches("[A-Z]")) {
                pickers.setSortLetter(sortString.toUpperCase());
            } else {
                pickers.setSortLetter("#");
            }

            sortList.add(pickers);
        }
        return sortList;
    }

    //根据字母获得到焦点的选项索引
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index whose sort letter matches the touched letter,
        // or -1 when none matches.
        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getSortLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            //确定
            case R.id.location_confirm_btn:
                // The area id is saved before any request is sent, so it is kept even if the fetch
                // below fails.
                context.getSharedPreferences(Constants.SP_FILE_NAME,0).edit().putInt(Constants.KEY_USER_AREAID, Integer.parseInt(mAreaId)).commit();
                System.out.println("tag=====选择城市====="+mAreaId);
                if(Utils.checkNetInfo(context)){
                    MobileEduService.getInstance().getDevelopInfo("getDevelopInfo",Integer.parseInt(mAreaId),callBack);
                }else{
                    // Without a network connection the fetch is skipped: -1 is broadcast and the
                    // splash screen opens at once.
                    notifyAreaChange(-1);
                    enterSplash();
                }
                break;
        }

    }

    RequestCallBackModel<String> callBack=new RequestCallBackModel<String>(){
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            super.onSuccess(responseInfo);
            String result=responseInfo.result;
            if(!TextUtils.isEmpty(result)){
                DevelopInfoJson developInfoJson= JsonParse.toObject(result,DevelopInfoJson.class);
                int code=developInfoJson.getErrorCode();
                // Code 1 stores the app name and the two company lists. Code 2 broadcasts -1, and
                // any other code does neither but still goes on to the splash screen.
                if(code==1){
                    context.getSharedPreferences(Constants.SP_FILE_NAME,0).edit().putString(Constants.SAVE_APP_NAME,developInfoJson.getAppName()).commit();
                    developmentUnits=developInfoJson.getDevelopmentUnits();
                    technicalSupports=developInfoJson.getTechnicalSupports();
                    AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // Old rows are deleted and then rewritten. The second argument is 0
                            // for development units and 1 for technical supports, and each row is
                            // tagged with the chosen area id.
                            udb.deleteDevInfo();
                            if(developmentUnits!=null&&developmentUnits.size()>0){
                                for(DevelopInfoJson.CompanyInfo companyInfo:developmentUnits){
                                    udb.insertDevInfo(companyInfo,0,0,mAreaId);
                                }
                            }
                            if(technicalSupports!=null&&technicalSupports.size()>0){
                                for(DevelopInfoJson.CompanyInfo companyInfo:technicalSupports){
                                    udb.insertDevInfo(companyInfo,1,0,mAreaId);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                        }
                    };
                    // The task runs asynchronously, and enterSplash below does not wait for it, so
                    // the splash screen can open before the rows are written.
                    saveTask.execute();
                }else if(code==2){
                    //数据获取失败
                    notifyAreaChange(-1);
                }
            }else{
                notifyAreaChange(-1);
            }
            // Every successful response, including an empty body or an error code, ends by opening
            // the splash screen.
            enterSplash();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            notifyAreaChange(-1);
            enterSplash();
        }
    };

    private void enterSplash(){
        // Replaces whatever is in fl_container with a new splash fragment under its tag; this
        // fragment is not added to the back stack.
        FragmentTransaction fTransaction = getFragmentManager().beginTransaction();
        fTransaction.replace(R.id.fl_container, new SplashFragmet(), "SplashFragmet").commit();
    }
    /**
     * Broadcasts AREA_CHANGE with the id under the key "areaid"; the callers in this fragment only
     * ever pass -1.
     */
    private void notifyAreaChange(int areaid){
        Bundle bundle=new Bundle();
        bundle.putInt("areaid",areaid);
        MyApplication.getInstance().updateObserver(MyApplication.AREA_CHANGE,bundle,null);
    }
}
