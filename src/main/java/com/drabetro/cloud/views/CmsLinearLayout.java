/*
 * Lets list rows built on a LinearLayout hand out their first TextView by reusing
 * CmsRelativeLayout's static search, which runs again on every call.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表条目的根布局：getTextView()返回条目的标题(第一个TextView)，供已读变色
 */
public class CmsLinearLayout extends LinearLayout {

    public CmsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView getTextView() {
        return CmsRelativeLayout.findFirstTextView(this);
    }
}
