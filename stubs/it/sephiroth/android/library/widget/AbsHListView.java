package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for HListView's base class, which no package registry serves.
 */
public abstract class AbsHListView extends AdapterView<ListAdapter> {

    /** Size of a cell, header or footer of the list. */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    public AbsHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
