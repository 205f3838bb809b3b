/*
 * Extends ExpandableListView with four touch behaviours that share one onTouchEvent: a pinned
 * group header drawn over the rows, pull-down refresh through a hidden header row, pull-up
 * load-more through a hidden footer row, and horizontal swipe-to-remove of a row. Scroll callbacks
 * store the first visible row, the total count and whether the end is visible, and re-place the
 * pinned header through the adapter, which must also implement ExpandableHeaderAdapter. Refresh
 * and footer progress are integer state machines advanced on move and up events and rendered by
 * updateHeaderState and updateFooterState. Callers end a load with refreshComplete or
 * loadMoreComplete, and both pull stages stay off until their listeners are set. A finished swipe
 * animates through a Scroller in computeScroll and then reports to the RemoveListener.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

/**
 * Listens to its own scroll and group-click events, registered in init, so the pinned header and
 * the adapter's expand flags follow the list.
 */
public class ExListViewLoadView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener {
    /**
     * View painted over the top of the list in dispatchDraw to show the current group; while null,
     * all pinned-header handling is skipped.
     */
    private View headerView;
    /**
     * Set by updateHeader; while true the header is drawn and touches inside its bounds are taken
     * by onTouchEvent.
     */
    private boolean headerVisible;
    /**
     * Measured size of headerView from onMeasure, used both to lay it out and as the hit box for
     * taps.
     */
    private int headerWidth, headerHeight;
    /**
     * Touch-down point, compared on release to tell a tap on the pinned header from a drag.
     */
    private float downX, downY;

    /**
     * Same object as the list adapter, seen through the header interface; null until
     * setAdapter(ExpandableListAdapter) runs.
     */
    private ExpandableHeaderAdapter adapter;
    /**
     * Header state last applied in onLayout; starting at -1 makes the first real state trigger a
     * layout.
     */
    private int lastState = -1;

    /**
     * Row view being swiped, picked on touch-down in dispatchTouchEvent and moved by scrollBy and
     * then by the Scroller.
     */
    private View swipeTargetView;
    /**
     * Side of the running remove animation, handed to RemoveListener when it ends.
     */
    private RemoveDirection removeDirection;
    /**
     * Gates the swipe branch of onTouchEvent; cleared on ACTION_UP of a swipe.
     */
    private boolean swiping = false;
    private GestureDetector gestureDetector;

    /**
     * Last X of the swipe, updated on every move so scrollBy receives only the step since the
     * previous event.
     */
    private int swipeDownX;
    private int swipeDownY;
    /**
     * Flat list position under the touch-down point, or INVALID_POSITION when no row is there.
     */
    private int swipePosition;
    /**
     * Platform touch slop in pixels.
     */
    private int touchSlop;

    /**
     * Width of the default display; a swipe that completes slides the row a full screen width.
     */
    private int screenWidth;

    private RemoveListener removeListener;

    private RefreshListener refreshListener;
    /**
     * Drives the remove animation; its isFinished state also tells dispatchTouchEvent that an
     * earlier swipe is still moving.
     */
    private Scroller scroller;

    /**
     * 布局加载器
     */
    private LayoutInflater inflater;

    /**
     * 加载更多中脚布局
     */
    private LinearLayout footerLayout;

    private TextView loadMoreText;

    /**
     * 刷新头部布局
     */
    private LinearLayout headerLayout;
    /**
     * 进度条
     */
    private ProgressBar headerProgress;
    /**
     * 箭头
     */
    private ImageView headerArrow;
    /**
     * 文字
     */
    private TextView headerTipsText;

    private ProgressBar loadMoreProgress;
    /**
     * 实现向上翻动的动画
     */
    private RotateAnimation flipUpAnimation;
    /**
     * 实现向下翻动的动画
     */
    private RotateAnimation flipDownAnimation;
    /**
     * 刷新头部布局的高度
     */
    private int headerThreshold;
    /**
     * Measured height of footerLayout; the footer counterpart of headerThreshold.
     */
    private int footerThreshold;
    /**
     * 第一次触屏的Y坐标
     */
    private int startY;

    /**
     * Collects touch points for horizontal velocity; created lazily and recycled on ACTION_UP.
     */
    private VelocityTracker velocityTracker;
    /**
     * 当前拉动的状态，这里初始状态为“完成”状态
     */
    private int headerState, footerState;
    /**
     * Both start false in initHeaderFooter; each turns on only when its listener is set.
     */
    private boolean pullRefreshEnabled, loadMoreEnabled;
    private LoadMoreListener loadMoreListener;
    /**
     * 是否在拉动中
     */
    private boolean headerPulling, footerPulling;
    /**
     * 是否反弹回去
     */
    private boolean bounceBack;

    /**
     * 界面首个条目
     */
    private int firstVisibleItem;
    /**
     * 列表总条目数
     */
    private int totalItemCount;
    /**
     * 是否在底部
     */
    private boolean atBottom;

    /**
     * Every constructor ends in init, so the listeners, Scroller, refresh header and load-more
     * footer exist before the first layout.
     */
    public ExListViewLoadView(Context context) {
        super(context);
        init(context);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExListViewLoadView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Side a row is swiped off to; reported to RemoveListener with the row's position.
     */
    public enum RemoveDirection {
        RIGHT, LEFT
    }

    public void setViewPager(ViewPager viewPager) {
        return;
    }

    /**
     * Must be implemented by the object passed to setAdapter(ExpandableListAdapter), which casts
     * to it. getHeaderState picks the pinned-header mode for a position (0 hidden, 1 fixed at the
     * top, 2 pushed up by the next row); getGroupState and setGroupExpanded hold the adapter's own
     * flag, 0 collapsed and 1 expanded; updateHeader binds content and an alpha from 0 to 255 to
     * the header view.
     */
    public interface ExpandableHeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        int getGroupState(int groupPosition);

        void setGroupExpanded(int groupPosition, int state);

        void updateHeader(View headerView, int groupPosition, int childPosition,
                          int alpha);
    }

    /**
     * Gives the header full-width, wrap-height list params so onMeasure can measure it, turns off
     * fading edges while a header is set, and requests layout so headerWidth and headerHeight get
     * filled.
     */
    public void setHeaderView(View view) {
        headerView = view;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * Registers the view as its own scroll and group-click listener, reads the screen width and
     * touch slop, and builds the refresh header and load-more footer rows.
     */
    private void init(Context context) {
        setOnScrollListener(this);
        setOnGroupClickListener(this);

        screenWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Used by onInterceptTouchEvent to decide whether the list takes over a drag.
        gestureDetector = new GestureDetector(new GestureListener());
        setFadingEdgeLength(0);

        initHeaderFooter(context);

    }

    /**
     * onScroll returns true when the vertical step is at least the horizontal one; e.g. distanceX
     * 3 and distanceY 5 give true, so mostly vertical drags are taken by the list.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return Math.abs(distanceY) < Math.abs(distanceX) ? false : true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e1) {
            return super.onSingleTapUp(e1);
        }
    }

    /**
     * Toggles the group at the top of the list when the pinned header is tapped, updating both the
     * view and the adapter's flag, then selects that group so it becomes the first row.
     */
    private void toggleGroup() {
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView
                .getPackedPositionGroup(packedPosition);
        // A refresh header row at the top maps to no group (-1), so group 0 is used instead.
        if (groupPosition == -1)
            groupPosition++;

        if (adapter.getGroupState(groupPosition) == 1) {
            collapseGroup(groupPosition);
            adapter.setGroupExpanded(groupPosition, 0);
        } else {
            expandGroup(groupPosition);
            adapter.setGroupExpanded(groupPosition, 1);
        }
        setSelectedGroup(groupPosition);

    }

    /**
     * Runs each event through up to four stages in order: pinned-header taps, pull-to-refresh,
     * load-more, then swipe or the default list handling. Only the first stage can return early;
     * the refresh and load-more stages just update state and fall through.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();

                    // A touch-down inside the pinned header is consumed so the row drawn beneath
                    // it does not react.
                    if (downX <= headerWidth && downY <= headerHeight) {
                        return true;
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    float x = ev.getX();
                    float y = ev.getY();
                    float offsetX = Math.abs(x - downX);
                    float offsetY = Math.abs(y - downY);

                    // Counts as a tap when the finger lifts inside the header and drifted less
                    // than the header's own size on each axis; e.g. a 1080 by 120 header accepts
                    // up to 120 px of vertical drift.
                    if (x <= headerWidth && y <= headerHeight
                            && offsetX <= headerWidth && offsetY <= headerHeight) {
                        if (headerView != null) {
                            toggleGroup();
                        }
                        return true;
                    }

                    break;
            }
        }

        // Header states: 0 release-to-refresh, 1 pull-to-refresh, 2 refreshing, 3 done.
        if (pullRefreshEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Pull tracking starts only while the first row, the refresh header, is
                    // visible; startY is the origin for all pull distances.
                    if (firstVisibleItem == 0) {

                        if (!headerPulling) {
                            headerPulling = true;
                            startY = (int) ev.getY();
                            Log.v("listview", "在down时候记录当前位置‘");
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // A release in state 2 or 4 changes nothing. Releasing short of the threshold
                    // (1) hides the header; releasing past it (0) moves to refreshing and calls
                    // the RefreshListener.
                    if (headerState != 2 && headerState != 4) {
                        if (headerState == 1) {
                            headerState = 3;
                            updateHeaderState();
                            Log.v("listview", "由下拉刷新状态，到done状态");
                        }
                        if (headerState == 0) {
                            headerState = 2;
                            updateHeaderState();
                            notifyRefresh();
                            Log.v("listview", "由松开刷新状态，到done状态");
                        }
                    }
                    // bounceBack is shared with the footer stage and is reset on any release.
                    headerPulling = bounceBack = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();

                    // A drag that began lower in the list starts tracking once it reaches the top,
                    // so the pull distance counts from there.
                    if (!headerPulling && firstVisibleItem == 0) {
                        Log.v("listview", "在move时候记录下位置");
                        headerPulling = true;
                        startY = tempY;
                        System.out.println("startY------->" + startY);
                    }
                    // The checks below run one after another, so one event can pass through
                    // several states; e.g. 3 becomes 1 and the same event then sets the padding
                    // for state 1. The pull distance is divided by 3: with headerThreshold 60, a
                    // 150 px drag gives 50 and stays in 1, while 180 px gives 60 and switches to
                    // 0.
                    if (headerState != 2 && headerPulling && headerState != 4) {
                        if (headerState == 0) {
                            // Holds the list at its first row while the header is being pulled.
                            setSelection(0); // 松开刷新状态
                            // 往上推了推
                            if ((tempY - startY) / 3 < headerThreshold
                                    && (tempY - startY) > 0) {
                                headerState = 1;
                                updateHeaderState();
                                Log.v("listview",
                                        "由松开刷新状态转变到下拉刷新状态");
                            }
                            // 一下子推到顶了
                            else if (tempY - startY <= 0) {
                                headerState = 3;
                                updateHeaderState();
                                Log.v("listview",
                                        "由松开刷新状态转变到done状态");
                            }
                        }
                        if (headerState == 1) {
                            setSelection(0);
                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if ((tempY - startY) / 3 >= headerThreshold) {
                                headerState = 0;
                                // Records that the arrow flipped up, so a later drop back to state
                                // 1 plays flipDownAnimation once.
                                bounceBack = true;
                                updateHeaderState();
                                Log.v("listview",
                                        "由done或者下拉刷新状态转变到松开刷新");
                            }
                            // 上推到顶了
                            else if (tempY - startY <= 0) {
                                headerState = 3;
                                updateHeaderState();
                                Log.v("listview",
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        if (headerState == 3) {
                            // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                            if (tempY - startY > 0) {
                                headerState = 1;
                                updateHeaderState();
                            }
                        }
                        // 更新headerLayout的paddingTop
                        if (headerState == 1) {
                            // Collapses the pinned header to zero size so it does not cover the
                            // pulled refresh header.
                            if (headerView != null) headerView.layout(0, 0, 0, 0);
                            // Top padding rises from -headerThreshold, fully hidden, toward 0;
                            // e.g. threshold 60 and a 150 px drag give -60 + 50 = -10.
                            headerLayout.setPadding(0, -1 * headerThreshold
                                    + (tempY - startY) / 3, 0, 0);

                        }

                        // Past the threshold the padding goes above 0, e.g. a 240 px drag with
                        // threshold 60 gives 80 - 60 = 20 px of space above the header.
                        if (headerState == 0) {
                            headerLayout.setPadding(0, (tempY - startY) / 3
                                    - headerThreshold, 0, 0);
                        }

                    } else if (headerState == 2 && headerPulling) {
                        // 正在刷新时上推，回到done状态
                        if (tempY - startY <= 0) {
                            // Pushing back above the start point during a refresh hides the
                            // header, even though onRefresh has already been called.
                            headerState = 3;
                            updateHeaderState();
                        }
                    }
                    break;
            }
        }
        // Footer states: 7 release-to-load, 8 pull-up, 9 loading, 10 done.
        if (loadMoreEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Footer tracking starts only while the last row is visible; it shares startY
                    // with the header, and the distance here is startY minus the current Y.
                    if (atBottom) {
                        if (!footerPulling) {
                            footerPulling = true;
                            startY = (int) ev.getY();
                            Log.v("listview", "在down时候记录当前位置‘");
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release in state 9 or 11 changes nothing; state 8 returns to done, and
                    // state 7 moves to loading and calls the LoadMoreListener.
                    if (footerState != 9 && footerState != 11) {
                        if (footerState == 8) {
                            footerState = 10;
                            updateFooterState();
                            Log.v("listview", "由下拉刷新状态，到done状态");
                        }
                        if (footerState == 7) {
                            footerState = 9;
                            updateFooterState();
                            startLoadMore();
                            Log.v("listview", "由松开刷新状态，到done状态");
                        }
                    }
                    footerPulling = bounceBack = false;

                    break;
                case MotionEvent.ACTION_MOVE:

                    int tempY = (int) ev.getY();
                    if (!footerPulling && atBottom) {
                        Log.v("listview", "在move时候记录下位置");
                        footerPulling = true;
                        startY = tempY;
                    }
                    // Same cascade as the header with the direction reversed: with footerThreshold
                    // 50, pushing up 90 px gives 30 and stays in 8, while 150 px gives 50 and
                    // switches to 7.
                    if (footerState != 9 && footerPulling && footerState != 11) {
                        if (footerState == 7) {
                            // Holds the list at its end while the footer is being pulled.
                            setSelection(totalItemCount);
                            // 往上推了推
                            if ((startY - tempY) / 3 < footerThreshold
                                    && (startY - tempY) > 0) {
                                footerState = 8;
                                updateFooterState();
                                Log.v("listview",
                                        "由松开刷新状态转变到下拉刷新状态");
                            }
                            // 一下子推到顶了
                            else if (startY - tempY <= 0) {
                                footerState = 10;
                                updateFooterState();
                                Log.v("listview",
                                        "由松开刷新状态转变到done状态");
                            }
                        }
                        if (footerState == 8) {
                            setSelection(totalItemCount);
                            // 下拉到可以进入RELEASE_TO_REFRESH的状态
                            if ((startY - tempY) / 3 >= footerThreshold) {
                                footerState = 7;
                                bounceBack = true;
                                updateFooterState();
                                Log.v("listview",
                                        "由done或者下拉刷新状态转变到松开刷新");
                            }
                            // 上推到顶了
                            else if (startY - tempY <= 0) {
                                footerState = 10;
                                updateFooterState();
                                Log.v("listview",
                                        "由DOne或者下拉刷新状态转变到done状态");
                            }
                        }
                        // Re-entering pull-up from done also needs the end of the list to be
                        // visible.
                        if (footerState == 10) {
                            // 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
                            if (startY - tempY > 0 && atBottom) {
                                footerState = 8;
                                updateFooterState();
                            }
                        }
                        // 更新footerLayout的paddingBottom
                        if (footerState == 8) {
                            // Bottom padding rises from -footerThreshold; e.g. threshold 50 and a
                            // 90 px push give -50 + 30 = -20.
                            footerLayout.setPadding(0, 0, 0, -1 * footerThreshold + (startY - tempY) / 3);
                        }
                        if (footerState == 7) {
                            // Past the threshold the footer shows at its natural height with no
                            // extra space.
                            footerLayout.setPadding(0, 0, 0, 0);

                        }

                    }

                    break;
            }
        }

        final boolean handled;
        // While a swipe is active on a valid row, the row follows the finger and the event is not
        // passed to the list, so the list does not scroll.
        if (swiping && swipePosition != INVALID_POSITION) {
            addVelocityMovement(ev);
            int action = ev.getAction();
            int touchX = (int) ev.getX();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int deltaX = swipeDownX - touchX;
                    swipeDownX = touchX;
                    // A finger moving left gives a positive delta, which scrolls the row's content
                    // left by the same step.
                    swipeTargetView.scrollBy(deltaX, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    // Velocity is in pixels per second; past 600 either way the row is flung off
                    // that side, otherwise finishSwipe decides from how far it has already moved.
                    int velocityX = getScrollVelocity();
                    if (velocityX > 600) {
                        swipeRight();
                    } else if (velocityX < -600) {
                        swipeLeft();
                    } else {
                        finishSwipe();
                    }
                    recycleVelocityTracker();
                    swiping = false;
                    break;
            }
            handled = true;
        } else {
            handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * The cast means an adapter without ExpandableHeaderAdapter throws ClassCastException after
     * the list already holds it.
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        this.adapter = (ExpandableHeaderAdapter) adapter;
    }

    /**
     * Keeps the adapter's flag and the list in step, and returns true so the list's own click
     * handling does not toggle the group a second time. Any state other than 0 or 1 leaves the
     * group as it is.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        if (adapter.getGroupState(groupPosition) == 0) {
            adapter.setGroupExpanded(groupPosition, 1);
            parent.expandGroup(groupPosition);
        } else if (adapter.getGroupState(groupPosition) == 1) {
            adapter.setGroupExpanded(groupPosition, 0);
            parent.collapseGroup(groupPosition);
        }

        return true;
    }

    /**
     * The pinned header is measured against the list's own specs, giving headerWidth and
     * headerHeight for layout and hit testing.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    /**
     * After the rows are laid out, re-lays the pinned header at the top whenever the adapter
     * reports a new state for the first visible position, then places it through updateHeader.
     */
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        long flatPostion = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(flatPostion);
        int childPos = ExpandableListView.getPackedPositionChild(flatPostion);

        // Without an adapter the state equals lastState, so no re-layout happens.
        int state = adapter == null ? lastState : adapter.getHeaderState(groupPos, childPos);
        if (headerView != null && adapter != null && state != lastState) {
            lastState = state;
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
        Log.e("onLayout", "I am onLayout!");
        updateHeader(groupPos, childPos);
    }

    /**
     * Chooses how the pinned header looks for the given position; returns early with no header
     * view, no adapter or no groups. Group -1, a header row, is treated as group 0.
     */
    public void updateHeader(int groupPosition, int childPosition) {
        if (headerView == null || adapter == null
                || ((ExpandableListAdapter) adapter).getGroupCount() == 0) {
            return;
        }

        if (groupPosition == -1)
            groupPosition++;

        int state = adapter.getHeaderState(groupPosition, childPosition);

        // States other than 0, 1 and 2 leave headerVisible as it was.
        switch (state) {
            case 0: {
                headerVisible = false;
                break;
            }

            case 1: {
                adapter.updateHeader(headerView, groupPosition, childPosition,
                        255);

                // Snaps the header back to the top if an earlier push-up left it offset.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }

                headerVisible = true;
                break;
            }

            // The first row's bottom edge pushes the header up and fades it: with header height 40
            // and bottom 30, y = -10 and alpha = 255 * 30 / 40 = 191; at bottom 0 the alpha is 0.
            case 2: {
                if (headerView != null) {
                    View firstView = getChildAt(0);
                    int bottom = firstView.getBottom();
                    // This local is the laid-out height, while the layout call below adds y to the
                    // measured field of the same name.
                    int headerHeight = headerView.getHeight();
                    int y;
                    int alpha;
                    if (bottom < headerHeight) {
                        y = (bottom - headerHeight);
                        alpha = 255 * (headerHeight + y) / headerHeight;
                    } else {
                        y = 0;
                        alpha = 255;
                    }
                    adapter.updateHeader(headerView, groupPosition,
                            childPosition, alpha);
                    if (headerView.getTop() != y) {
                        headerView.layout(0, y, headerWidth,
                                this.headerHeight + y);
                    }
                    headerVisible = true;
                }
                break;
            }
        }
    }

    /**
     * Drawn after the rows so the pinned header sits on top of them.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    /**
     * Called on each scroll; places the pinned header for the new first row and stores the
     * first-row and total counts that the pull stages in onTouchEvent read.
     */
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The flat position becomes a packed group/child pair; header rows give group -1, which
        // updateHeader maps to 0.
        long flatPos = getExpandableListPosition(firstVisibleItem);
        int groupPosition = ExpandableListView.getPackedPositionGroup(flatPos);
        int childPosition = ExpandableListView.getPackedPositionChild(flatPos);

        updateHeader(groupPosition, childPosition);

        this.firstVisibleItem = firstVisibleItem;

        this.totalItemCount = totalItemCount;
        onScrollHelper(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * 判断列表是否滚动到底部
     */
    private void onScrollHelper(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The last row visible means at bottom; e.g. first 10, visible 5, total 15 gives true. The
        // counts include the refresh header and load-more footer rows.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    /**
     * 初始化刷新头部和加载更多脚部布局
     */
    private void initHeaderFooter(Context context) {
        // The header is inflated without a parent, so it has no layout params and measureView
        // falls back to full width and wrapped height.
        setCacheColorHint(context.getResources().getColor(R.color.color_transparent));
        inflater = LayoutInflater.from(context);

        headerLayout = (LinearLayout) inflater.inflate(R.layout.view_exlistviewhead, null);

        headerArrow = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        headerArrow.setMinimumWidth(70);
        headerArrow.setMinimumHeight(50);
        headerProgress = (ProgressBar) headerLayout.findViewById(R.id.head_progressBar);
        headerTipsText = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);

        // The measured height becomes the pull threshold, and a negative top padding of the same
        // size hides the header; the footer below does the same with bottom padding.
        measureView(headerLayout);
        headerThreshold = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0, -1 * headerThreshold, 0, 0);
        headerLayout.invalidate();

        footerLayout = (LinearLayout) inflater.inflate(R.layout.view_exlv_loadmore_footer, this, false);

        loadMoreText = (TextView) footerLayout.findViewById(R.id.loadmore_text);
        loadMoreProgress = (ProgressBar) footerLayout.findViewById(R.id.loadmore_progress);

        measureView(footerLayout);
        footerThreshold = footerLayout.getMeasuredHeight();
        footerLayout.setPadding(0, 0, 0, -1 * footerThreshold);
        footerLayout.invalidate();

        // Added as non-selectable rows, so they take the first and last flat positions.
        addHeaderView(headerLayout, null, false);
        addFooterView(footerLayout, null, false);

        setOnScrollListener(this);

        // The arrow turns 180 degrees about its centre and keeps the end pose, taking 250 ms up
        // and 200 ms back.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(200);
        flipDownAnimation.setFillAfter(true);

        // 设置状态
        headerState = 3;
        // Header and footer start in their done states, 3 and 10, so both are hidden.
        footerState = 10;

        // 设置刷新和更多的默认设置
        pullRefreshEnabled = false;
        loadMoreEnabled = false;
    }

    /**
     * 加载更多的UI处理
     */
    private void updateFooterState() {
        // Only done (10) hides the footer by padding; the other states change just the text and
        // spinner, so loading keeps the padding the last move set.
        switch (footerState) {
            case 7:
                // 松开加载
                loadMoreProgress.setVisibility(View.INVISIBLE);
                loadMoreText.setText("松开加载");
                Log.v("listview", "当前状态，松开刷新");
                break;
            case 8:
                // 上拉加载更多
                loadMoreProgress.setVisibility(View.INVISIBLE);
                loadMoreText.setText("上拉加载更多");
                break;
            case 9:
                // 正在加载
                loadMoreProgress.setVisibility(View.VISIBLE);
                loadMoreText.setText("正在加载，请稍候...");
                Log.v("listview", "当前状态,松开加载...");
                break;
            case 10:
                // 加载更多
                loadMoreProgress.setVisibility(View.INVISIBLE);
                loadMoreText.setText("加载更多");
                footerLayout.setPadding(0, 0, 0, -1 * footerThreshold);
                break;
        }
    }

    private void updateHeaderState() {
        // State 1 also collapses the pinned header while the pull header shows; 2 sets padding 0
        // so the header stays fully shown during a refresh; 3 hides it and restores the pinned
        // header's bounds.
        switch (headerState) {
            case 0:
                // 松开刷新状态
                headerArrow.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.startAnimation(flipUpAnimation);
                headerTipsText.setText("松开刷新");
                Log.v("listview", "当前状态，松开刷新");
                break;
            case 1:
                // 下拉刷新状态
                if (headerView != null) headerView.layout(0, 0, 0, 0);
                headerProgress.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.VISIBLE);
                // Only a drop back from state 0 plays the flip-back animation; clearing bounceBack
                // makes it play once.
                if (bounceBack) {
                    // 从松开刷新退回时，箭头翻转回去
                    bounceBack = false;
                    headerArrow.clearAnimation();
                    headerArrow.startAnimation(flipDownAnimation);
                    headerTipsText.setText("下拉刷新");
                } else {
                    headerTipsText.setText("下拉刷新");
                }
                Log.v("listview", "当前状态，下拉刷新");
                break;
            case 2:
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                headerArrow.clearAnimation();
                headerArrow.setVisibility(View.GONE);
                headerTipsText.setText("正在加载...");
                Log.v("listview", "正在加载...");
                break;
            case 3:// done状态
                headerLayout.setPadding(0, -1 * headerThreshold, 0, 0);
                layoutHeader();
                headerProgress.setVisibility(View.GONE);
                headerArrow.clearAnimation();
                // Resets the arrow image; its rotation was cleared just above.
                headerArrow.setImageResource(R.drawable.pull_refresh_pull_arrow_down);
                headerTipsText.setText("下拉刷新");
                Log.v("listview", "当前状态，done");
                break;
        }
    }

    /**
     * Restores the pinned header to its full measured bounds at the top.
     */
    private void layoutHeader() {
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    /**
     * 测量View，得到长宽
     */
    private void measureView(View child) {
        // Measures a detached view to learn its natural height: width comes from an unspecified
        // parent spec of size 0, and height is exact only for a positive fixed layout height,
        // otherwise unspecified so wrap-content reports the full content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * The list's own intercept logic still runs, but the value returned comes from the gesture
     * detector, so children stop getting the stream once a drag is mostly vertical.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    public void setOnRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Sees every event before the children and onTouchEvent; on touch-down it picks the row a
     * swipe would move, and on release it frees the velocity tracker.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                addVelocityMovement(ev);

                // While a remove animation is still running, a new touch leaves swipeTargetView
                // and swipePosition unchanged.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(ev);
                }
                swipeDownX = (int) ev.getX();
                swipeDownY = (int) ev.getY();
                swipePosition = pointToPosition(swipeDownX, swipeDownY);
                if (swipePosition == INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
                // Child indexes count from the first visible row, so the flat position is offset
                // by getFirstVisiblePosition.
                swipeTargetView = getChildAt(swipePosition - getFirstVisiblePosition());
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(getScrollVelocity()) <= 600 && Math.abs(ev.getX() - swipeDownX) > touchSlop) {
                    Math.abs(ev.getY() - swipeDownY);
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Scrolls the content to -screenWidth, sliding the row out to the right, with the duration in
     * ms equal to the distance; e.g. width 1080 and scrollX 200 give delta 1280, from 200 to -1080
     * over 1280 ms.
     */
    private void swipeRight() {
        removeDirection = RemoveDirection.RIGHT;
        int delta = screenWidth + swipeTargetView.getScrollX();
        scroller.startScroll(swipeTargetView.getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * Mirror image: with width 1080 and scrollX 200, delta 880 scrolls the content from 200 to
     * 1080, off to the left.
     */
    private void swipeLeft() {
        removeDirection = RemoveDirection.LEFT;
        int delta = screenWidth - swipeTargetView.getScrollX();
        scroller.startScroll(swipeTargetView.getScrollX(), 0, delta, 0, Math.abs(delta));
        postInvalidate();
    }

    /**
     * A slow release removes the row only after it moved a third of the screen; with width 1080,
     * scrollX 360 or more goes left, -360 or less goes right, and anything between snaps back
     * without notifying.
     */
    private void finishSwipe() {
        if (swipeTargetView.getScrollX() >= screenWidth / 3) {
            swipeLeft();
        } else if (swipeTargetView.getScrollX() <= -screenWidth / 3) {
            swipeRight();
        } else {
            swipeTargetView.scrollTo(0, 0);
        }
    }

    /**
     * Called by the framework on each draw; steps the row along the Scroller and, on the last
     * frame, resets its scroll and reports the removal. A missing RemoveListener throws
     * NullPointerException at that point.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            swipeTargetView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            if (scroller.isFinished()) {
                if (removeListener == null) {
                    throw new NullPointerException("RemoveListener is null, we should called setRemoveListener()");
                }
                // Reset before notifying, so the row view is not left scrolled off the screen.
                swipeTargetView.scrollTo(0, 0);
                removeListener.onRemove(removeDirection, swipePosition);
            }
        }
    }

    public interface RemoveListener {
        public void onRemove(RemoveDirection direction, int position);
    }

    /**
     * Creates the tracker on first use; recycleVelocityTracker frees it.
     */
    private void addVelocityMovement(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Units of 1000 ms give pixels per second; expects the tracker to exist, which
     * addVelocityMovement on touch-down provides.
     */
    private int getScrollVelocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

    /**
     * 刷新监听器
     *
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 设置刷新监听器
     */
    public void setonRefreshListener(RefreshListener refreshListener) {
        // Setting a listener also turns pull-to-refresh on; with a null listener pulling still
        // works and notifyRefresh does nothing.
        this.refreshListener = refreshListener;
        pullRefreshEnabled = true;
    }

    /**
     * 结束刷新
     */
    public void refreshComplete() {
        // Returns the header to done, hiding it and restoring the pinned header; the refresh
        // started by onRefresh ends here.
        headerState = 3;
        updateHeaderState();
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore() {
        // Called on a release past the footer threshold; the footer stays in loading (9) until
        // loadMoreComplete.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载更多完成
     */
    public void loadMoreComplete() {
        // Hides the footer and lets a new pull-up start.
        footerState = 10;
        updateFooterState();
    }

    /**
     * 更多监听器
     *
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * 设置加载更多监听器
     */
    public void setonLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Like setonRefreshListener, setting the listener also enables the footer stage.
        this.loadMoreListener = loadMoreListener;
        loadMoreEnabled = true;
    }

    @Override
    public void onGroupExpand(int groupPosition) {

    }
}
