/*
 * Supplies five tab pages, one per fixed category title. Each page is a new StandardFragment given
 * its tab index under "arg" and the adapter's type under "newsState".
 */
package com.ixvivel.mobilebzt.yx.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.mobilebzt.yx.fragment.StandardFragment;

public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

    private static final String[] TITLE = new String[]{
            "房屋建筑",
            "市政工程",
            "轨道交通",
            "综合",
            "其他"};

    private int mType;

    public TabPageIndicatorAdapter(FragmentManager fm, int type) {
        super(fm);
        mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new StandardFragment();
        Bundle args = new Bundle();
        args.putInt("arg",position);
        args.putInt("newsState",mType);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the five titles; for example, position 7 maps to title
        // index 2.
        return TITLE[position % TITLE.length];
    }

    /**
     * Returning POSITION_NONE for every object makes the pager destroy and recreate each page
     * after notifyDataSetChanged, so fresh fragments with new arguments are built.
     */
    @Override
    public int getItemPosition(Object object) {
        return  POSITION_NONE;//如果不重写此函数，刷新后默认还是刷新前的
    }

    @Override
    public int getCount() {
        return TITLE.length;
    }
}
