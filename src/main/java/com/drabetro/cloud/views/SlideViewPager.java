/*
 * Lets a ViewPager's swiping be switched off: while scanScroll is false both touch hooks return
 * false before the pager sees the event, so it neither steals child touches nor changes page.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 频道页的ViewPager；setScanScroll(false)时不能左右滑动(如全屏播放时)
 */
public class SlideViewPager extends ViewPager {
    private boolean scanScroll = true;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, super is never called, so the pager's drag tracking sees none of
        // these events.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
