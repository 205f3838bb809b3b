/*
 * Loads a pager and a circle indicator from a layout but keeps that layout detached from this
 * view, so nothing shows until a RelativeLayout is passed to setParentView. The other methods pass
 * a tap listener to the pager and set the visibility of either the whole loaded layout or the
 * pager alone.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cj.yun.dongxihu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CustomViewPagerView extends RelativeLayout {

    private CustomViewPager viewPager;
    private View rootView;
    private List<ImageView> imageViews;
    private ImageLoader imageLoader;
    private Context context;
    private CirclePageIndicator indicator;

    public CustomViewPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomViewPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        initData(context);
        // With a null root the inflated layout is not attached here, and its root element's
        // layout_ attributes are not applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_cvp, null);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.im_cvp);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.im_cpi);
    }

    private void initData(Context context) {
        imageLoader = ImageLoader.getInstance();
        this.context = context;
        imageViews = new ArrayList<>();
    }

    public void setParentView(RelativeLayout parent) {
        // Index 0 places the layout first among the parent's children, so later siblings draw over
        // it. A second call fails, because a view can have only one parent.
        parent.addView(rootView,0);
    }

    public void setOnSingleTapUpListener(final CustomViewPager.OnSingleTapUpListener singleTapUpListener) {
        // A null listener is ignored, so any listener the pager already has stays in place.
        if (singleTapUpListener == null) {
            return;
        }
        viewPager.setOnSingleTapUpListener(singleTapUpListener);
    }

    public void setVisibile(boolean isVisibile) {
        if (isVisibile) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * This takes a View visibility constant and applies it to the pager only, so unlike the
     * boolean overload it leaves the indicator's visibility unchanged.
     */
    public void setVisibile(int code) {
        viewPager.setVisibility(code);
    }
}
