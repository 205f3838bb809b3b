/*
 * Puts a ListView inside the pull-to-refresh frame and checks the list's first and last rows to
 * decide when each edge may be pulled. This view registers itself as the list's scroll listener
 * and forwards every scroll callback to the listener set through its own setOnScrollListener. With
 * scroll loading on, an extra footer row inside the list mirrors the frame footer's state and
 * loading starts when a scroll settles on the last row.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh. Load-more comes by pulling up at the end (setPullLoadEnabled) or, with
 * setScrollLoadEnabled(true), by itself when the list is scrolled to its last row; then a footer row inside
 * the list shows the loading state.
 */
public class PullToRefreshListView extends PullToRefreshBases<ListView> implements AbsListView.OnScrollListener {
    private ViewGroup listFooter;
    private boolean scrollLoadEnabled;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(View.NO_ID);
        // The list's own listener slot is taken here, so callers must use this class's
        // setOnScrollListener to get scroll callbacks.
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        // Returning early keeps the footer row from being added twice when scroll loading is
        // enabled again.
        if (enabled == scrollLoadEnabled) {
            return;
        }
        scrollLoadEnabled = enabled;
        if (enabled) {
            if (listFooter == null) {
                listFooter = createFooterView(getContext());
                // List rows need AbsListView.LayoutParams; the row is built once and reused each
                // time scroll loading is re-enabled.
                listFooter.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT));
            }
            // Passing false makes the footer row unselectable, so tapping it does not fire an item
            // click.
            refreshableView.addFooterView(listFooter, null, false);
            // The new row at once shows the current state, for example "no more" if
            // setHasMoreData(false) was already called.
            showFooterState(listFooter, footerState);
        } else if (listFooter != null) {
            refreshableView.removeFooterView(listFooter);
        }
    }

    /** the list's own scroll listener: this view listens first (for scroll loading) and passes every call on */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void setFooterState(int state) {
        // Both footers are updated together, so the frame footer and the list row always show the
        // same state.
        super.setFooterState(state);
        if (listFooter != null) {
            showFooterState(listFooter, state);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = refreshableView.getAdapter();
        // An empty or not yet laid out list counts as being at its top, so pulling down still
        // works on an empty screen.
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
            return true;
        }
        // The first row must be adapter position 0 and not scrolled up under the top padding.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
            return true;
        }
        int last = refreshableView.getChildCount() - 1;
        // Example: with 20 rows, getCount() - 1 is 19, so row 19 must be visible and its bottom
        // must sit above the bottom padding.
        return refreshableView.getLastVisiblePosition() >= adapter.getCount() - 1
                && refreshableView.getChildAt(last).getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading starts when a scroll goes idle or flings, not while the finger is still
        // dragging, and only with the last row (counting the footer row) in view; startLoading
        // also refuses while a load is running.
        if (scrollLoadEnabled && hasMoreData() && !isPullRefreshing()
                && scrollState != SCROLL_STATE_TOUCH_SCROLL
                && refreshableView.getLastVisiblePosition() >= refreshableView.getCount() - 1) {
            startLoading();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
