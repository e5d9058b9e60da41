/*
 * Lays the first child out above the panel height and the second at full height, at the top when
 * expanded and otherwise with only its panel height showing.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for SlidingUpPanelLayout, which no package registry serves. Its first child is the main
 * content, its second the panel: collapsed, the panel shows only its panel height at the bottom;
 * expanded, it covers the main content. A vertical drag on the drag view expands (up) or collapses
 * (down) it.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private int mPanelHeight;
    private boolean mExpanded;
    private float mDragStartY;
    private final int mTouchSlop;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelHeight(int height) {
        mPanelHeight = height;
        requestLayout();
    }

    public void setDragView(View dragView) {
        dragView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDragStartY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float dy = event.getRawY() - mDragStartY;
                    // The panel jumps only on release, once the drag passes the touch slop, unlike
                    // the library, which slides the panel along with the finger.
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy < 0) {
                            expandPane();
                        } else {
                            collapsePane();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void expandPane() {
        mExpanded = true;
        requestLayout();
    }

    public void collapsePane() {
        mExpanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            int childHeight = i == 0 ? height - mPanelHeight : height;
            getChildAt(i).measure(exactWidth, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        View main = getChildAt(0);
        main.layout(0, 0, r - l, main.getMeasuredHeight());
        if (getChildCount() > 1) {
            View panel = getChildAt(1);
            int top = mExpanded ? 0 : height - mPanelHeight;
            panel.layout(0, top, r - l, top + height);
            panel.setVisibility(mExpanded || mPanelHeight > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
