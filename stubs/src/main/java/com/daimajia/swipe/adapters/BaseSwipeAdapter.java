// Replacement for the com.daimajia.swipe library's BaseSwipeAdapter: a list adapter whose rows
// hold a SwipeLayout; a subclass makes a row in generateView and fills it in fillValues, and
// closeAllItems closes every row's SwipeLayout.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private final List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            View layout = v.findViewById(getSwipeLayoutResourceId(position));
            if (layout instanceof SwipeLayout) {
                layouts.add((SwipeLayout) layout);
            }
        }
        fillValues(position, v);
        return v;
    }

    public void closeAllItems() {
        for (SwipeLayout layout : layouts) {
            layout.close();
        }
    }
}
