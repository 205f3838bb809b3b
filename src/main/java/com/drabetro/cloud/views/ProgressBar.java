/*
 * A custom View rather than the Android widget: setProgress clamps the value to 0..100 and
 * redraws, and onDraw fills that share of the width from the left in the theme color.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;

/**
 * 网页加载进度条：按进度(0-100)从左画主题色横条
 */
public class ProgressBar extends View {
    private Paint paint = new Paint();
    private int progress;

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ActivityUtils.getThemeColor(context));
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps the width exact: at 45 on a 300 px view, the bar ends at 135 px.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
