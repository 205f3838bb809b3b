/*
 * Passes every touch to a GestureDetector before the ViewPager handles it, so a single tap reports
 * the page showing at that moment while swipes still page normally.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 图片轮播的ViewPager(view_cvp)，单击时报告当前页
 */
public class CustomViewPager extends ViewPager {

    public interface OnSingleTapUpListener {
        void onSingleTapUp(int position);
    }

    private OnSingleTapUpListener singleTapUpListener;
    private GestureDetector gestureDetector;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTapUpListener != null) {
                    singleTapUpListener.onSingleTapUp(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setOnSingleTapUpListener(OnSingleTapUpListener listener) {
        this.singleTapUpListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector only watches: its result is ignored and the event always reaches the pager,
        // so tap detection never blocks paging.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
