/*
 * Unlike the library, whose header slides in as the finger drags the view down, nothing moves
 * here: only a text header is shown or hidden.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Android-PullToRefresh's base view, which no package registry serves: a view with a
 * refresh header above it. Pulling the view down past its top calls the refresh listener, and the
 * header shows that it refreshes until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final int mPullDistance;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(0, mTouchSlop, 0, mTouchSlop);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first row at the top, so that a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void onRefreshComplete() {
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mPulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && isReadyForPull()
                && event.getY() - mDownY > mTouchSlop) {
            mPulling = true;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return false;
        }
        float pulled = event.getY() - mDownY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mHeader.setText(pulled >= mPullDistance ? "\u21BB" : "\u2193");
            mHeader.setVisibility(VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
            if (pulled >= mPullDistance && mOnRefreshListener != null) {
                mHeader.setText("\u2026");
                mHeader.setVisibility(VISIBLE);
                mOnRefreshListener.onRefresh(this);
            } else {
                mHeader.setVisibility(GONE);
            }
        }
        return true;
    }
}
