/*
 * A TextView that switches on each click between four lines ending in an ellipsis and its full
 * text, tracked by a flag flipped per tap.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 长文本默认折叠为几行，点击展开，再点收起。
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {

    static final int COLLAPSED_LINES = 4;

    private boolean expanded = false;

    public ExpandableTextView(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE removes the line cap.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
