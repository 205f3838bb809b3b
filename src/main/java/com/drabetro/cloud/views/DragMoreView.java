/*
 * A plain GridView with only the layout constructor; it adds no behavior, so any click handling is
 * attached from outside.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 更多频道网格：点击一个频道即把它加入我的频道(由NewsContainers处理)
 */
public class DragMoreView extends GridView {

    public DragMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
