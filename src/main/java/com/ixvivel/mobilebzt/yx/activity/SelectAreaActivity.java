/*
 * Lets the user pick one of the fixed names in cities and returns its id. filledData turns each
 * name into a Pickers with its 1-based index as the id and the upper-case first pinyin letter as
 * the sort key. The list is then sorted by PinyinComparator and shown through AreaSelectAdapter. A
 * tap returns that row's id under result code 200.
 */
package com.ixvivel.mobilebzt.yx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.mobilebzt.yx.R;
import com.ixvivel.mobilebzt.yx.adapter.AreaSelectAdapter;
import com.ixvivel.mobilebzt.yx.bean.Pickers;
import com.ixvivel.mobilebzt.yx.util.CharacterParser;
import com.ixvivel.mobilebzt.yx.util.PinyinComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择地区：返回结果码 200，String 类型的 "areaId" 为 SearchCompanyActivity 的 cities 下标加 1
 */
public class SelectAreaActivity extends BaseActivity {
    private static final int RESULT_AREA = 200;
    /**
     * Same names, in the same order, as SearchCompanyActivity's cities: areaId = index + 1.
     */
    private String[] cities = {"北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽", "福建",
            "江西", "山东", "河南", "湖北", "湖南", "广东", "甘肃", "四川", "贵州", "海南", "云南", "青海", "陕西", "广西", "西藏", "宁夏",
            "新疆", "内蒙古", "澳门", "香港", "台湾", "全国"};
    private List<Pickers> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_select_area);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = filledData();
        // AreaSelectAdapter shows a letter header on the first row of each letter, so the rows
        // are sorted by letter; each row keeps its own id.
        Collections.sort(list, new PinyinComparator());
        ListView listView = (ListView) findViewById(R.id.lv_area);
        listView.setAdapter(new AreaSelectAdapter(context, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The id is read from the sorted list, not taken from the position, because after
                // sorting a row's position no longer matches its index in cities.
                intent.putExtra("areaId", list.get(position).getShowId());
                setResult(RESULT_AREA, intent);
                finish();
            }
        });
    }

    private List<Pickers> filledData() {
        CharacterParser characterParser = CharacterParser.getInstance();
        List<Pickers> sortList = new ArrayList<>();
        for (int i = 0; i < cities.length; i++) {
            Pickers pickers = new Pickers();
            pickers.setShowConetnt(cities[i]);
            // The id is fixed before sorting. For example, 北京 at index 0 gets "1", and 全国 at index
            // 34 gets "35".
            pickers.setShowId(String.valueOf(i + 1));
            String sortString = characterParser.getSelling(cities[i]).substring(0, 1).toUpperCase();
            // Only the first pinyin letter is kept. Anything outside A to Z goes into the "#"
            // group.
            pickers.setSortLetter(sortString.matches("[A-Z]") ? sortString : "#");
            sortList.add(pickers);
        }
        return sortList;
    }
}
