/*
 * Stand-in for ViewPagerIndicator (com.viewpagerindicator.TabPageIndicator),
 * written for this project from its callers.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs, one per page of the bound {@link ViewPager}, titled by the adapter's
 * getPageTitle. Tapping a tab shows its page; the selected tab follows the pager. The pager's
 * page changes are passed on to the listener given through {@link #setOnPageChangeListener}.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Tab colours, text size and padding are fixed here, where the library styles each tab through
     * the vpiTabPageIndicatorStyle theme attribute.
     */
    private static final int COLOR_SELECTED = 0xFF262626;
    private static final int COLOR_NORMAL = 0xFF8C8C8C;
    private static final int COLOR_TOP_SELECTED = Color.WHITE;
    private static final int COLOR_TOP_NORMAL = 0xB3FFFFFF;

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedTabIndex;
    private boolean mTop;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The library also tells an OnTabReselectedListener when the tapped tab is already
            // current; this one has no such listener.
            int index = (Integer) view.getTag();
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Tabs shown on the coloured title bar (light text) rather than on a light background. */
    public void setTop(boolean top) {
        mTop = top;
        updateTabs();
    }

    /** Binds to the pager: its pages make the tabs and its page changes move the selection. */
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        // A pager with no adapter gives an empty row here, where the library throws
        // IllegalStateException; adding the listener, not setting it as the library does, leaves
        // the pager's other listeners in place.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Remakes the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        int count = adapter != null ? adapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title != null ? title : "");
        }
        setSelectedTab(mViewPager != null ? mViewPager.getCurrentItem() : 0);
        requestLayout();
    }

    private void addTab(int index, CharSequence text) {
        TextView tab = new TextView(getContext());
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setText(text);
        tab.setTag(index);
        tab.setFocusable(true);
        tab.setOnClickListener(mTabClickListener);
        mTabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }

    public void setCurrentItem(int item) {
        // With no pager bound this only selects the tab, where the library throws
        // IllegalStateException.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        setSelectedTab(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private void setSelectedTab(int index) {
        mSelectedTabIndex = index;
        updateTabs();
        final View tab = mTabLayout.getChildAt(index);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == mSelectedTabIndex;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            if (mTop) {
                tab.setTextColor(selected ? COLOR_TOP_SELECTED : COLOR_TOP_NORMAL);
            } else {
                tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setSelectedTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }
}
