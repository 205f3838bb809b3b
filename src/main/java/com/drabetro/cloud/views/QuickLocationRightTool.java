/*
 * Divides its height into equal cells, one per entry of LETTERS, and maps the touch Y to a cell.
 * Down and move events highlight the cell under the finger and report its letter once per change.
 * Any other action clears the highlight and the gray background.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cj.yun.dongxihu.R;

/**
 * 列表右侧的字母索引条：按住或滑过一个字母时通知监听者
 */
public class QuickLocationRightTool extends View {

    public interface OnLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "*"};

    private OnLetterChangedListener letterChangedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The highlighted index; -1 means none, which also makes the first touch on any cell count as
     * a change.
     */
    private int choose = -1;

    public QuickLocationRightTool(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 11);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
        this.letterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(getResources().getColor(i == choose ? R.color.color_61bdfa : R.color.color_999999));
            // The baseline is shifted by half of ascent plus descent, so each letter sits centered
            // vertically in its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Y is scaled to 28 cells: on a 560 px view a touch at y 125 gives 125 / 560 * 28 = 6.25,
        // index 6, letter F; indices outside 0..27 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(getResources().getColor(R.color.color_dddddd));
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (letterChangedListener != null) {
                        letterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                break;
            default:
                // Up, cancel and any other action reset the choice, so the next touch reports its
                // letter again.
                setBackgroundColor(getResources().getColor(R.color.color_transparent));
                choose = -1;
                invalidate();
                break;
        }
        return true;
    }
}
