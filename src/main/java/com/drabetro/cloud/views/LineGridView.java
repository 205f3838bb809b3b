/*
 * Draws the divider lines over the children after the normal GridView drawing, taking each visible
 * cell's bounds.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.cj.yun.dongxihu.R;

/**
 * 带分隔线的网格：每个格子右侧和下方画一条细线(每行最后一格不画右线)
 */
public class LineGridView extends GridView {
    private Paint linePaint = new Paint();

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(getResources().getColor(R.color.color_dddddd));
        linePaint.setStrokeWidth(1);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int columns = getNumColumns();
        // Before layout the column count may not be positive, which would make the modulo below
        // invalid.
        if (columns <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View cell = getChildAt(i);
            // Uses the adapter position, not the child index, to find the last column: with 3
            // columns and first visible position 4, child 1 is position 5, (4 + 1 + 1) % 3 == 0,
            // so that cell gets no right line.
            if ((getFirstVisiblePosition() + i + 1) % columns != 0) {
                canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
            }
            canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
        }
    }
}
