/*
 * Finds the first TextView in this layout by a depth-first search in child order.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 列表条目的根布局：getTextView()返回条目的标题(第一个TextView)，供已读变色
 */
public class CmsRelativeLayout extends RelativeLayout {

    public CmsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return findFirstTextView(this);
    }

    static TextView findFirstTextView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child is tested before its own children, so with children [ImageView,
            // LinearLayout[TextView A], TextView B] the result is A. Subclasses of TextView match
            // too, and a layout with no TextView gives null.
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView text = findFirstTextView((ViewGroup) child);
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
