/*
 * Rebuilds the whole row of headers, adapter cells and footers on any change to them, to the
 * divider width or to the data.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for HListView, which no package registry serves: the adapter's cells side by side in a
 * horizontally scrolling row, headers before them and footers after, with a gap of the divider
 * width between neighbours. A click reports the cell's position counting the headers.
 */
public class HListView extends AbsHListView {

    private final LinearLayout mRow;
    private final List<View> mHeaders = new ArrayList<View>();
    private final List<View> mFooters = new ArrayList<View>();
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private int mDividerWidth;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutCells();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDividerWidth = (int) (8 * context.getResources().getDisplayMetrics().density);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * data and isSelectable are ignored, and headers never report clicks, whereas HListView
     * reports clicks on selectable headers.
     */
    public void addHeaderView(View view, Object data, boolean isSelectable) {
        mHeaders.add(view);
        layoutCells();
    }

    public void addFooterView(View view, Object data, boolean isSelectable) {
        mFooters.add(view);
        layoutCells();
    }

    public int getHeaderViewsCount() {
        return mHeaders.size();
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
        layoutCells();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        layoutCells();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    private void layoutCells() {
        mRow.removeAllViews();
        for (View header : mHeaders) {
            addCell(header);
        }
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            final int position = mHeaders.size() + i;
            final long id = mAdapter.getItemId(i);
            // Each cell is built with no view to reuse, unlike HListView, which recycles cells as
            // convertView.
            final View cell = mAdapter.getView(i, null, mRow);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(HListView.this, cell, position, id);
                    }
                }
            });
            addCell(cell);
        }
        for (View footer : mFooters) {
            addCell(footer);
        }
    }

    private void addCell(View view) {
        LinearLayout.LayoutParams params = view.getLayoutParams() == null
                ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(view.getLayoutParams());
        params.leftMargin = mRow.getChildCount() > 0 ? mDividerWidth : 0;
        mRow.addView(view, params);
    }
}
