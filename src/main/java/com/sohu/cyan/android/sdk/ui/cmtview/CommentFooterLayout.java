/*
 * A LinearLayout that draws a light gray bar of the given pixel height along its bottom edge, on
 * top of any background there.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * 楼层底部容器：放评论内容，底边画一条分隔线把楼层隔开。
 */
public class CommentFooterLayout extends LinearLayout {

    private final Paint linePaint = new Paint();

    private final int lineHeight;

    /**
     * @param linePx 分隔线高度（像素）
     */
    public CommentFooterLayout(Context context, int linePx) {
        super(context);
        lineHeight = linePx;
        linePaint.setColor(Color.rgb(230, 230, 230));
        // ViewGroups skip onDraw by default; without this call the line is never drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, getHeight() - lineHeight, getWidth(), getHeight(), linePaint);
    }
}
