/*
 * Builds its children in code: a ChildViewPager filling the frame and a bottom bar with a title
 * and one dot per slide. showSlides copies titles and image URLs into the lists the pager adapter
 * reads, rebuilds the dots and restarts the timer, and onPageSelected keeps the title and dots in
 * step with the page. Auto-switching is one Handler task that reschedules itself. Every change to
 * the data, the interval or the window attachment goes through scheduleSwitch, which cancels the
 * task before posting it again.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图(SlideNewsView、SpecialTopView共用)：图片页 + 底部标题与圆点，可按间隔自动切换，单击报告当前页
 */
abstract class SlideCarouselView extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ChildViewPager pager;
    private LinearLayout bottomLayout;
    private TextView titleView;
    private LinearLayout dotsLayout;
    /**
     * The adapter reads these lists directly; showSlides clears and refills them rather than
     * replacing them, so the adapter always sees the current slides.
     */
    private List<String> titles = new ArrayList<String>();
    private List<String> thumbs = new ArrayList<String>();
    private boolean autoSwitch;
    private long interval;
    /**
     * Created without a Looper, so it posts to the thread that built the view.
     */
    private Handler handler = new Handler();

    private Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with 3 slides, page 2 moves to (2 + 1) % 3 = 0. Each run reschedules
            // itself, so switching continues until scheduleSwitch finds its conditions unmet.
            if (thumbs.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % thumbs.size());
            }
            scheduleSwitch();
        }
    };

    SlideCarouselView(Context context, boolean autoSwitch) {
        super(context);
        this.autoSwitch = autoSwitch;
        pager = new ChildViewPager(context);
        pager.setAdapter(new SlidePagerAdapter());
        pager.setOnPageChangeListener(this);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        bottomLayout.setPadding(padding, padding / 2, padding, padding / 2);
        bottomLayout.setBackgroundColor(0x66000000);
        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.color_ffffff));
        titleView.setSingleLine(true);
        bottomLayout.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        dotsLayout = new LinearLayout(context);
        bottomLayout.addView(dotsLayout);
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The carousel starts empty, so the pager and bar stay hidden until slides arrive.
        showSlides(null, null);
    }

    public void setSingleTouchListener(ChildViewPager.SingleTouchListener listener) {
        pager.setSingleTouchListener(listener);
    }

    /** ms between two slides; 0 or less: no automatic switch */
    void setInterval(long interval) {
        this.interval = interval;
        // Takes effect at once: any pending switch is cancelled and, when allowed, posted again a
        // full interval from now.
        scheduleSwitch();
    }

    /** shows the slides; no slides hides the carousel */
    void showSlides(List<String> newTitles, List<String> newThumbs) {
        titles.clear();
        thumbs.clear();
        // With null thumbs both lists stay empty and the carousel hides; otherwise titles and
        // thumbs are paired by index, and onPageSelected shows empty text where titles run short.
        if (newThumbs != null) {
            titles.addAll(newTitles);
            thumbs.addAll(newThumbs);
        }
        int visibility = thumbs.isEmpty() ? View.GONE : View.VISIBLE;
        pager.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        // Notified before setCurrentItem, so the pager knows the new page count when it moves to
        // page 0.
        pager.getAdapter().notifyDataSetChanged();
        pager.setCurrentItem(0);
        dotsLayout.removeAllViews();
        int size = (int) (getResources().getDisplayMetrics().density * 6);
        for (int i = 0; i < thumbs.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            dotsLayout.addView(dot, params);
        }
        onPageSelected(0);
        scheduleSwitch();
    }

    private void scheduleSwitch() {
        handler.removeCallbacks(switchTask);
        // Three conditions for a switch: enabled in the constructor, a positive interval and more
        // than one slide; removing first keeps at most one switch pending.
        if (autoSwitch && interval > 0 && thumbs.size() > 1) {
            handler.postDelayed(switchTask, interval);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height from the layout, or hidden slides, keeps the parent's spec; otherwise
        // the height becomes 9/16 of the width, so a 1080 px wide carousel gets 607 px.
        if (pager.getVisibility() == View.VISIBLE && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 16:9 banner
            int height = MeasureSpec.getSize(widthMeasureSpec) * 9 / 16;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending switch is dropped on detach and posted again in onAttachedToWindow.
        handler.removeCallbacks(switchTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleSwitch();
    }

    @Override
    public void onPageSelected(int position) {
        titleView.setText(position < titles.size() ? titles.get(position) : "");
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            // Each dot gets a new oval drawable: white for the current page, gray for the others.
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(i == position ? Color.WHITE : Color.GRAY);
            dotsLayout.getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private class SlidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return thumbs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView that shows the loading placeholder until AppImageUtils
            // loads the URL, with a separate image for a failed load.
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(R.drawable.loading_single_default_bg);
            AppImageUtils.setNewsItemImage(getContext(), thumbs.get(position), image,
                    ImageOptionsUtils.getListOptions(3), R.drawable.loadfail_single_default_bg);
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes notifyDataSetChanged recreate all
            // pages, so images from the old list don't stay.
            return POSITION_NONE;
        }
    }
}
