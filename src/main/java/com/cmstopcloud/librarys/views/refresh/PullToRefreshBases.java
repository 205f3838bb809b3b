/*
 * Stacks a header, a scrolling child and a footer vertically, and turns drags at either edge of
 * the child into refresh or load-more requests. Touches first pass through onInterceptTouchEvent,
 * which claims the gesture only when the child is at the matching edge. From then on onTouchEvent
 * resizes the header or footer by half the finger's travel and switches between the pull and
 * release states. On lift it either calls the listener or collapses the part. The header and
 * footer states live in two shared fields that the completion calls, the hint texts and subclasses
 * all read.
 */
package com.cmstopcloud.librarys.views.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

/**
 * A scrolling view with pull-down refresh above it and pull-up load-more below it. Pulling down while the view
 * is at its top uncovers the header; let go past the header's height and the listener's onPullDownToRefresh is
 * called, until onPullDownRefreshComplete. Pulling up at the bottom does the same with the footer and
 * onPullUpToRefresh / onPullUpRefreshComplete (when setPullLoadEnabled(true)).
 */
public abstract class PullToRefreshBases<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBases<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBases<V> refreshView);
    }

    /**
     * One state set serves both header and footer; NO_MORE_DATA is only ever set on the footer.
     */
    protected static final int STATE_RESET = 0;
    protected static final int STATE_PULL = 1;
    protected static final int STATE_RELEASE = 2;
    protected static final int STATE_REFRESHING = 3;
    protected static final int STATE_NO_MORE_DATA = 4;

    /**
     * Finger travel is divided by this, so a 100 px drag opens the header by 50 px.
     */
    private static final float FRICTION = 2.0f;

    protected T refreshableView;
    private final ViewGroup headerView;
    private final ViewGroup footerView;
    private final TextView headerHint;
    private final TextView headerTime;
    private final ProgressBar headerProgress;
    private OnRefreshListener<T> refreshListener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    protected int headerState = STATE_RESET;
    protected int footerState = STATE_RESET;
    private final int touchSlop;
    /**
     * This is the Y of the last handled event, not of the touch-down, so each move adds only the
     * distance since the previous one.
     */
    private float lastY = -1;
    /** +1 while the header is being pulled, -1 while the footer is, 0 otherwise */
    private int dragging;

    /**
     * The constructor runs before any subclass constructor body, so createRefreshableView and
     * createFooterView must not depend on subclass fields being set.
     */
    public PullToRefreshBases(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = (ViewGroup) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        headerHint = (TextView) headerView.findViewById(R.id.ptr_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.ptr_header_time);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.ptr_header_progress);
        footerView = createFooterView(context);
        refreshableView = createRefreshableView(context, attrs);
        // Header and footer start at height 0, which hides them; the child has height 0 with
        // weight 1, so it fills whatever space they leave.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** the scrolling view this wraps */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** true when the view shows its very top, so a pull down means refresh */
    protected abstract boolean isReadyForPullDown();

    /** true when the view shows its very bottom, so a pull up means load more */
    protected abstract boolean isReadyForPullUp();

    /** a view of the pull_to_refresh_footer layout (loading hint and progress) */
    protected ViewGroup createFooterView(Context context) {
        return (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_footer, this, false);
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public boolean isPullRefreshing() {
        return headerState == STATE_REFRESHING;
    }

    /** the "last updated" line under the header hint; null hides it */
    public void setLastUpdatedLabel(CharSequence label) {
        // An empty label hides the line as well, so a null from TimerUtils.formatFreshDateTime for
        // a list that was never refreshed hides it.
        if (label == null || label.length() == 0) {
            headerTime.setVisibility(View.GONE);
        } else {
            headerTime.setText(getContext().getString(R.string.ptr_last_update, label));
            headerTime.setVisibility(View.VISIBLE);
        }
    }

    /** starts a refresh as if the user had pulled, after {@code delayMillis} */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        // The refresh is posted to this view's handler, so it runs on the UI thread once the delay
        // has passed, even when the delay is 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        // Does nothing unless a refresh is running, so extra or early calls are harmless.
        if (headerState == STATE_REFRESHING) {
            setHeaderState(STATE_RESET);
            setPartHeight(headerView, 0);
        }
    }

    public void onPullUpRefreshComplete() {
        if (footerState == STATE_REFRESHING) {
            setFooterState(STATE_RESET);
            setPartHeight(footerView, 0);
        }
    }

    /** false: the footer says there is no more, and pulling up loads nothing */
    public void setHasMoreData(boolean hasMoreData) {
        setFooterState(hasMoreData ? STATE_RESET : STATE_NO_MORE_DATA);
    }

    public boolean hasMoreData() {
        return footerState != STATE_NO_MORE_DATA;
    }

    protected void startRefreshing() {
        // This guard stops a drag and doPullRefreshing from both calling the listener for the same
        // refresh.
        if (headerState == STATE_REFRESHING) {
            return;
        }
        setHeaderState(STATE_REFRESHING);
        // The header is held open at its full natural height while the refresh runs, until
        // onPullDownRefreshComplete.
        setPartHeight(headerView, contentHeight(headerView));
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        // The footer height is not set here; the touch path sets it before calling, and the list's
        // scroll path shows its own footer row instead.
        if (footerState == STATE_REFRESHING || footerState == STATE_NO_MORE_DATA) {
            return;
        }
        setFooterState(STATE_REFRESHING);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    protected void setHeaderState(int state) {
        headerState = state;
        headerProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // Only REFRESHING and RELEASE have their own texts; RESET and PULL both show the normal
        // hint.
        int text = state == STATE_REFRESHING ? R.string.ptr_hint_loading
                : state == STATE_RELEASE ? R.string.ptr_header_hint_ready : R.string.ptr_header_hint_normal;
        headerHint.setText(text);
    }

    protected void setFooterState(int state) {
        footerState = state;
        showFooterState(footerView, state);
    }

    /** puts a footer's hint and progress in line with the state */
    protected void showFooterState(View footer, int state) {
        footer.findViewById(R.id.ptr_footer_progress).setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        // The checks run in order, so NO_MORE_DATA's text wins over the generic hint, and the
        // progress bar shows only while loading.
        int text = state == STATE_REFRESHING ? R.string.ptr_hint_loading
                : state == STATE_NO_MORE_DATA ? R.string.ptr_footer_no_more
                : state == STATE_RELEASE ? R.string.ptr_footer_hint_ready : R.string.ptr_footer_hint_normal;
        ((TextView) footer.findViewById(R.id.ptr_footer_hint)).setText(text);
    }

    private boolean canPullUp() {
        // A footer that is loading or has no more data cannot be pulled again, even when pull-load
        // is enabled.
        return pullLoadEnabled && footerState != STATE_REFRESHING && footerState != STATE_NO_MORE_DATA;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every new gesture clears the drag direction, so a fresh touch never inherits the
                // previous one.
                lastY = ev.getY();
                dragging = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Movements within the system touch slop are treated as taps or jitter and stay
                // with the child.
                if (Math.abs(dy) > touchSlop) {
                    // The header wins when both edges are ready, as with an empty list, because a
                    // downward move is checked first.
                    if (dy > 0 && pullRefreshEnabled && headerState != STATE_REFRESHING && isReadyForPullDown()) {
                        dragging = 1;
                    } else if (dy < 0 && canPullUp() && isReadyForPullUp()) {
                        dragging = -1;
                    }
                    if (dragging != 0) {
                        // Resetting lastY here means the header grows from this point and does not
                        // jump by the slop distance already travelled.
                        lastY = ev.getY();
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: a finger moving from y=300 to y=340 gives dy = 20, so the header grows
                // by 20 px.
                float dy = (ev.getY() - lastY) / FRICTION;
                lastY = ev.getY();
                if (dragging == 1) {
                    // A drag back up can shrink the header, but the clamp keeps its height at 0 or
                    // more.
                    int height = Math.max(0, headerView.getLayoutParams().height + (int) dy);
                    setPartHeight(headerView, height);
                    // Release is armed once the header is pulled at least as tall as its measured
                    // content; shrinking below that goes back to PULL.
                    setHeaderState(height >= contentHeight(headerView) ? STATE_RELEASE : STATE_PULL);
                } else if (dragging == -1) {
                    // Pulling up makes dy negative, so subtracting it grows the footer.
                    int height = Math.max(0, footerView.getLayoutParams().height - (int) dy);
                    setPartHeight(footerView, height);
                    setFooterState(height >= contentHeight(footerView) ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging == 1) {
                    // Only a drag that ended in RELEASE starts a refresh; any shorter pull
                    // collapses the header back to 0.
                    if (headerState == STATE_RELEASE) {
                        startRefreshing();
                    } else {
                        setHeaderState(STATE_RESET);
                        setPartHeight(headerView, 0);
                    }
                } else if (dragging == -1) {
                    if (footerState == STATE_RELEASE) {
                        // The footer is snapped to its natural height before loading, so a footer
                        // pulled far past it does not stay oversized.
                        setPartHeight(footerView, contentHeight(footerView));
                        startLoading();
                    } else {
                        setFooterState(STATE_RESET);
                        setPartHeight(footerView, 0);
                    }
                }
                dragging = 0;
                return true;
            default:
                return false;
        }
    }

    /**
     * A LayoutParams height change only takes effect through setLayoutParams, which requests a new
     * layout.
     */
    private static void setPartHeight(View part, int height) {
        ViewGroup.LayoutParams lp = part.getLayoutParams();
        lp.height = height;
        part.setLayoutParams(lp);
    }

    private int contentHeight(View part) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // An exact width with an unspecified height gives the height the part wants, and drags are
        // compared against that height.
        part.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return part.getMeasuredHeight();
    }
}
