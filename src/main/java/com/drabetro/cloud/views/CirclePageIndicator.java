/*
 * A plain View with only the layout-inflation constructor, so it is created only from XML.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播下方的圆点指示器占位(view_cvp)；调用方不使用它的任何成员
 */
public class CirclePageIndicator extends View {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
