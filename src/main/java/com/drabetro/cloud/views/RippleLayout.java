/*
 * Works as a RelativeLayout that also paints one expanding circle over its own background.
 * startRipple animates a fraction from 0 to 1 over DURATION ms, and onDraw turns it into the
 * radius and the fading alpha. A fraction of -1 means no ripple.
 */
package com.drabetro.cloud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cj.yun.dongxihu.R;

/**
 * 水波纹：startRipple()从中心向外扩散一圈渐隐的圆，提示底部按钮
 */
public class RippleLayout extends RelativeLayout {
    private static final long DURATION = 1200;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction = -1;

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default; turning that back on lets the circle be drawn.
        setWillNotDraw(false);
        paint.setColor(getResources().getColor(R.color.color_ffffff));
    }

    public void startRipple() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                if (fraction >= 1f) {
                    // On the last frame the fraction goes back to -1, so the circle disappears
                    // instead of staying as a transparent full-size circle.
                    fraction = -1;
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fraction < 0) {
            return;
        }
        // The radius reaches half the diagonal, enough to cover the corners: at fraction 0.5 on
        // 300x400 the radius is 125 and the alpha 60.
        float radius = (float) Math.hypot(getWidth(), getHeight()) / 2 * fraction;
        paint.setAlpha((int) (120 * (1 - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
