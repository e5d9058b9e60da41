package com.galvelix.deichmannapp.tablet.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a row's child views once and keeps them on the row, so that a recycled row finds them
 * again without searching.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static View get(View row, int id) {
        SparseArray<View> views = (SparseArray<View>) row.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            row.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = row.findViewById(id);
            views.put(id, child);
        }
        return child;
    }
}
