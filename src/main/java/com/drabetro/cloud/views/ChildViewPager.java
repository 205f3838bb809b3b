/*
 * A ViewPager that keeps the parent from taking horizontal swipes and reports single taps with the
 * current page. Every event goes to the GestureDetector first, then to the intercept logic, then
 * to the normal ViewPager dispatch.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 放在列表头部的轮播ViewPager：横向滑动时不让外层列表拦截，单击时报告当前页
 */
public class ChildViewPager extends ViewPager {

    public interface SingleTouchListener {
        void onSingleTouch(int position);
    }

    private SingleTouchListener singleTouchListener;
    private GestureDetector gestureDetector;
    private float downX;
    private float downY;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (singleTouchListener != null) {
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                return true;
            }
        });
    }

    public void setSingleTouchListener(SingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // It gets every event before the pager does, so a tap is noticed even when the pager
        // consumes the event.
        gestureDetector.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each gesture starts with the parent blocked from intercepting.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 纵向滑动交给外层列表
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
