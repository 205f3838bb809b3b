// Stand-in for the Tencent map engine: a scale bar at the bottom left, showing the text MapSurfaceView sets.
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

final class ScaleBarView extends View {

    int halfScale;
    String scaleText = "";
    Paint scalePaint = new Paint();
    Paint textPaint = new Paint();
    Paint linePaint = new Paint();
    Bitmap scaleBitmap;
    Rect scaleRect = new Rect();
    Animation fadeAnimation;
    int scaleAlpha = 255;

    ScaleBarView(Context context, MapSurfaceView mapView) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12 * density);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(2 * density);
    }

    void fadeOut() {
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
        }
        fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeAnimation.setDuration(500L);
        fadeAnimation.setStartOffset(1000L);
        fadeAnimation.setFillAfter(true);
        startAnimation(fadeAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textPaint == null || linePaint == null) {
            return;
        }
        float unit = textPaint.getTextSize();
        float bottom = getHeight() - unit;
        textPaint.setAlpha(scaleAlpha);
        linePaint.setAlpha(scaleAlpha);
        canvas.drawLine(unit, bottom, unit * 6, bottom, linePaint);
        canvas.drawText(scaleText, unit, bottom - unit / 2, textPaint);
    }
}
