/*
 * Adds nothing to ViewPager beyond the layout constructor; it only hosts the nested
 * OnDirectionListener type and never calls it itself.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片浏览的ViewPager；OnDirectionListener由图片详情页实现(0 = 关闭)
 */
public class PhotoViewPager extends ViewPager {

    public interface OnDirectionListener {
        void onDirection(int direction);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
